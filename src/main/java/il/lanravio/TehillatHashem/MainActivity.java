/*
 * Hosts the main screen: a view pager with two tabs, a Hebrew-date title refreshed on every
 * resume, and a menu with settings and praying-direction entries. Location permission is requested
 * once creation completes, and again when direction is chosen without it; a refusal shows a
 * message offering another request. At most one dialog is tracked in mDisplayedDialog, and it is
 * dismissed before another one is shown and when the activity is destroyed.
 */
package il.lanravio.TehillatHashem;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import il.lanravio.readerapplib.AbsNewVersionDialog;
import il.lanravio.readerapplib.ReaderSettingsActivity;
import il.lanravio.readerapplib.ReaderUtils;
import il.lanravio.readerapplib.TabsAdapter;
import il.lanravio.sdk.utils.JewishDateUtils;
import il.lanravio.sdk.utils.LocaleUtils;
import il.lanravio.sdk.utils.PermissionUtils;

import java.util.Calendar;
import java.util.Locale;

import net.sourceforge.zmanim.hebrewcalendar.HebrewDateFormatter;

import org.apache.commons.lang3.ArrayUtils;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code to get access to the device's location.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 1;
    /**
     * The startup check and the direction menu both use this array, so both ask for the same
     * fine-location permission.
     */
    static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Holds the last dialog this activity showed, either the new-version dialog or the direction
     * dialog, so it can be dismissed before a replacement or on destroy.
     */
    private Dialog mDisplayedDialog;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        final ViewPager viewPager = findViewById(R.id.main_activity_fragment);
        final TabsAdapter tabAdapter = new TabsAdapter(this, viewPager);
        viewPager.setAdapter(tabAdapter);
        // The same adapter also receives the pager's page-change callbacks.
        viewPager.setOnPageChangeListener(tabAdapter);

        ReaderUtils.adjustBounds(viewPager);

        // The order of addTab calls sets page order: current-time prayers come first and the full
        // list second.
        tabAdapter.addTab(R.string.main_now_title, MainCurrentFragment.class);
        tabAdapter.addTab(R.string.main_all_title, MainBrowseFragment.class);
    }

    @Override
    protected void onPostCreate(@Nullable final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ReaderUtils.hideActionBarIcon(this);

        // Get permission for location to invoke prayer direction
        if (!PermissionUtils.checkPermissions(this, LOCATION_PERMISSION, true)) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update hebrew date as title
        final JewishDateUtils.LocaledJewishCalendar today = new JewishDateUtils.LocaledJewishCalendar(this, Calendar.getInstance());
        final HebrewDateFormatter hebrewDateFormatter = new HebrewDateFormatter();

        // The Hebrew-letter format is used only when the locale is right-to-left; otherwise the
        // formatter's transliterated form is shown.
        hebrewDateFormatter.setHebrewFormat(LocaleUtils.isRtl());

        // A fixed Locale.US keeps the upper-casing from changing with the device locale.
        getSupportActionBar().setTitle(hebrewDateFormatter.format(today).toUpperCase(Locale.US));

        // Invoke getting new version
        dismissDialog();
        final AbsNewVersionDialog newVersionDialog = ReaderUtils.getReaderAppController(this).getNewVersionDialog(this);

        // The dialog is stored only when it is actually shown; otherwise the field keeps the
        // earlier, already dismissed reference.
        if (newVersionDialog.isNewVersion()) {

            mDisplayedDialog = newVersionDialog;
            newVersionDialog.show();
        }
    }

    /**
     * The reference is not cleared, so later calls may dismiss the same dialog again.
     */
    private void dismissDialog() {
        if (mDisplayedDialog != null) {
            mDisplayedDialog.dismiss();
        }
    }

    private void requestLocationPermission() {

        // Permission has not been granted and must be requested.
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSION, PERMISSION_REQUEST_LOCATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a showing dialog from outliving the activity's window.
        dismissDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);

        // Checking if device has a feature to show direction, otherwise remove direction command
        final SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The direction entry is offered only if a TYPE_ORIENTATION sensor exists; if
        // getDefaultSensor returns null, the item is removed from the inflated menu.
        final boolean isOrientationSensorExist = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;

        if (!isOrientationSensorExist) {
            menu.removeItem(R.id.main_menu_direction);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int itemId = item.getItemId();

        if (itemId == R.id.main_menu_settings) {

            startActivity(new Intent(this, ReaderSettingsActivity.class));
            return true;
        }

        if (itemId == R.id.main_menu_direction) {

            // Closes any open dialog first so the direction dialog never stacks over the
            // new-version dialog.
            dismissDialog();

            // Get permission for location to invoke prayer direction
            if (!PermissionUtils.checkPermissions(this, LOCATION_PERMISSION, true)) {
                // Without permission, only the request is made; the result callback does not open
                // the dialog, so the user must pick the item again after granting.
                requestLocationPermission();
            } else {
                mDisplayedDialog = new PrayingDirectionDialog(this);
                mDisplayedDialog.show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled here. The refusal message appears when no entry of
        // grantResults is granted, which also covers an empty array from a cancelled request.
        if (requestCode == PERMISSION_REQUEST_LOCATION
                && !ArrayUtils.contains(grantResults, PackageManager.PERMISSION_GRANTED)) {

            PermissionUtils.createPermissionRefusedMessage(this,
                    getString(R.string.permission_refuses_txt_location, getString(R.string.app_name)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The retry reuses the same request code, so another refusal brings
                            // this message back.
                            requestLocationPermission();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Ignore
                        }
                    }, R.style.TehillatHashem_Dialog).show();
        }
    }
}
