// Stand-in for the Kalle HTTP client (com.yanzhenjie:kalle), written from the app's calls.
package com.yanzhenjie.kalle.simple;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives one request's outcome on the main thread: onStart, then onResponse or onException,
 * then onEnd.
 */
public abstract class Callback<S, F> {

    /** The type the converter parses a successful body into: S as the subclass declares it. */
    public Type getSucceed() {
        return typeArgument(0);
    }

    /** The type of the failed body: F as the subclass declares it. */
    public Type getFailed() {
        return typeArgument(1);
    }

    public abstract void onStart();

    public abstract void onResponse(SimpleResponse<S, F> response);

    public abstract void onException(Exception e);

    /**
     * This stub never calls onCancel; Kalle calls it when a request is canceled.
     */
    public abstract void onCancel();

    public abstract void onEnd();

    private Type typeArgument(int index) {
        for (Class<?> c = getClass(); c != null && c != Callback.class; c = c.getSuperclass()) {
            Type parent = c.getGenericSuperclass();
            if (parent instanceof ParameterizedType
                    && ((ParameterizedType) parent).getRawType() == Callback.class) {
                return ((ParameterizedType) parent).getActualTypeArguments()[index];
            }
        }
        throw new IllegalStateException(getClass().getName()
                + " must extend Callback with concrete type arguments");
    }
}
