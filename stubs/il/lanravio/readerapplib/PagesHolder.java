/*
 * Stand-in for the maker's reader library (il.lanravio.readerapplib), which is not served: the
 * pages of one reading, with its shortcuts, its reminders and its reference readings, handed to
 * the reader screen.
 */
package il.lanravio.readerapplib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Scanner;

public class PagesHolder implements Parcelable {

    /**
     * Raw resources of the pages, in reading order.
     */
    final int[] pages;
    /**
     * The page each shortcut jumps to, beside its title; null when there are no shortcuts.
     */
    final int[] shortcutPages;
    final String[] shortcutTitles;
    /**
     * Indexes into {@link #pages}, beside the reminder shown at each.
     */
    final int[] reminderPositions;
    final String[] reminderStrings;

    /**
     * Other readings the reader offers beside this one, and their titles.
     */
    public PagesHolder[] referenceReadingPagesHolders;
    public String[] referenceReadingTitles;

    public PagesHolder(int[] pages) {
        this(pages, (int[]) null, (String[]) null, null, null);
    }

    public PagesHolder(int[] pages, int[] shortcutPages, String[] shortcutTitles,
            List<Integer> reminderPositions, List<String> reminderStrings) {
        this.pages = pages;
        this.shortcutPages = shortcutPages;
        this.shortcutTitles = shortcutTitles;
        this.reminderPositions = new int[reminderPositions == null ? 0 : reminderPositions.size()];
        for (int i = 0; i < this.reminderPositions.length; i++) {
            this.reminderPositions[i] = reminderPositions.get(i);
        }
        this.reminderStrings = reminderStrings == null ? new String[0] : reminderStrings.toArray(new String[0]);
    }

    /**
     * Takes the shortcuts of the tag from the app's arrays {@code pagesShorcut_drawables_<tag>}
     * (the pages) and {@code pagesShorcut_titles_<tag>}.
     */
    public PagesHolder(int[] pages, Context context, String tag,
            List<Integer> reminderPositions, List<String> reminderStrings) {
        this(pages, getShortcutPages(context, tag), getShortcutTitles(context, tag), reminderPositions, reminderStrings);
    }

    private static int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    private static int[] getShortcutPages(Context context, String tag) {
        final int arrayId = getArrayId(context, "pagesShorcut_drawables_" + tag);
        if (arrayId == 0) {
            return null;
        }
        final TypedArray typedArray = context.getResources().obtainTypedArray(arrayId);
        final int[] shortcutPages = new int[typedArray.length()];
        for (int i = 0; i < shortcutPages.length; i++) {
            shortcutPages[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return shortcutPages;
    }

    private static String[] getShortcutTitles(Context context, String tag) {
        final int arrayId = getArrayId(context, "pagesShorcut_titles_" + tag);
        return arrayId == 0 ? null : context.getResources().getStringArray(arrayId);
    }

    /**
     * The text of each page, in order, with the reminders of the page beneath it.
     */
    String[] getPageTexts(Resources resources) {
        final String[] texts = new String[pages.length];
        for (int i = 0; i < pages.length; i++) {
            try (Scanner scanner = new Scanner(resources.openRawResource(pages[i]), "UTF-8")) {
                texts[i] = scanner.useDelimiter("\\A").hasNext() ? scanner.next().trim() : "";
            }
        }
        for (int i = 0; i < reminderPositions.length; i++) {
            texts[reminderPositions[i]] += "\n" + reminderStrings[i];
        }
        return texts;
    }

    protected PagesHolder(Parcel in) {
        pages = in.createIntArray();
        shortcutPages = in.createIntArray();
        shortcutTitles = in.createStringArray();
        reminderPositions = in.createIntArray();
        reminderStrings = in.createStringArray();
        referenceReadingPagesHolders = in.createTypedArray(CREATOR);
        referenceReadingTitles = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(pages);
        dest.writeIntArray(shortcutPages);
        dest.writeStringArray(shortcutTitles);
        dest.writeIntArray(reminderPositions);
        dest.writeStringArray(reminderStrings);
        dest.writeTypedArray(referenceReadingPagesHolders, flags);
        dest.writeStringArray(referenceReadingTitles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PagesHolder> CREATOR = new Creator<PagesHolder>() {
        @Override
        public PagesHolder createFromParcel(Parcel in) {
            return new PagesHolder(in);
        }

        @Override
        public PagesHolder[] newArray(int size) {
            return new PagesHolder[size];
        }
    };
}
