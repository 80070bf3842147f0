/*
 * Shows the prayers suited to the current moment, followed by one last row that opens another app.
 * While the fragment is resumed, a minute time-tick broadcast rebuilds the list through
 * invalidateCurrentPrays. That method starts from the time-of-day prayer and Birkat Hamazon, adds
 * others by weekday, Hebrew date, holiday index and hour, and hands the array to
 * CurrentPrayersListAdapter. The adapter appends the app-shortcut row after the prayers and uses
 * two view types; AppIconButton draws an icon over the button's left padding.
 */
package il.lanravio.TehillatHashem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import il.lanravio.sdk.utils.IntentUtils;
import il.lanravio.sdk.utils.JewishDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sourceforge.zmanim.hebrewcalendar.JewishCalendar;

/**
 * A view to display prays which should be displayed at this time.
 */
public class MainCurrentFragment extends Fragment {

    /**
     * Package for Tehillim application.
     */
    private static final String TEHILLIM_PACKAGE_NAME = "il.lanravio.Tehillim";

    /**
     * View type ids must run from 0 to getViewTypeCount() - 1, hence 0 and 1 with a count of 2.
     */
    private static final int TYPE_PRAYER_SHORTCUT = 0;
    private static final int TYPE_APP_SHORTCUT = 1;

    private AbsListView mAbsListView;
    /**
     * Keeps registration paired: onPause unregisters only what onResume registered, since
     * unregistering an unknown receiver throws.
     */
    private boolean mIsBroadcastRegistered;

    /**
     * ACTION_TIME_TICK arrives once a minute, so the list follows the clock while the fragment is
     * resumed.
     */
    private final BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            invalidateCurrentPrays();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        mAbsListView = (AbsListView) inflater.inflate(R.layout.fragment_list, container, false);

        final CurrentPrayersListAdapter listAdapter = new CurrentPrayersListAdapter();
        mAbsListView.setAdapter(listAdapter);

        return mAbsListView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register to time changes
        if (!mIsBroadcastRegistered) {

            getActivity().registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            mIsBroadcastRegistered = true;
        }

