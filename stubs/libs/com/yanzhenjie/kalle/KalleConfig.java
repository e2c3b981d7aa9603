// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.simple.Converter;

/** Global settings: only the response converter is used by the app. */
public final class KalleConfig {
    private final Converter converter;

    private KalleConfig(Builder builder) {
        this.converter = builder.converter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The converter every response goes through; null when none was set. */
    public Converter getConverter() {
        return converter;
    }

    public static final class Builder {
        private Converter converter;

        private Builder() {
        }

        public Builder converter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
