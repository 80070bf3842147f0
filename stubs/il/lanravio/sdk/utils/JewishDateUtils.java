/*
 * Stand-in for the maker's utility library (il.lanravio.sdk.utils), which is not served: the
 * Hebrew-date rules that the prayer lists use, written from their callers.
 */
package il.lanravio.sdk.utils;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import com.kosherjava.zmanim.hebrewcalendar.TefilaRules;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

public final class JewishDateUtils {

    private static final List<String> ISRAEL_TIME_ZONES = Arrays.asList("Asia/Jerusalem", "Asia/Tel_Aviv", "Israel");

    /**
     * The last day of Nissan that has a Nasi reading.
     */
    private static final int LAST_NISSAN_NASI_DAY = 13;

    private static final int SHEMINI_ATZERES_DAY = 22;

    private JewishDateUtils() {
    }

    /**
     * A Jewish calendar of the given day, in Israel when the device's time zone or country is
     * Israel's.
     */
    public static class LocaledJewishCalendar extends JewishCalendar {

        public LocaledJewishCalendar(Context context, Calendar calendar) {
            super(calendar);
            setInIsrael(ISRAEL_TIME_ZONES.contains(TimeZone.getDefault().getID())
                    || "IL".equals(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry()));
        }
    }

    /**
     * 1 to 13 Nissan, the days that have a Nasi reading.
     */
    public static boolean isNissanNasiPeriod(JewishCalendar calendar) {
        return calendar.getJewishMonth() == JewishCalendar.NISSAN
                && calendar.getJewishDayOfMonth() <= LAST_NISSAN_NASI_DAY;
    }

    /**
     * The omer day to count now: tomorrow's when the evening before midnight already belongs to
     * the next day, else today's; 0 or less when there is none.
     */
    public static int getOmerCounting(JewishCalendar calendar, boolean arvitTimeBeforeMidnight) {
        if (!arvitTimeBeforeMidnight) {
            return calendar.getDayOfOmer();
        }
        calendar.forward();
        final int dayOfOmer = calendar.getDayOfOmer();
        calendar.back();
        return dayOfOmer;
    }

    /**
     * 1 to 10 Tishrei.
     */
    public static boolean isAseretYemeiTeshuva(JewishCalendar calendar) {
        return calendar.isAseresYemeiTeshuva();
    }

    /**
     * 1 Elul through Shemini Atzeres.
     */
    public static boolean isLedovidHashemPeriod(JewishCalendar calendar) {
        final int month = calendar.getJewishMonth();
        return month == JewishCalendar.ELUL
                || (month == JewishCalendar.TISHREI && calendar.getJewishDayOfMonth() <= SHEMINI_ATZERES_DAY);
    }

    public static boolean isNoTachanunDay(JewishCalendar calendar) {
        return !new TefilaRules().isTachanunRecitedShacharis(calendar);
    }
}
