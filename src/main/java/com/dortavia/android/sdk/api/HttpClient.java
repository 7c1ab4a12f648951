/*
 * Sends JSON PUT and POST requests through one shared OkHttp client. put or post returns a Builder
 * that gathers URL, headers, tag and body, and enqueue then hands the call to OkHttp. OkHttp's
 * worker thread reads the status and body and passes them to deliver, which posts the dispatch to
 * the main looper. cancel finds calls by tag among both queued and running calls. deliver checks
 * for cancellation again on the main thread, so a call cancelled after its answer arrived still
 * gets no callback.
 */
package com.dortavia.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests to the Dortavia server. Answers reach the handler on the main thread: 401, and
 * no answer at all (code 0), go to onFailure, every other answer to onSuccess with its code.
 */
public class HttpClient {

    /**
     * Static and shared by every instance, so a single dispatcher holds all calls and cancel can
     * reach any of them.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public Builder put() {
        return new Builder("PUT");
    }

    public Builder post() {
        return new Builder("POST");
    }

    public void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class Builder {
        private final String method;
        private final Request.Builder request = new Request.Builder();
        /**
         * Sent as the body when jsonParams is never called.
         */
        private String json = "{}";

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder jsonParams(String json) {
            this.json = json;
            return this;
        }

        /**
         * Names the game (the app's package) and, when given, the user.
         */
        public Builder addGameChannel(String userId, Context context) {
            request.header("game", context.getPackageName());
            if (userId != null) request.header("userId", userId);
            return this;
        }

        public Builder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public void enqueue(final RawResponseHandler handler) {
            client.newCall(request.method(method, RequestBody.create(JSON, json)).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // No HTTP answer arrived, so code 0 marks it. A null exception message becomes
                    // the text "null" through String.valueOf.
                    deliver(call, handler, 0, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here on OkHttp's thread, since reading it may block on the
                    // network.
                    deliver(call, handler, response.code(), response.body().string());
                }
            });
        }
    }

    /**
     * A cancelled call is not answered.
     */
    private static void deliver(Call call, RawResponseHandler handler, int code, String content) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (call.isCanceled()) return;
            if (code == 0 || code == 401) {
                handler.onFailure(code, content);
            } else {
                handler.onSuccess(code, content);
            }
        });
    }
}
