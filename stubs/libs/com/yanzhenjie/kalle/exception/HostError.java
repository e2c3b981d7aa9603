// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.exception;

import java.io.IOException;

/** The host name could not be resolved. */
public class HostError extends IOException {
    public HostError(String message, Throwable cause) {
        super(message, cause);
    }
}
