/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.fentevik.mobileapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fentevik.mobileapp.permission.C2D_MESSAGE";
    }
}
