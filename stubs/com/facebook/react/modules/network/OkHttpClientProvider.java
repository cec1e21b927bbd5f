/*
 * Stand-in for React Native's OkHttpClientProvider (react-android): hands out the network module's
 * OkHttp client, built by the registered factory when there is one.
 */
package com.facebook.react.modules.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    private OkHttpClientProvider() {}

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }

    /** The client a network module uses: the registered factory's, else the default one. */
    public static OkHttpClient createClient() {
        OkHttpClientFactory factory = sFactory;
        return factory != null ? factory.createNewNetworkModuleClient() : createClientBuilder().build();
    }

    public static OkHttpClient.Builder createClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer());
    }
}
