/*
 * Exposes one permission name as a static string constant, grouped in a nested class.
 */
package il.lanravio.TehillatHashem;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "il.sampledev.TehillatHashem.permission.C2D_MESSAGE";
    }
}
