package com.lanravo.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanravo.AbortTask;
import com.lanravo.EnabledCallback;
import com.lanravo.FinalScoreTask;
import com.lanravo.PauseTask;
import com.lanravo.PublisherValuesTask;
import com.lanravo.RandomProvider;
import com.lanravo.ResumeTask;
import com.lanravo.ScoreTask;
import com.lanravo.LanravoLogSink;
import com.lanravo.LanravoLogger;
import com.lanravo.LanravoRuntime;
import com.lanravo.LanravoSettings;
import com.lanravo.LanravoState;
import com.lanravo.LanravoUser;
import com.lanravo.BaseManifestChecker;
import com.lanravo.GcmManifestChecker;
import com.lanravo.GcmRegistrar;
import com.lanravo.LanravoPreferences;
import com.lanravo.StatsUploader;
import com.lanravo.android.client.ui.FirstUseIntroActivity;
import com.lanravo.android.core.LanravoClientService;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Random;

/**
 * <p/>
 * This class is for communication between publisher code and Lanravo. It
 * only contains static methods.
 */

public final class Lanravo
{
    // Constants
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String VERSION = "01.02.04";
	public static final String RELEASE = "1.2.2b2";
    public static final String ID = "1.2.2b2";
	public static boolean IS_UNITY = false;

	// Instance of this static class to track variable state
    private static LanravoState instance = new LanravoState();

	/*==================================================
	 * Utility 
	 * ================================================*/

	public static interface OnLanravoEnabled
	{
		/**
		 * Receives whether Lanravo is enabled for this game.
		 * @param anEnabled at true if Lanravo is enabled for this game.
		 */
		public void isLanravoEnabled( boolean anEnabled );
	}

	public static LanravoState getInstance()
	{
		return instance;
	}

	/*==================================================
	 * Server
	 * ================================================*/

	/**
	 * Call this when your game is launched, with a reference to a Context, which are Activities in Android.
	 */
	public static void init( Activity anActivity )
	{
		instance.attach( anActivity );
		instance.log("init() called");
		instance.flags.initCalled = true;
		LanravoClientService.enqueue(anActivity, new LanravoLogger());
	}

	/**
	 * Returns the Random to use for gameplay
	 */
	public static Random getRandom()
	{
		instance.log("getRandom() called");
		instance.flags.getRandomCalled = true;
		return RandomProvider.get();
	}

	/**
	 * Get a psuedo random double value with the same algorithm
	 */
	public static double random()
	{
		instance.log("random() called");
		instance.flags.randomCalled = true;
		return getRandom().nextDouble();
	}

	public static boolean isLanravoEnabled( Context anActivity )
	{
		return isLanravoEnabled( anActivity, null );
	}

	/**
	 * Checks whether Lanravo is enabled for this game. The result is also sent
	 * asynchronously to the callback.
	 */
	public static boolean isLanravoEnabled( Context anActivity, OnLanravoEnabled aCommunicator )
	{
		instance.attach( anActivity );

		// This is checked asynchronously, and will send the result over the callback
		LanravoClientService.enqueue( anActivity, new EnabledCallback( aCommunicator, anActivity ) );

		boolean enabled = new LanravoSettings( anActivity.getApplicationContext() ).getConfig().isLanravoEnabled();
		enabled = LanravoPreferences.get( anActivity ).getBoolean( "LANRAVO_ENABLED", enabled );
		LanravoLogSink sink = LanravoRuntime.logSink;
		LanravoLogger.logMessage( "LANRAVO", "Lanravo enabled: " + enabled );

        instance.log( "isLanravoEnabled(): " + (enabled ? "true" : "false" ) );

		return enabled;
	}

	/**
	 * Called to determine if the user has gcm registered on the device
	 *
	 * @param anActivity context used to read the stored registration state
	 * @return true if the user has registered gcm, false otherwise
	 */
	public static boolean isGCMRegistered( Context anActivity )
	{
		instance.attach( anActivity );

		return LanravoPreferences.get( anActivity ).getBoolean( "GCM_REGISTERED", false );
	}

	/**
	 * Call this inside your activity's onResume() method. It starts the Lanravo client service.
	 */
	public static void onResume( Activity anActivity )
	{
		instance.attach( anActivity );
		instance.log("onResume() called");
		instance.flags.onResumeCalled = true;

		anActivity.startService( new Intent( anActivity, LanravoClientService.class ) );
		LanravoClientService.enqueue( anActivity, new ResumeTask( anActivity ) );
	}

