// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle;

public enum RequestMethod {
    GET,
    POST
}
