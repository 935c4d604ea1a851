package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's MaxRewardedAdListener (the rewarded ad callbacks, SDK 12.x and
 * earlier, which still have the rewarded video started/completed calls). All are called on the
 * main thread.
 */
public interface MaxRewardedAdListener
{
	public void onAdLoaded(MaxAd ad);
	
	public void onAdLoadFailed(String adUnitId, MaxError error);
	
	public void onAdDisplayed(MaxAd ad);
	
	public void onAdDisplayFailed(MaxAd ad, MaxError error);
	
	public void onAdClicked(MaxAd ad);
	
	public void onAdHidden(MaxAd ad);
	
	public void onRewardedVideoStarted(MaxAd ad);
	
	public void onRewardedVideoCompleted(MaxAd ad);
	
	public void onUserRewarded(MaxAd ad, MaxReward reward);
}
