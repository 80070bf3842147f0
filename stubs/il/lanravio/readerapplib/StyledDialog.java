/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: a
 * dialog in the application's dialog theme.
 */
package il.lanravio.readerapplib;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatDialog;

public class StyledDialog extends AppCompatDialog {

    /**
     * The side of a squared window, as a part of the screen's shorter side.
     */
    private static final float SQUARE_SCREEN_PART = 0.8f;

    public StyledDialog(Context context) {
        super(context, ((ReaderApplication) context.getApplicationContext()).getDialogTheme());
    }

    /**
     * Whether the window is kept as high as it is wide.
     */
    protected boolean shouldKeepSquared() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (shouldKeepSquared()) {
            final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            final int side = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * SQUARE_SCREEN_PART);
            getWindow().setLayout(side, side);
        }
    }
}
