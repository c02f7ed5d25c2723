package com.melraro.doctor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Generated from the permission declared in the app manifest, so change it there rather than
     * here.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.melraro.doctor.permission.JPUSH_MESSAGE";
    }
}
