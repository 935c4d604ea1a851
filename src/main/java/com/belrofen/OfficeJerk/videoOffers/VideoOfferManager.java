/*
 * Picks a rewarded video from Flurry or AdColony, plays it, and moves Flurry-wallet currency into
 * the game's local nugget balance. The constructor registers the instance as Flurry's ad listener
 * and as the wallet observer for the "Nuggets" key; dispose removes that observer. showVideoOffer
 * ranks the two networks by their position in the agent order and checks which one has a video
 * ready, then plays one, retrying once before showing an alert. When the wallet reports a positive
 * amount, onValueUpdated writes it to the cloud user and pullWalletBalance decrements the whole
 * cloud amount. The same count is credited locally only after that decrement succeeds.
 */
package com.belrofen.OfficeJerk.videoOffers;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.util.ConnectivityUtil;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.OfficeJerk.util.UDIDUtil;
import com.flurry.android.AppCloudResponse;
import com.flurry.android.AppCloudResponseHandler;
import com.flurry.android.AppCloudUser;
import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryWallet;
import com.flurry.android.FlurryWalletHandler;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;

import java.util.ArrayList;
import java.util.List;

public class VideoOfferManager extends FlurryWalletHandler implements FlurryAdListener {
	public static String kApiKey = "YOUR_FLURRY_API_KEY";
	/**
	 * Sent to listeners by broadcastVisibility and returned by isEnabled.
	 */
	public boolean _enableOffers = false;
	
	private String _userId = null;
	/**
	 * Network names in priority order; each network's priority is its index plus one, and the
	 * larger number wins when both networks have a video ready.
	 */
	private String[] _agentOrder = null;
	/**
	 * Created on the first addListener call and null until then.
	 */
	List<IVideoOfferListener> _listeners;
	/**
	 * Set on the first call that finds no video on either network, and not cleared anywhere in
	 * this class. Only that first miss retries silently; every later miss shows the alert.
	 */
	private boolean _hasTried = false;
	
	//Flurry
	private final String FLURRY_CURRENCY_KEY = "Nuggets";
  private final String FLURRY_VIDEO_KEY = "OJDROID_1_VIDEO_OFFER"; 
	/**
	 * True from just before the cloud decrement is sent until its response arrives or the request
	 * throws. While it is true, onValueUpdated ignores wallet updates, so a second transfer cannot
	 * start before the first settles.
	 */
	private boolean _runningDecrement = false;
	
	public VideoOfferManager( boolean enabled, String[] agentOrder ) {
		_enableOffers= enabled;
		_agentOrder = agentOrder;
		
		//set current listener of changes
		FlurryAds.setAdListener( this );
		
		Trace.i("VIDEO", "Remove All Listeners before adding");
		// Clears any observers already on the key, so after construction this instance is the only
		// one notified for it.
		FlurryWallet.removeObserversForCurrecyKey( FLURRY_CURRENCY_KEY );
		
		//set this class as the wallet observer
		Trace.i("VIDEO", "Add Listener");
		FlurryWallet.addObserverForCurrecyKey( FLURRY_CURRENCY_KEY, this );

		
	}
	
	public void dispose(){
		Trace.i("VIDEO", "Dispose All Listener");
		// After this, wallet changes no longer reach onValueUpdated.
		FlurryWallet.removeObserversForCurrecyKey( FLURRY_CURRENCY_KEY );
		
		
	}
	
	public boolean isEnabled(){
		return _enableOffers;
	}
	
	public void addListener( IVideoOfferListener listener ) {
		if( _listeners == null ) {
			_listeners = new ArrayList<IVideoOfferListener>();
		}
		
		// There is no duplicate check: a listener added twice is notified twice and takes two
		// removeListener calls to drop.
		_listeners.add( listener );
	}
	
	public void removeListener( IVideoOfferListener listener ) {
		if( _listeners != null && _listeners.contains( listener ) ) {
			_listeners.remove( listener );
		}
	}
	
	public void broadcastVisibility() {
		if( _listeners != null && _listeners.size() > 0 ) {
			for( IVideoOfferListener l: _listeners ) {
				l.onVideoOfferVisibility( _enableOffers );
			}
		}
	}
	
	/**
	 * Looks up the device id on the first call and returns the cached value after that.
	 */
	protected String getUserId( Game g ) {
		if( _userId == null )
			_userId = UDIDUtil.getUDIDNew( g.getActivity() );
		
		return _userId;
	}
	
