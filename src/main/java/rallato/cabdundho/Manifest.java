/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package rallato.cabdundho;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "rallato.cabdundho.permission.C2D_MESSAGE";
    }
}
