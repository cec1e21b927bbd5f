/*
 * Supplies React Native's networking module with an OkHttp client that keeps React's cookie jar,
 * waits up to 60 seconds to connect or read, and speaks only HTTP/1.1.
 */
package ai.selravex.app;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * Customize timeout.
 */
public class CustomClientFactory implements OkHttpClientFactory {
    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        // Listing only HTTP_1_1 keeps OkHttp from negotiating HTTP/2 with servers that offer it.
        List<Protocol> protocalList  = new ArrayList<>();
        protocalList.add(Protocol.HTTP_1_1);
        return OkHttpClientProvider.createClientBuilder()
                .cookieJar(new ReactCookieJarContainer())//cookie支持
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .protocols(protocalList)
                .build();
    }
}
