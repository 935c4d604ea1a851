package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.belrofen.OfficeJerk.device.GameDevice.Key;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The shelf opens with the organizer button or MENU, pages with its arrows, closes with BACK or
 * when an unlocked item is picked, and the picked item becomes the thrown object.
 */
public class ShelfTest extends GameTestBase
{
    @Override
    protected void beforeLaunch()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE)
                .edit().putBoolean("unlockCandyCane", true).commit();
    }

    @Test
    public void opensPagesClosesAndPicksAnItem()
    {
        tapActor(actor("organizer"));
        waitUntil("the shelf opens", 5, () -> game.getShelf().isOpen());
        assertTrue(device.screen().contains("Button \"candycane\""));
        float firstPlace = stageX("snowball");
        assertTrue("the second page is off screen", stageX("walnut") > 320);

        tapActor(actor("toggleShelfArrowRight"));
        waitUntil("the second page shows", 3, () -> Math.abs(stageX("walnut") - firstPlace) < 0.5f);
        assertTrue("the first page is off screen", stageX("snowball") < 0);

        device.key(Key.BACK);
        waitUntil("the shelf closes", 5, () -> !game.getShelf().isOpen() && actor("like") == null);
        assertEquals("gift", game.thrownObject.getName());

        device.key(Key.MENU);
        waitUntil("the shelf opens on the first page", 5, () -> game.getShelf().isOpen() && stageX("snowball") > 0);
        tapActor(actor("candycane"));
        waitUntil("the shelf closes", 5, () -> !game.getShelf().isOpen() && actor("like") == null);
        waitUntil("the candy cane is the thrown object", 10, () -> device.screen().contains("ThrownObject \"candycane\""));
        assertFalse(device.screen().contains("ThrownObject \"gift\""));
    }

    private float stageX(String name)
    {
        return actor(name).localToStageCoordinates(new Vector2()).x;
    }
}
