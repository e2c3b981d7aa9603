// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.RequestMethod;
import com.yanzhenjie.kalle.Url;

/** Requests whose parameters travel in the query string. */
public final class SimpleUrlRequest {

    private SimpleUrlRequest() {
    }

    public static class Api {
        private final HttpTask task;

        public Api(Url url, RequestMethod method) {
            this(url, method, false);
        }

        Api(Url url, RequestMethod method, boolean form) {
            this.task = new HttpTask(url, method, form);
        }

        public Api addHeader(String key, String value) {
            task.addHeader(key, value);
            return this;
        }

        public Api param(String key, String value) {
            task.param(key, value);
            return this;
        }

        public Api param(String key, int value) {
            task.param(key, Integer.toString(value));
            return this;
        }

        public Api param(String key, long value) {
            task.param(key, Long.toString(value));
            return this;
        }

        /** Sends the request in the background; the callback hears back on the main thread. */
        public <S, F> void perform(Callback<S, F> callback) {
            // Unlike Kalle, this returns no Canceller, so a request cannot be canceled.
            task.perform(callback);
        }
    }
}
