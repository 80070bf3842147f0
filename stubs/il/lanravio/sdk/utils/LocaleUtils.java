/*
 * Stand-in for the maker's utility library (il.lanravio.sdk.utils), which is not served.
 */
package il.lanravio.sdk.utils;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Whether the default locale is written right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
