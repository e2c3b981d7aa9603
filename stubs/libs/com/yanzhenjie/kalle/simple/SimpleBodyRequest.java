// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.RequestMethod;
import com.yanzhenjie.kalle.Url;

/** Requests whose parameters travel as an application/x-www-form-urlencoded body. */
public final class SimpleBodyRequest {

    private SimpleBodyRequest() {
    }

    public static final class Api extends SimpleUrlRequest.Api {

        public Api(Url url, RequestMethod method) {
            super(url, method, true);
        }
    }
}
