// Stand-in for the runtime-permission helper library HomeActivity uses (obfuscated as e.h.a.*;
// the library is unknown and not served); written from the app's calls (HomeActivity.initEvents).
package com.permission;

import java.util.List;

public interface PermissionCallback {
    /** Every requested permission is granted. */
    void onGranted();

    /** Some permissions were refused; they are listed. */
    void onDenied(List<String> permissions);
}
