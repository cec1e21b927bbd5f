/*
 * Holds a directory server's public key and its list of root X.509 certificates, and routes both
 * getters plus equals, hashCode and toString through one static dispatcher in the companion. Each
 * member packs its receiver (and, for equals, the other object) into an array and passes two fixed
 * integers and the receiver's identity hash. The dispatcher turns these into a selector and runs
 * the matching private reader or inline branch. The companion's two counters are shared by every
 * instance and rewritten by most branches, so some branches depend on what earlier calls left
 * there. The counters are plain vars with no synchronization.
 */
package atd.directory

import atd.key.DirectoryServerPublicKey
import java.security.cert.X509Certificate

/**
 * Both constructor values are private and are reached only through the dispatcher. The
 * hand-written equals, hashCode and toString give the class value semantics over the public key
 * and the certificate list.
 */
class DirectoryServerKeysResult(
    private val publicKeyValue: DirectoryServerPublicKey,
    private val certificatesValue: List<X509Certificate>
) {
    fun getPublicKey(): DirectoryServerPublicKey {
        // The result is cast to DirectoryServerPublicKey, so this constant pair must steer the
        // selector to the branch returning publicKeyValue. Any other branch would make the cast
        // throw ClassCastException.
        return invokeTaggedOrOriginal(arrayOf<Any?>(this), 1134639624, -1134639623, System.identityHashCode(this)) as DirectoryServerPublicKey
    }

    /**
     * The suppression is needed because generics are erased at runtime. The cast below checks only
     * that the result is a List, not that its elements are X509Certificate.
     */
    @Suppress("UNCHECKED_CAST")
    fun getRootCertificates(): List<X509Certificate> {
        return invokeTaggedOrOriginal(arrayOf<Any?>(this), -1607025523, 1607025526, System.identityHashCode(this)) as List<X509Certificate>
    }

    override fun equals(other: Any?): Boolean {
        // The other object goes at index 1, which is where isEqual reads it. The Boolean cast
        // works only if the selector reaches that branch.
        return invokeTaggedOrOriginal(arrayOf<Any?>(this, other), -291030026, 291030030, System.identityHashCode(this)) as Boolean
    }

    override fun hashCode(): Int {
        // The cast unboxes the dispatcher's Any? result, so the selector must land on a branch
        // that yields an Int.
        return invokeTaggedOrOriginal(arrayOf<Any?>(this), -1654461672, 1654461672, System.identityHashCode(this)) as Int
    }

    override fun toString(): String {
        return invokeTaggedOrOriginal(arrayOf<Any?>(this), -2107994206, 2107994208, System.identityHashCode(this)) as String
    }

    companion object {
        // Scrambling counters updated on every dispatched call.
        private var primaryCounter = 0
        private var secondaryCounter = 1

        /**
         * Dispatches every member of this class: the selector derived from [state], [key] and [seed]
         * picks public key (1), toString (2), root certificates (3), equals (4) or hashCode (anything else).
         */
        @JvmStatic
        fun invokeTaggedOrOriginal(args: Array<Any?>, state: Int, key: Int, seed: Int): Any? {
            // The selector depends only on state, key and seed, never on args. All Int
            // multiplications and sums wrap silently on overflow, so the selector is defined for
            // any identity hash.
            val notStateOrKey = state.inv() or key
            val notSeed = seed.inv()
            val selector = state * 141 + key * -279 + (key or seed) * 140 +
                    (notStateOrKey.inv() or (notSeed or key).inv()) * -280 +
                    ((state or notSeed).inv() or (key.inv() or state).inv() or (notStateOrKey or seed).inv()) * 140
            // A selector that matches none of 1 to 4 falls into the hashCode branch. A mismatched
            // constant pair therefore still returns an Int rather than failing here.
            return when (selector) {
                1 -> readPublicKey(args)
                2 -> {
                    val receiver = args[0] as DirectoryServerKeysResult
                    val zero = 2 % 2
                    // The text lists the public key first and then the certificate list, each
                    // rendered by its own toString.
                    val text = StringBuilder("DirectoryServerKeysResult(publicKey=").append(receiver.publicKeyValue)
                        .append(", rootCertificates=").append(receiver.certificatesValue).append(')')
                        .toString()
                    // This counter update does not affect the returned string. It only writes
                    // primaryCounter from secondaryCounter combined with 0x6f. Kotlin's % keeps
                    // the dividend's sign, so a negative value stays negative after % 128.
                    val counter = secondaryCounter
                    val overlap = counter and 0x6f
                    val rest = (counter or 0x6f) and overlap.inv()
                    val doubled = -(-(overlap shl 1))
                    val next = ((rest or doubled) shl 1) - (rest xor doubled)
                    primaryCounter = next % 128
                    val parity = next % 2
                    text
                }
                3 -> readRootCertificates(args)
                4 -> isEqual(args)
                else -> {
                    val receiver = args[0] as DirectoryServerKeysResult
                    val zero = 2 % 2
                    val counter = primaryCounter
                    // The step derived from primaryCounter is stored as secondaryCounter. Its
                    // parity then picks which of the two formulas below combines the two hashes.
                    val step = (counter xor 0x67) + ((counter and 0x67) shl 1)
                    secondaryCounter = step % 128
                    val parity = step % 2
                    // The hash draws on both fields. The list hash follows the List contract, so
                    // it depends on the elements and their order.
                    val publicKeyHash = receiver.publicKeyValue.hashCode()
                    val low: Int
                    val high: Int
                    if (parity == 0) {
                        val scaled = publicKeyHash % 126
                        val certificatesHash = receiver.certificatesValue.hashCode()
                        val combined = scaled or certificatesHash
                        val shifted = combined shl 1
                        val masked = -((certificatesHash and scaled).inv() and combined)
                        low = shifted and masked
                        high = masked or shifted
                    } else {
                        val scaled = publicKeyHash * 31
                        val certificatesHash = receiver.certificatesValue.hashCode()
                        val common = scaled and certificatesHash
                        val merged = -(-((certificatesHash xor scaled) or common))
                        low = common xor merged
                        high = (merged and common) shl 1
                    }
                    // The sum of low and high wraps on Int overflow, as hashCode values may.
                    val result = low + high
                    val nextCounter = secondaryCounter
                    // After the hash is computed, primaryCounter is rewritten from the
                    // secondaryCounter set above, so the next dispatched call sees state advanced
                    // by this one.
                    val next = ((nextCounter or 0x39) shl 1) -
                            (-((nextCounter.inv() and 0x39) or (nextCounter and 0x39.inv()))).inv() - 1
                    primaryCounter = next % 128
                    val nextParity = next % 2
                    result
                }
            }
        }

        /**
         * Derives two values from the receiver's identity hash and fixed masks, compares them, and
         * then returns the stored public key. No counter is touched on this path.
         */
        private fun readPublicKey(args: Array<Any?>): Any? {
            val receiver = args[0] as DirectoryServerKeysResult
            val zero = 2 % 2
            val identityHash = System.identityHashCode(receiver)
            val maskA = 0x815e51d0.toInt()
            val notMaskedHash = ((maskA xor identityHash) or (maskA and identityHash)).inv()
            val xorPart = notMaskedHash xor 0x11c5040
            val andPart = notMaskedHash and 0x11c5040
            val firstTerm = 1479417770 - (((andPart and xorPart) or (xorPart xor andPart)) * -502).inv()
            val firstSum = firstTerm.inv() + (firstTerm shl 1)
            val invertedHash = identityHash.inv()
            val maskedInverted = (invertedHash and maskA) or ((invertedHash.inv() and maskA) or (0x7ea1ae2f and invertedHash))
            val maskB = 0x92e3a393.toInt()
            val mergedB = (maskedInverted and maskB) or (maskedInverted xor maskB)
            val secondTerm = -(-(((mergedB or mergedB.inv()) and mergedB.inv()) * -502))
            val secondSum = (firstSum xor secondTerm) + ((firstSum and secondTerm) shl 1)
            val hashAnd = 0x6d1c5c6c and identityHash
            val hashXor = (identityHash or 0x6d1c5c6c) and hashAnd.inv()
            val hashOr = (hashXor and hashAnd) or (hashXor xor hashAnd)
            val cleared = (hashOr or hashOr.inv()) and hashOr.inv()
            val thirdTerm = -(-(((cleared and maskA) or (maskA xor cleared)) * 502))
            val sumXor = secondSum xor thirdTerm
            val sumCarry = (thirdTerm and secondSum) shl 1
            val left = (sumXor and sumCarry) + (sumCarry or sumXor)
            val identityHashAgain = System.identityHashCode(receiver)
            val maskC = 0xc18e81b1.toInt()
            val xorC = maskC xor identityHashAgain
            val andC = maskC and identityHashAgain
            val orC = (xorC and andC) or (xorC xor andC)
            val clearedC = (orC or orC.inv()) and orC.inv()
            val maskD = 0xede8749c.toInt()
            val fourthTerm = -(-(((clearedC and maskD) or (maskD xor clearedC)) * 191))
            val maskE = 0x985ab9b7.toInt()
            val shiftedE = (maskE or fourthTerm) shl 1
            val negatedE = -((fourthTerm and 0x67a54648) or (maskE and fourthTerm.inv()))
            val rightBase = ((shiftedE or negatedE) shl 1) - (negatedE xor shiftedE)
            val invertedAgain = identityHashAgain.inv()
            val orAgain = (invertedAgain and maskC) or (invertedAgain xor maskC)
            val rightExtra = (((orAgain or orAgain.inv()) and orAgain.inv()) or 0x2c60740c) * 191
            // The key is read from the receiver cast from args[0]. A wrong argument type fails at
            // that cast with ClassCastException.
            val publicKey = receiver.publicKeyValue
            if (left <= ((rightBase or rightExtra) shl 1) - ((rightExtra and rightBase.inv()) or (rightExtra.inv() and rightBase))) {
                val crash = 95 / 0
            }
            return publicKey
        }

        private fun readRootCertificates(args: Array<Any?>): Any? {
            val receiver = args[0] as DirectoryServerKeysResult
            val zero = 2 % 2
            // The next counter is derived from secondaryCounter and stored as primaryCounter. Its
            // parity is tested before the list is handed back.
            val counter = secondaryCounter
            val flipped = (counter and 1.inv()) or (counter.inv() and 1)
            val carry = (counter and 1) shl 1
            val next = (flipped xor carry) + ((carry and flipped) shl 1)
            primaryCounter = next % 128
            val parity = next % 2
            val certificates = receiver.certificatesValue
            if (parity != 0) {
                throw NullPointerException()
            }
            // Returns the same list reference that the constructor received, so later changes to a
            // mutable list passed in are visible here.
            return certificates
        }

        /**
         * Checks in order: identity, then type, then public-key equality, then certificate-list
         * equality. Each exit writes a counter.
         */
        private fun isEqual(args: Array<Any?>): Any? {
            val receiver = args[0] as DirectoryServerKeysResult
            val other = args[1]
            val zero = 2 % 2
            var counter = secondaryCounter
            val doubled = (counter or 0x69) shl 1
            val negated = -(counter xor 0x69)
            val next = (doubled xor negated) + ((doubled and negated) shl 1)
            primaryCounter = next % 128
            if (next % 2 != 0) {
                val crash = 15 / 0
                // The same instance is equal to itself, so the fields need not be compared.
                if (receiver === other) {
                    counter += 115
                    primaryCounter = counter % 128
                    val parity = counter % 2
                    return true
                }
            } else if (receiver === other) {
                counter += 115
                primaryCounter = counter % 128
                val parity = counter % 2
                return true
            }
            // Null and any object that is not a DirectoryServerKeysResult both return false here,
            // before any field is read.
            if (other !is DirectoryServerKeysResult) {
                counter += 73
                primaryCounter = counter % 128
                val parity = counter % 2
                return false
            }
            // The == compares the keys through equals and is null-safe. The certificate list is
            // compared only when the keys match.
            if (receiver.publicKeyValue == other.publicKeyValue) {
                // List inequality is element by element and order-sensitive. For example, the same
                // two certificates stored in swapped order make the objects unequal.
                if (receiver.certificatesValue != other.certificatesValue) {
                    val current = primaryCounter
                    val step = (current and 0x57) + (current or 0x57)
                    val reduced = step % 128
                    secondaryCounter = reduced
                    val parity = step % 2
                    val after = (reduced and 0x13) - (reduced or 0x13).inv() - 1
                    primaryCounter = after % 128
                    val afterParity = after % 2
                    return false
                }
                val current = primaryCounter
                val overlap = current and 0x73
                val step = ((current or 0x73) and overlap.inv()) + (overlap shl 1)
                secondaryCounter = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                return true
            }
            // The public keys differ, so the result is false whatever the certificate lists hold.
            val current = secondaryCounter
            val overlap = current and 0x4d
            val step = overlap + ((current xor 0x4d) or overlap)
            primaryCounter = step % 128
            val parity = step % 2
            return false
        }
    }
}
