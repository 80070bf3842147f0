/*
 * Presents a two-page welcome dialog after an update, with a pager and a page indicator bound to
 * it. The first page lists the entries of the changelist string array. The second page holds a
 * button that opens the app's store listing and then dismisses the dialog. Pages are created and
 * removed by the adapter as the pager asks for them.
 */
package il.lanravio.TehillatHashem;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.PageIndicator;

import il.lanravio.readerapplib.AbsNewVersionDialog;
import il.lanravio.sdk.utils.IntentUtils;

public class SiddurNewVersionDialog extends AbsNewVersionDialog  {

    public static final String TAG = "SiddurNewVersionDialog";

    public SiddurNewVersionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.welcome_wizard_title);
        // Inflated with no parent, so the root layout's own layout params are not applied before
        // setContentView.
        ViewGroup dialogContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.welcome_wizard, null);
        setContentView(dialogContainer);

        ViewPager pagesContainer = dialogContainer.findViewById(R.id.welcome_wizard_pager);
        WelcomePagesAdapter pagesAdapter = new WelcomePagesAdapter();
        pagesContainer.setAdapter(pagesAdapter);

        PageIndicator pageIndicator = (PageIndicator) dialogContainer.findViewById(R.id.welcome_wizard_indicator);
        // The indicator takes its page count and position from the pager, so the adapter must be
        // set first.
        pageIndicator.setViewPager(pagesContainer);
    }

    public class WelcomePagesAdapter extends PagerAdapter {

        /**
         * The count must match the cases handled in instantiateItem; a position without a case
         * would leave view null before addView.
         */
        private static final int NUM_OF_PAGES = 2;

        @Override
        public int getCount() {
            return NUM_OF_PAGES;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page view itself serves as the pager's key object, so identity comparison is
            // enough.
            return (view == o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            LayoutInflater layoutInflater = getLayoutInflater();
            switch (position) {
                case 0:
                    view = layoutInflater.inflate(R.layout.welcome_wizard_item_changelist, container, false);
                    ListView changelistListView = view.findViewById(R.id.welcome_wizard_item_changelist_listview);
                    // A transparent selector and non-focusable items make the list read-only in
                    // appearance.
                    changelistListView.setSelector(new ColorDrawable(0)); // Remove list's selection
                    changelistListView.setItemsCanFocus(false);
                    Context context = getContext();
                    ListAdapter changelistAdapter = new ArrayAdapter<String>(context, R.layout.welcome_wizard_changelist_list_item,
                            android.R.id.text1, context.getResources().getStringArray(R.array.welcome_wizard_new_changelist_items));
                    changelistListView.setAdapter(changelistAdapter);
                    break;

                case 1:
                    view = layoutInflater.inflate(R.layout.welcome_wizard_item_rating, container, false);
                    Button newRatingButton = view.findViewById(R.id.welcome_wizard_new_rating_btn);
                    newRatingButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Context context = getContext();
                            try {
                                // Any failure to start the store activity is caught and shown as a
                                // toast instead of crashing the dialog.
                                context.startActivity(IntentUtils.getGooglePlayIntent(context.getPackageName()));
                            } catch (Exception e) {
                                Toast.makeText(context, "Couldn't find an installed \"Google Play\" application on this device!", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            // The dialog closes whether or not the store opened.
                            SiddurNewVersionDialog.this.dismiss();
                        }
                    });
            }

            // The pager expects instantiateItem to add the view itself; destroyItem removes the
            // same object.
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
