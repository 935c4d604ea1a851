/*
 * Starts the game with 90 nuggets saved, opens the video tab by tapping its visible edge and plays
 * a video. It then checks that the 15 nuggets roll over: 105 nuggets become one coin with 5
 * nuggets left.
 */
package com.belrofen.OfficeJerk.ads.videoOffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.GameTestBase;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoOffersTest extends GameTestBase
{
    @Override
    protected void beforeLaunch()
    {
        // JerkCoinsState is the currency's own preferences file; writing it before launch makes
        // the currency manager start at 90 nuggets.
        RuntimeEnvironment.getApplication().getSharedPreferences("JerkCoinsState", Context.MODE_PRIVATE).edit()
                .putInt("NUGGET_BALANCE", 90).commit();
    }

    @Test
    public void aWatchedVideoAddsFifteenNuggetsAndAHundredMakeACoin()
    {
        VideoOffersTab tab = (VideoOffersTab) actor("nuggetButton").getParent();
        waitUntil("the video tab shows", 5, () -> actor("nuggetButton").isVisible());
        assertTrue(device.screen().contains("text \"90 / 100 nuggets\""));
        // the closed tab shows only its right edge at the screen's left
        Actor tabButton = actor("nuggetButton");
        // The tap lands 10 px inside the tab's right edge and halfway up the button, the only part
        // on screen while the tab is closed.
        device.tap(tab.getX() + tabButton.getWidth() - 10, tab.getY() + tabButton.getHeight() / 2);
        waitUntil("the tab is open", 3, () -> tab.isOpen() && !tab.isAnimating());

        tapActor(actor("play_button"));
        JerkCoinsCurrencyManager coins = JerkCoinsCurrencyManager.getInstance();
        // 90 + 15 = 105 nuggets. One hundred of them turn into a coin, leaving 5, so the coin
        // balance goes from 10 to 11.
        waitUntil("the reward", 3, () -> coins.getNuggetBalance() == 5);
        assertEquals(11, coins.getBalance(), 0);
        assertTrue(device.screen(), device.screen().contains("text \"5 / 100 nuggets\""));
    }
}
