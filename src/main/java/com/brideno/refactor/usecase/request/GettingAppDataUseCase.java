/*
 * Gives the base request use case its API-key header, tag and a timeout of 30000, and decides what
 * each outcome emits. Both error paths pass the Volley error on. The offline response emits and
 * then completes the stream. The online response only emits, so that path never completes the
 * stream.
 */
package com.brideno.refactor.usecase.request;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableEmitter;

/**
 * The app data (tabs, videos, products) from the app's backend; without a connection, or when the
 * request fails, the last answer kept in Volley's cache.
 */
public class GettingAppDataUseCase extends GettingObjectResponseUseCase<JSONObject> {

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("x-api-key", IntegrationVidApp.apiKey);
        return headers;
    }

    @Override
    protected String getTag() {
        return "GettingAppDataUseCase";
    }

    @Override
    protected int getTimeOutRequest() {
        return 30000;
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error, ObservableEmitter<JSONObject> emitter) {
        // tryOnError does not raise if the stream is already disposed or terminated; it only
        // reports false.
        emitter.tryOnError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONObject response, ObservableEmitter<JSONObject> emitter) {
        emitter.onNext(response);
        emitter.onComplete();
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error, ObservableEmitter<JSONObject> emitter) {
        emitter.tryOnError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONObject response, ObservableEmitter<JSONObject> emitter) {
        // No onComplete here, unlike the offline response.
        emitter.onNext(response);
    }
}
