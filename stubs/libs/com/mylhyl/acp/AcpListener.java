// Stand-in for Acp, the runtime-permission library HomeActivity uses (com.mylhyl:acp, not served
// here); written from the app's calls (HomeActivity.initEvents).
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    /** Every requested permission is granted. */
    void onGranted();

    /** Some permissions were refused; they are listed. */
    void onDenied(List<String> permissions);
}
