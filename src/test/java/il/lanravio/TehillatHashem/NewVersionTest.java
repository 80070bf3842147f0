/*
 * Checks when the new-version dialog appears and what its rating button does. Showing depends on
 * the installed version code: the first start shows the dialog, a second start with the same code
 * does not, and raising the code shows it again. The rating button either starts a store intent
 * or, when no activity can take it, shows a toast; in both cases it closes the dialog.
 */
package il.lanravio.TehillatHashem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewVersionTest {

    private final Application mApplication = RuntimeEnvironment.getApplication();

    @Test
    public void wizardShowsOnTheFirstStartOfEachVersionOnly() {
        final MainActivity activity = Screens.startMain();
        // The first start on a fresh install shows the wizard, and its change list rows equal the
        // string array word for word.
        final Dialog wizard = ShadowDialog.getLatestDialog();
        assertTrue(wizard instanceof SiddurNewVersionDialog);
        assertTrue(wizard.isShowing());
        final ListView changes = wizard.findViewById(R.id.welcome_wizard_item_changelist_listview);
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.welcome_wizard_new_changelist_items)),
                Screens.rows(changes));
        wizard.dismiss();

        // If a new dialog had been shown, the latest dialog would differ from the dismissed
        // wizard.
        Screens.startMain();
        assertSame(wizard, ShadowDialog.getLatestDialog());

        // Raising the version code in the package manager's package info is enough for the next
        // start to count as a new version.
        shadowOf(mApplication.getPackageManager()).getInternalMutablePackageInfo(mApplication.getPackageName()).versionCode++;
        Screens.startMain();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SiddurNewVersionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratingButtonOpensTheStoreListingElseShowsAToastAndCloses() {
        Screens.startMain();
        final Dialog wizard = ShadowDialog.getLatestDialog();
        ((ViewPager) wizard.findViewById(R.id.welcome_wizard_pager)).setCurrentItem(1);
        Screens.idle();

        wizard.findViewById(R.id.welcome_wizard_new_rating_btn).performClick();
        assertEquals("market://details?id=" + mApplication.getPackageName(),
                shadowOf(mApplication).getNextStartedActivity().getDataString());
        assertFalse(wizard.isShowing());

        wizard.show();
        // With activity checking on, starting an intent that no activity resolves throws, so the
        // store intent fails and the toast path runs.
        shadowOf(mApplication).checkActivities(true);
        wizard.findViewById(R.id.welcome_wizard_new_rating_btn).performClick();
        assertEquals("Couldn't find an installed \"Google Play\" application on this device!", ShadowToast.getTextOfLatestToast());
        assertFalse(wizard.isShowing());
    }
}
