/*
 * Stand-in for the zmanim library under its old package name: hands on to the served
 * com.kosherjava:zmanim 2.5.0.
 */
package net.sourceforge.zmanim.util;

import java.util.TimeZone;

public class GeoLocation extends com.kosherjava.zmanim.util.GeoLocation {

    public GeoLocation(String name, double latitude, double longitude, TimeZone timeZone) {
        super(name, latitude, longitude, timeZone);
    }
}
