/*
 * Stand-in for React Native's Promise (react-android): how a native module answers a JS call.
 * PromiseImpl is the implementation whoever plays the JS side passes in.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
