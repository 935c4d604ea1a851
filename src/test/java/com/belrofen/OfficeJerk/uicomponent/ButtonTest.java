/*
 * Checks that disabling a Button stops hit() from returning it, and that setTexture with true
 * rescales its width and origin.
 */
package com.belrofen.OfficeJerk.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

public class ButtonTest
{
    /** A 200 x 80 region. */
    private static TextureRegion region()
    {
        // Only the size getters are overridden, so no real texture is needed; (100, 40) is the
        // centre of this region.
        return new TextureRegion()
        {
            @Override
            public int getRegionWidth()
            {
                return 200;
            }

            @Override
            public int getRegionHeight()
            {
                return 80;
            }
        };
    }

    @Test
    public void aDisabledButtonTakesNoTouchAndANewTextureSetsItsScale()
    {
        Button button = new Button(region(), false);
        assertSame(button, button.hit(100, 40, true));
        button.setDisabled(true);
        assertNull(button.hit(100, 40, true));
        button.setDisabled(false);
        assertSame(button, button.hit(100, 40, true));

        assertEquals(200, button.getWidth(), 0);
        // With true, the width goes from 200 to 100; origin Y is 20, half of the halved height 40.
        button.setTexture(region(), true);
        assertEquals(100, button.getWidth(), 0);
        assertEquals(20, button.getOriginY(), 0);
    }
}
