/*
 * Reads the game's private audio fields by reflection and counts playbacks in Robolectric's shadow
 * sound pool. The test pauses and resumes the device, then waits in real time for two office
 * sounds and measures the gap between them.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.badlogic.gdx.audio.Music;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.Arrays;
import java.util.List;

/**
 * The office's sound: the ambient loop, paused and resumed with the game, and an office sound
 * (intercom or phone, at volume 0.1) every 12 to 16 seconds.
 */
public class AmbientTest extends GameTestBase
{
    @Test
    public void theAmbientLoopPlaysWithTheGameAndAnOfficeSoundComesEvery12To16Seconds()
    {
        // The loop must already be playing, since the base class has waited for the game to load.
        Music ambient = field(game, "ambientSoundChannel");
        assertTrue(ambient.isPlaying());
        assertTrue(ambient.isLooping());
        assertEquals(0.6f, ambient.getVolume(), 0.001f);
        device.pause();
        assertFalse(ambient.isPlaying());
        device.resume();
        assertTrue(ambient.isPlaying());

        Object player = field(game, "soundEffectsPlayer");
        SoundPool pool = field(player, "soundPool");
        // Office sounds are told apart from other effects only by their 0.1 volume, which
        // officeSounds counts. The first must come within 10 s.
        waitUntil("an office sound plays", 10, () -> officeSounds(pool) == 1);
        long first = System.nanoTime();
        assertTrue(Arrays.asList("s_intercom1.ogg", "s_phone1.ogg").contains(field(player, "previousSoundName")));
        assertTrue("the loop plays on", ambient.isPlaying());
        // 18 s covers the longest 16 s gap with some slack for polling.
        waitUntil("the next office sound plays", 18, () -> officeSounds(pool) == 2);
        double gap = (System.nanoTime() - first) / 1e9;
        // The accepted window is half a second wider below and 1.5 s wider above the 12 to 16 s
        // interval.
        assertTrue(gap + " s between office sounds", gap >= 11.5 && gap <= 17.5);
    }

    /** How many sounds have played at the office sounds' volume. */
    private int officeSounds(SoundPool pool)
    {
        List<ShadowSoundPool.Playback> played = field(shadowOf(pool), "playedSounds");
        int count = 0;
        for (ShadowSoundPool.Playback playback : played)
        {
            // Only playbacks whose left volume is exactly 0.1f count. Effects played at any other
            // volume are ignored.
            if (playback.leftVolume == 0.1f)
            {
                count++;
            }
        }
        return count;
    }
}
