package com.mopub.mobileads;

/**
 * Stand-in for MoPub's MoPubErrorCode (why an ad failed; the SDK is not available here). Only the
 * code this stand-in reports is here.
 */
public enum MoPubErrorCode
{
	MISSING_AD_UNIT_ID
}
