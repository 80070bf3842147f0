/*
 * Stand-in for the zmanim library under its old package name: hands on to the served
 * com.kosherjava:zmanim 2.5.0.
 */
package net.sourceforge.zmanim;

import net.sourceforge.zmanim.util.GeoLocation;

public class ZmanimCalendar extends com.kosherjava.zmanim.ZmanimCalendar {

    public ZmanimCalendar(GeoLocation location) {
        super(location);
    }
}
