// Stand-in for Acp, the runtime-permission library HomeActivity uses (com.mylhyl:acp, not served
// here); written from the app's calls (HomeActivity.initEvents).
package com.mylhyl.acp;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for {@link #options}' permissions and answers {@link #callback}: onGranted when all
 * are granted, onDenied with the refused ones otherwise. Permissions already granted are not asked
 * again; the rest are asked through a headless fragment, which receives the result.
 */
public class AcpManager {
    private static final String FRAGMENT_TAG = "com.mylhyl.acp.AcpManager";
    private static final int REQUEST_CODE = 0x7e1;

    public AcpListener callback;
    public AcpOptions options;

    private final FragmentActivity activity;

    AcpManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void request() {
        List<String> missing = notGranted(options.permissions);
        if (missing.isEmpty()) {
            answer(missing);
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        fragment.requester = this;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    private List<String> notGranted(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private void answer(List<String> denied) {
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }

    /** Headless fragment that receives the permission result. */
    public static class ResultFragment extends Fragment {
        AcpManager requester;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || requester == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length
                        || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            requester.answer(denied);
        }
    }
}
