/*
 * Requests only the runtime permissions not yet granted and reports one outcome to a listener.
 * requestPermission records the request code and listener. The activity must pass its
 * onRequestPermissionsResult here, or the answer never arrives. When nothing is missing, the
 * listener is called at once and synchronously, and no request is sent.
 */
package cxx.mobi.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and tells the listener whether all of them were granted. The
 * activity forwards its onRequestPermissionsResult here.
 */
public class RequestPermissionHandler {
    /**
     * Only the latest request is remembered. A second requestPermission before the first answer
     * replaces the code and listener, so the first listener is never told.
     */
    private int requestCode;
    private RequestPermissionListener listener;

    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also lands here, so it counts as success.
        if (missing.isEmpty()) {
            listener.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Answers only its own request; an empty result (the request was cancelled) counts as refused.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null) return;
        // Worked example: {GRANTED, DENIED} starts true, stays true after the first result and
        // becomes false after the second, giving onFailed. An empty array starts false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
