// Stand-in for the runtime-permission helper library HomeActivity uses (obfuscated as e.h.a.*;
// the library is unknown and not served); written from the app's calls (HomeActivity.initEvents).
package com.permission;

/**
 * The permissions to ask for, built from a {@link Builder}.
 */
public class PermissionOptions {
    public final String[] permissions;

    public PermissionOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public static class Builder {
        public String[] permissions;
    }
}
