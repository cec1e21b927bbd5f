/*
 * OkHttp interceptor that gives every attempt a 15-second cancel timer and, when an attempt fails
 * or returns a non-success status, retries by swapping the base address in the URL for the next
 * one in the list it was built with. Requests whose tag text contains tagDisablingRouteSwitchover
 * get a single attempt.
 */
package com.star.selravex.sdk.http.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryAndChangeUrlInterceptor implements Interceptor {
    /**
     * Matched as a substring of request.tag().toString(), so any tag whose text contains it
     * disables switching.
     */
    public static String tagDisablingRouteSwitchover = "tagDisablingRouteSwitchover";//Tag中包含此标记时不切换线路
    //重试次数
    private int retryCount;
    //全部的域名
    private String[] AllBaseUrl;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * retryCount equals the number of bases; if baseUrl is null it stays 0, and the loop condition
     * tryCount < -1 never holds.
     */
    public RetryAndChangeUrlInterceptor(String fullUrl, String[] baseUrl) {
        if (baseUrl != null) {
            this.AllBaseUrl = baseUrl;
            retryCount = baseUrl.length;
        }
        logE("拦截器：defaultBaseUrl:" + fullUrl);

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logE("tags:" + request.tag());
        Object tagDisable = request.tag();
        Response response = doRequest(chain, request);
        //是否带有关闭切换线路的标记
        if (tagDisable != null && tagDisable.toString().contains(tagDisablingRouteSwitchover)) {
            if (response == null) {
                throw new IOException("Request failed: " + request.url());
            }
            return response;
        }
        // With three bases the loop runs while tryCount < 2: base 0 becomes 1, then 1 becomes 2,
        // for three attempts in all.
        int tryCount = 0;
        String url = request.url().toString();
        logE("拦截器当前请求：url:" + url + "\nisSuccessful:" + response);
        //需要重试的条件
        while ((response == null || !response.isSuccessful()) && tryCount < retryCount - 1) {

            // String.replace returns the URL unchanged when the old base is not found, so that
            // attempt resends the same address.
            int oldIndex = tryCount % AllBaseUrl.length;
            tryCount++;
            int newIndex = tryCount % AllBaseUrl.length;
            url = switchServer(url, oldIndex, newIndex);
            logE(">>>拦截器-切换地址：url:" + url);
            // 使用新的 URL 重建请求
            Request newRequest = request.newBuilder()
                    .url(url)
                    .addHeader("sign_version", "1.0.1")
                    .build();
            // The failed response is closed before the next attempt so its body and connection are
            // released.
            if (response != null) {
                response.close();
            }
            response = doRequest(chain, newRequest);
            logE((tryCount) + ">>>拦截器-进入循环：response:" + response);
        }
        if (response == null) {
            // Reached only when every attempt threw or timed out; the message carries the last URL
            // tried.
            throw new IOException("Request failed: " + url);
        }
        return response;
    }

    private Response doRequest(Chain chain, Request request) {
        logE(">>>拦截器-开始请求");
        // 用于终止网络请求的 Runnable
        Runnable cancelRequestRunnable = () -> {
            logE("取消网络请求");
            chain.call().cancel();
        };

        // 发送延迟消息来终止请求
        logE("开启超时拦截");
        // If proceed has not returned after 15000 ms, the whole call is cancelled from the main
        // thread, proceed fails, and null comes back.
        handler.postDelayed(cancelRequestRunnable, 15000);  // 15 秒后终止请求

        Response mResponse;
        try {
            mResponse = chain.proceed(request);
        } catch (Exception e) {
            logE(">>>拦截器-响应异常：" + e.getMessage());
            // Exceptions are swallowed, and null is returned so the caller can decide whether to
            // retry; intercept reports a request that got no response as an IOException.
            mResponse = null;
        }
        // 网络请求完成后，取消延迟消息
        logE("removeCallbacksAndMessages");
        // Each attempt has its own Runnable, so removing it stops only this attempt's timer.
        handler.removeCallbacks(cancelRequestRunnable);
        return mResponse;

    }

    private String switchServer(String mUrl, int oldIndex, int newIndex) {
        //下标在AllBaseUrl范围内时才进行替换
        if (newIndex < AllBaseUrl.length || oldIndex < AllBaseUrl.length) {
            // The indexes come from a modulo of the array length, so they are always within range.
            return mUrl.replace(AllBaseUrl[oldIndex], AllBaseUrl[newIndex]);
        } else {
            return mUrl;
        }
    }

    private void logE(String log) {
        // Logged at error level under the tag okhttp.
        Log.e("okhttp", log);
    }
}
