/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: the
 * base of the dialog that tells of a new version, once per installed version.
 */
package il.lanravio.readerapplib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public abstract class AbsNewVersionDialog extends StyledDialog {

    /**
     * The versionCode the dialog was last shown for.
     */
    private static final String PREFERENCES_SHOWN_VERSION = "new_version_dialog_shown_version";

    public AbsNewVersionDialog(Context context) {
        super(context);
    }

    /**
     * True while the app has news to tell and the dialog was not yet shown for this version.
     */
    public boolean isNewVersion() {
        return ((ReaderApplication) getContext().getApplicationContext()).showNewVersionDialog()
                && getPreferences().getInt(PREFERENCES_SHOWN_VERSION, -1) != getVersionCode();
    }

    @Override
    public void show() {
        super.show();
        getPreferences().edit().putInt(PREFERENCES_SHOWN_VERSION, getVersionCode()).apply();
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private int getVersionCode() {
        final Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
