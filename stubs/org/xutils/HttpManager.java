/*
 * Replacement for xUtils3 (org.xutils, not served): x.http(). It hands each request on to OkHttp
 * and, as xUtils does, calls the callback on the main thread: onSuccess with the response text for
 * a 2xx answer, else onError (isOnCallback true when onSuccess itself threw), onCancelled after
 * cancel(), then onFinished.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public final class HttpManager {
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler main = new Handler(Looper.getMainLooper());

    HttpManager() {}

    @SuppressWarnings("unchecked")
    public <T> Callback.Cancelable request(HttpMethod method, RequestParams entity,
                                           Callback.CommonCallback<T> callback) {
        Request request = new Request.Builder()
                .url(entity.getUri())
                .method(method.name(), entity.toRequestBody())
                .build();
        if (x.isDebug()) {
            Log.d("xUtils", method + " " + entity.getUri());
        }
        final Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> {
                    if (c.isCanceled()) {
                        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                    } else {
                        callback.onError(e, false);
                    }
                    callback.onFinished();
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                String text;
                int code = response.code();
                try {
                    text = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                } finally {
                    response.close();
                }
                main.post(() -> {
                    if (code >= 200 && code < 300) {
                        try {
                            // Text is passed as T unchecked: a callback typed for another result
                            // gets a ClassCastException, sent to onError(..., true); xUtils
                            // converts to the callback's type.
                            callback.onSuccess((T) text);
                        } catch (Throwable t) {
                            callback.onError(t, true);
                        }
                    } else {
                        callback.onError(new IOException("errorCode: " + code + ", responseMsg: "
                                + response.message() + ", errorResult: " + text), false);
                    }
                    callback.onFinished();
                });
            }
        });
        return new Callback.Cancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }

            @Override
            public boolean isCancelled() {
                return call.isCanceled();
            }
        };
    }
}
