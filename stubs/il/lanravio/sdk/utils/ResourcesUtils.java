/*
 * Stand-in for the maker's utility library (il.lanravio.sdk.utils), which is not served.
 */
package il.lanravio.sdk.utils;

public final class ResourcesUtils {

    private ResourcesUtils() {
    }

    /**
     * The value of the named static int field of {@code resourceClass}, such as R.raw, or -1
     * when it has none.
     */
    public static int getIdentifierByReflection(String name, Class<?> resourceClass) {
        try {
            return resourceClass.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }
}
