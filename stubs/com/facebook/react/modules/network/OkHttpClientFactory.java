/*
 * Stand-in for React Native's OkHttpClientFactory (react-android): what the app registers with
 * OkHttpClientProvider to build the client of React Native's network module.
 */
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
