/*
 * Stand-in for the Facebook share SDK's ShareDialog (facebook-share, not served), not the real
 * SDK: show() opens nothing; the share's outcome comes back as the activity
 * result of request code 64207 (a test plays it), which the registered callback turns into
 * success (RESULT_OK) or cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result(null));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void show(Object content) {
    }
}
