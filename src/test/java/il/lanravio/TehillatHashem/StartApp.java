/*
 * The app's start command (README: mvn test -Dtest=StartApp): starts the launcher activity of the
 * manifest under Robolectric as a launcher would, lets it resume, prints every text on the screen,
 * any dialog's too, and writes the screen to target/screen.png. Surefire's default includes leave
 * it out of the test run.
 */
package il.lanravio.TehillatHashem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes draw() paint real pixels into the bitmap, so the saved PNG shows the
 * screen as rendered rather than a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        final Activity activity = Screens.startMain();

        final View screen = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " ===");
        printTexts(screen);
        // getLastRequestedPermission is null until the activity has asked for a permission, and
        // Arrays.toString(null) then prints "null".
        final String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("Asks for permissions: " + Arrays.toString(asked));

        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // Each dialog has its own window, which screen.draw does not paint, so every dialog still
        // showing is drawn on top in turn.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that have since been dismissed; this check skips
            // them.
            if (dialog.isShowing()) {
                final View window = dialog.getWindow().getDecorView();
                System.out.println("=== dialog " + dialog.getClass().getName() + " ===");
                printTexts(window);
                // Dims everything drawn so far with black at alpha 0x99 (153 of 255), like a
                // dialog's scrim.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Centres the dialog: a 1080x1920 screen and an 800x600 dialog give an offset of
                // (140, 660).
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                // Undoing the translate lets the next dialog be centred from the origin again.
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and target/ must already exist, since
        // FileOutputStream creates no folders.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Walks the view tree depth first, printing each non-empty text; a view that is hidden or has
     * no visible rectangle on screen is skipped together with all its children.
     */
    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