        // Refreshing at once covers time that passed while paused, because the next tick may be up
        // to a minute away.
        invalidateCurrentPrays();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister to time changes
        if (mIsBroadcastRegistered) {
            getActivity().unregisterReceiver(mTimeTickReceiver);
            mIsBroadcastRegistered = false;
        }
    }

    private void invalidateCurrentPrays() {

        // A tick or resume that comes before onCreateView has inflated the list is ignored.
        if (mAbsListView == null) {
            return;
        }

        final Context context = mAbsListView.getContext();
        final List<Prayer> prayerList = new ArrayList<Prayer>();
        // The time-of-day prayer always sits at index 0; later inserts use indexOf(currentPrayer)
        // + 1 to place related prayers directly after it.
        prayerList.add(SiddurUtils.getCurrentTimePrayer(context));
        prayerList.add(Prayer.BIRKAT_HAMAZON);

        final Calendar now = Calendar.getInstance();
        final JewishCalendar today = new JewishDateUtils.LocaledJewishCalendar(context, Calendar.getInstance());

        final int hour = now.get(Calendar.HOUR_OF_DAY);
        final int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        final int jewishDate = today.getJewishDayOfMonth();
        final Prayer currentPrayer = prayerList.get(0);

        // Adding additional prayers if the time is suitable for them
        if (currentPrayer == Prayer.ARVIT
                && JewishDateUtils.getOmerCounting(today, SiddurUtils.isArvitTimeBeforeMidnight(context)) > 0) {
            // This inserts at index 1 and pushes Birkat Hamazon down, e.g. Arvit during the omer
            // gives [ARVIT, SEFIRAT_HAOMER, BIRKAT_HAMAZON].
            prayerList.add(prayerList.indexOf(currentPrayer) + 1, Prayer.SEFIRAT_HAOMER);
        }

        if (currentPrayer == Prayer.SHACHRIS) {
            if (JewishDateUtils.isNissanNasiPeriod(today)) {
                prayerList.add(prayerList.indexOf(currentPrayer) + 1, Prayer.NISSAN_NASI);
            }
        }

        // Adding erev shabat mincha on Fridays, except on specific holidays
        final int jewishHoliday = today.getYomTovIndex();

        // On a Friday at Mincha time, the erev-Shabbat Mincha goes directly after Mincha unless
        // the day is Chol Hamoed.
        if (currentPrayer == Prayer.MINCHA &&
                dayOfWeek == Calendar.FRIDAY && jewishHoliday != JewishCalendar.CHOL_HAMOED_PESACH
                && jewishHoliday != JewishCalendar.CHOL_HAMOED_SUCCOS) {

            prayerList.add(prayerList.indexOf(currentPrayer) + 1, Prayer.MINCHA_EREV_SHABES);
        }

        // Adding prays for the end of shabat
        if (dayOfWeek == Calendar.SATURDAY && currentPrayer == Prayer.ARVIT) {

            // These are appended at the end, after Birkat Hamazon and anything inserted earlier.
            prayerList.add(Prayer.HAVDALAHA);
            prayerList.add(Prayer.VEITEN_LECHA);
        }

        // Adding prays which should be shown at the night of the 13 or the morning of the 14 of Nissan
        final int hebrewMonth = today.getJewishMonth();

        // On 13 Nissan this applies only at Arvit time. On 14 Nissan it applies whatever the
        // current prayer is, while HOUR_OF_DAY is 0 through 11, that is, until 11:59.
        if (hebrewMonth == JewishCalendar.NISSAN &&
                ((jewishDate == 13 && currentPrayer == Prayer.ARVIT)
                        || (jewishDate == 14 && hour <= 11))) {

            prayerList.add(Prayer.BIUR_CHOMETZ);
        }

        // Adding prays which should be shown at Arvit time of a Chanukah night
        if (today.isChanukah() && currentPrayer == Prayer.ARVIT) {
            prayerList.add(Prayer.HADLAKAT_NEROS_CHANUKAHA);
        }

        // The range wraps past midnight: hours 20 to 23 and 0 to 3, that is, 20:00 through 03:59.
        if (hour >= 20 || hour <= 3) {
            prayerList.add(Prayer.KRIAT_SHEMA_AL_HAMITA);
        }

        // Adding hatarat nedarim on specific holidays
        if (jewishHoliday == JewishCalendar.EREV_ROSH_HASHANA || jewishHoliday == JewishCalendar.EREV_YOM_KIPPUR) {
            prayerList.add(Prayer.HATARAT_NEDARIM);
        }

        // Invalidate prays list
        final Prayer[] prays = new Prayer[prayerList.size()];
        // A new array is passed every time, and setPrayer notifies the list so it redraws.
        prayerList.toArray(prays);
        ((CurrentPrayersListAdapter) mAbsListView.getAdapter()).setPrayer(prays);
    }

    /**
     * Lays out the prayers first and then one app-shortcut row, picking the layout and click
     * action by view type.
     */
    private final class CurrentPrayersListAdapter extends AbsPrayersListAdapter {

        /**
         * The extra row is the app shortcut and is always last; with no prayers set, the count is
         * 1.
         */
        @Override
        public int getCount() {

            // Return prays count plus application shortcut
            return super.getCount() + 1;
        }

        @Override
        public int getItemViewType(final int position) {
            // With 3 prayers, positions 0 to 2 are prayer rows and position 3, equal to the prayer
            // count, is the shortcut.
            return super.getCount() > position ? TYPE_PRAYER_SHORTCUT : TYPE_APP_SHORTCUT;
        }

        @Override
        protected View createNewListView(final int i, final ViewGroup viewGroup) {

            // The layout is chosen by view type, and the list recycles views per type, so a prayer
            // row never receives the app layout.
            if (getItemViewType(i) == TYPE_PRAYER_SHORTCUT) {
                return getActivity().getLayoutInflater().inflate(R.layout.list_btn, viewGroup, false);
            } else {
                // The list_btn_app layout must inflate to an AppIconButton, or this cast fails.
                final AppIconButton button = (AppIconButton) getActivity().getLayoutInflater().inflate(R.layout.list_btn_app, viewGroup, false);
                final Drawable appIcon = viewGroup.getResources().getDrawable(R.drawable.tehillim_icon);
                button.setAppIcon(appIcon);
                return button;
            }
        }

        @Override
        protected void bindListView(final int i, final View inView) {

            final int type = getItemViewType(i);

            switch (type) {
                case TYPE_APP_SHORTCUT:
                    ((Button) inView).setText(R.string.now_tehillim);
                    inView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            final Context context = v.getContext();

                            // A false result from launchOrPlayStore is only logged; the click
                            // otherwise does nothing.
                            if (!IntentUtils.launchOrPlayStore(context, TEHILLIM_PACKAGE_NAME)) {
                                FirebaseCrashlytics.getInstance().log("playstore is missing from this device! pkg=" + TEHILLIM_PACKAGE_NAME);
                            }
                        }
                    });
                    break;
                case TYPE_PRAYER_SHORTCUT:
                    // Indexing is in range because the prayer type is given only for positions
                    // below the prayer count.
                    final Prayer prayer = getPrayers()[i];
                    ((Button) inView).setText(prayer.getTitleResId());
                    inView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            SiddurUtils.showPrayer(getActivity(), prayer);
                        }
                    });
                    break;
            }
        }

        /**
         * This must stay 2 to match the two type ids.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }
    }

    /**
     * A button with application icon at it's left.
     */
    public static final class AppIconButton extends AppCompatButton {

        /**
         * Draws an icon on top of a normal button, placed within the left padding.
         */
        private Drawable appIcon;

        /**
         * The two-argument constructor is the one layout inflation calls.
         */
        public AppIconButton(final Context context, final AttributeSet attrs) {
            super(context, attrs);
        }

        public void setAppIcon(final Drawable drawable) {

            // Setting the same drawable again skips recomputing bounds.
            if (drawable != appIcon) {
                appIcon = drawable;
                invalidateAppIconSize();
            }
        }

        @Override
        protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // The icon's bounds derive from padding, so they are recomputed whenever the size
            // changes.
            invalidateAppIconSize();
        }

        private void invalidateAppIconSize() {

            if (appIcon != null) {

                // With integer division, padding left 32 and top 16 give left 16 and top 8 + 4 =
                // 12; padding top 10 gives 5 + 2 = 7.
                final int left = getPaddingLeft() / 2;
                final int top = getPaddingTop() / 2 + getPaddingTop() / 4;

                appIcon.setBounds(
                        left,
                        top,
                        left + appIcon.getIntrinsicWidth(),
                        top + appIcon.getIntrinsicHeight()
                );
            }
        }

        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            if (appIcon != null) {
                // The icon is drawn after super, so it appears over the button's background and
                // text.
                appIcon.draw(canvas);
            }
        }
    }
}
