/*
 * Scores one hit and ends the run with a miss, then opens the score dialog from the scoreboard. It
 * checks the shown high scores, follows the Leaderboard button, and goes through Clear and Yes. It
 * then checks that the labels and the saved high scores are all zero.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The score dialog from the scoreboard: the high scores, the leaderboard, and resetting the high
 * score.
 */
public class ScoreDialogTest extends GameTestBase
{
    @Test
    public void theScoreboardShowsTheHighScoresOpensTheLeaderboardAndResetsTheHighScore()
    {
        // a run of one hit, ended by a miss
        throwAt(160);
        waitForReset();
        throwAt(-60);
        waitForReset();

        tapActor(actor("scoreBoard"));
        waitUntil("the score dialog shows", 2, () -> device.screen().startsWith("dialog:"));
        // After a run of one hit, both the all-time and today's high score read 1.
        assertTrue(device.screen(), device.screen().startsWith("dialog: title \"High Scores\" message \"All time\n1\nToday\n1\""
                + " POSITIVE [Leaderboard] NEGATIVE [Clear] NEUTRAL [Close]\n"));
        assertTrue(device.dialog(DialogButton.POSITIVE));
        // The leaderboard shows the player's best from the same run.
        waitUntil("the leaderboard shows", 2, () -> device.screen().startsWith("dialog: title \"Leaderboard\" message \"Your best: 1\""));
        assertTrue(device.dialog(DialogButton.POSITIVE));

        tapActor(actor("scoreBoard"));
        waitUntil("the score dialog shows", 2, () -> device.screen().startsWith("dialog: title \"High Scores\""));
        assertTrue(device.dialog(DialogButton.NEGATIVE));
        waitUntil("the reset prompt shows", 2, () -> device.screen().startsWith("dialog: message \"Reset your high score?\" POSITIVE [Yes] NEGATIVE [No]"));
        assertTrue(device.dialog(DialogButton.POSITIVE));
        // Yes closes the prompt at once, with no wait before this check.
        assertTrue(device.screen(), !device.screen().startsWith("dialog:"));

        // Both labels are private fields of the game, read by reflection.
        Label score = field(game, "scoreTextField");
        Label highScore = field(game, "highScoreTextField");
        assertEquals("0", score.getText().toString());
        assertEquals("0", highScore.getText().toString());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
        // The default of -1 tells a missing key apart from a saved 0, so these show that the reset
        // wrote zeros.
        assertEquals(0, prefs.getInt("HighScore_Normal", -1));
        assertEquals(0, prefs.getInt("DailyHighScore_Normal", -1));
    }
}