	/**
	 * Call this inside your activity's onPause() method.
	 */
	public static void onPause( Activity anActivity )
	{
		instance.attach( anActivity );
		instance.log("onPause() called");

		instance.flags.onPauseCalled = true;
		LanravoClientService.enqueue( anActivity, new PauseTask( anActivity ) );
	}

	/**
	 * Launches into the Lanravo activity.
	 */
	public static void startLanravoActivity( Context anActivity )
	{
		instance.attach( anActivity );
		instance.log( "startLanravoActivity() called: launching into Lanravo" );

		if( !instance.flags.initCalled )
		{
			instance.logError( "ERROR: init() was not called! Call init() when your game is launched." );
		}

		instance.flags.startLanravoActivityCalled = true;

		// Inform that we're launching into Lanravo
		LanravoLogSink sink = LanravoRuntime.logSink;
		LanravoLogger.logMessage( "LANRAVO", "Launching into Lanravo." );

		LanravoLogger.prepareHandoff();

		// Launch into Lanravo
		Intent myIntent = new Intent( anActivity, FirstUseIntroActivity.class );
		anActivity.startActivity( myIntent );
	}

	/*==================================================
	 * Reporting
	 * ================================================*/

    /**
     * This will report back final score and any custom metrics that need to be tracked.
     * This must be called when a game has ended.
     *
     * Usage:  Lanravo.reportFinalScore(MainMenu.this, data);
     *
     * @param context Reference to the application.
     * @param map The metrics that are tracked
     */
	public static void reportFinalScore( Context context, HashMap map )
	{
		instance.attach( context );
        if(!instance.flags.getRandomCalled && !instance.flags.randomCalled)
        	instance.logError("ERROR: reportFinalScore() but Lanravo random() or getRandom() never used!");
		if( !instance.flags.onResumeCalled )
		{
			instance.logError( "ERROR: reportFinalScore() but onResume() not called!" );
		}

		instance.log( "reportFinalScore() called" );

		instance.result.score = null;

		if(map == null)
		{
			instance.logError("reportFinalScore() ERROR: metrics was null! did you supply metrics?");
		}
		else if( !map.containsKey( "score" ) )
		{
			instance.logError( "reportFinalScore() ERROR: metrics did not contain \"score\" key!");
		}
		else
		{
			instance.log( "reportFinalScore(): score=" + map.get( "score" ) );
			instance.result.score = map.get( "score" ).toString();
		}

		instance.flags.reportFinalScoreCalled = true;
		((LanravoState.Summary) null).send( instance.new Summary() );

		LanravoLogger.prepareHandoff();

		LanravoClientService.enqueue( context, new FinalScoreTask( context, map ) );
	}

    /**
     * This will report back game specific metrics that need to be tracked.
     *
     * Usage:  Lanravo.reportScore(MainMenu.this, data);
     *
     * @param anActivity Reference to the current context
     * @param aMoves The metrics that are tracked
     */
	public static void reportScore( Context anActivity, HashMap aMoves )
	{
		instance.attach( anActivity );
		instance.log( "reportScore() called" );

        if( !instance.flags.onResumeCalled )
        {
            instance.logError( "ERROR: reportFinalScore() but onResume() not called!" );
        }

		LanravoLogger.prepareHandoff();

		LanravoClientService.enqueue( anActivity, new ScoreTask( anActivity, aMoves ) );

		LanravoLogger.finishHandoff();
	}

	public static void reportPublisherDefinedValues( Activity anActivity, HashMap data )
	{
		instance.attach( anActivity );
		instance.log( "reportPublisherDefinedValues() called" );

		LanravoClientService.enqueue( anActivity, new PublisherValuesTask( anActivity, data ) );
	}

	/**
	 * Use when a game is aborted; returns to Lanravo
	 */
	public static void abortGame( Activity anActivity )
	{
		abortGame( anActivity, true );
	}

