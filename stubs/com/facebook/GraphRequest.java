/*
 * Stand-in for the Facebook SDK's GraphRequest (facebook-core), not the real SDK. There is no
 * Graph API here: executeAsync answers the callback with no user data.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Calls back synchronously here; Facebook's SDK runs the request asynchronously.
     */
    public void executeAsync() {
        if (callback != null) callback.onCompleted(null, new GraphResponse());
    }
}
