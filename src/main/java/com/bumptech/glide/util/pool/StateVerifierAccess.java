package com.bumptech.glide.util.pool;

/**
 * Gives app.pool.Pools access to StateVerifier.setRecycled, which Glide keeps package-private.
 */
public final class StateVerifierAccess {

    /**
     * Static access only; never instantiated.
     */
    private StateVerifierAccess() {
    }

    /**
     * Sits in Glide's package only to reach the package-private method, and adds no checks of its
     * own.
     */
    public static void setRecycled(StateVerifier verifier, boolean recycled) {
        verifier.setRecycled(recycled);
    }
}
