/*
 * Starts the main activity the way the launcher does and checks what it first shows: the action
 * bar, the two tabs kept in step with the pager, the Now list and the location request. It also
 * checks that a right-to-left locale gives a Hebrew-letter title. Another test walks the
 * refused-permission message through both of its buttons, which go through the activity's
 * permission callback and the latest shown dialog.
 */
package il.lanravio.TehillatHashem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void startShowsTheHebrewDateAndTwoTabsAndAsksForLocation() {
        final MainActivity activity = Screens.startMain();
        final ActionBar actionBar = activity.getSupportActionBar();

        // The expected title comes from the same formatter's default output for today, upper-cased
        // with the US locale, so the check holds on any date.
        final String today = new HebrewDateFormatter().format(new JewishCalendar(Calendar.getInstance()));
        assertEquals(today.toUpperCase(Locale.US), actionBar.getTitle().toString());
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME);

        assertEquals(2, actionBar.getTabCount());
        assertEquals("Now", actionBar.getTabAt(0).getText());
        assertEquals("All", actionBar.getTabAt(1).getText());
        final List<String> rows = Screens.rows(Screens.list(activity, MainCurrentFragment.class));
        // The expected first row is taken from the same current-prayer call, so the test holds at
        // any hour the suite runs.
        assertEquals(activity.getString(SiddurUtils.getCurrentTimePrayer(activity).getTitleResId()), rows.get(0));
        assertTrue(rows.contains("Birkat Hamazon"));

        // Tab selection and pager position are checked in both directions: choosing a tab moves
        // the pager, and moving the pager selects the tab.
        final ViewPager pager = activity.findViewById(R.id.main_activity_fragment);
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, actionBar.getSelectedNavigationIndex());

        // Screens.startMain clears only the started activities, so the permission request made at
        // start is still recorded here.
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void rightToLeftLocaleShowsTheDateInHebrewLetters() {
        // The old default is kept and put back in finally, so a failing check cannot leave later
        // tests running in Hebrew.
        final Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("iw", "IL"));
        try {
            final String title = Screens.startMain().getSupportActionBar().getTitle().toString();
            // Only characters of the Hebrew Unicode block, whitespace, commas, apostrophes and
            // double quotes are allowed, so any Latin letter or digit fails.
            assertTrue(title, title.matches("[\\p{InHebrew}\\s,'\"]+"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void refusedLocationShowsAMessageWhoseRetryAsksAgain() {
        final MainActivity activity = Screens.startMain();
        final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        final int[] refused = {PackageManager.PERMISSION_DENIED};

        // A denial is fed straight to the activity's callback with request code 1.
        activity.onRequestPermissionsResult(1, permissions, refused);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        final TextView text = message.findViewById(android.R.id.message);
        assertTrue(text.getText().toString().startsWith("Tehillat Hashem needs your location"));

        // A retry must produce a new request object with the same request code and must close the
        // message.
        final ShadowActivity.PermissionsRequest firstRequest = shadowOf(activity).getLastRequestedPermission();
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        final ShadowActivity.PermissionsRequest retry = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(firstRequest, retry);
        assertEquals(firstRequest.requestCode, retry.requestCode);
        assertFalse(message.isShowing());

        // A second denial brings the message back. The negative button then closes it without any
        // new request, so the last request is still the retry.
        activity.onRequestPermissionsResult(1, permissions, refused);
        message = (AlertDialog) ShadowDialog.getLatestDialog();
        message.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(message.isShowing());
        assertSame(retry, shadowOf(activity).getLastRequestedPermission());
    }
}
