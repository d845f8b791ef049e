/*
 * Holds one permission name as a constant in a nested class.
 */
package com.nortevia.mivovio;

public final class Manifest {
    public static final class permission {
        /**
         * The name is prefixed with the app's package.
         */
        public static final String C2D_MESSAGE="com.nortevia.mivovio.permission.C2D_MESSAGE";
    }
}
