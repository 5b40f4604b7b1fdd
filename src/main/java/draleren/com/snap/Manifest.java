/*
 * Declares the app's C2D_MESSAGE permission name as a constant.
 */
package draleren.com.snap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="draleren.com.snap.permission.C2D_MESSAGE";
    }
}
