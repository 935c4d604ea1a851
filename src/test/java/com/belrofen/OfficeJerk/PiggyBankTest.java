/*
 * Walks each button of the challenges dialog, which the coin button opens: the positive button
 * opens the advent calendar and the negative one the buy-coins screen on the shelf. The neutral
 * "Earn coins" button leads to the earn-coins choice, and the test uses it only once the free
 * activity reports both offerwall and video offers. openDialog taps the coin button and waits for
 * the dialog's title before each choice.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;

import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;

import org.junit.Test;

/**
 * The piggy bank opens the challenges dialog; its buttons lead to the advent calendar, the
 * buy-coins screen and, once offers exist, the earn-coins route.
 */
public class PiggyBankTest extends GameTestBase
{
    @Test
    public void dialogLeadsToChallengesBuyCoinsAndEarnCoins()
    {
        openDialog();
        assertTrue(device.dialog(DialogButton.POSITIVE));
        waitUntil("the advent calendar opens", 5, () -> game.adventCalendar.isOpen() && !game.adventCalendar.isMoving());
        device.key(Key.BACK);
        waitUntil("the advent calendar closes", 5, () -> !game.adventCalendar.isOpen() && !game.adventCalendar.isMoving());

        openDialog();
        assertTrue(device.dialog(DialogButton.NEGATIVE));
        // The buy-coins screen is present once the shelf is open and the conversionBack actor
        // exists.
        waitUntil("the buy-coins screen", 5, () -> game.getShelf().isOpen() && actor("conversionBack") != null);
        // Getting from the buy-coins screen to a closed shelf takes two BACK presses.
        device.key(Key.BACK);
        device.key(Key.BACK);
        waitUntil("the shelf closes", 5, () -> !game.getShelf().isOpen() && !game.getShelf().isMoving());

        AndroidGameFree activity = (AndroidGameFree) device.getActivity();
        // The Earn coins route is checked only after both offer kinds report ready; the wait
        // allows up to 10 s.
        waitUntil("offers exist", 10, () -> activity.canShowOfferwall() && activity.canShowVideoOffers());
        openDialog();
        assertTrue(device.screen().contains("NEUTRAL [Earn coins]"));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        waitUntil("the choice of earning", 3, () -> device.screen().contains("dialog: title \"Earn Coins\" message \"How would you like to earn coins?\""));
    }

    private void openDialog()
    {
        tapActor(actor("jerkCoins_button"));
        waitUntil("the challenges dialog", 3, () -> device.screen().contains("dialog: title \"Challenges\""));
    }
}
