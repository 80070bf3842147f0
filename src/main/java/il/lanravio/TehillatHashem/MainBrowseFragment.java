/*
 * Builds the browse tab's list of every Prayer value in declaration order, then drops Nissan Nasi
 * outside its period and Sefirat HaOmer when no omer count applies. Each row is a button titled
 * with its prayer that opens it through SiddurUtils.showPrayer. The list is computed once, when
 * the view is created.
 */
package il.lanravio.TehillatHashem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import il.lanravio.sdk.utils.JewishDateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A view to display the entire prays list.
 */
public class MainBrowseFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final AbsListView absListView = (AbsListView) inflater.inflate(R.layout.fragment_list, container, false);

        final AbsPrayersListAdapter listAdapter = new AbsPrayersListAdapter() {
            @Override
            protected View createNewListView(final int i, final ViewGroup viewGroup) {
                return getActivity().getLayoutInflater().inflate(R.layout.list_btn, viewGroup, false);
            }

            @Override
            protected void bindListView(final int i, final View inView) {
                // The prayer is looked up on every bind, so a recycled button gets a new click
                // listener for its current position.
                final Prayer prayer = getPrayers()[i];
                final Button button = (Button) inView;

                button.setText(prayer.getTitleResId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        SiddurUtils.showPrayer(getActivity(), prayer);
                    }
                });
            }
        };

        // The values are copied into an ArrayList because the list from Arrays.asList is
        // fixed-size and remove would throw.
        final List<Prayer> prayerList = new ArrayList<Prayer>(Arrays.asList(Prayer.values()));
        final Calendar now = Calendar.getInstance();
        final JewishDateUtils.LocaledJewishCalendar today = new JewishDateUtils.LocaledJewishCalendar(inflater.getContext(), now);

        // Removing prayers which should not be displayed
        if (!JewishDateUtils.isNissanNasiPeriod(today)) {
            prayerList.remove(Prayer.NISSAN_NASI);
        }

        // The arvit-before-midnight setting decides whether the evening already counts toward the
        // next omer day; a result of zero or less hides the prayer.
        final int omerCounting = JewishDateUtils.getOmerCounting(today, SiddurUtils.isArvitTimeBeforeMidnight(container.getContext()));

        if (omerCounting <= 0) {
            prayerList.remove(Prayer.SEFIRAT_HAOMER);
        }

        listAdapter.setPrayer(prayerList.toArray(new Prayer[prayerList.size()]));

        absListView.setAdapter(listAdapter);
        return absListView;
    }
}
