package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/**
 * The wind: a new one at each reset, shown on the wind indicator, with the fan on the side it
 * blows from.
 */
public class WindTest extends GameTestBase
{
    @Test
    public void eachResetBringsANewWindShownWithTheFanOnItsSide()
    {
        Set<Float> winds = new HashSet<Float>();
        for (int i = 0; i < 3; i++)
        {
            if (i > 0)
            {
                throwAt(-60);
                waitForReset();
            }
            winds.add(wind());
            assertShown(wind());
        }
        assertTrue("the wind changes at the resets", winds.size() > 1);
    }

    /**
     * At score 0 the wind is halved (at most 2), from score 30 never; it is always at least 0.4
     * from still.
     */
    @Test
    public void theWindIsDampedAtLowScores()
    {
        boolean blowsRight = false;
        boolean blowsLeft = false;
        for (int i = 0; i < 40; i++)
        {
            ReflectionHelpers.callInstanceMethod(game, "newWindSpeed");
            float w = wind();
            assertTrue(w + " at score 0", Math.abs(w) >= 0.4f && Math.abs(w) <= 2.0f);
            assertShown(w);
            blowsRight |= w > 0;
            blowsLeft |= w < 0;
        }
        assertTrue("the wind blows both ways", blowsRight && blowsLeft);

        ReflectionHelpers.setField(game, "score", 30);
        float strongest = 0;
        for (int i = 0; i < 40; i++)
        {
            ReflectionHelpers.callInstanceMethod(game, "newWindSpeed");
            assertTrue(wind() + " at score 30", Math.abs(wind()) >= 0.4f && Math.abs(wind()) <= 3.99f);
            strongest = Math.max(strongest, Math.abs(wind()));
        }
        assertTrue("the wind is not damped at score 30", strongest > 2.0f);
    }

    /** The indicator shows the wind's strength; the fan stands left for a wind blowing right. */
    private void assertShown(float w)
    {
        assertEquals(String.format("%1.2f", Math.abs(w)), indicatorText());
        Actor fan = game.getFan();
        assertEquals(w > 0 ? 0 : 320 - fan.getWidth(), fan.getX(), 0.01f);
        assertEquals(w > 0 ? 1 : -1, fan.getScaleX(), 0.01f);
    }

    private String indicatorText()
    {
        for (Actor a : game.stage.getActors())
        {
            if (a instanceof WindSpeedIndicator)
            {
                for (Actor child : ((WindSpeedIndicator) a).getChildren())
                {
                    if (child instanceof Label)
                    {
                        return ((Label) child).getText().toString();
                    }
                }
            }
        }
        return null;
    }
}
