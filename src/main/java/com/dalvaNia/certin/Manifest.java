/*
 * Holds the string naming the app's C2D_MESSAGE permission, under permission.
 */
package com.dalvaNia.certin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvaNia.certin.permission.C2D_MESSAGE";
    }
}
