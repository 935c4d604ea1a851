package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * A locked item on the shelf is bought with coins after a confirm dialog: the balance drops by
 * its price, the unlock is saved and the item is thrown. An item the balance does not cover
 * leads to the not-enough-coins dialog, which offers to buy coins.
 */
public class BuyItemTest extends GameTestBase
{
    @Override
    protected void beforeLaunch()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("JerkCoinsState", Context.MODE_PRIVATE)
                .edit().putFloat("SponsorPayAdvertiserState", 30).commit();
    }

    @Test
    public void buysALockedItemWithCoins()
    {
        openShelf();
        tapActor(actor("candycane"));
        waitUntil("the confirm dialog", 3, () -> device.screen().contains("dialog: title \"Buy item\" message \"Buy this item for 15 coins?\" POSITIVE [15 Coins]"));
        assertTrue(device.dialog(DialogButton.POSITIVE));

        waitUntil("the candy cane is the thrown object", 10, () -> device.screen().contains("ThrownObject \"candycane\""));
        assertEquals("Item purchased!", device.lastToast());
        assertEquals("15", balanceShown());
        String prefs = device.prefs();
        assertTrue(prefs, prefs.contains("JerkCoinsState: SponsorPayAdvertiserState = 15.0\n"));
        assertTrue(prefs, prefs.contains("OfficeJerk: unlockCandyCane = true\n"));

        // the elf costs 20
        openShelf();
        tapActor(actor("elf"));
        waitUntil("the not-enough-coins dialog", 3, () -> device.screen().contains("dialog: title \"Not enough coins\""));
        assertTrue(device.screen().contains("NEUTRAL [Buy Coins]"));
        assertEquals("15", balanceShown());
    }

    /** The balance on the piggy bank. */
    private String balanceShown()
    {
        Label label = field(field(game, "_piggyBankButton"), "_label");
        return label.getText().toString();
    }

    private void openShelf()
    {
        waitUntil("the shelf is down", 5, () -> !game.getShelf().isOpen() && !game.getShelf().isMoving() && game.thrownObject.isAtHome());
        device.key(Key.MENU);
        waitUntil("the shelf opens", 5, () -> game.getShelf().isOpen());
    }
}
