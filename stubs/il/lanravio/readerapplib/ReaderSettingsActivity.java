/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: the
 * settings screen, showing the app's additional preferences (ReaderApplication
 * .getAdditionalPreferences()) stored in the default shared preferences.
 */
package il.lanravio.readerapplib;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

public class ReaderSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(ReaderUtils.getReaderAppController(getActivity()).getAdditionalPreferences());
        }
    }
}
