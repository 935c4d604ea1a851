package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * An object switch shows an interstitial (MoPub's, through the free launcher) from the third
 * launch on, when more than 90 s have passed since the last one, and never once no-ads is
 * bought. The saved state of earlier sessions sets the conditions up.
 */
public class InterstitialTest extends GameTestBase
{
    @Rule
    public TestName testName = new TestName();

    @Override
    protected void beforeLaunch()
    {
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit();
        prefs.putInt("launchCount", 2);
        prefs.putLong("last_throw", System.currentTimeMillis() - 100 * 1000);
        prefs.putBoolean("unlockElf", true);
        prefs.putBoolean("nads", testName.getMethodName().contains("NoAds"));
        prefs.commit();
    }

    @Test
    public void showsOnASwitchOnceItsConditionsHold()
    {
        assertEquals(0, adsShown());
        switchObject("elf");
        waitUntil("an interstitial shows", 3, () -> adsShown() == 1);
        // the next switch comes within 90 s of that one
        switchObject("gift");
        device.waitFor(1);
        assertEquals(1, adsShown());
    }

    @Test
    public void neverShowsWithNoAds()
    {
        switchObject("elf");
        device.waitFor(1);
        assertEquals(0, adsShown());
    }

    private void switchObject(String to)
    {
        tapActor(field(game, "rightArrow"));
        waitUntil("the " + to + " is the thrown object", 10, () -> game.thrownObject != null && to.equals(game.thrownObject.getName()) && game.thrownObject.isAtHome());
        device.waitFor(0.6);
    }

    /** The interstitials the MoPub stand-in has shown. */
    private int adsShown()
    {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MoPubInterstitial"))
        {
            if (item.msg.startsWith("show "))
            {
                shown++;
            }
        }
        return shown;
    }
}
