package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;
import com.belrofen.flap.service.purchase.FLAPStore;

import org.junit.Test;

/**
 * Coins and no-ads are bought through the store from the shelf. An unpaid purchase shows the
 * error and credits nothing; a paid one credits the pack's coins, and paid no-ads is saved and
 * takes the no-ads button off the shelf.
 */
public class StoreTest extends GameTestBase
{
    @Test
    public void buysCoinsAndNoAdsOnlyWhenPaid()
    {
        device.key(Key.MENU);
        waitUntil("the shelf opens", 5, () -> game.getShelf().isOpen());

        buyFirstCoinPack();
        waitUntil("the store's error", 3, () -> device.screen().contains("message \"The purchase was not completed.\""));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        assertEquals("10", balanceShown());

        FLAPStore.setAnswerPaidForTests(true);
        buyFirstCoinPack();
        waitUntil("the coins are credited", 3, () -> "40".equals(balanceShown()));
        assertEquals("You got 30 coins!", device.lastToast());
        assertTrue(device.prefs().contains("JerkCoinsState: SponsorPayAdvertiserState = 40.0\n"));

        Actor noAds = field(game.getShelf(), "noAdsButton");
        assertTrue(noAds.hasParent());
        tapActor(noAds);
        waitUntil("no-ads is saved", 3, () -> device.prefs().contains("OfficeJerk: nads = true\n"));
        assertFalse("the no-ads button is hidden", noAds.hasParent());
        assertEquals("40", balanceShown());
    }

    /** The shelf's coins button, Buy Coins in its dialog, then the first pack on the coin screen. */
    private void buyFirstCoinPack()
    {
        tapActor(actor("buyCoins"));
        waitUntil("the earn-or-buy dialog", 3, () -> device.screen().contains("dialog: title \"Get Coins\""));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        waitUntil("the coin screen", 3, () -> actor("conversionBack") != null && actor("conversionBack").hasParent());
        tapActor(game.getShelf().conversionScrollGroup.getChildren().get(0));
    }

    private String balanceShown()
    {
        Label label = field(field(game, "_piggyBankButton"), "_label");
        return label.getText().toString();
    }
}
