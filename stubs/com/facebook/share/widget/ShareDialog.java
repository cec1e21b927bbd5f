/*
 * Stand-in for the Facebook share SDK's ShareDialog (facebook-share, not served), not the real
 * SDK: show() starts the share page for result (request code 64207; a link share carries the link
 * as its data), which shows nothing; the share's outcome comes back as that activity result (a test
 * plays it), which the registered callback turns into success (RESULT_OK) or cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.share.STAND_IN_SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // Always true here; the SDK checks whether this content can be shown.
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
        Intent page = new Intent(ACTION_SHARE);
        if (content instanceof ShareLinkContent) page.setData(((ShareLinkContent) content).getContentUrl());
        activity.startActivityForResult(page, REQUEST_CODE);
    }
}
