/*
 * Test helpers: start the app as its launcher does, read list rows, follow started activities and
 * set the clock's hour through the default time zone.
 */
package il.lanravio.TehillatHashem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

final class Screens {

    private static final long HOUR = 3600 * 1000L;

    private Screens() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the manifest's launcher activity and lets it resume, as its launcher does.
     */
    static MainActivity startMain() {
        final Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        final MainActivity activity = (MainActivity) Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        idle();
        // Leaves out the location permission request that the start makes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /**
     * The activity class that the intent names.
     */
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The list of the main screen's fragment of the given class.
     */
    static ListView list(MainActivity activity, Class<? extends Fragment> fragmentClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return (ListView) fragment.getView();
            }
        }
        throw new AssertionError(fragmentClass + " is not shown");
    }

    static TextView row(ListView list, int position) {
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    static List<String> rows(ListView list) {
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(row(list, i).getText().toString());
        }
        return rows;
    }

    /**
     * Starts the activity that {@code from} asked for last, or returns null when it asked for none.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T followStarted(Activity from) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        final T activity = (T) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Moves the default time zone so that the clock reads {@code hour}:30; returns the zone's
     * offset in hours.
     */
    static double setClock(int hour) {
        final long now = System.currentTimeMillis();
        final long offset = Math.floorMod(hour * HOUR + HOUR / 2 - now % (24 * HOUR) + 12 * HOUR, 24 * HOUR) - 12 * HOUR;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        return offset / (double) HOUR;
    }
}
