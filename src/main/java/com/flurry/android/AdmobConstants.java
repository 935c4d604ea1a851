/*
 * Manifest meta-data key names for AdMob settings, plus the label for the AdMob network type.
 */
package com.flurry.android;

public interface AdmobConstants {
    public static final String AD_TEST_DEVICE_KEY = "com.flurry.admob.MYTEST_AD_DEVICE_ID";
    public static final String AD_UNIT_ID_KEY = "com.flurry.admob.MY_AD_UNIT_ID";
    public static final String AD_IS_TEST_KEY = "com.flurry.admob.test";
    public static final String AD_NETWORK_TYPE = "Admob";
}
