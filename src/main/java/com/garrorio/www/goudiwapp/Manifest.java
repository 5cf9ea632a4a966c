/*
 * Declares the app's push-message permission name as one string constant.
 */
package com.garrorio.www.goudiwapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.garrorio.www.goudiwapp.permission.JPUSH_MESSAGE";
    }
}
