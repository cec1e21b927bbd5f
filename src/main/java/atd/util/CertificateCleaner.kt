/*
 * Overwrites, in place, the arrays returned by an X509Certificate's getters for its encoded form,
 * TBS part, signature, signature parameters, key usage and issuer and subject unique IDs. clear
 * wraps the certificate in an argument array and goes through dispatch, which hands only that
 * array to clearFields. Two counters held in the object, stepCount and turnCount, advance at every
 * step and keep their values across calls. The parity of one of these values picks the fill byte
 * for the encoded form. A null certificate returns at once with nothing overwritten.
 */
package atd.util

import java.security.cert.CertificateEncodingException
import java.security.cert.X509Certificate

// Overwrites the arrays returned by a certificate's getters
object CertificateCleaner {
    /**
     * Starts at 0. Each update sets it to the other counter plus a constant, modulo 128, so with
     * these non-negative starts both counters stay in 0..127.
     */
    private var stepCount = 0
    /**
     * Starts at 1 and is updated the same way. Each block reads what the previous block wrote, so
     * the order of the blocks below decides every value the counters take.
     */
    private var turnCount = 1

    @JvmStatic
    fun clear(cert: X509Certificate?) {
        // The three numbers after the array have no effect on what gets cleared, because dispatch
        // passes on only args.
        dispatch(
            arrayOf<Any?>(cert),
            -538706477,
            538706477,
            System.currentTimeMillis().toInt()
        )
    }

    @JvmStatic
    fun dispatch(
        args: Array<Any?>,
        key: Int,
        keyComplement: Int,
        timestamp: Int,
    ): Any? {
        return clearFields(args)
    }

