/*
 * Stand-in for the maker's utility library (il.lanravio.sdk.utils), which is not served.
 */
package il.lanravio.sdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * The newest last-known fix among the device's enabled providers, null when there is none.
     * The caller holds the location permission.
     */
    @SuppressWarnings("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            final Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
