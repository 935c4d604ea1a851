/*
 * Tests the poster: it is downloaded into the app's files, shown as a button, and its dialog's
 * Open button starts a VIEW intent for the game's store page. beforeLaunch registers a browser
 * activity with Robolectric's package manager before the game starts. A second ContentLoader, with
 * a listener that records which poster callback fires, then fetches the poster again and must
 * report that none is available.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

public class PosterTest extends GameTestBase
{
    /**
     * The link that the poster's Open button must start a VIEW intent for.
     */
    private static final String URL = "https://play.google.com/store/apps/details?id=com.belrofen.OfficeJerk";

    /** The phone has a browser. */
    @Override
    protected void beforeLaunch()
    {
        // Robolectric's package manager holds only what a test adds, so a browser component is
        // registered here.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        packages.addActivityIfNotPresent(browser);
        // The filter takes VIEW intents in the DEFAULT category for http and https, so that the
        // poster's link resolves to the browser.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void thePosterIsDownloadedShownAndOpensItsLink()
    {
        waitUntil("the poster shows", 5, () -> actor("posterButton") != null && actor("posterButton").isVisible());
        // The poster bundle's Posters.json must be unpacked under the app's files directory.
        assertTrue(new File(device.getActivity().getFilesDir(), "Posters.bundle/Posters.json").isFile());

        tapActor(actor("posterButton"));
        assertTrue(device.screen(), device.screen().startsWith("dialog: message \"Office Jerk\nRate the game on Google Play!\" POSITIVE [Open] NEGATIVE [Cancel]"));
        assertTrue(device.dialog(DialogButton.POSITIVE));
        // Robolectric records the started activity instead of launching it, so the intent can be
        // read back here.
        Intent browser = shadowOf(device.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());

        // a second fetch sends the stored Last-Modified date and is told nothing is newer
        final String[] result = new String[1];
        // Only the three poster callbacks record an answer; the content callbacks are left empty
        // because fetchPoster is the only call made.
        ContentLoader.Listener listener = new ContentLoader.Listener()
        {
            public void posterReady() { result[0] = "ready"; }
            public void posterFailed() { result[0] = "failed"; }
            public void posterNotAvailable() { result[0] = "not available"; }
            public void contentNotAvailable() { }
            public void contentAvailable() { }
            public void contentDownloadProgress(float f) { }
            public void contentExtractProgress(float f) { }
            public void contentReady() { }
            public void contentFailed() { }
        };
        new ContentLoader(device.getActivity(), listener, null, "Posters.bundle.zip", null).fetchPoster(device.getActivity());
        // The fetch answers asynchronously, and result[0] stays null until a poster callback
        // fires.
        waitUntil("the answer", 5, () -> result[0] != null);
        assertEquals("not available", result[0]);
    }
}
