package com.calrevex.directracks.nucleon.uiscreens.needies;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * Asks Android for a single permission.
 */
public class PermissionUtils {

    /**
     * Asks for permission with requestCode; the answer comes back to the activity's
     * onRequestPermissionsResult. finishActivity is taken as the callers give it and not used.
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
