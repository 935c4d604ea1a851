package com.belrofen.OfficeJerk.purchaseManagers;

import android.content.Intent;

/**
 * A screen that owns a purchase manager (Shelf, AdventCalendar). The activity forwards its life
 * cycle and activity results through it; the manager reads strings and updates the no-ads offer
 * through it.
 */
public interface IPurchaseManagerListener
{
	public String getString(int resourceNm);
	
	public void updateNoAdsVisibility(boolean visible);
	
	public void startPurchaseManager();
	
	public void stopPurchaseManager();
	
	public void destroyPurchaseManager();
	
	/**
	 * @return true if the purchase manager handled the result
	 */
	public boolean actitiyResultCheck(int requestCode, int resultCode, Intent data);
}
