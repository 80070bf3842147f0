/*
 * Stand-in for Google Play services location, which needs the Play services app that no host here
 * has: the called members, doing the work over Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