	public void showVideoOffer( Game g ) { 
		boolean hasAgentOrder = false;
		if(_agentOrder!=null && _agentOrder.length>=1) {
			hasAgentOrder = true;
		}
		
		AppCloudUser user = AppCloudUser.getCurrentUser();
		
		if(user == null){
			Trace.i("VIDEO", "User is null");
		}else{
			// The cloud balance is read here only to be logged; the play decision below does not
			// use it.
			float val = user.getFloat( FLURRY_CURRENCY_KEY );
			Trace.i("VIDEO", "Get User Float: " + val);
		}
		
			// Without an agent order nothing happens at all, not even an alert; with one but no
			// network, the no-connection alert is shown instead.
			if( ConnectivityUtil.isNetworkAvailable( g.getActivity().getApplicationContext()) && hasAgentOrder ) {
				int flurry_priority = 0;
				int adcolony_priority = 0;
				
				// Example: Flurry at index 0 and AdColony at index 1 give priorities 1 and 2; a
				// network that is not listed keeps priority 0 and is never checked.
				for(int i = 0; i<_agentOrder.length; i++ ){
					if( VIDEO_AGENTS.FLURRY.isAgent(_agentOrder[i]) ){
						flurry_priority = i+1;
					}else if(VIDEO_AGENTS.AD_COLONY.isAgent(_agentOrder[i])){
						adcolony_priority = i+1;
					}
				}
				
				boolean canRunFlurry = false;
				boolean canRunAdColony = false;
				if( flurry_priority > 0 ) {
					canRunFlurry = canRunFlurry( g );
				}
				
				if( adcolony_priority > 0 ) {
					canRunAdColony = canRunAdColony();
				}
				
				// If exactly one network is ready, it plays. If both are ready, the larger
				// priority plays, which is AdColony in the example above. If neither is ready, the
				// method retries once and then alerts.
				if( canRunFlurry && !canRunAdColony ) {
					runFlurry( g );
				} else if( canRunAdColony && !canRunFlurry ) { 
					runAdColony();
				} else {
					if( !canRunAdColony && !canRunFlurry ) {
						if( !_hasTried ) {
							_hasTried = true;
							// Re-runs the whole check, including the connectivity test; _hasTried
							// is already set, so this recursion goes at most one level deep.
							showVideoOffer(g);
						} else {
					 		showAlert("No videos are currently availiable please try again later.", g);
						}
					} else {
						if( canRunAdColony && canRunFlurry ) {
							if( adcolony_priority > flurry_priority ) {
								runAdColony();
							} else {
								runFlurry( g );
							}
						}
					}
				}
			} else if ( hasAgentOrder ){
				showAlert( R.string.noConnection, g );
			}
	}
	
	/**
	 * Builds the dialog on the calling thread but shows it on the UI thread, where Android
	 * requires dialogs to be shown. A failure to show is only logged. The int overload below
	 * differs only in taking a string resource id.
	 */
	private void showAlert( String msg, final Game g ) {
		AlertDialog.Builder build = new AlertDialog.Builder( g.getActivity() )
			.setMessage( msg )
			.setNeutralButton( g.getActivity().getString( R.string.ok ), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			} );
		
