/*
 * Stand-in for the zmanim library under its old package name: hands on to the served
 * com.kosherjava:zmanim 2.5.0 HebrewDateFormatter.
 */
package net.sourceforge.zmanim.hebrewcalendar;

public class HebrewDateFormatter extends com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter {

    /**
     * The old API's form, taking this package's calendar.
     */
    public String formatParsha(JewishCalendar jewishCalendar) {
        return super.formatParsha(jewishCalendar);
    }
}
