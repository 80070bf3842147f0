/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: the
 * reader screen that ReaderUtils.showPages opens. It lists the pages of a PagesHolder in order,
 * each with its reminders; its menu jumps to the holder's shortcuts and opens its reference
 * readings.
 */
package il.lanravio.readerapplib;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.apache.commons.lang3.ArrayUtils;

public class ReaderActivity extends AppCompatActivity {

    static final String EXTRA_PAGES_HOLDER = "il.lanravio.readerapplib.PAGES_HOLDER";

    private static final int GROUP_SHORTCUTS = 1;
    private static final int GROUP_REFERENCE_READINGS = 2;

    private PagesHolder mPagesHolder;
    private ListView mPagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPagesHolder = getIntent().getParcelableExtra(EXTRA_PAGES_HOLDER);

        mPagesView = new ListView(this);
        mPagesView.setId(android.R.id.list);
        mPagesView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                mPagesHolder.getPageTexts(getResources())));
        setContentView(mPagesView);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(ReaderUtils.getReaderAppController(this).getAppIcon());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mPagesHolder.shortcutPages != null) {
            for (int i = 0; i < mPagesHolder.shortcutPages.length; i++) {
                // A shortcut to a part that today's pages leave out is not offered.
                if (ArrayUtils.contains(mPagesHolder.pages, mPagesHolder.shortcutPages[i])) {
                    menu.add(GROUP_SHORTCUTS, i, i, mPagesHolder.shortcutTitles[i]);
                }
            }
        }
        if (mPagesHolder.referenceReadingPagesHolders != null) {
            final SubMenu readings = menu.addSubMenu(R.string.kaddish_dialog_title);
            for (int i = 0; i < mPagesHolder.referenceReadingTitles.length; i++) {
                readings.add(GROUP_REFERENCE_READINGS, i, i, mPagesHolder.referenceReadingTitles[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        switch (item.getGroupId()) {
            case GROUP_SHORTCUTS:
                // A page that a day's list holds twice (Mincha's p95 on a fast day) opens its part at its last copy.
                mPagesView.setSelection(ArrayUtils.lastIndexOf(mPagesHolder.pages, mPagesHolder.shortcutPages[i]));
                return true;
            case GROUP_REFERENCE_READINGS:
                ReaderUtils.showPages(this, mPagesHolder.referenceReadingPagesHolders[i]);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
