package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The elf that pops up every 30 s once the player has thrown twice since the last one, and
 * catching it.
 */
public class ElfTest extends GameTestBase
{
    /** With five daily challenges opened, "Catch 10 elves" is no longer blocked. */
    @Override
    protected void beforeLaunch()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit()
                .putInt("dailyChallengesUnlocked", 5).commit();
    }

    @Test
    public void afterTwoThrowsTheElfPopsUpAndCatchingItScoresFive()
    {
        assertNull("no elf before any throw", elf());
        throwAt(160);
        waitForReset();
        throwAt(160);
        waitForReset();
        Label score = field(game, "scoreTextField");
        int before = Integer.parseInt(score.getText().toString());

        // the 30 s after loading are up
        waitUntil("the elf pops up", 35, () -> elf() != null && elf().isVisible());
        device.waitFor(0.3);
        tap(elf());
        assertEquals(Integer.toString(before + 5), score.getText().toString());
        tap(elf());
        assertEquals("an elf is caught once", Integer.toString(before + 5), score.getText().toString());
        waitUntil("the elf hides", 2, () -> !elf().isVisible());

        device.pause();
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE)
                .getInt("Catch 10 elves", 0));
    }

    /**
     * The popup's timer (TryToShowElf, every 30 s) shows an elf only after two throws since the
     * last one; an elf not caught goes after 5 s. The timer is called here, not waited for.
     */
    @Test
    public void theElfNeedsTwoThrowsAndGoesUncaught()
    {
        Label score = field(game, "scoreTextField");
        throwAt(160);
        waitForReset();
        ReflectionHelpers.callInstanceMethod(game, "TryToShowElf");
        device.waitFor(0.3);
        assertNull("one throw shows no elf", elf());

        throwAt(-60);
        waitForReset();
        ReflectionHelpers.callInstanceMethod(game, "TryToShowElf");
        device.waitFor(0.3);
        assertNotNull(elf());
        waitUntil("the uncaught elf goes", 6, () -> elf() == null);
        assertEquals("0", score.getText().toString());
    }

    private Actor elf()
    {
        return actor("squid_popup");
    }

    /** Taps a point of the elf where it is not covered by the scenery in front of it. */
    private void tap(Actor elf)
    {
        for (float y = 2; y < elf.getHeight(); y += 2)
        {
            for (float x = 2; x < elf.getWidth(); x += 2)
            {
                Vector2 p = elf.localToStageCoordinates(new Vector2(x, y));
                Actor hit = game.stage.hit(p.x, p.y, true);
                if (hit != null && (hit == elf || hit.isDescendantOf(elf)))
                {
                    device.tap(p.x, p.y);
                    return;
                }
            }
        }
        throw new AssertionError("no part of the elf can be tapped");
    }
}
