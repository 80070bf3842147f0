/*
 * Holds the preference key for the kaddish checkbox; the class cannot be instantiated.
 */
package il.lanravio.TehillatHashem;

public final class SiddurSettings {

    public static final String PREFERENCES_ENABLE_KADDISH = "enable_kaddish_checkbox";

    private SiddurSettings() {}
}
