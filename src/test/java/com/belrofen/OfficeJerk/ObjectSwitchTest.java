package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The toggle arrows at the bottom switch the thrown object to the next usable item, skipping
 * locked ones. Besides the gift, only the elf is unlocked (saved by an earlier session).
 */
public class ObjectSwitchTest extends GameTestBase
{
    @Override
    protected void beforeLaunch()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE)
                .edit().putBoolean("unlockElf", true).commit();
    }

    @Test
    public void arrowsSwitchBetweenUnlockedItemsOnly()
    {
        Actor right = field(game, "rightArrow");
        Actor left = field(game, "leftArrow");

        tapActor(right);
        waitForObject("elf");
        tapActor(right);
        waitForObject("gift");
        tapActor(left);
        waitForObject("elf");
        assertEquals("elf", game.thrownObject.getName());
    }

    /** Waits until the named object is at home on screen and the next switch is allowed. */
    private void waitForObject(String name)
    {
        waitUntil("the " + name + " is the thrown object", 10, () -> device.screen().contains("ThrownObject \"" + name + "\"") && game.thrownObject.isAtHome());
        device.waitFor(0.7);
    }
}
