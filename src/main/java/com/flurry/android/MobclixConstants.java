package com.flurry.android;

/**
 * Defines constants for the Mobclix ad network
 */
public interface MobclixConstants {
    /**
     * Network type string for Mobclix. Interface fields are implicitly public static final.
     */
    String AD_NETWORK_TYPE = "Mobclix";
}
