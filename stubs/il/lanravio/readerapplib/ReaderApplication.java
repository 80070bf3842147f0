/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: the
 * application class through which the library asks the app for its parts.
 */
package il.lanravio.readerapplib;

import android.app.Activity;
import android.app.Application;

public abstract class ReaderApplication extends Application {

    /**
     * The dialog that tells of a new version, shown by the app's main screen.
     */
    public abstract AbsNewVersionDialog getNewVersionDialog(Activity currentActivity);

    /**
     * The theme of the library's dialogs.
     */
    public abstract int getDialogTheme();

    /**
     * The icon the reader screen shows in its action bar.
     */
    public abstract int getAppIcon();

    /**
     * The preference xml that the settings screen shows.
     */
    public abstract int getAdditionalPreferences();

    /**
     * Whether this version has anything for the new-version dialog to tell.
     */
    public abstract boolean showNewVersionDialog();
}
