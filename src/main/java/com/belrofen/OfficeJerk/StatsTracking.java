/*
 * Sends analytics events to Flurry, and echoes each one to the Trace log under the "FlurryEvent"
 * tag first. The track methods turn game moments into named events with string parameters, using
 * the three logEvent overloads. These moments are throw results, achievement unlocks, shelf
 * purchases, screen views, and ad requests and fills. ToRange turns a number into a bucket label,
 * so that purchase balances are reported as a few grouped values instead of exact amounts.
 */
package com.belrofen.OfficeJerk;

import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.Trace;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

// handles logging custom events to Flurry

public class StatsTracking {
	
	public enum ScreenType { BuyCurrency, Checklist }
	
	public enum AdType { INTER, VIDEO }
	
	/**
	 * Ascending bucket bounds that ToRange uses for the purchase "balance" parameter; each label
	 * runs from one bound up to one below the next bound.
	 */
	public static int[] balanceBuckets = { 0, 1, 10, 30, 50, 100 };

	public static void logEvent( String eventName ) {
		Trace.i("FlurryEvent", "Log Event " + eventName );
		FlurryAgent.logEvent(eventName);
	}
	
	public static void logEvent( String eventName, String parameterName, String parameterValue ) {
		// Wraps the single name and value pair in a map, so it goes through the same Flurry call
		// as multi-parameter events.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put( parameterName, parameterValue );
		Trace.i("FlurryEvent", "Log Event " + eventName);
		Trace.i("FlurryEvent", "Params " + parameters.toString() );
		FlurryAgent.logEvent(eventName, parameters);
	}

	public static void logEvent( String eventName, Map<String, String> customMap ) {
		Trace.i("FlurryEvent", "Log Event " + eventName);
		Trace.i("FlurryEvent", "Params " + customMap.toString() );
		FlurryAgent.logEvent(eventName, customMap);
	}
	
	// outcome is "miss", "face", "back of head" or "shoulder", or null when a hit found no hit point
	public static void trackThrowOutcome( String outcome ) {
		logEvent( "ThrowOutcome", "outcome", (outcome == null)? "unknown" : outcome );
	}
	
	public static void trackAchievementUnlock( String achievement, int timesDone ) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put( "achievement", achievement );
		// Flurry parameters are strings, so the count is concatenated onto "" to get its decimal
		// text.
		parameters.put( "timesDone", "" + timesDone );
		logEvent( "AchievementUnlock", parameters );
	}
	
	// the balance is the one left after the purchase, as a balanceBuckets range
	public static void trackPurchaseItem( ShelfItems item ) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put( "item", item.getName() );
		parameters.put( "price", "" + item.getPrice() );
		// The int cast drops any fractional part of the balance before it is bucketed.
		parameters.put( "balance", ToRange( (int)JerkCoinsCurrencyManager.getInstance().getBalance(), balanceBuckets ) );
		logEvent( "PurchaseItem", parameters );
	}
	
	public static void trackScreenView( ScreenType screen ) {
		logEvent( "ScreenView", "screen", screen.name() );
	}
	
	// requests against fills (ads that came back ready to show) give the fill rate
	public static void trackAdRequest( AdType type ) {
		logEvent( "AdRequest", "type", type.name() );
	}
	
	public static void trackAdFill( AdType type ) {
		logEvent( "AdFill", "type", type.name() );
	}
	
	/**
	 * Returns the label of the bucket that val falls in, with range read as ascending lower
	 * bounds. With {0,1,10,30,50,100}: 0 gives "0", 5 gives "1-9", 30 gives "30-49", 150 gives
	 * "100+", and -3 gives "0". An empty array returns "".
	 */
	public static String ToRange(int val, int[] range) {
		String _ret = "";
		
		for (int x = 0; x < range.length; x++) {
			// Only x == 0 can reach this branch with val below the bound, so the later branch
			// never reads range[x-1] at index -1.
			if (val < range[x] && x == 0) {
				_ret = (range[x] <= 1)? "0" :  "0-" + (range[x] -1);
				break;
			} else if (x == range.length-1 && val >= range[x]) {
				_ret = "" + range[range.length -1] + "+";
				break;
			} else {
				if (val < range[x]) {
					// When two adjacent bounds differ by one, the bucket holds a single value, so
					// it is printed alone instead of as "a-a".
					_ret = (range[x-1] == range[x] -1)? "" + range[x-1] : "" + range[x-1] + "-" + (range[x] -1);
					break;
				}
			}
		}
		
		return _ret;
	}
}
