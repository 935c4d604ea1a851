package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The shelf opens with the organizer button or MENU, pages with its arrows or a drag, scrolls its
 * coin list with a drag, closes with BACK or when an unlocked item is picked, and the picked item
 * becomes the thrown object.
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

        // the pages follow a drag and settle on the page they are left nearest
        device.swipe(260, 300, 60, 300, 400);
        waitUntil("a drag to the left shows the second page", 3, () -> Math.abs(stageX("walnut") - firstPlace) < 0.5f);
        device.swipe(60, 300, 260, 300, 400);
        waitUntil("a drag to the right shows the first page", 3, () -> Math.abs(stageX("snowball") - firstPlace) < 0.5f);

        // the coin list follows an upward drag as far as it goes
        tapActor(actor("buyCoins"));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        waitUntil("the coin screen", 3, () -> actor("conversionBack") != null && actor("conversionBack").hasParent());
        Group coinList = game.getShelf().conversionScrollGroup;
        device.swipe(20, 350, 20, 250, 400);
        assertTrue("the coin list is at " + coinList.getY(), coinList.getY() < -50 && coinList.getY() >= -110);
        tapActor(actor("conversionBack"));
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
