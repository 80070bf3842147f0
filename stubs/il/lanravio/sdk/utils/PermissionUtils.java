/*
 * Stand-in for the maker's utility library (il.lanravio.sdk.utils), which is not served.
 */
package il.lanravio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether all the permissions are granted when {@code all} is true, or any of them when false.
     */
    public static boolean checkPermissions(Context context, String[] permissions, boolean all) {
        // With all, the first refused permission decides; with any, the first granted one.
        for (String permission : permissions) {
            final boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            if (granted != all) {
                return granted;
            }
        }
        return all;
    }

    /**
     * A dialog of the given theme telling why a permission is needed; its positive button asks
     * again through {@code retryListener}, its negative one closes it through
     * {@code cancelListener}.
     */
    public static AlertDialog createPermissionRefusedMessage(Activity activity, String message,
            DialogInterface.OnClickListener retryListener, DialogInterface.OnClickListener cancelListener, int theme) {
        return new AlertDialog.Builder(activity, theme)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, retryListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .create();
    }
}
