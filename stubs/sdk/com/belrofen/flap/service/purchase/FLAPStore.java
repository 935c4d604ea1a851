package com.belrofen.flap.service.purchase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the FLAP framework's store (the maker's purchase framework, not available here).
 * A purchase of a SKU ends unpaid (cancelled, nothing charged) unless a test has called
 * setAnswerPaidForTests(true). The result is reported to the listener on the main looper.
 */
public class FLAPStore
{
	private static final String LOG_TAG = "FLAPStore";
	
	public interface PurchaseListener
	{
		/**
		 * @param sku the SKU that was asked for
		 * @param paid true if the purchase went through, false if it was cancelled or failed
		 */
		public void onPurchaseFinished(String sku, boolean paid);
	}
	
	private static volatile boolean _answerPaid = false;
	
	/**
	 * For tests only: makes every later purchase answer paid (true) or unpaid (false, the
	 * default). No game code calls this.
	 */
	public static void setAnswerPaidForTests(boolean paid)
	{
		_answerPaid = paid;
	}
	
	public static void purchase(final String sku, final PurchaseListener listener)
	{
		final boolean paid = _answerPaid;
		Log.i(LOG_TAG, "purchase of " + sku + (paid ? " paid" : " not paid"));
		
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onPurchaseFinished(sku, paid);
			}
		});
	}
}
