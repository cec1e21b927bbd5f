/*
 * Stand-in for Facebook's AppLinkData (facebook-applinks): no Graph server is asked. The deferred
 * link is the one a test's own call set with setDeferredAppLink, else there is none (null).
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static volatile AppLinkData sDeferred;

    private final Uri mTargetUri;
    private final String mRef;

    private AppLinkData(Uri targetUri, String ref) {
        mTargetUri = targetUri;
        mRef = ref;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    /** Sets the deferred link the next fetches get; a null target clears it. */
    public static void setDeferredAppLink(Uri targetUri, String ref) {
        sDeferred = targetUri == null ? null : new AppLinkData(targetUri, ref);
    }

    /**
     * Answers synchronously here; Facebook's SDK answers from a background thread.
     */
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(sDeferred);
    }

    public Uri getTargetUri() {
        return mTargetUri;
    }

    public String getRef() {
        return mRef;
    }
}
