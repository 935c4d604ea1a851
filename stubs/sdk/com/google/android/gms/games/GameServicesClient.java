package com.google.android.gms.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.belrofen.OfficeJerk.achievements.GameServicesAchievement;
import com.belrofen.OfficeJerk.interfaces.GameServices;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play game services (sign-in, the leaderboard and achievements), which can't
 * be had here. It keeps what the game submits for this session: the best leaderboard score and
 * each achievement's progress. Opening the leaderboard shows the best score in a dialog.
 */
public class GameServicesClient implements GameServices
{
    private static final String LOG_TAG = "GameServices";

    private final Activity activity;
    private int bestScore;
    private final Map<String, Integer> progress = new HashMap<String, Integer>();

    public GameServicesClient(Activity activity)
    {
        this.activity = activity;
    }

    public boolean hasLeaderboards()
    {
        return true;
    }

    public boolean hasAchievements()
    {
        return true;
    }

    public void updateLeaderboardsHighScore(int score)
    {
        Log.i(LOG_TAG, "Leaderboard score " + score);
        bestScore = Math.max(bestScore, score);
    }

    public void openLeaderboards()
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity).setTitle("Leaderboard")
                        .setMessage("Your best: " + bestScore)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public void increaseAchievementProgress(GameServicesAchievement achievement)
    {
        Integer current = progress.get(achievement.getKey());
        int next = Math.min(achievement.getMaxProgress(), (current == null ? 0 : current) + 1);
        progress.put(achievement.getKey(), next);
        Log.i(LOG_TAG, "Achievement " + achievement.getKey() + " " + next + "/" + achievement.getMaxProgress());
    }
}