		build.setCancelable( false );
		final AlertDialog.Builder builder = build;
		
		
		g.activity.runOnUiThread( new Runnable() {
			  public void run() {
				  try {
					  builder.show();
				  } catch( Exception e ) {
					  Trace.e( "Dialog Fault", "Dialog failed", e );
				  }
			  }
			});
	}
	
	private void showAlert( int msg, final Game g ) {
		AlertDialog.Builder build = new AlertDialog.Builder( g.getActivity() )
		.setMessage( msg )
		.setNeutralButton( g.getActivity().getString( R.string.ok ), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		} );
	
		build.setCancelable( false );
		final AlertDialog.Builder builder = build;


		g.activity.runOnUiThread( new Runnable() {
			public void run() {
				try {
					builder.show();
				} catch( Exception e ) {
					Trace.e( "Dialog Fault", "Dialog failed", e );
				}
			}
		});
	}
	
	private boolean canRunFlurry( Game g ) {
		// Asks Flurry whether a fullscreen ad is ready for the video space.
		return FlurryAds.isAdAvailable( g.getActivity(), FLURRY_VIDEO_KEY, FlurryAdSize.FULLSCREEN, 500 );
	}
	
	private void runFlurry( Game g ) {
		// Fetches and then displays the ad in the activity's root layout; the casts require the
		// game's activity to be an AndroidGameFree.
		FlurryAds.fetchAd( g.getActivity(), FLURRY_VIDEO_KEY, ((AndroidGameFree) g.getActivity()).getLayoutRoot(), FlurryAdSize.FULLSCREEN );
		FlurryAds.displayAd( g.getActivity(), FLURRY_VIDEO_KEY, ((AndroidGameFree) g.getActivity()).getLayoutRoot() );
	}
	
	private boolean canRunAdColony() {
		// A fresh AdColonyVideoAd is created for every check, and again for every play in
		// runAdColony.
		AdColonyVideoAd _video = new AdColonyVideoAd();
		return _video.getV4VCAvailable();
	}
	
	private void runAdColony() {		
		AdColonyVideoAd _video = new AdColonyVideoAd();
		
		// Both callbacks only log; nothing in this class credits nuggets for an AdColony view.
		_video.showV4VC( new AdColonyVideoListener() {
			@Override
            public void onAdColonyVideoStarted() { Trace.i("NUGGETS", "Ad Colony Video Started"); }

            @Override
            public void onAdColonyVideoFinished()
            {
            	Trace.i("NUGGETS", "Ad Colony Video Complete");
            }
		}, false );
	}

	@Override
	public void onAdClicked(String arg0) {
		
	}
	
	@Override
	public void onAdClosed(String arg0) {
		Trace.i("VIDEO", "onAdClosed" + arg0);
	}
	
	@Override
	public void onAdOpened(String arg0) {

	}
	
	@Override
	public void onApplicationExit(String arg0) {
		Trace.i("VIDEO", "onApplicationExit" + arg0);
	}
	
	@Override
	public void onError(int arg0, String arg1) {
		Trace.i("VIDEO", "NuggetError: " + arg1);
	}
	
	@Override
	public void onRenderFailed(String arg0) {
		Trace.i("VIDEO", "onRenderFailed" + arg0);
	}
	
	@Override
	public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
		// Returning true lets Flurry display every ad it offers.
		Trace.i("VIDEO", "shouldDisplayAd" + arg0);
		return true;
	}
	
	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		Trace.i("VIDEO", "spaceDidFailToReceiveAd" + arg0);
	}
	
	@Override
	public void spaceDidReceiveAd(String arg0) {
		Trace.i("VIDEO", "spaceDidReceiveAd" + arg0);
	}
	
	/**
	 * Starts a transfer only for a positive integer value on the currency key, compared without
	 * regard to case. A null value, non-numeric text, zero or a negative number is ignored, and so
	 * is any update that arrives while a decrement is pending. Example: "15" sets 15 on the cloud
	 * user and then pulls 15 nuggets.
	 */
	@Override
	public void onValueUpdated(String key, String value) {
		Trace.i("VIDEO", "ValueUpdated: " + value + " :: Currency: " + key);
		if( !_runningDecrement && value != null && key.toLowerCase().equals(FLURRY_CURRENCY_KEY.toLowerCase()) ) {
			
				int amount = 0;
				
				try {
					amount = Integer.parseInt(value);
				}
				catch( Exception ex ) { 
					Trace.e("VIDEO", "Failed to parse currency"); 
					return; 
					}
			
			
			if(amount <= 0 ) return;
			
			
			//get current user
			AppCloudUser user = AppCloudUser.getCurrentUser();
			
			if(user !=null){
				try{
					// A failure to set the value is only logged; the pull below still runs and
					// decrements whatever the cloud user holds.
					user.set(key, amount);
				}catch(Exception ex){
					Trace.e("VIDEO", "failed to set currency");
				}
				pullWalletBalance();
			}
		}
	}
	
	/**
	 * figure out if user need to update wallet balance
	 */
	private void pullWalletBalance(){
			
		
		AppCloudUser user = AppCloudUser.getCurrentUser();
		
		
		if(user != null){
			Trace.i("VIDEO", "user != NULL");
			// Declared final so the response handler can capture it; the handler credits exactly
			// this count.
			final int numCoins = user.getInt(FLURRY_CURRENCY_KEY);
			
			if(numCoins >0){
				Trace.i("VIDEO","getInt = " + numCoins);
				
				try{
					_runningDecrement = true;
					
					// Decrements the full amount read above, so a cloud balance of 15 drops to 0
					// and the local balance gains 15, but only once the response reports success.
					user.decrement( FLURRY_CURRENCY_KEY, numCoins ,new AppCloudResponseHandler() {
						
						@Override
						public void handleResponse(AppCloudResponse response) throws Exception {
	
							// Cleared before the success check, so a failed decrement does not
							// block later wallet updates.
							_runningDecrement = false;
							
							if(response.isSuccessful()){
								//log, coins awarded for watching video
								FlurryAgent.logEvent("awardNuggets");
								Trace.i("VIDEO", "log awardNuggets");
								
								JerkCoinsCurrencyManager.getInstance().addToNuggets(numCoins, false);
								Trace.i("VIDEO", "addToNuggets: " + numCoins);
							}else{
								Trace.i("VIDEO", "Decrement not successful");
							}

						}
					});
					
					
				}catch(Exception ex){
					ex.printStackTrace();
					// Resets the flag when the request itself throws; otherwise every later wallet
					// update would be ignored.
					_runningDecrement = false;
				}
				
			}else{
				Trace.i("VIDEO", "coin balance is: " + numCoins);
			}
			
		}
		else Trace.e("VIDEO", "user == NULL");
	
	}
}
