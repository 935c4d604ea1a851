package com.flurry.android;

/**
 * Defines constants for the InMobi ad network
 */
public interface InMobiConstants {
    /**
     * Network type string for InMobi. Interface fields are implicitly public static final.
     */
    String AD_NETWORK_TYPE = "InMobi";
}
