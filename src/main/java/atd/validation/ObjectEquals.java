/*
 * Null-tolerant equality test reached through checkEqual, which boxes both arguments and passes
 * them via call to compareObjects. The same reference, both null included, gives true; otherwise
 * the first object's equals decides, and a null first object with a non-null second gives false.
 * Each call also advances the shared counters, kept mod 128.
 */
package atd.validation;

public final class ObjectEquals {
    private static int secondaryCounter;
    private static int primaryCounter = 1;

    public static boolean checkEqual(Object obj, Object obj2) {
        // call ignores its three int arguments, so the current time only fills a slot.
        return (Boolean) call(new Object[]{obj, obj2}, 1716035001, -1716035001, (int) System.currentTimeMillis());
    }

    public static Object call(Object[] objArr, int i, int i2, int i3) {
        return compareObjects(objArr);
    }

    private static Object compareObjects(Object[] objArr) {
        Object obj = objArr[0];
        Object obj2 = objArr[1];
        int i = 2 % 2;
        int counter = primaryCounter;
        // (a ^ b) + ((a & b) << 1) is plain addition, so i4 is counter + 0x67; with counter 1 that
        // is 0x66 + 2 = 104.
        int i2 = counter & 0x67;
        int i3 = counter | 0x67;
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        secondaryCounter = i4 % 128;
        int i5 = i4 % 2;
        equal: {
            if (obj != obj2) {
                int i6 = counter & 0xb;
                int i7 = ((counter ^ 0xb | i6) << 1) - (~i6 & (counter | 0xb));
                secondaryCounter = i7 % 128;
                int i8 = i7 % 2;
                if (obj != null) {
                    int i9 = (counter ^ 0x5d) + ((counter & 0x5d) << 1);
                    secondaryCounter = i9 % 128;
                    if (i9 % 2 != 0) {
                        obj.equals(obj2);
                        throw null;
                    }
                    if (obj.equals(obj2)) {
                        break equal;
                    }
                }
                int counter1 = primaryCounter;
                int i10 = counter1 & 0xd;
                int i11 = ((counter1 ^ 0xd | i10) << 1) - ~-((counter1 | 0xd) & ~i10) - 1;
                secondaryCounter = i11 % 128;
                int i12 = i11 % 2;
                return false;
            }
        }
        int secondary = secondaryCounter;
        int i13 = (secondary ^ 0x41) + ((secondary & 0x41) << 1);
        primaryCounter = i13 % 128;
        int i14 = i13 % 2;
        return true;
    }
}
