/*
 * Checks how the game activity handles HOME, MENU, BACK, pause and resume by reading the saved
 * score and launch count from the "OfficeJerk" shared preferences. scoreAHit leaves a score that
 * exists only in memory, so each later nonzero read of Score_Normal shows that the key press or
 * pause just before it wrote the score. The exit test steps BACK through the shelf, then the exit
 * prompt, then the exit itself. The pause test rewinds the game's private pause time by reflection
 * so that a long absence is faked without waiting.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class LifecycleTest extends GameTestBase
{
    /**
     * The phone plays music files: Robolectric's media player needs to be told how long each
     * one is (a minute here).
     */
    private SharedPreferences prefs()
    {
        // Every saved value these tests check is in this one private preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
    }

    /** A back of head hit: the score goes up in memory only. */
    private int scoreAHit()
    {
        throwAt(160);
        waitForReset();
        // Read by reflection, since the test has no other way to get the in-memory score.
        int score = field(game, "score");
        assertTrue(score > 0);
        // The default of 0 stands for a missing key, so this shows no save has happened yet.
        assertEquals(0, prefs().getInt("Score_Normal", 0));
        return score;
    }

    @Test
    public void backClosesTheShelfThenAsksBeforeExitingAndHomeSaves()
    {
        int score = scoreAHit();
        device.key(Key.HOME);
        assertEquals(score, prefs().getInt("Score_Normal", 0));

        device.key(Key.MENU);
        waitUntil("the shelf is open", 3, () -> game.getShelf().isOpen() && !game.getShelf().isMoving());
        // With the shelf open, the first BACK only closes it; the exit prompt must not appear yet.
        device.key(Key.BACK);
        waitUntil("the shelf is closed", 3, () -> !game.getShelf().isOpen() && !game.getShelf().isMoving());
        assertFalse(device.screen().startsWith("dialog:"));

        device.key(Key.BACK);
        assertTrue(device.screen(), device.screen().startsWith("dialog: message \"Are you sure you want to exit?\" POSITIVE [Yes] NEGATIVE [No]"));
        // No dismisses the prompt and keeps the activity running; the short wait lets the dialog
        // go before the screen is checked.
        assertTrue(device.dialog(DialogButton.NEGATIVE));
        device.waitFor(0.3);
        assertFalse(device.screen().startsWith("dialog:"));
        assertFalse(device.getActivity().isFinishing());

        device.key(Key.BACK);
        assertTrue(device.dialog(DialogButton.POSITIVE));
        // Yes finishes the activity, and the device's screen text then reports only that.
        waitUntil("the app exits", 3, () -> device.screen().equals("(the app has finished)\n"));
    }

    @Test
    public void pauseSavesAndSilencesAndALongPauseCountsALaunch()
    {
        // The ambient channel must be playing first, or the pause could not be shown to silence
        // it.
        waitUntil("the ambient sound plays", 5, () -> game.ambientSoundChannel != null && game.ambientSoundChannel.isPlaying());
        int score = scoreAHit();
        device.pause();
        assertEquals(score, prefs().getInt("Score_Normal", 0));
        assertFalse(game.ambientSoundChannel.isPlaying());

        device.resume();
        device.waitFor(0.2);
        assertTrue(game.ambientSoundChannel.isPlaying());
        // After resuming, the volume keys must control the music stream again.
        assertEquals("the volume keys set the music again", AudioManager.STREAM_MUSIC, device.getActivity().getVolumeControlStream());
        // A resume right after a pause leaves launchCount at 1.
        assertEquals("a short pause is no new launch", 1, prefs().getInt("launchCount", 0));

        device.pause();
        long pausedAt = field(game, "_pauseTime");
        // Moving _pauseTime back by 91 s makes the absence just over 90 s, so this resume raises
        // launchCount from 1 to 2.
        ReflectionHelpers.setField(game, "_pauseTime", pausedAt - 91 * 1000);
        device.resume();
        device.waitFor(0.2);
        assertEquals("back after more than 90 s", 2, prefs().getInt("launchCount", 0));
    }
}
