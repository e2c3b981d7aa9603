// Stand-in for Acp, the runtime-permission library HomeActivity uses (com.mylhyl:acp, not served
// here); written from the app's calls (HomeActivity.initEvents).
package com.mylhyl.acp;

import androidx.fragment.app.FragmentActivity;

/**
 * Entry point: {@code Acp.getInstance(activity).acpManager}, then set the manager's
 * options and callback and call {@link AcpManager#request()}.
 */
public class Acp {
    public final AcpManager acpManager;

    private Acp(FragmentActivity activity) {
        this.acpManager = new AcpManager(activity);
    }

    /**
     * Each call gives a new instance here; the library's getInstance keeps a single shared one.
     */
    public static Acp getInstance(FragmentActivity activity) {
        return new Acp(activity);
    }
}
