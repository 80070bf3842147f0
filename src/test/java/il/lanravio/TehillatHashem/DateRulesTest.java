/*
 * Checks the app's Jewish-calendar rules and its prayer picking against fixed Hebrew dates and a
 * clock that the test can move. Most tests build a day through the day helpers, which turn a
 * Hebrew date into a Gregorian calendar and wrap it in a LocaledJewishCalendar. The prayer-for-now
 * test moves the default time zone through Screens.setClock and places a last known location, so
 * the sun's hour there differs from the clock's hour. Private PrayerUtils methods are reached
 * through reflection. Each test is followed by a reset of the default time zone.
 */
package il.lanravio.TehillatHashem;

import static il.lanravio.sdk.utils.JewishDateUtils.getOmerCounting;
import static il.lanravio.sdk.utils.JewishDateUtils.isAseretYemeiTeshuva;
import static il.lanravio.sdk.utils.JewishDateUtils.isLedovidHashemPeriod;
import static il.lanravio.sdk.utils.JewishDateUtils.isNissanNasiPeriod;
import static il.lanravio.sdk.utils.JewishDateUtils.isNoTachanunDay;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.AV;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.CHESHVAN;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.ELUL;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.IYAR;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.KISLEV;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.NISSAN;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.SHEVAT;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.SIVAN;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.TEVES;
import static net.sourceforge.zmanim.hebrewcalendar.JewishCalendar.TISHREI;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import il.lanravio.readerapplib.PagesHolder;
import il.lanravio.sdk.utils.JewishDateUtils.LocaledJewishCalendar;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    /**
     * Captured when the test object is built so that restoreTimeZone can put it back after
     * Screens.setClock replaces the default zone; without that, later tests in the same process
     * would see the moved clock.
     */
    private final TimeZone mTimeZone = TimeZone.getDefault();
    private final Context mContext = Screens.context();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mTimeZone);
    }

    private LocaledJewishCalendar day(int year, int month, int day) {
        // The Hebrew date becomes a kosherjava JewishCalendar, then its Gregorian calendar, so the
        // helpers under test get the same kind of Gregorian-backed calendar they would get from a
        // real date.
        return new LocaledJewishCalendar(mContext, new com.kosherjava.zmanim.hebrewcalendar.JewishCalendar(year, month, day).getGregorianCalendar());
    }

    private LocaledJewishCalendar day(int month, int day) {
        // Month and day alone always resolve in year 5787, so every bare pair in these tests names
        // one known day.
        return day(5787, month, day);
    }

    @Test
    public void omerIsTomorrowsDayInTheEveningBeforeMidnight() {
        // The second argument asks for the count as it stands in the evening before midnight, when
        // the next day's count applies: the first day of Pesach counts nothing by day but 1 at
        // night, 17 Nissan counts 2 by day, and 5 Sivan counts 49 by day but nothing at night,
        // when counting has ended.
        final LocaledJewishCalendar firstOfPesach = day(NISSAN, 15);
        assertTrue(getOmerCounting(firstOfPesach, false) <= 0);
        assertEquals(1, getOmerCounting(firstOfPesach, true));
        assertEquals(15, firstOfPesach.getJewishDayOfMonth());

        assertEquals(2, getOmerCounting(day(NISSAN, 17), false));
        final LocaledJewishCalendar erevShavuos = day(SIVAN, 5);
        assertEquals(49, getOmerCounting(erevShavuos, false));
        assertTrue(getOmerCounting(erevShavuos, true) <= 0);
    }

    @Test
    public void periodsBeginAndEndOnTheirDays() {
        // Each period is tested at both of its edges: Nissan Nasi runs from 1 to 13 Nissan, the
        // Ten Days from 1 to 10 Tishrei, and LeDavid from 1 Elul to 22 Tishrei inclusive.
        assertTrue(isNissanNasiPeriod(day(NISSAN, 1)));
        assertTrue(isNissanNasiPeriod(day(NISSAN, 13)));
        assertFalse(isNissanNasiPeriod(day(NISSAN, 14)));
        assertFalse(isNissanNasiPeriod(day(IYAR, 1)));

        assertTrue(isAseretYemeiTeshuva(day(TISHREI, 1)));
        assertTrue(isAseretYemeiTeshuva(day(TISHREI, 10)));
        assertFalse(isAseretYemeiTeshuva(day(TISHREI, 11)));
        assertFalse(isAseretYemeiTeshuva(day(ELUL, 29)));

        assertFalse(isLedovidHashemPeriod(day(AV, 30)));
        assertTrue(isLedovidHashemPeriod(day(ELUL, 1)));
        assertTrue(isLedovidHashemPeriod(day(TISHREI, 22)));
        assertFalse(isLedovidHashemPeriod(day(TISHREI, 23)));
    }

    @Test
    public void tachanunIsLeftOutOnFestiveDays() {
        // A plain weekday and 6 Shevat are the controls that keep Tachanun; the days that drop it
        // here are a Rosh Chodesh, a Chanukah day, a day in Nissan and Tisha B'Av.
        final LocaledJewishCalendar monday = new LocaledJewishCalendar(mContext, new GregorianCalendar(2026, Calendar.NOVEMBER, 16));
        assertFalse(isNoTachanunDay(monday));
        assertFalse(isNoTachanunDay(day(SHEVAT, 6)));
        assertTrue(isNoTachanunDay(day(CHESHVAN, 30)));
        assertTrue(isNoTachanunDay(day(KISLEV, 26)));
        assertTrue(isNoTachanunDay(day(NISSAN, 3)));
        assertTrue(isNoTachanunDay(day(AV, 9)));
    }

    @Test
    public void rawYomTovNumbersNameTheDaysTheCodeMeans() {
        assertEquals(2, day(NISSAN, 17).getYomTovIndex());       // Chol Hamoed Pesach
        assertEquals(16, day(5788, TISHREI, 17).getYomTovIndex()); // Chol Hamoed Succos
        assertEquals(9, day(ELUL, 29).getYomTovIndex());          // Erev Rosh Hashana
        assertEquals(12, day(TISHREI, 9).getYomTovIndex());       // Erev Yom Kippur
    }

    @Test
    public void currentPrayerFollowsTheLastKnownLocationsZmanimElseTheFixedHours() {
        // The clock reads 15:30 (Mincha by the fixed hours) or, where such a zone would be too far
        // west, 03:30 (Arvit); the sun stands at 09:30 where the last known location is.
        double offset = Screens.setClock(15);
        // The location's longitude is set so that its solar time runs six hours behind the clock.
        // With a zone offset o and the clock at 15:30, UTC is 15:30 minus o, and a longitude of (o
        // - 6) * 15 degrees adds o - 6 hours, giving 09:30. When o is below -6, that longitude
        // would pass -180, so the clock is moved to 03:30 and the sun is put six hours ahead
        // instead. For example, o = -8 gives a longitude of (-8 + 6) * 15 = -30.
        double sunAhead = -6;
        Prayer byFixedHours = Prayer.MINCHA;
        if (offset < -6) {
            offset = Screens.setClock(3);
            sunAhead = 6;
            byFixedHours = Prayer.ARVIT;
        }
        // Without the location permission, only the fixed hours can decide.
        assertEquals(byFixedHours, SiddurUtils.getCurrentTimePrayer(mContext));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission alone changes nothing while no last known location exists.
        assertEquals(byFixedHours, SiddurUtils.getCurrentTimePrayer(mContext));

        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude((offset + sunAhead) * 15);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Once a recent fix exists, its sun time of 09:30 decides, so Shacharit wins over the
        // clock's hour.
        assertEquals(Prayer.SHACHRIS, SiddurUtils.getCurrentTimePrayer(mContext));
    }

    /**
     * Looks up the nested PrayerUtils class by its binary name and calls the first declared method
     * whose name matches, with no receiver, so the method must be static. Parameter types are not
     * checked, so args must fit whichever method of that name is found first. A name with no match
     * throws NoSuchMethodException, and a failure inside the call arrives wrapped in
     * InvocationTargetException.
     */
    private static Object callPrayerUtils(String name, Object... args) throws Exception {
        for (Method method : Class.forName(SiddurUtils.class.getName() + "$PrayerUtils").getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void weekWhoseShabbatHasNoParshaReadsTheNextWeeksParsha() throws Exception {
        // Shabbat 24 April 2027 is Chol Hamoed Pesach.
        assertEquals(R.raw.parshas_achrei_mos, callPrayerUtils("getWeekParasha", mContext, new GregorianCalendar(2027, Calendar.APRIL, 19).getTime()));
    }

    @Test
    public void chanukahShacharitReadsTheDaysPortion() throws Exception {
        // The pages array of the holder is private, so it is read through reflection.
        final Field pages = PagesHolder.class.getDeclaredField("pages");
        pages.setAccessible(true);
        // Each row is {Hebrew month, day, expected reading resource}. The last two rows sit on
        // either side of the month change inside Chanukah, so 30 Kislev must exist in 5787 for the
        // middle row.
        final int[][] dayAndReading = {{KISLEV, 26, R.raw.kriah_chanukah2}, {KISLEV, 30, R.raw.kriah_chanukah6}, {TEVES, 1, R.raw.kriah_chanukah7}};
        for (int[] check : dayAndReading) {
            final LocaledJewishCalendar day = day(check[0], check[1]);
            // The three empty lists are passed fresh for each day so that no day sees what the one
            // before it collected.
            final Object holder = callPrayerUtils("shachrisChanukahSuffix", mContext, day.getGregorianCalendar(), day,
                    new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<String>());
            // The message reads as day/month, so a failure names the case that broke.
            assertTrue(check[1] + "/" + check[0], ArrayUtils.contains((int[]) pages.get(holder), check[2]));
        }
    }
}
