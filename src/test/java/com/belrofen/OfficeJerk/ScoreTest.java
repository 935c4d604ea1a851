/*
 * Covers the score label, the high score label and today's best: what a hit or a miss saves, and
 * what updateScore does when called directly by reflection. beforeLaunch seeds saved state only
 * for the test whose name starts with "updateScore", chosen through the TestName rule, so the
 * hit-and-miss test starts with nothing saved. prefs reads the game's preferences file, and day
 * formats a time the way the daily best's date key is compared.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The score, the high score and today's best: the labels, what is saved, and the rules of
 * updateScore.
 */
public class ScoreTest extends GameTestBase
{
    /**
     * Used to date the seeded daily best one day back.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    @Rule
    public TestName test = new TestName();

    /**
     * The rules test starts with a high score of 20 and yesterday's best of 7 saved, and with
     * the advent calendar opened far enough (14 daily challenges) that no score achievement is
     * blocked.
     */
    @Override
    protected void beforeLaunch()
    {
        // Only the updateScore test gets the high score of 20 and yesterday's best of 7.
        if (test.getMethodName().startsWith("updateScore"))
        {
            // Because the date is yesterday, the saved 7 must not count as today's best, and the
            // test checks that getDailyHighscore starts at 0.
            prefs().edit().putInt("dailyChallengesUnlocked", 14).putInt("HighScore_Normal", 20).putInt("DailyHighScore_Normal", 7)
                    .putString("DailyHighScoreDate_Normal", day(System.currentTimeMillis() - DAY_MILLIS)).commit();
        }
    }

    @Test
    public void aHitRaisesTheScoreWhichIsSavedAndAMissEndsTheRun()
    {
        Label score = field(game, "scoreTextField");
        Label highScore = field(game, "highScoreTextField");

        throwAt(160);
        // The label changes only when the hit lands, so the test waits for it.
        waitUntil("the hit scores", 3, () -> score.getText().toString().equals("1"));
        assertEquals("1", highScore.getText().toString());
        waitForReset();

        // The pause makes the game save, so the values after a hit can be read from preferences.
        device.pause();
        assertEquals(1, prefs().getInt("Score_Normal", -1));
        assertEquals(1, prefs().getInt("HighScore_Normal", -1));
        assertEquals(1, prefs().getInt("DailyHighScore_Normal", -1));
        assertEquals(day(System.currentTimeMillis()), prefs().getString("DailyHighScoreDate_Normal", null));
        device.resume();

        // A miss sets the score label and the saved score back to 0 but leaves the high score at
        // 1.
        throwAt(-60);
        waitForReset();
        assertEquals("0", score.getText().toString());
        assertEquals("1", highScore.getText().toString());
        assertEquals(0, prefs().getInt("Score_Normal", -1));
        assertEquals(1, prefs().getInt("HighScore_Normal", -1));
    }

    @Test
    public void updateScoreKeepsTheHighScoreTodaysBestAndTheScoreAchievements()
    {
        Label score = field(game, "scoreTextField");
        Label highScore = field(game, "highScoreTextField");
        assertEquals("20", highScore.getText().toString());
        // Yesterday's saved 7 is ignored, so today's best starts at 0.
        assertEquals("yesterday's best is not today's", 0, game.getDailyHighscore());

        updateScore(3);
        assertEquals("3", score.getText().toString());
        assertEquals("20", highScore.getText().toString());
        assertEquals(3, game.getDailyHighscore());
        // A score of 0 ends the run, and the run's best of 3 is handed to the game services.
        updateScore(0);
        assertEquals("0", score.getText().toString());
        assertEquals(3, (int) field(game.getGameServices(), "bestScore"));
        updateScore(2);
        assertEquals("a lower run keeps today's best", 3, game.getDailyHighscore());

        // 25 beats the saved 20, so the label changes at once, but preferences still hold 20 until
        // the run ends.
        updateScore(25);
        assertEquals("25", highScore.getText().toString());
        assertEquals("the new high is saved when the run ends", 20, prefs().getInt("HighScore_Normal", -1));
        // Ending the run saves 25 as the high score and today's best.
        updateScore(0);
        assertEquals("0", score.getText().toString());
        assertEquals("25", highScore.getText().toString());
        assertEquals(25, prefs().getInt("HighScore_Normal", -1));
        assertEquals(25, game.getDailyHighscore());
        // That run passed 10 and 25, so each score achievement counts 1; 35 was never reached, so
        // its key is absent. The run of 3 reached neither.
        assertEquals(1, prefs().getInt("Score 10", 0));
        assertEquals(1, prefs().getInt("Score 25", 0));
        assertFalse(prefs().contains("Score 35"));
    }

    private void updateScore(int newScore)
    {
        // ClassParameter gives the primitive int type, so the reflective lookup finds
        // updateScore(int).
        ReflectionHelpers.callInstanceMethod(game, "updateScore", ClassParameter.from(int.class, newScore));
    }

    private static SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
    }

    private static String day(long millis)
    {
        // Two-digit year, month and day, so one string stands for one calendar day in the default
        // time zone.
        return new SimpleDateFormat("yyMMdd").format(new Date(millis));
    }
}
