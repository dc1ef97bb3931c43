/*
 * Creates the one VidAppApi on the first api() call and returns that instance afterwards. Every
 * request class in this package calls api() and enqueues the Call it gets. The OkHttp interceptor
 * stamps headers on each request. The callback executor moves each answer to the main thread.
 */
package com.brideno.core.api.request;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.IntegrationVidApp;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit client of the backend requests: every request carries the API key, and every
 * callback runs on the main thread.
 */
final class VidAppClient {
    private static VidAppApi api;

    private VidAppClient() {
    }

    /**
     * Synchronized so two threads racing the first call cannot build two clients.
     */
    static synchronized VidAppApi api() {
        // The base URL is read only when the client is built, so a later change to appBaseURL does
        // not reach it.
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // header replaces any same-named header. The API key is read on each
                            // request, so a changed key applies to later calls.
                            Request request = chain.request().newBuilder()
                                    .header("accept", "application/json")
                                    .header("x-api-key", IntegrationVidApp.apiKey)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Retrofit hands each callback to this executor, which posts it to the main looper, so
            // callbacks may touch views directly.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(IntegrationVidApp.appBaseURL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(VidAppApi.class);
        }
        return api;
    }
}
