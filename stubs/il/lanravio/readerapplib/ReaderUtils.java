/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served.
 */
package il.lanravio.readerapplib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public final class ReaderUtils {

    private static final String TAG = "ReaderUtils";

    private ReaderUtils() {
    }

    public static ReaderApplication getReaderAppController(Activity activity) {
        return (ReaderApplication) activity.getApplication();
    }

    /**
     * Opens the reader screen on the given pages; a holder without pages opens nothing.
     */
    public static void showPages(Activity activity, PagesHolder pagesHolder) {
        if (pagesHolder.pages.length == 0) {
            Log.w(TAG, "showPages(); no pages to show");
            return;
        }
        activity.startActivity(new Intent(activity, ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_PAGES_HOLDER, pagesHolder));
    }

    /**
     * Shows neither the application's icon nor its logo in the action bar.
     */
    public static void hideActionBarIcon(AppCompatActivity activity) {
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    /**
     * Stretches the view over the whole of its parent.
     */
    public static void adjustBounds(View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
        }
    }
}
