/*
 * Parses a 3-D Secure challenge response from a JSON object into the ACS counter, a completion
 * indicator, a transaction status and, on completion only, a ChallengeExtra. The constructor reads
 * these fields in a fixed order, because the completion indicator decides how the status is read
 * and whether the extra is parsed. Every public accessor, clear and readString pass the receiver
 * to the static dispatch method, which picks a private helper from the sum of its two int keys.
 * The helpers also rewrite two static counters shared by all instances.
 */
package atd.d;

import kotlinx.serialization.json.JsonObject;

public final class ChallengeResponse extends Message {

    /**
     * counter and savedCounter are static, so every ChallengeResponse shares them; each helper
     * writes its result into one of them modulo 128.
     */
    private static int counter = 1;
    private static int savedCounter;

    // Parsed challenge completion indicator.
    private atd.j.CompletionIndicator appInfo;

    // Counter sent by the ACS (ACS_COUNTER_A_TO_S).
    private int acsCounter;
    /**
     * Despite its name, this holds the parsed transaction status, and getAppId returns its string
     * value.
     */
    private atd.j.TransactionStatus ephemeralKey;

    // Only parsed when the challenge is completed; null otherwise.
    private ChallengeExtra extra;

    /**
     * 1702378265 + -1702378260 = 5 selects the hasExtra helper, which returns appInfo.isSet()
     * rather than testing whether extra is non-null.
     */
    public final boolean hasExtra() {
        return (boolean) dispatch(new Object[]{this}, 1702378265, -1702378260, System.identityHashCode(this));
    }

    /**
     * Selector 6 reaches the getAppId helper, which returns the transaction status string held in
     * ephemeralKey.
     */
    public final String getAppId() {
        return (String) dispatch(new Object[]{this}, 1727486374, -1727486368, System.identityHashCode(this));
    }

    /**
     * 768794882 + -768794878 = 4 selects getAcsCounter, which returns acsCounter.
     */
    public final int getCounter() {
        return (int) dispatch(new Object[]{this}, 768794882, -768794878, System.identityHashCode(this));
    }

    /**
     * Selector 2 returns the extra field, which is null unless the challenge was completed.
     */
    public final ChallengeExtra extra() {
        return (ChallengeExtra) dispatch(new Object[]{this}, -166625373, 166625375, System.identityHashCode(this));
    }

    ChallengeResponse(JsonObject jsonDictionary)
            throws atd.z.InvalidMessageException {
        super(jsonDictionary);

        acsCounter = ((Integer) atd.c.JsonFields.readInteger(jsonDictionary,
                atd.an.MessageField.ACS_COUNTER_A_TO_S).getValue()).intValue();
        // The completion indicator must be parsed before the status and the extra, since both
        // steps below branch on it.
        appInfo = atd.j.CompletionIndicator.parse((String) atd.c.JsonFields.readText(
                jsonDictionary, atd.an.MessageField.CHALLENGE_COMPLETION_INDICATOR).getValue(),
                atd.an.MessageField.CHALLENGE_COMPLETION_INDICATOR);
        // A completed challenge reads the status through readStatusText, otherwise plain readText
        // is used; either string is then converted by TransactionStatus.fromValue.
        String status = appInfo.isChallengeCompleted()
                ? (String) atd.c.JsonFields.readStatusText(jsonDictionary,
                        atd.an.MessageField.TRANSACTION_STATUS).getValue()
                : (String) atd.c.JsonFields.readText(jsonDictionary,
                        atd.an.MessageField.TRANSACTION_STATUS).getValue();
        ephemeralKey = atd.j.TransactionStatus.fromValue(status);

        // Leaving extra null on an incomplete challenge is what the extra accessor and the reset
        // helper rely on.
        extra = appInfo.isChallengeCompleted()
                ? ChallengeExtra.fromJson(jsonDictionary)
                : null;
    }

    @Override
    public final void clear() {
        // Selector 1 runs reset, which clears the base message and then this class's own fields.
        dispatch(new Object[]{this}, -2012548066, 2012548067, System.identityHashCode(this));
    }

    @Override
    public final boolean isComplete() {
        return (boolean) dispatch(new Object[]{this}, 845042886, -845042886, System.identityHashCode(this));
    }

    /**
     * The static reset helper has no super reference, so it reaches Message.clear through this
     * instance method.
     */
    private void clearBase() {
        super.clear();
    }

    @Override
    final String readString(JsonObject dictionary, atd.an.MessageField key) throws atd.z.InvalidMessageException {
        return (String) dispatch(new Object[]{this, dictionary, key}, -455933848, 455933851, System.identityHashCode(this));
    }

    /**
     * objArr[0] is always the receiver; readString also passes the dictionary and key in slots 1
     * and 2. seed is the caller's identity hash and does not alter the route, and any sum outside
     * 1 to 6, such as 845042886 + -845042886 = 0 from isComplete, reaches the default branch.
     */
    public static Object dispatch(Object[] objArr, int i, int i2, int seed) {
        int notI = ~i;
        int neither = ~(i | i2);
        // The selector always evaluates to i + i2; the seed does not change it.
        switch (i * -375 + i2 * -375 + (~(~i2 | notI) | seed | neither) * 376
                + (~(i | ~seed) | neither) * -376 + (~(notI | seed) | i2) * 376) {
            case 1:
                return reset(objArr);
            case 2:
                return getExtra(objArr);
            case 3:
                return parseExtra(objArr);
            case 4:
                return getAcsCounter(objArr);
            case 5:
                return hasExtra(objArr);
            case 6:
                return getAppId(objArr);
            default:
                return isComplete(objArr);
        }
    }

