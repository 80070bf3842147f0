/*
 * Checks the All tab and the reader that opens a prayer. The All tab lists the prayers in enum
 * order, leaving out those not in season. The reader lists a prayer's pages in order, with
 * reminder lines under some pages, and offers menu shortcuts that jump to pages. A fast-day Mincha
 * is checked by pinning Calendar.getInstance to a fixed Jerusalem time. Prayers must survive a
 * Parcel round trip, and a settings switch makes the reader offer the Kaddish readings. Readers
 * are opened by clicking a row in the All tab and following the started activity through Screens.
 */
package il.lanravio.TehillatHashem;

import static il.lanravio.sdk.utils.JewishDateUtils.getOmerCounting;
import static il.lanravio.sdk.utils.JewishDateUtils.isNissanNasiPeriod;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.Menu;
import android.widget.ListView;

import il.lanravio.readerapplib.ReaderActivity;
import il.lanravio.readerapplib.ReaderSettingsActivity;
import il.lanravio.sdk.utils.JewishDateUtils.LocaledJewishCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * The fast-day test sets the default zone to Jerusalem, so the old zone is saved here and
     * restored after each test.
     */
    private final TimeZone mTimeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mTimeZone);
    }

    /**
     * The title must match a row's text exactly; with no match, indexOf gives -1 and the row
     * lookup fails instead of opening anything.
     */
    private static ReaderActivity open(MainActivity activity, String title) throws Exception {
        final ListView all = Screens.list(activity, MainBrowseFragment.class);
        Screens.row(all, Screens.rows(all).indexOf(title)).performClick();
        return Screens.followStarted(activity);
    }

    private static List<String> menuTitles(Menu menu) {
        final List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void allTabListsEveryPrayerInOrderLessThoseOutOfSeason() {
        final MainActivity activity = Screens.startMain();
        final LocaledJewishCalendar today = new LocaledJewishCalendar(activity, Calendar.getInstance());
        final List<String> expected = new ArrayList<String>();
        for (Prayer prayer : Prayer.values()) {
            if ((prayer != Prayer.NISSAN_NASI || isNissanNasiPeriod(today))
                    && (prayer != Prayer.SEFIRAT_HAOMER || getOmerCounting(today, SiddurUtils.isArvitTimeBeforeMidnight(activity)) > 0)) {
                expected.add(activity.getString(prayer.getTitleResId()));
            }
        }
        assertEquals(expected, Screens.rows(Screens.list(activity, MainBrowseFragment.class)));
    }

    @Test
    public void openedPrayerShowsItsPagesInOrderWithItsRemindersAndShortcuts() throws Exception {
        final ReaderActivity reader = open(Screens.startMain(), "Birkat Hamazon");
        final ListView pages = reader.findViewById(android.R.id.list);

        final List<String> rows = Screens.rows(pages);
        final List<String> order = Arrays.asList("p86", "p87", "p88", "p89", "p90", "p91", "p92", "p93");
        final Map<String, String> reminderAt = new HashMap<String, String>();
        reminderAt.put("p88", "Al HaNissim");
        reminderAt.put("p89", "Yaale VeYavo");
        reminderAt.put("p91", "HaRachaman of Rosh Chodesh");
        assertEquals(order.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            final String[] lines = rows.get(i).split("\n");
            assertEquals(order.get(i), lines[0]);
            for (int line = 1; line < lines.length; line++) {
                assertEquals(reminderAt.get(lines[0]), lines[line]);
            }
        }

        final Menu menu = shadowOf(reader).getOptionsMenu();
        assertEquals(Arrays.asList("Birkat Hamazon", "HaRachaman"), menuTitles(menu));
        // The second menu item, HaRachaman, must select p91, which is at position 5.
        reader.onOptionsItemSelected(menu.getItem(1));
        assertEquals(order.indexOf("p91"), pages.getSelectedItemPosition());

        // On a fast day Mincha holds p95 twice; Shemoneh Esrei is the one after the Torah reading.
        final Calendar fastDay = new GregorianCalendar(TimeZone.getTimeZone("Asia/Jerusalem"));
        fastDay.set(2026, Calendar.DECEMBER, 20, 14, 0, 0);
        TimeZone.setDefault(fastDay.getTimeZone());
        try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            clock.when(Calendar::getInstance).thenAnswer(invocation -> fastDay.clone());
            final ReaderActivity mincha = open(Screens.startMain(), "Mincha");
            final ListView minchaPages = mincha.findViewById(android.R.id.list);
            final List<String> names = new ArrayList<String>();
            for (String row : Screens.rows(minchaPages)) {
                names.add(row.split("\n")[0]);
            }
            assertEquals(Arrays.asList("mincha_korbanos_1", "mincha_korbanos_2", "mincha_korbanos_3", "p94", "p95",
                    "p67", "p68", "kriah_taanis1", "kriah_taanis2", "p95"), names.subList(0, 10));
            final Menu minchaMenu = shadowOf(mincha).getOptionsMenu();
            assertEquals(Arrays.asList("Korbanot", "Kriat HaTorah", "Shemoneh Esrei"), menuTitles(minchaMenu));
            // With the ten names above, Korbanot lands on 0, Kriat HaTorah on p67 at 5, and
            // Shemoneh Esrei on the second p95 at 9, not on the first one at 4.
            final int[] landings = {0, 5, 9};
            for (int i = 0; i < landings.length; i++) {
                mincha.onOptionsItemSelected(minchaMenu.getItem(i));
                assertEquals(landings[i], minchaPages.getSelectedItemPosition());
            }
        }
    }

    @Test
    public void prayerWhosePagesCannotBeFoundOpensNoReader() {
        final MainActivity activity = Screens.startMain();
        // A null prayer must start no activity.
        SiddurUtils.showPrayer(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Nissan Nasi has pages only in its period.
        SiddurUtils.showPrayer(activity, Prayer.NISSAN_NASI);
        // The reader is started exactly when today falls in the Nissan Nasi period.
        assertEquals(isNissanNasiPeriod(new LocaledJewishCalendar(activity, Calendar.getInstance())),
                shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void prayerReadsBackFromAParcel() {
        for (Prayer prayer : Prayer.values()) {
            final Parcel parcel = Parcel.obtain();
            // Rewinding the parcel to 0 before reading is needed; without it the read would start
            // after the written data. The same constant must come back, not just an equal one.
            prayer.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            assertSame(prayer, Prayer.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }

    @Test
    public void kaddishSettingMakesTheReaderOfferTheFourReadings() throws Exception {
        final MainActivity activity = Screens.startMain();
        final List<String> kaddishim = Arrays.asList("Kaddish Shalem", "Kaddish Yatom", "Kaddish DeRabanan", "Mishnayot for a Mourner");

        shadowOf(activity).clickMenuItem(R.id.main_menu_settings);
        final ReaderSettingsActivity settings = Screens.followStarted(activity);
        final ListView preferences = settings.findViewById(android.R.id.list);
        preferences.performItemClick(null, 0, 0);

        // With the setting on, Havdalah offers a single Kaddish menu whose submenu holds four
        // readings.
        Menu menu = shadowOf(open(activity, "Havdalah")).getOptionsMenu();
        assertEquals(Arrays.asList("Kaddish"), menuTitles(menu));
        assertEquals(kaddishim, menuTitles(menu.getItem(0).getSubMenu()));

        // A fresh Havdalah reader is opened because the menu item to select must belong to the
        // reader that handles it.
        final ReaderActivity havdalah = open(activity, "Havdalah");
        havdalah.onOptionsItemSelected(shadowOf(havdalah).getOptionsMenu().getItem(0).getSubMenu().getItem(0));
        // The first reading opens a reader that holds only the Kaddish Shalem page and has no menu
        // of its own.
        final ReaderActivity kaddish = Screens.followStarted(havdalah);
        assertEquals(Arrays.asList("kadish_shalem"), Screens.rows((ListView) kaddish.findViewById(android.R.id.list)));
        assertEquals(0, shadowOf(kaddish).getOptionsMenu().size());
        assertEquals(0, shadowOf(open(activity, "Kaddish Yatom")).getOptionsMenu().size());

        // Once the setting is off again, Havdalah offers no menu at all.
        preferences.performItemClick(null, 0, 0);
        assertEquals(0, shadowOf(open(activity, "Havdalah")).getOptionsMenu().size());
    }
}
