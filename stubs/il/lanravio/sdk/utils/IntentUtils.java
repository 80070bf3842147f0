/*
 * Stand-in for the maker's utility library (il.lanravio.sdk.utils), which is not served.
 */
package il.lanravio.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Starts the installed application, else its store listing.
     *
     * @return false when nothing can open either
     */
    public static boolean launchOrPlayStore(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = getGooglePlayIntent(packageName);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * An intent that opens the store listing of the given package.
     */
    public static Intent getGooglePlayIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
