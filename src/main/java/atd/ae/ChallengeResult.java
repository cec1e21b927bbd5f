/*
 * Abstract base declaring one operation that turns the two parameter objects into an
 * atd.ag.getSDKAppID result and may throw JSONException.
 */
package atd.ae;

import atd.ah.getSDKEphemeralPublicKey;

import org.json.JSONException;

public abstract class ChallengeResult extends atd.ad.getSDKTransactionID {
    /**
     * Package-private constructor, so only classes within atd.ae can subclass it.
     */
    ChallengeResult() {}

    public abstract atd.ag.getSDKAppID getSDKTransactionID(getSDKEphemeralPublicKey aresParams,
                                                          atd.af.AuthenticationRequestParameters authReqParams)
            throws JSONException;
}