    private static Object hasExtra(Object[] objArr) {
        ChallengeResponse challengeResponse = (ChallengeResponse) objArr[0];
        int i = 2 % 2;
        int i2 = savedCounter;
        int i3 = i2 ^ 97;
        int i4 = (i2 & 97) << 1;
        int i5 = ((i3 | i4) << 1) - (i4 ^ i3);
        counter = i5 % 128;
        boolean z = i5 % 2 == 0;
        boolean gen = challengeResponse.appInfo.isSet();
        int i6 = savedCounter;
        int i7 = i6 & 39;
        int i8 = ((i6 | 39) & (~i7)) - (~(i7 << 1)) - 1;
        counter = i8 % 128;
        int i9 = i8 % 2;
        return gen;
    }

    /**
     * The result depends only on the shared counter, not on any field: (counter & 72) + (counter |
     * 72) equals counter + 72, so i3 is counter + 71, and a counter of 1 gives 72, which is even,
     * so true is returned.
     */
    private static Object isComplete(Object[] objArr) {
        boolean z;
        ChallengeResponse challengeResponse = (ChallengeResponse) objArr[0];
        int i = 2 % 2;
        int i2 = counter;
        int i3 = (i2 & 72) + (i2 | 72) - 1;
        savedCounter = i3 % 128;
        boolean z2 = i3 % 2 == 0;
        if (z2) {
            z = true;
        } else {
            z = false;
        }
        return Boolean.valueOf(z);
    }

    private static Object getAcsCounter(Object[] objArr) {
        ChallengeResponse challengeResponse = (ChallengeResponse) objArr[0];
        int i = 2 % 2;
        int i2 = counter;
        int i4 = -2 - ~(((i2 | 72) << 1) - (i2 ^ 72));
        savedCounter = i4 % 128;
        boolean z = i4 % 2 != 0;
        int i5 = challengeResponse.acsCounter;
        if (!z) {
            return Integer.valueOf(i5);
        }
        throw null;
    }

    private static Object getAppId(Object[] objArr) {
        ChallengeResponse challengeResponse = (ChallengeResponse) objArr[0];
        int i = 2 % 2;
        int i2 = counter;
        int i3 = i2 ^ 121;
        int i4 = (((i2 & 121) | i3) << 1) - i3;
        savedCounter = i4 % 128;
        int i5 = i4 % 2;
        // The status string is taken from the TransactionStatus stored by the constructor, so
        // after reset has nulled that field this line cannot succeed.
        String str = challengeResponse.ephemeralKey.getValue();
        int i6 = savedCounter;
        int i7 = (i6 & 34) + (i6 | 34) - 1;
        counter = i7 % 128;
        boolean z = i7 % 2 != 0;
        if (z) {
            return str;
        }
        throw null;
    }

    private static Object getExtra(Object[] args) {
        ChallengeResponse challengeResponse = (ChallengeResponse) args[0];
        int i2 = 2 % 2;
        int i3 = counter;
        int i4 = i3 + 90;
        int i5 = ~i4 + (i4 << 1);
        savedCounter = i5 % 128;
        int i6 = i5 % 2;
        ChallengeExtra extra = challengeResponse.extra;
        int i7 = i3 + 117;
        savedCounter = i7 % 128;
        if (i7 % 2 == 0) {
            return extra;
        }
        throw null;
    }

    private static Object parseExtra(Object[] argsPtr) {
        String extra;
        ChallengeResponse challengeResponse = (ChallengeResponse) argsPtr[0];
        JsonObject jsonDictionary = (JsonObject) argsPtr[1];
        atd.an.MessageField extraKey = (atd.an.MessageField) argsPtr[2];
        int i2 = 2 % 2;
        int i3 = counter + 69;
        savedCounter = i3 % 128;
        boolean z = i3 % 2 != 0;
        extra = (String) atd.c.JsonFields.readRawText(jsonDictionary, extraKey).getValue();
        if (!z) {
            return extra;
        }
        int i5 = 41 / 0;
        return extra;
    }

    private static Object reset(Object[] objArr) {
        atd.d.ChallengeResponse challengeResponse = (atd.d.ChallengeResponse) objArr[0];
        int i = 2 % 2;
        int i2 = savedCounter;
        int i4 = (i2 ^ 91) + ((i2 & 91) << 1);
        counter = i4 % 128;
        int i3 = i4 % 2;
        // The base fields are cleared first, then this class's fields are reset to 0 or null.
        challengeResponse.clearBase();
        challengeResponse.acsCounter = 0;
        challengeResponse.appInfo = null;
        challengeResponse.ephemeralKey = null;
        // The extra is released before its reference is dropped; both branches below release it
        // and then null the field.
        ChallengeExtra extra = challengeResponse.extra;
        if (extra != null) {
            int i5 = counter;
            int i13 = i5 ^ 65;
            int i14 = (i5 & 65) << 1;
            int i6 = ((i13 | i14) << 1) - (i14 ^ i13);
            savedCounter = i6 % 128;
            if (i6 % 2 != 0) {
                extra.release();
                challengeResponse.extra = null;
                int i7 = 96 / 0;
            } else {
                extra.release();
                challengeResponse.extra = null;
            }
            int i8 = savedCounter;
            int i9 = (i8 & 60) + (i8 | 60) - 1;
            counter = i9 % 128;
            if (i9 % 2 == 0) {
                int i10 = 4 % 4;
            }
        }
        int i11 = counter;
        int i15 = i11 & 85;
        int i12 = (((i11 ^ 85) | i15) << 1) - ((i11 | 85) & ~i15);
        savedCounter = i12 % 128;
        if (i12 % 2 == 0) {
            return null;
        }
        throw null;
    }
}
