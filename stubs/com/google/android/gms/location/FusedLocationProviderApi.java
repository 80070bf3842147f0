/*
 * Stand-in for Google Play services location, which needs the Play services app that no host here
 * has: the called members, doing the work over Android's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    /**
     * Hands the fixes of every enabled provider of the device (but GPS unless the request asks
     * for high accuracy) to the listener, on the main thread, until {@link #removeLocationUpdates}
     * is called with it.
     */
    @SuppressWarnings("MissingPermission")
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final android.location.LocationListener deviceListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, deviceListener);
        final LocationManager locationManager = getLocationManager(client);
        for (String provider : locationManager.getProviders(true)) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                continue;
            }
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, deviceListener, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        final android.location.LocationListener deviceListener = mListeners.remove(listener);
        if (deviceListener != null) {
            getLocationManager(client).removeUpdates(deviceListener);
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