	/**
	 * Use when a game is aborted
	 *
	 * @param anActivity current activity for context
	 * @param aReturnToLanravo true if you want to return to the Lanravo Activity, false otherwise
	 */
	public static void abortGame( Activity anActivity, boolean aReturnToLanravo )
	{
		instance.attach( anActivity );
		instance.log( "abortGame() called" );

		if( !aReturnToLanravo && !instance.quiet )
		{
			Log.w("Lanravo Integration", "abortGame(): returnToLanravo=false  (make sure you want to do this)");
		}

		instance.flags.abortGameCalled = true;
		((LanravoState.Summary) null).send( instance.new Summary() );

        if( aReturnToLanravo )
        {
            LanravoLogger.prepareHandoff();
        }

		LanravoClientService.enqueue( anActivity, new AbortTask( anActivity, aReturnToLanravo ) );
	}

	/*==================================================
	 * GCM
	 * ================================================*/

	/**
	 * Checks that the app manifest is set up correctly for Lanravo.
	 *
	 * It should only be called during your debugging processes.
	 *
	 * @param context The current context that the activity is running in.
	 */
	@SuppressWarnings("unused")
	public static void checkBaseManifest( Context context )
	{
		BaseManifestChecker.check(context);
	}

	/**
	 * This will check that your manifest is setup correctly for GCM. It should
	 * only be called during your debugging processes.
	 *
	 * @param context The current context that the activity is running in.
	 */
	@SuppressWarnings("unused")
	public static void checkGCMManifest( Context context )
	{
		GcmManifestChecker.check(context);
	}

	/**
	 * This sets the GCM registration status. This should be used
	 * if you get the GCM ID on the device yourself. This method should
	 * only be called AFTER you have registered GCM on the device.
	 *
	 * @param context Any valid instance of the current context that is running the activity.
	 */
	public static void setGCMRegistered( Context context )
	{
		instance.attach( context );
		instance.log( "setGCMRegistered() called  {note: you should have registered Lanravo.GCM_SENDER_ID yourself}" );

        if( instance.flags.registerGcmCalled )
        {
            instance.logError( "setGCMRegistered() ERROR: already called onRegisterGCM()!" );
        }

        instance.flags.setGcmRegisteredCalled = true;

		LanravoPreferences.get( context ).putBoolean( "GCM_REGISTERED", true );
	}

	/**
	 * Lets Lanravo register GCM_SENDER_ID on the device and then marks it as registered.
	 * Otherwise use setGCMRegistered after registering it yourself.
	 */
	public static void registerGCM( Context aContext )
	{
		instance.attach( aContext );
		instance.log( "registerGCM() called  {note: you should not be using GCMRegistrar yourself}" );

        if( instance.flags.setGcmRegisteredCalled )
        {
            instance.logError( "onRegisterGCM() ERROR: already called onSetGCMRegistered()!" );
        }

		String[] senderIds = {GCM_SENDER_ID};
		GcmRegistrar.setDelay( aContext, 3000 );
		GcmRegistrar.register( aContext, senderIds );

		setGCMRegistered( aContext );

        instance.flags.registerGcmCalled = true;
	}

	/*==================================================
	 * Unity
	 * ================================================*/

	/**
	 * Sets {@link #IS_UNITY} to true and passes the Unity player version on.
	 * @param version The version specified by Unity.
	 */
	public static void setUnityPlayerVersion( String version )
	{
		Lanravo.IS_UNITY = true;
		LanravoUnityPlayerActivity.setUnityVersion( version );
	}

	/**
	 * A simple method that forwards the message to the Unity GameObject specified.
	 * @param gameObject The Unity GameObject in the current scene.
	 * @param messageJSONObject The message to send to the GameObject.
	 */
	public static void sendLanravoUnityMessage( String gameObject, String messageJSONObject )
	{
        UnityPlayer.UnitySendMessage(gameObject, "receiveLanravoMessage", messageJSONObject);
	}

    /* send stats */
	public static void reportStats(final Context context, final int statsType, final HashMap map)
	{
		LanravoSettings lanravoSettings = new LanravoSettings( context );
		String applicationId = lanravoSettings.getConfig().getApplicationId();
		String secretKey = lanravoSettings.getConfig().getSecretKey();
		String deviceid = lanravoSettings.getDeviceId();

		LanravoUser sUser = (LanravoUser)LanravoLogger.readObject(context, "CURRENT_USER");
		String userid = null;
		if(sUser != null)
			userid = sUser.id;
        LanravoLogger.prepareStats();
		StatsUploader statsUploader = new StatsUploader(map,applicationId,secretKey,deviceid,userid,statsType);
		new Thread(statsUploader).start();
	}

}
