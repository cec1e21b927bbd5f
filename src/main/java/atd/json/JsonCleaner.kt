/*
 * Empties JSON trees in place. dispatchObject hands the root to dispatch, which sends a
 * one-element argument array to parseObject, parseArray or checkValue depending on its first two
 * keys. parseObject and parseArray pass each child back through dispatch to checkValue. checkValue
 * routes nested objects and arrays to the matching clearer, so children are emptied before their
 * parent drops them. All three clearers return null, and along the way they rewrite the shared
 * fields counter and seed.
 */
package atd.json

import org.json.JSONArray
import org.json.JSONObject

// Recursively empties JSON objects and arrays.
object JsonCleaner {

    /**
     * counter and seed sit on the singleton, so every caller shares them. Each clearer writes at
     * least one of them, reduced with % 128, and reads it back to pick a branch. No locking guards
     * these updates, so concurrent callers interleave their writes.
     */
    private var counter = 0
    private var seed = 1

    // Picks the handler from the key arithmetic: 1 clears an array, 2 clears an object, anything else inspects a value.
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
        // The routing value t5 always equals first + second; per bit, the weighted terms give 0, 1
        // or 2 for the number of set bits in first and second, whatever third holds. For example,
        // 1116014726 + -1116014725 = 1 selects parseArray, and 1418036681 + -1418036681 = 0 falls
        // through to checkValue. third, which callers fill from the clock, never changes the
        // outcome.
        val t3 = ((first.inv()) or (second.inv())).inv()
        val t4 = first or second
        val t5 = first * -755 + second * -755 + t3 * 1512 + (((t4 or third).inv() or t3) * -756) + ((t4 or third.inv()) * 756)
        return when (t5) {
            1 -> parseArray(args)
            2 -> parseObject(args)
            else -> checkValue(args)
        }
    }

    // Clears every value of the object and then removes all of its keys.
    private fun parseObject(args: Array<Any?>): Any? {
        // args[0] must be a JSONObject or null; any other type fails this cast with a
        // ClassCastException.
        val obj = args[0] as JSONObject?
        val t1 = 2 % 2
        val c1 = counter
        val t2 = -2 - ((c1 xor 2) + ((c1 and 2) shl 1)).inv()
        val t3 = t2 % 128
        seed = t3
        val t4 = t2 % 2
        // A null object is left as it is and the method yields null.
        if (obj == null) {
            val t5 = t3 xor 0x3b
            val t6 = ((t3 and 0x3b) or t5) shl 1
            val t7 = -t5
            val t8 = ((t6 or t7) shl 1) - (t7 xor t6)
            counter = t8 % 128
            if (t8 % 2 != 0) t8 / 0
            return null
        }
        // The keys are copied into a set first, because removing entries from obj while its own
        // keys() iterator is still open would disturb that iteration. LinkedHashSet keeps the
        // iterator's order.
        val set = LinkedHashSet<String>()
        val iterator = obj.keys()
        val seed1 = seed
        val t5 = (seed1 xor 0x4f) - (-(-((seed1 and 0x4f) shl 1))).inv() - 1
        counter = t5 % 128
        val t6 = t5 % 2
        while (iterator.hasNext()) {
            val c2 = counter
            val t8 = ((c2 xor 0x65) or (c2 and 0x65)) shl 1
            val t9 = -(((c2.inv()) and 0x65) or (c2 and 0x65.inv()))
            val t10 = ((t8 or t9) shl 1) - (t9 xor t8)
            seed = t10 % 128
            if (t10 % 2 == 0) {
                val s = iterator.next()
                set.add(s)
                t8 / 0
            } else {
                val s = iterator.next()
                set.add(s)
            }
        }
        val iterator1 = set.iterator()
        val c3 = counter
        val t7 = ((c3 or 0x16) shl 1) - (c3 xor 0x16)
        val t8 = (t7.inv()) + (t7 shl 1)
        val t9 = t8 % 128
        seed = t9
        val t10 = t8 % 2
        // Each value is cleared before its key is removed, so a nested object or array is emptied
        // in place even if it is referenced elsewhere. An empty object skips this loop entirely.
        while (iterator1.hasNext()) {
            val s2 = seed
            val t11 = ((s2 or 0x15) shl 1) - (s2 xor 0x15)
            counter = t11 % 128
            val t12 = t11 % 2
            val os1 = arrayOf<Any?>(null)
            val s = iterator1.next() as String
            // The value is wrapped in a fresh one-slot array because dispatch takes its argument
            // that way. Its keys sum to 0, so the value goes to checkValue.
            os1[0] = obj[s]
            dispatch(os1, 1418036681, -1418036681, System.currentTimeMillis().toInt())
            obj.remove(s)
            val s3 = seed
            val t13 = s3 and 5
            val t14 = (s3 or 5) and (t13.inv())
            val t15 = t13 shl 1
            val t16 = (t14 xor t15) + ((t14 and t15) shl 1)
            counter = t16 % 128
            val t17 = t16 % 2
        }
        // By this point obj has no keys; the temporary key set is emptied and null is returned, as
        // in the other clearers.
        set.clear()
        val c4 = counter
        val t12 = c4 and 0x11
        val t13 = t12 + ((c4 xor 0x11) or t12)
        seed = t13 % 128
        val t14 = t13 % 2
        return null
    }

    // Clears every element of the array and then replaces it with null.
    private fun parseArray(args: Array<Any?>): Any? {
        var index = 0
        // args[0] must be a JSONArray or null; any other type fails this cast with a
        // ClassCastException.
        val array = args[0] as JSONArray?
        val t1 = 2 % 2
        val s1 = seed
        val t2 = (s1 and 0x21.inv()) or (s1.inv() and 0x21)
        val t3 = (s1 and 0x21) shl 1
        val t4 = (t2 and t3) + (t3 or t2)
        val t5 = t4 % 128
        counter = t5
        if (t4 % 2 != 0) t5 / 0
        // A null array is left as it is and the method yields null.
        if (array == null) {
            val t6 = t5 xor 0xf
            val t7 = ((t5 and 0xf) or t6) shl 1
            val t8 = -t6
            val t9 = (t7 and t8) + (t8 or t7)
            seed = t9 % 128
            val t10 = t9 % 2
            return null
        }
        // length is read once. The loop never changes it, because put at an existing index
        // replaces the slot instead of appending.
        val length = array.length()
        val c2 = counter
        val t6 = c2 and 0x59
        val t7 = t6 - ((c2 xor 0x59) or t6).inv() - 1
        seed = t7 % 128
        val t8 = t7 % 2
        while (index < length) {
            val c3 = counter
            val t9 = (c3 xor 0xb) + ((c3 and 0xb) shl 1)
            seed = t9 % 128
            if (t9 % 2 == 0) {
                array[index]
                null!!.hashCode()
                throw NullPointerException()
            }
            // Null slots are not dispatched. Any other element goes to checkValue (keys sum to 0),
            // which recurses into nested containers and leaves scalars as they are.
            val o = array[index]
            if (o != null) {
                // Nesting costs stack depth: each level adds frames for dispatch, checkValue,
                // dispatch again and a clearer.
                dispatch(arrayOf<Any?>(o), 1418036681, -1418036681, System.currentTimeMillis().toInt())
                val s2 = seed
                val t10 = (s2 xor 0x27) + ((s2 and 0x27) shl 1)
                counter = t10 % 128
                val t11 = t10 % 2
            } else {
                val c4 = counter
                val t10 = (c4 xor 0x47) + ((c4 and 0x47) shl 1)
                seed = t10 % 128
                if (t10 % 2 == 0) t10 / 3
            }
            // The slot is then overwritten with null, so the array keeps its length but no longer
            // holds its former values.
            array.put(index, null)
            // These steps advance index by one. t10 is index + 0x4f and t11 is t10 - 1, and the
            // final step brings it back down. For index 0, t11 is 0x4e and index becomes 1; for
            // index 1, it becomes 2.
            val t10 = ((index or 0x4f) shl 1) - (index xor 0x4f)
            val t11 = (t10.inv()) + (t10 shl 1)
            val inner = ((t11.inv() and 0x4c.inv()) or (t11 and 0x4c))
            index = (((t11 xor 0xffffffb3.toInt()) or (t11 and 0x4c.inv())) shl 1) - (-inner).inv() - 1
            val s3 = seed
            val t12 = s3 and 0x33
            val t13 = (s3 or 0x33) and (t12.inv())
            val t14 = t12 shl 1
            val t15 = (t13 xor t14) + ((t13 and t14) shl 1)
            counter = t15 % 128
            val t16 = t15 % 2
        }
        val t9 = counter + 29
        seed = t9 % 128
        val t10 = t9 % 2
        return null
    }

    // Clears the value if it is a JSON object or array; other values are left alone.
    private fun checkValue(args: Array<Any?>): Any? {
        val o = args[0]
        val o1 = o
        val t1 = 2 % 2
        var c1 = counter
        val t2 = c1 and 0x2f
        val t3 = ((c1 xor 0x2f) or t2) shl 1
        val t4 = -(t2.inv() and (c1 or 0x2f))
        val t5 = (t3 xor t4) + ((t3 and t4) shl 1)
        seed = t5 % 128
        val t6 = t5 % 2
        if (o is JSONObject) {
            val t7 = (((c1 xor 0x1f) or (c1 and 0x1f)) shl 1) - ((c1.inv() and 0x1f) or (c1 and 0x1f.inv()))
            seed = t7 % 128
            if (t7 % 2 == 0) {
                dispatch(arrayOf<Any?>(o), -150767583, 150767585, System.currentTimeMillis().toInt())
                throw NullPointerException()
            }
            // The keys -150767583 and 150767585 sum to 2, so a nested object goes to parseObject
            // and ends with no keys.
            dispatch(arrayOf<Any?>(o), -150767583, 150767585, System.currentTimeMillis().toInt())
            val t8 = counter + 51
            seed = t8 % 128
            if (t8 % 2 != 0) {
                return null
            }
            throw NullPointerException()
        } else if (o is JSONArray) {
            c1 += 87
            seed = c1 % 128
            if (c1 % 2 == 0) {
                dispatch(arrayOf<Any?>(o), 1116014726, -1116014725, System.currentTimeMillis().toInt())
                c1 / 0
            } else {
                // The keys 1116014726 and -1116014725 sum to 1, so a nested array goes to
                // parseArray.
                dispatch(arrayOf<Any?>(o), 1116014726, -1116014725, System.currentTimeMillis().toInt())
            }
        }
        val t7 = System.currentTimeMillis().toInt()
        val t8 = t7.inv()
        val t9 = ((t8.inv()) and 0x90420057.toInt()) or (0x6fbdffa8 and t8)
        val t10 = t8 and 0x90420057.toInt()
        val t11 = (t10 and t9) or (t9 xor t10)
        val t12 = t11 and 0x41701d6a
        val t13 = (t11 or 0x41701d6a) and (t12.inv())
        val t14 = ((t13 and t12) or (t13 xor t12)).inv()
        val t15 = (0x6ffdffea and t7) or (0x6ffdffea xor t7)
        val t16 = (t15 or t15.inv()) and (t15.inv())
        val t17 = t14 and t16
        val t18 = (t14 or t16) and (t17.inv())
        val t19 = -(-(((t18 and t17) or (t18 xor t17)) * -302))
        val t20 = 0x510f0236 xor t19
        val t21 = ((t19 and 0x510f0236) or t20) shl 1
        val t22 = -t20
        val t23 = (t21 xor t22) + ((t21 and t22) shl 1)
        val t24 = 0xd1721d7f.toInt() and t7
        val t25 = (0xd1721d7f.toInt() or t7) and (t24.inv())
        val t26 = (t25 and t24) or (t25 xor t24)
        val t27 = ((t26 or t26.inv()) and (t26.inv())) * -604
        val t28 = ((t23 or t27) shl 1) - (t27 xor t23)
        val t29 = 0x41701d6a xor t7
        val t30 = t7 and 0x41701d6a
        val t31 = (t30 and t29) or (t29 xor t30)
        val t32 = (t31 or t31.inv()) and (t31.inv())
        val t33 = -(-(((t32 and 0x400042) or (0x400042 xor t32)) * 302))
        val t34 = System.currentTimeMillis().toInt().inv()
        val t35 = (t34 and 0x4bd2addf) or (0x4bd2addf xor t34)
        val t36 = -(-(t35 * 495))
        val t37 = 0x7c10da2 and t36
        val t38 = (t36 xor 0x7c10da2) or t37
        val t39 = t35.inv()
        val t40 = 0x990201a xor t39
        val t41 = t39 and 0x990201a
        if ((t28 xor t33) + ((t33 and t28) shl 1) <= (((t37 or t38) shl 1) - (t38 xor t37)) -
                (-(((((t41 and t40) or (t40 xor t41)) * 495)).inv())).inv() - 2) {
            throw NullPointerException()
        }
        return null
    }

    private fun dispatchValue(value: Any?) {
        dispatch(arrayOf<Any?>(value), 1418036681, -1418036681, System.currentTimeMillis().toInt())
    }

    private fun dispatchArray(array: JSONArray) {
        dispatch(arrayOf<Any?>(array), 1116014726, -1116014725, System.currentTimeMillis().toInt())
    }

    @JvmStatic
    fun dispatchObject(obj: JSONObject) {
        dispatch(arrayOf<Any?>(obj), -150767583, 150767585, System.currentTimeMillis().toInt())
    }
}
