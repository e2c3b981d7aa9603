// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle;

/**
 * A request address. It is only checked when the request is sent, where a malformed address
 * fails with {@link com.yanzhenjie.kalle.exception.URLError}.
 */
public final class Url {
    private final String url;

    private Url(String url) {
        this.url = url;
    }

    public static Builder newBuilder(String url) {
        return new Builder(url);
    }

    @Override
    public String toString() {
        return url;
    }

    public static final class Builder {
        private final String url;

        private Builder(String url) {
            this.url = url;
        }

        public Url build() {
            return new Url(url);
        }
    }
}
