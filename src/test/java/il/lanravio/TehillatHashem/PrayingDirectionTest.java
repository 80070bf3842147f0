/*
 * Checks the praying-direction dialog opened from the main menu. The menu item exists only when an
 * orientation sensor is registered before the activity starts. Without the location permission,
 * choosing the item asks for that permission instead of opening the dialog. With the permission,
 * the dialog changes its layout after the first simulated fix and turns its arrow from compass
 * events. Each missing precondition closes the dialog with its own toast. The sensor and location
 * managers are shadowed so the tests can add sensors, push fixes and inspect listeners.
 */
package il.lanravio.TehillatHashem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrayingDirectionTest {

    private final Context mContext = Screens.context();
    /**
     * Both managers come from the application context that the activities share, so sensors added
     * and locations simulated here reach the dialog.
     */
    private final SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    private final LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

    /**
     * The compass must be added before Screens.startMain, because the menu item is decided when
     * the activity starts.
     */
    private Sensor addCompass() {
        final Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(mSensorManager).addSensor(compass);
        return compass;
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void directionItemShowsOnlyWithACompassAndAsksForLocationWithoutIt() {
        // Nothing has been added yet, so no orientation sensor exists and the item is left out.
        assertNull(shadowOf(Screens.startMain()).getOptionsMenu().findItem(R.id.main_menu_direction));

        addCompass();
        final MainActivity activity = Screens.startMain();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.main_menu_direction));

        // The request made at start is kept so that the click can be shown to make a new one.
        final ShadowActivity.PermissionsRequest startRequest = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).clickMenuItem(R.id.main_menu_direction);
        assertNotSame(startRequest, shadowOf(activity).getLastRequestedPermission());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrayingDirectionDialog);
    }

    @Test
    public void arrowTurnsTowardTheTargetFromTheCompassHeadingAfterTheFirstFix() throws Exception {
        final Sensor compass = addCompass();
        grantLocation();
        final MainActivity activity = Screens.startMain();
        shadowOf(activity).clickMenuItem(R.id.main_menu_direction);
        Screens.idle();
        final PrayingDirectionDialog dialog = (PrayingDirectionDialog) ShadowDialog.getLatestDialog();
        final ViewGroup content = dialog.findViewById(android.R.id.content);
        // Before any fix, the content holds two children; after the first fix it holds one.
        assertEquals(2, content.getChildCount());

        final Location telAviv = new Location(LocationManager.GPS_PROVIDER);
        telAviv.setLatitude(32.0853);
        telAviv.setLongitude(34.7818);
        telAviv.setTime(System.currentTimeMillis());
        shadowOf(mLocationManager).simulateLocation(telAviv);
        Screens.idle();
        assertEquals(1, content.getChildCount());

        // An orientation event whose first value is 90.5 is read as the compass heading.
        shadowOf(mSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(compass, new float[] {90.5f, 0, 0}).build());
        // The arrow's rotation is private, so it is read through reflection; the range check
        // allows for rounding and for how the declination is taken.
        final Field rotation = PrayingDirectionDialog.ArrowView.class.getDeclaredField("mRotation");
        rotation.setAccessible(true);
        // Jerusalem lies about 130 degrees east of true north from Tel Aviv; the declination there is
        // about 5 degrees east, so a compass reading 90 puts it about 35 degrees right of up.
        final int angle = rotation.getInt(dialog.findViewById(R.id.prayingDirection_arrow));
        assertTrue(String.valueOf(angle), angle >= 30 && angle <= 40);

        // Closed again before its client has connected, the dialog leaves no listener behind.
        dialog.dismiss();
        // The dialog is shown and dismissed at once, so it closes before its client connects.
        // Idling then lets any late callbacks run before both listener lists are checked.
        dialog.show();
        dialog.dismiss();
        Screens.idle();
        assertTrue(shadowOf(mSensorManager).getListeners().isEmpty());
        assertTrue(shadowOf(mLocationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void dialogClosesWithAToastWithoutPermissionCompassOrLocationProvider() {
        final MainActivity activity = Screens.startMain();
        // The errors are checked in this order because each pass adds one precondition that the
        // next pass keeps: first there is no permission, then the permission is granted but there
        // is no compass, then a compass is added but location is switched off.
        final int[] errors = {R.string.finding_your_location_error, R.string.prayingDirection_no_sensor_error,
                R.string.google_services_connect_error};
        for (int error : errors) {
            if (error == R.string.prayingDirection_no_sensor_error) {
                grantLocation();
            } else if (error == R.string.google_services_connect_error) {
                addCompass();
                shadowOf(mLocationManager).setLocationEnabled(false);
            }
            // A new dialog is built on each pass, because each failing one has closed itself.
            final PrayingDirectionDialog dialog = new PrayingDirectionDialog(activity);
            dialog.show();
            Screens.idle();
            assertEquals(activity.getString(error), ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
    }
}
