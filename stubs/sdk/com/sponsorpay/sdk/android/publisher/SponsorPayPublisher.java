package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for SponsorPay's publisher SDK (the offer wall; not available here). It builds the
 * intent for the SDK's offer wall activity, carrying the user id the wall credits.
 */
public class SponsorPayPublisher
{
	/**
	 * The SDK's offer wall activity.
	 */
	public static final String OFFER_WALL_ACTIVITY = "com.sponsorpay.sdk.android.publisher.OfferWallActivity";
	
	public static final String EXTRA_USERID_KEY = "EXTRA_USERID_KEY";
	
	public static Intent getIntentForOfferWallActivity(Context context, String userId)
	{
		Intent intent = new Intent();
		intent.setClassName(context, OFFER_WALL_ACTIVITY);
		intent.putExtra(EXTRA_USERID_KEY, userId);
		return intent;
	}
}
