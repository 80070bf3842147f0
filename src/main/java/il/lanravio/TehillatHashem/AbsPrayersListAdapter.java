/*
 * Adapts an array of Prayer values to a list view. setPrayer swaps in a new array and notifies
 * observers, and the count and items are read from that array. getView reuses the recycled view
 * when one is passed, otherwise asks the subclass to create one, then always has the subclass bind
 * it to the position.
 */
package il.lanravio.TehillatHashem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Base class of {@code BaseAdapter} which uses prayers.
 */
public abstract class AbsPrayersListAdapter extends BaseAdapter {

    private Prayer[] mPrayers;

    public void setPrayer(final Prayer[] prayers) {

        mPrayers = prayers;
        notifyDataSetChanged();
    }

    public Prayer[] getPrayers() {
        return mPrayers;
    }

    @Override
    public int getCount() {
        // ArrayUtils.getLength returns 0 for a null array, so the list shows nothing until
        // setPrayer is first called.
        return ArrayUtils.getLength(mPrayers);
    }

    @Override
    public Prayer getItem(final int i) {
        return mPrayers[i];
    }

    @Override
    public long getItemId(final int i) {
        // The position doubles as the id; ids are not stable across setPrayer calls.
        return i;
    }

    @Override
    public View getView(final int i, final View inView, final ViewGroup viewGroup) {

        View outView = inView;

        if (outView == null) {
            outView = createNewListView(i, viewGroup);
        }

        bindListView(i, outView);

        return outView;
    }

    /**
     * Creates a new view to be bind by {@link #bindListView(int, View)}.
     *
     * @param i         preferred index.
     * @param viewGroup parent view group.
     */
    protected abstract View createNewListView(final int i, final ViewGroup viewGroup);

    /**
     * Bind the given view to display the entire information needed.
     *
     * @param i      preferred index.
     * @param inView view to bind.
     */
    protected abstract void bindListView(final int i, final View inView);
}
