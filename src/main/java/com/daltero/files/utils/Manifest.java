/*
 * Declares one custom permission name string, C2D_MESSAGE, for this package.
 */
package com.daltero.files.utils;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.daltero.files.utils.permission.C2D_MESSAGE";
    }
}
