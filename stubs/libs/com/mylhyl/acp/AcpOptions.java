// Stand-in for Acp, the runtime-permission library HomeActivity uses (com.mylhyl:acp, not served
// here); written from the app's calls (HomeActivity.initEvents).
package com.mylhyl.acp;

/**
 * The permissions to ask for, built from a {@link Builder}.
 */
public class AcpOptions {
    public final String[] permissions;

    public AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public static class Builder {
        public String[] permissions;
    }
}
