package com.lanravo.android.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravo.LanravoLogSink;
import com.lanravo.LanravoLogger;
import com.lanravo.LanravoResources;
import com.lanravo.LanravoRuntime;
import com.lanravo.LanravoMessages;

import java.util.HashMap;

public class BasicGameBroadcastReceiver extends BroadcastReceiver {

    // Transfer Identifiers.
    public static final String START_GAME = "startGame";
    public static final String GAME_RULES = "gameRules";

    // Unity Transfers.
    public static final String IS_UNITY = "isUnity";
    public static final String UNITY_GAME_OBJECT = "unityGameObject";

    private static HashMap<String, String> getGameRules(Intent intent) {
        return (intent != null) ? (HashMap<String, String>) intent.getSerializableExtra(GAME_RULES) : null;
    }

    private static Class getActivityClass(Intent intent) {
        Class clazz = null;
        if (intent != null) {
            String activity = intent.getStringExtra("activityClass");
            if(activity != null && activity.length() != 0) {
                try {
                    clazz = Class.forName(intent.getStringExtra("activityClass"));
                } catch (ClassNotFoundException e) {
                    LanravoLogger.logException(LanravoResources.getString(LanravoMessages.ACTIVITY_CLASS_NOT_FOUND), e);
                    LanravoLogSink sink = LanravoRuntime.logSink;
                    LanravoLogger.logWarning("LANRAVO", String.format("%s was not found. Could not start game.", activity));
                }
            }
        }
        return clazz;
    }

    /**
     * This is a final function so we can force all logic and classes to
     * go through the onStartGame logic.
     * @param context The current context used to start the activity.
     * @param intent The intent that was broadcasted.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(IS_UNITY, false)) {
            String gameObject = intent.getStringExtra(UNITY_GAME_OBJECT);
            onStartUnityGame(context, getActivityClass(intent), getGameRules(intent), gameObject);

        } // Intent is only for Native Game.
        else {
            onStartGame(context, getActivityClass(intent), getGameRules(intent));
        }

        /**
         * Block all other receivers from getting the
         * broadcasts
         */
        abortBroadcast();
    }

    /**
     * Starts the given activity with the game rules in its intent.
     * @param context The current context used to start the activity.
     * @param clazz The presumed Activity to start when the intent is used.
     * @param gameRules The game rules specified by Lanravo to use in-game.
     */
    public void onStartGame(Context context, Class clazz, HashMap<String, String> gameRules) {
        if(clazz != null) {
            Intent intent = new Intent(context, clazz);
            intent.putExtra(START_GAME, true);
            intent.putExtra(GAME_RULES, gameRules);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());

            // Start.
            context.startActivity(intent);
        }
    }

    /**
     * Starts the given Unity activity with the game rules and the Unity game object.
     * @param context The current context used to start the activity.
     * @param clazz Name of the class that needs to be started.
     * @param gameRules The game rules specified by Lanravo to use in-game.
     * @param gameObject The Unity game object to pass along.
     */
    public void onStartUnityGame(Context context, Class clazz, HashMap<String, String> gameRules, String gameObject) {
        if(clazz != null) {
            Intent intent = new Intent(context, clazz);

            // Contents
            intent.putExtra(START_GAME, true);
            intent.putExtra(GAME_RULES, gameRules);
            intent.putExtra(IS_UNITY, true);
            intent.putExtra(UNITY_GAME_OBJECT, gameObject);

            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Start.
            context.startActivity(intent);
        }
    }
}
