/*
 * Holds the full name of the cross-user interaction permission as a constant.
 */
package eltabex.tms;

public final class Manifest {

    public static final class permission {

        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
