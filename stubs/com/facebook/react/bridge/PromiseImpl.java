/*
 * Stand-in for React Native's PromiseImpl (react-android): settles once, handing the value to the
 * resolve callback or a map {code, message} to the reject callback; later calls are ignored.
 */
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public synchronized void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public synchronized void reject(String code, String message, Throwable throwable) {
        if (mReject != null) {
            // React Native also puts the native stack and user info in this map.
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message != null ? message : throwable != null ? throwable.getMessage() : null);
            mReject.invoke(error);
        }
        mResolve = null;
        mReject = null;
    }
}
