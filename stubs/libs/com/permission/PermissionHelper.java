// Stand-in for the runtime-permission helper library HomeActivity uses (obfuscated as e.h.a.*;
// the library is unknown and not served); written from the app's calls (HomeActivity.initEvents).
package com.permission;

import androidx.fragment.app.FragmentActivity;

/**
 * Entry point: {@code PermissionHelper.with(activity).requester}, then set the requester's
 * options and callback and call {@link PermissionRequester#request()}.
 */
public class PermissionHelper {
    public final PermissionRequester requester;

    private PermissionHelper(FragmentActivity activity) {
        this.requester = new PermissionRequester(activity);
    }

    public static PermissionHelper with(FragmentActivity activity) {
        return new PermissionHelper(activity);
    }
}
