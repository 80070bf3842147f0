/*
 * Stand-in for the zmanim library under its old package name: the served
 * com.kosherjava:zmanim 2.5.0 JewishCalendar, plus the members of the old API that 2.5.0 lacks.
 */
package net.sourceforge.zmanim.hebrewcalendar;

import java.util.Calendar;
import java.util.Date;

public class JewishCalendar extends com.kosherjava.zmanim.hebrewcalendar.JewishCalendar {

    public JewishCalendar(Calendar calendar) {
        super(calendar);
    }

    /**
     * Moves one day on.
     */
    public void forward() {
        forward(Calendar.DATE, 1);
    }

    /**
     * The index of this Shabbos's weekly parsha, -1 when the day has none.
     */
    public int getParshaIndex() {
        return getParshah().ordinal() - Parsha.BERESHIS.ordinal();
    }

    /**
     * The day as a {@link Date}.
     */
    public Date getTime() {
        return getGregorianCalendar().getTime();
    }
}
