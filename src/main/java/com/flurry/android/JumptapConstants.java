package com.flurry.android;

/**
 * Defines constants for the Jumptap ad network
 */
public interface JumptapConstants {
    /**
     * Network type string for Jumptap. Interface fields are implicitly public static final.
     */
    String AD_NETWORK_TYPE = "Jumptap";
}
