/*
 * Asks only for the given runtime permissions that are not yet held. The system's answer goes to a
 * view-less PermissionFragment, added to the activity once under TAG. When all the permissions are
 * already held, onGranted is called at once and no fragment is touched. Otherwise the fragment
 * sorts the refusals and calls exactly one listener method.
 */
package com.cytatec.libbase.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and reports the outcome: granted when all are held, otherwise the
 * denied ones, split by whether the system advises showing a rationale.
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    /**
     * Marks results as coming from this class; the fragment ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE = 0x5A;
    private final FragmentActivity activity;

    public PermissionUtil(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        this.activity = (FragmentActivity) activity;
    }

    public PermissionUtil(Fragment fragment) {
        this.activity = fragment.getActivity();
    }

    public void requestPermissions(String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reusing the fragment found by TAG keeps repeated requests from adding a second one.
        // commitNow adds a new fragment at once, so it is attached before requestPermissions is
        // called on it.
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        // A newer request replaces the listener, so only the last caller hears the next result.
        fragment.listener = listener;
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** A view-less fragment that receives the result of the request. */
    public static class PermissionFragment extends Fragment {
        PermissionListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            List<String> rationale = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    (shouldShowRequestPermissionRationale(permissions[i]) ? rationale : denied).add(permissions[i]);
                }
            }
            // An empty result, as from an interrupted request, reaches onDenied with an empty
            // list. When some refusals allow a rationale, only those are reported. Example: A is
            // refused with a rationale and B is refused for good, so the listener gets
            // onShouldShowRationale([A]) and B is not passed on.
            if (grantResults.length > 0 && denied.isEmpty() && rationale.isEmpty()) {
                listener.onGranted();
            } else if (!rationale.isEmpty()) {
                listener.onShouldShowRationale(rationale);
            } else {
                listener.onDenied(denied);
            }
        }
    }
}
