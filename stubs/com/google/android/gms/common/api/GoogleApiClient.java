/*
 * Stand-in for Google Play services location, which needs the Play services app that no host here
 * has: the called members, doing the work over Android's own LocationManager.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        /**
         * Location is the one service here.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = builder.mConnectionCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Calls back on the main thread: connected when the device has an enabled location provider,
     * failed when it has none.
     */
    public void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                final List<String> providers = locationManager.getProviders(true);
                // Unlike Play services, which connects to its own service app, success here
                // depends only on LocationManager, with the passive provider left out because it
                // gives no fixes of its own.
                providers.remove(LocationManager.PASSIVE_PROVIDER);
                mConnected = !providers.isEmpty();
                if (mConnected) {
                    for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        // This ConnectionResult carries no error code or resolution, unlike the
                        // library's, whose getErrorCode tells why the connection failed.
                        listener.onConnectionFailed(new ConnectionResult());
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Also cancels a {@link #connect()} whose callback has not run yet.
     */
    public void disconnect() {
        mHandler.removeCallbacksAndMessages(null);
        mConnected = false;
    }
}
