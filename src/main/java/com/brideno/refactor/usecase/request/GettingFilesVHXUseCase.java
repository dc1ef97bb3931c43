/*
 * Each instance holds one source id. On first use, execute builds a single static Retrofit client
 * with a Gson converter and a main-thread callback executor, and every later call reuses it. Each
 * call enqueues GET videos/{id}/files with the VHX basic-auth credentials, so the callback
 * receives the file list on the main thread.
 */
package com.brideno.refactor.usecase.request;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.File;
import com.brideno.core.IntegrationVHX;

import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Fetches the files (renditions) of one VHX video.
 */
public class GettingFilesVHXUseCase {
    /**
     * Static and shared by all instances; it is created by the first execute call.
     */
    private static VHXFilesApi api;
    private final String sourceId;

    interface VHXFilesApi {
        @GET("videos/{id}/files")
        retrofit2.Call<List<File>> getFiles(@Path("id") String sourceId, @Header("Authorization") String authorization);
    }

    public GettingFilesVHXUseCase(String sourceId) {
        this.sourceId = sourceId;
    }

    public void execute(Callback<List<File>> callback) {
        if (api == null) {
            // Retrofit would otherwise run callbacks on its own executor; posting to the main
            // looper lets callbacks touch views.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl("https://api.vhx.tv/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build()
                    .create(VHXFilesApi.class);
        }
        // enqueue returns at once; the result or failure arrives later through the callback.
        api.getFiles(sourceId, IntegrationVHX.getVHXHttpBasicAuthCredentials()).enqueue(callback);
    }
}
