// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

/** Writing the request body failed. */
public class WriteException extends IOException {
    public WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
