package com.belrofen.OfficeJerk.ads;

/**
 * Ad unit ids for the ad managers: MoPubInterstitialManager reads moPub_InterAdUnit and
 * VideoOfferManager reads appLovin_VideoAdUnit, each once in its constructor.
 */
public class AdManagerOptions
{
	public String moPub_InterAdUnit;
	
	public String appLovin_VideoAdUnit;
}
