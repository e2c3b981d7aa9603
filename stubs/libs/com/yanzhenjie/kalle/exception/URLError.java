// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

/** The request address is malformed. */
public class URLError extends IOException {
    public URLError(String message, Throwable cause) {
        super(message, cause);
    }
}
