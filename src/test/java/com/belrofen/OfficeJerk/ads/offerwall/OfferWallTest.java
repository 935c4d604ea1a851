/*
 * Checks that both ways into the offer wall start SponsorPay's offer wall activity with a user id.
 * One way is the offers tab; the other is the shelf's offers button, reached after MENU opens the
 * shelf, followed by its Earn Coins dialog.
 */
package com.belrofen.OfficeJerk.ads.offerwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrofen.OfficeJerk.GameTestBase;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class OfferWallTest extends GameTestBase
{
    @Test
    public void theTabAndTheShelfButtonOpenTheWall()
    {
        // The shadow records each activity the game starts, and getNextStartedActivity hands them
        // out in order, so each check reads the intent from its own tap.
        ShadowActivity activity = shadowOf(device.getActivity());
        // the poster's settings enable the wall and the videos
        waitUntil("the offers tab shows", 5, () -> actor("offers_button").isVisible());
        tapActor(actor("offers_button"));
        assertWall(activity.getNextStartedActivity());

        device.key(Key.MENU);
        waitUntil("the shelf is open", 3, () -> game.getShelf().isOpen());
        tapActor(actor("offers"));
        assertTrue(device.screen(), device.screen().startsWith("dialog: title \"Earn Coins\""));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        assertWall(activity.getNextStartedActivity());
    }

    private void assertWall(Intent intent)
    {
        assertEquals(SponsorPayPublisher.OFFER_WALL_ACTIVITY, intent.getComponent().getClassName());
        // An empty user id fails this check, and a missing one throws NullPointerException here.
        assertTrue(intent.getStringExtra(SponsorPayPublisher.EXTRA_USERID_KEY).length() > 0);
    }
}