    private fun clearFields(args: Array<Any?>): Any? {
        // The certificate is expected in slot 0. Another type there throws ClassCastException, and
        // an empty array fails on the index.
        val cert = args[0] as X509Certificate?
        run {
            val tmp = 2 % 2
        }

        val start = stepCount
        run {
            val low = start and 9
            // Each bitwise block here reduces to plain addition: op1 is twice (start or 9) and op2
            // is minus (start xor 9), so tmp2 is start + 9. With stepCount 0, turnCount becomes 9.
            val op1 = ((start xor 9) or low) shl 1
            val op2 = -(low.inv() and (start or 9))
            val tmp2 = (op1 xor op2) + ((op1 and op2) shl 1)
            turnCount = tmp2 % 128
            val tmp3 = tmp2 % 2
        }

        if (cert == null) {
            run {
                // Twice (start or 0x55) minus (start xor 0x55) is start + 85. This is the only
                // work done for a null certificate before returning.
                val tmp2 = ((start or 0x55) shl 1) - (start xor 0x55)
                turnCount = tmp2 % 128
                run {
                    val tmp3 = tmp2 % 2
                }
            }

            return null
        }

        try {
            // getEncoded may throw CertificateEncodingException. The catch below swallows it, so
            // the later getters are still cleared.
            val encoded = cert.encoded
            if (encoded != null) {
                val tmp = turnCount
                val op1 = tmp xor 0x41
                val op2 = ((tmp and 0x41) or op1) shl 1
                val op3 = -op1
                val tmp2 = ((op2 or op3) shl 1) - (op2 xor op3)
                stepCount = tmp2 % 128
                run {
                    val tmp3 = tmp2 % 2
                    // tmp2 is turnCount + 65, so its parity follows turnCount: turnCount 9 gives
                    // 74 and all zero bytes, while turnCount 10 gives 75 and every byte set to 1.
                    if (tmp3 != 0) {
                        encoded.fill(1.toByte())
                    } else {
                        encoded.fill(0.toByte())
                    }
                }
            } else {
                run {
                    val tmp = stepCount
                    val op2 = ((tmp xor 0x25) or (tmp and 0x25)) shl 1
                    val op3 = -((tmp.inv() and 0x25) or (tmp and 0x25.inv()))
                    val tmp2 = (op2 xor op3) + ((op3 and op2) shl 1)
                    turnCount = tmp2 % 128
                    run {
                        val tmp4 = tmp2 % 2
                    }
                }
            }
        } catch (e: CertificateEncodingException) {
        }

        try {
            // getTBSCertificate can also throw CertificateEncodingException. As with the encoding,
            // a failure skips only this array.
            val tbsCertificate = cert.tbsCertificate
            val next: Int
            if (tbsCertificate != null) {
                val state = stepCount
                val low = state and 0x23
                val high = -(-((state xor 0x23) or low))
                // low is (state and 0x23) and high is (state or 0x23), so sum is state + 35.
                val sum = (low and high) + (high or low)
                turnCount = sum % 128
                val sumParity = sum % 2
                tbsCertificate.fill(0.toByte())
                next = turnCount + 23
                stepCount = next % 128
            } else {
                next = stepCount + 17
                turnCount = next % 128
            }
            val parity = next % 2
        } catch (e: CertificateEncodingException) {
        }

        // getSignature and the getters after it declare no checked exception, so no try block
        // surrounds them.
        val signature = cert.signature
        if (signature != null) {
            run {
                val sum = turnCount + 31
                stepCount = sum % 128
                val sumParity = sum % 2
                signature.fill(0.toByte())
                val state = turnCount
                val low = state and 5
                val diff = (state or 5) and low.inv()
                val doubled = -(-(low shl 1))
                // diff is state xor 5 and doubled is twice (state and 5), so total is turnCount +
                // 5. This replaces the stepCount set a few lines above.
                val total = ((diff or doubled) shl 1) - (diff xor doubled)
                stepCount = total % 128
                val totalParity = total % 2
            }
        } else {
            run {
                val tmp = stepCount
                val tmp3 = ((tmp or 0x5d) shl 1) - (tmp xor 0x5d)
                turnCount = tmp3 % 128
                run {
                    val tmp4 = tmp3 % 2
                }
            }
        }

        val sigAlgParams = cert.sigAlgParams
        if (sigAlgParams != null) {
            val tmp = stepCount
            val op2 = tmp and 0x69
            // Reduces to stepCount + 0x69. (tmp or 0x69) without the shared bits is tmp xor 0x69,
            // and subtracting the inverse of twice the shared bits, then 1, adds those bits back
            // twice.
            val tmp3 = ((tmp or 0x69) and op2.inv()) - (op2 shl 1).inv() - 1
            turnCount = tmp3 % 128
            run {
                val tmp5 = tmp3 % 2
                sigAlgParams.fill(0.toByte())
                val tmp6 = turnCount
                val op3 = tmp6 xor 0x47
                val tmp7 = (((tmp6 and 0x47) or op3) shl 1) - op3
                stepCount = tmp7 % 128
                run {
                    val tmp8 = tmp7 % 2
                }
            }
        } else {
            run {
                val tmp = stepCount
                val tmp2 = (tmp and 0x3b) + (tmp or 0x3b)
                turnCount = tmp2 % 128
                run {
                    val tmp3 = tmp2 % 2
                }
            }
        }

        val keyUsage = cert.keyUsage
        // The key usage flags are a boolean array, so they are cleared with false rather than a
        // byte.
        if (keyUsage != null) {
            val tmp = turnCount
            val tmp3 = ((tmp or 0x57) shl 1) - (tmp xor 0x57)
            stepCount = tmp3 % 128
            run {
                val tmp4 = tmp3 % 2
                keyUsage.fill(false)
                run {
                    val tmp5 = turnCount
                    val tmp7 = ((tmp5 or 0x3b) shl 1) - (tmp5 xor 0x3b)
                    stepCount = tmp7 % 128
                    run {
                        val tmp8 = tmp7 % 2
                    }
                }
            }
        } else {
            run {
                val tmp = stepCount
                val op2 = ((tmp xor 0x73) or (tmp and 0x73)) shl 1
                val op3 = -((tmp.inv() and 0x73) or (tmp and 0x73.inv()))
                val tmp2 = (op2 and op3) + (op3 or op2)
                turnCount = tmp2 % 128
                if (tmp2 % 2 == 0) {
                    val op = 2 / 5
                }
            }
        }

        val issuerUniqueID = cert.issuerUniqueID
        // Unique IDs are boolean arrays and are cleared the same way as keyUsage.
        if (issuerUniqueID != null) {
            val tmp = turnCount
            val tmp2 = (tmp xor 0x79) + ((tmp and 0x79) shl 1)
            stepCount = tmp2 % 128
            run {
                val tmp3 = tmp2 % 2
                issuerUniqueID.fill(false)
                run {
                    // -2 minus the inverse of x equals x - 1, so this is stepCount + 93.
                    val tmp6 = -2 - (stepCount + 94).inv()
                    turnCount = tmp6 % 128
                    run {
                        val tmp7 = tmp6 % 2
                    }
                }
            }
        } else {
            run {
                val tmp = stepCount
                val tmp2 = -2 - ((tmp xor 0x5c) + ((tmp and 0x5c) shl 1)).inv()
                turnCount = tmp2 % 128
                run {
                    val tmp3 = tmp2 % 2
                }
            }
        }

        // The subject unique ID is the last array cleared. When it is present, the function
        // returns right after clearing it.
        val subjectUniqueID = cert.subjectUniqueID
        if (subjectUniqueID != null) {
            val tmp = stepCount
            val tmp2 = tmp xor 0x19
            val op3 = ((tmp and 0x19) or tmp2) shl 1
            val op4 = -tmp2
            val tmp3 = (op3 and op4) + (op3 or op4)
            turnCount = tmp3 % 128
            run {
                val tmp4 = tmp3 % 2
                subjectUniqueID.fill(false)
                run {
                    val tmp6 = turnCount + 37
                    stepCount = tmp6 % 128
                    run {
                        val tmp7 = tmp6 % 2
                    }
                }
            }
            return null
        }

        val tmp = turnCount
        val op3 = tmp or 0x2b
        val op4 = op3 shl 1
        val op5 = -((tmp and 0x2b).inv() and op3)
        val tmp2 = (op4 xor op5) + ((op5 and op4) shl 1)
        stepCount = tmp2 % 128
        if (tmp2 % 2 != 0) {
            throw NullPointerException()
        }

        return null
    }
}
