/*
 * Holds a permission name built from the package name and ending in ".permission.C2D_MESSAGE".
 */
package com.dorlatra.stocktracker;

public final class Manifest {
    public static final class permission {
        private static final String PACKAGE_NAME = "com.dorlatra.stocktracker";
        public static final String C2D_MESSAGE = PACKAGE_NAME + ".permission.C2D_MESSAGE";
    }
}
