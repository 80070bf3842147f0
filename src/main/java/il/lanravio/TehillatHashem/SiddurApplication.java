/*
 * Configures the reader application for this app: it supplies the dialog theme, the launcher icon,
 * the extra preferences XML and the dialog used for new versions. That dialog is shown only when
 * the changelist array holds at least one item.
 */
package il.lanravio.TehillatHashem;

import android.app.Activity;

import il.lanravio.readerapplib.AbsNewVersionDialog;
import il.lanravio.readerapplib.ReaderApplication;

import org.apache.commons.lang3.ArrayUtils;

public class SiddurApplication extends ReaderApplication {

    @Override
    public AbsNewVersionDialog getNewVersionDialog(Activity currentActivity) {
        return new SiddurNewVersionDialog(currentActivity);
    }

    @Override
    public int getDialogTheme() {
        return R.style.TehillatHashem_Dialog;
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getAdditionalPreferences() {
        return R.xml.siddur_additional_prefs;
    }

    @Override
    public boolean showNewVersionDialog() {
        // An empty changelist array suppresses the new-version dialog entirely.
        return !ArrayUtils.isEmpty(getResources().getStringArray(R.array.welcome_wizard_new_changelist_items));
    }
}
