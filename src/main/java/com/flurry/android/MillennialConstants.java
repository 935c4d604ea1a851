package com.flurry.android;

/**
 * Defines constants for the Millennial Media ad network
 */
public interface MillennialConstants {
    /**
     * Network type string, spaces included. Interface fields are implicitly public static final.
     */
    String AD_NETWORK_TYPE = "Millennial Media";
}
