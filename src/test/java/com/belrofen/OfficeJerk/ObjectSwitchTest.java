package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    @Test
    public void noThrowIsTakenWhileTheNextObjectLoads()
    {
        // on every frame: a throw would be taken while there is no object to throw
        final boolean[] readyWithoutObject = new boolean[1];
        Actor watcher = new Actor()
        {
            @Override
            public void act(float delta)
            {
                readyWithoutObject[0] |= game.thrownObject == null && (Boolean) field(game, "readyForThrow");
            }
        };
        game.stage.getRoot().addActorAt(0, watcher);

        // the gift is switched to while the elf's delay before its first throw still runs
        Actor right = field(game, "rightArrow");
        tapActor(right);
        waitUntil("the elf is the thrown object", 10, () -> game.thrownObject != null && "elf".equals(game.thrownObject.getName()));
        device.waitFor(0.3);
        tapActor(right);
        waitForObject("gift");
        assertFalse(readyWithoutObject[0]);
    }

    /** Waits until the named object is at home on screen and the next switch is allowed. */
    private void waitForObject(String name)
    {
        waitUntil("the " + name + " is the thrown object", 10, () -> device.screen().contains("ThrownObject \"" + name + "\"") && game.thrownObject.isAtHome());
        device.waitFor(0.7);
    }
}
