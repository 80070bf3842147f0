/*
 * Shows a dialog whose arrow points from the device's position toward one fixed coordinate.
 * onStart checks the location permission and the orientation sensor, shows a loading overlay and
 * starts connecting a Play services client. Once connected, the client delivers fused location
 * fixes and the orientation sensor is registered. Each fix stores the magnetic field model and the
 * bearing to the target, and each sensor event stores the heading. updateArrow combines these only
 * when both have arrived. onStop removes the overlay, the updates, the connection and the sensor
 * listener.
 */
package il.lanravio.TehillatHashem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import il.lanravio.readerapplib.StyledDialog;
import il.lanravio.sdk.utils.PermissionUtils;

import java.util.Locale;

public class PrayingDirectionDialog extends StyledDialog implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "PrayingDirectionDialog";

    /**
     * With these values, fixes are requested about every 2 s and accepted at most once per second.
     */
    final private static long UPDATE_INTERVAL_IN_MILLISECONDS = 2000;
    final private static long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Target point, built once for all dialogs; only latitude and longitude are set, and those are
     * what bearingTo uses.
     */
    private static final Location EVEN_HASHTIYA_LOCATION;

    static {
        EVEN_HASHTIYA_LOCATION = new Location("");
        EVEN_HASHTIYA_LOCATION.setLatitude(31.777760);
        EVEN_HASHTIYA_LOCATION.setLongitude(35.235381);
    }

    private GoogleApiClient mGoogleApiClient;

    /**
     * Null until the first orientation event, which keeps updateArrow from drawing with an unknown
     * heading.
     */
    private Integer mHeading;

    /**
     * Bearing from the last fix to the target, in whole degrees east of true north.
     */
    private int mBearing;

    /**
     * Null until the first location fix; it supplies the magnetic declination at the user's
     * position.
     */
    private GeomagneticField mGeoField;

    private ArrowView mArrow;

    private SensorManager mSensorManager;
    private Sensor mSensor;

    private LocationRequest mLocationRequest;

    private View mLoadingView;


    public PrayingDirectionDialog(Activity ownerActivity) {
        super(ownerActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.praying_direction);
        Context context = getContext();
        setTitle(context.getString(R.string.prayingDirection_title).toUpperCase(Locale.US));
        mArrow = findViewById(R.id.prayingDirection_arrow);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no orientation sensor, and onStart then closes the dialog with
        // an error.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void show() {
        super.show();

        // Every time the dialog is shown - "un-rotate" the arrow
        mArrow.rotate(0);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Permission and sensor are both checked before anything is connected, so the later steps
        // can assume both are present.
        if (!PermissionUtils.checkPermissions(getContext(), MainActivity.LOCATION_PERMISSION, true)) {
            // We were unable to request the user to grant us the required permissions - exit
            exitError(getContext().getString(R.string.finding_your_location_error));

        } else if (mSensor == null) {
            exitError(getContext().getString(R.string.prayingDirection_no_sensor_error));

        } else {
            changeLoadingState(true);

            mGoogleApiClient.connect();
            // connect() is asynchronous, so this call normally finds the client not yet connected
            // and does nothing; registration then happens in onConnected.
            startLocationUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        changeLoadingState(false);
        // Updates can only be removed from a connected client. The client is disconnected, which
        // also cancels a connection still in progress, and the sensor listener is unregistered
        // regardless.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();

        mSensorManager.unregisterListener(mSensorListener);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the first fix finds an overlay to remove; later calls leave the view unchanged.
        changeLoadingState(false);

        // Built for the current position and time so that getDeclination matches where the user
        // stands.
        mGeoField = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis());

        // The cast truncates toward zero, so 45.9 becomes 45.
        mBearing = (int) location.bearingTo(EVEN_HASHTIYA_LOCATION);

        updateArrow();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This is the usual point at which location updates and the sensor listener actually get
        // registered.
        startLocationUpdate();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // After a suspension the client tries to reconnect, and onConnected registers the updates
        // again.
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        exitError(getContext().getString(R.string.google_services_connect_error));
    }

    private void exitError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

        // Posting the dismiss defers it until the current callback, such as onStart, has returned.
        // The toast is shown immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PrayingDirectionDialog.this.dismiss();
            }
        });
    }

    private void startLocationUpdate() {
        // The permission is checked again because this also runs from onConnected, after onStart.
        boolean permissionsGranted = PermissionUtils.checkPermissions(getContext(), MainActivity.LOCATION_PERMISSION, true);

        if (permissionsGranted && (mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                    mLocationRequest, this);

            // Registered together with location updates, so heading events start only after the
            // client has connected.
            mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void changeLoadingState(boolean loading) {
        // The overlay is added over the dialog's content view. The mLoadingView checks keep it to
        // at most one instance and make removal a no-op when there is none.
        ViewGroup dialogContainer = getWindow().getDecorView().findViewById(android.R.id.content);
        if (loading && mLoadingView == null) {
            mLoadingView = getLayoutInflater().inflate(R.layout.location_loading_view, dialogContainer, false);
            dialogContainer.addView(mLoadingView);

        } else if (!loading && mLoadingView != null) {
            dialogContainer.removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    private void updateArrow() {
        if ((mGeoField == null) || (mHeading == null)) {
            return;
        }

        int heading = mHeading;

        // Adding the declination turns the magnetic heading into a true one; the compound
        // assignment truncates, so 10 + 4.6 gives 14.
        heading += mGeoField.getDeclination();

        // The arrow angle is the bearing relative to where the device faces; for example, a
        // bearing of 90 and a heading of 14 give 76.
        int direction = mBearing - heading;

        // Worked case: a bearing of -170 with a heading of 170 gives -340. Because heading -
        // direction is 510, which is over 180, 360 is added and the result is 20.
        if (direction - heading > 180) direction -= 360;

        else if (heading - direction > 180) direction += 360;

        mArrow.rotate(direction);
    }

    /**
     * Stores the azimuth in values[0], truncated to whole degrees, and redraws the arrow on every
     * event.
     */
    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if ((event.sensor.getType() == Sensor.TYPE_ORIENTATION) && (event.values != null)) {
                mHeading = (int) event.values[0];
                updateArrow();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // empty
        }
    };

    @Override
    protected boolean shouldKeepSquared() {
        return true;
    }

    /**
     * Draws one filled arrow shape, turned about the view's centre by the last angle passed to
     * rotate.
     */
    public static class ArrowView extends View {

        private final Paint mPaint = new Paint();
        private final Path mPath = new Path();
        private int mRotation;

        public ArrowView(Context ctx, AttributeSet attrs) {
            super(ctx, attrs);

            mPaint.setAntiAlias(true);
            mPaint.setColor(ctx.getResources().getColor(R.color.text_color_primary));
            mPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The path is built around the origin because onDraw moves the origin to the view
            // centre. For h = 300, length is 100, indent 80 and halfWidth 35: the tip is at
            // (0,-80), the wings end at (±35,100) and the notch is at (0,80), so an angle of 0
            // points up.
            final int length = h / 3;
            final int indent = (int) (0.8f * length);
            final int halfWidth = (int) (0.35f * length);
            mPath.reset();
            mPath.moveTo(0, -indent);
            mPath.lineTo(-halfWidth, length);
            mPath.lineTo(0, indent);
            mPath.lineTo(halfWidth, length);
            mPath.close();
        }

        public void rotate(int rotation) {
            // The angle is in degrees, and canvas rotation turns positive values clockwise;
            // invalidate schedules onDraw with the new value.
            mRotation = rotation;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The centre is taken from the measured size, and rotating after translating spins the
            // arrow about that centre.
            canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            canvas.rotate(mRotation);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
