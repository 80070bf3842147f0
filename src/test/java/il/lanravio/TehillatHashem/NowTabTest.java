/*
 * Checks the Now tab of the main screen. Its rows follow the clock's hour, set through
 * Screens.setClock, and they are rebuilt when a time-tick broadcast arrives. Its last row,
 * Tehillim, opens the Tehillim app if a launcher activity for it exists, else that app's store
 * listing, else logs that neither could be started.
 */
package il.lanravio.TehillatHashem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import il.lanravio.readerapplib.ReaderActivity;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class NowTabTest {

    /**
     * The package name of the Tehillim app, used both in the expected store URI and in the
     * launcher activity registered below.
     */
    private static final String TEHILLIM = "il.lanravio.Tehillim";

    /**
     * Screens.setClock replaces the default zone, so it is saved here and put back after each
     * test.
     */
    private final TimeZone mTimeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mTimeZone);
    }

    @Test
    public void rowsFollowTheHourAndAreRebuiltOnEveryTick() {
        // At 21:30 the list starts with Arvit, includes the bedtime Shema and ends with Tehillim.
        Screens.setClock(21);
        final MainActivity activity = Screens.startMain();
        final ListView list = Screens.list(activity, MainCurrentFragment.class);

        List<String> rows = Screens.rows(list);
        assertEquals("Arvit", rows.get(0));
        assertTrue(rows.contains("Birkat Hamazon"));
        assertTrue(rows.contains("Kriat Shema al HaMita"));
        assertEquals("Tehillim", rows.get(rows.size() - 1));

        // Moving the clock changes nothing by itself. The tick broadcast makes the tab rebuild,
        // and idling runs that rebuild before the rows are read again.
        Screens.setClock(9);
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Screens.idle();
        rows = Screens.rows(list);
        assertEquals("Shacharit", rows.get(0));
        assertTrue(rows.contains("Birkat Hamazon"));
        assertFalse(rows.contains("Kriat Shema al HaMita"));

        Screens.row(list, 0).performClick();
        assertEquals(ReaderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tehillimRowOpensTheAppElseItsStoreListingElseLogsThatNeitherCan() {
        final MainActivity activity = Screens.startMain();
        final ListView list = Screens.list(activity, MainCurrentFragment.class);
        // The Tehillim row is the last one, found from the adapter count rather than from a fixed
        // index.
        final int tehillimRow = list.getAdapter().getCount() - 1;

        // With activity checking on, neither the app nor the store intent resolves, so the click
        // must write its message to the FirebaseCrashlytics log tag.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.row(list, tehillimRow).performClick();
        assertEquals("playstore is missing from this device! pkg=" + TEHILLIM,
                ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).msg);

        // With checking off, the store intent is recorded as started even though nothing handles
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Screens.row(list, tehillimRow).performClick();
        assertEquals("market://details?id=" + TEHILLIM, shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering a MAIN/LAUNCHER activity for the package makes its launch intent resolve, so
        // the same click now starts the app itself.
        final ComponentName tehillim = new ComponentName(TEHILLIM, TEHILLIM + ".MainActivity");
        final ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(tehillim);
        final IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(tehillim, launcher);
        Screens.row(list, tehillimRow).performClick();
        assertEquals(tehillim, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
