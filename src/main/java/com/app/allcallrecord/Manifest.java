/*
 * Holds one permission name string as a static constant, grouped under a nested class.
 */
package com.app.allcallrecord;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cul.recording.permission.C2D_MESSAGE";
    }
}
