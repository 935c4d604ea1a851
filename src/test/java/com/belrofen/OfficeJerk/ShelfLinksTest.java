/*
 * Opens the shelf with MENU, then checks the intents that the like and settings buttons start, as
 * Robolectric records them. In the like test, checkActivities(true) makes starting an activity
 * that no app can handle fail. The game must then start nothing and show a "Browser Not Found"
 * toast.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.device.GameDevice.Key;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The shelf's like button opens the game's page, or tells that no browser is there; its
 * settings button opens the app's settings screen.
 */
public class ShelfLinksTest extends GameTestBase
{
    @Test
    public void likeOpensThePageOrTellsThereIsNoBrowser()
    {
        openShelf();
        tapActor(actor("like"));
        // Without checkActivities, Robolectric records the intent even with no app to handle it.
        Intent page = shadowOf(device.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://www.facebook.com/OfficeJerk"), page.getData());

        // without an app for the link the start fails
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapActor(actor("like"));
        // With the check on, nothing is recorded and the game shows a toast instead.
        assertNull(shadowOf(device.getActivity()).getNextStartedActivity());
        assertEquals("Browser Not Found", device.lastToast());
    }

    @Test
    public void settingsOpensTheSettingsScreen()
    {
        openShelf();
        // The settings button is a private field of the shelf, read by reflection.
        Actor settings = field(game.getShelf(), "settingsButton");
        tapActor(settings);
        Intent screen = shadowOf(device.getActivity()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, screen.getAction());
        // The package: URI names this app, so the system settings screen opens on its details.
        assertEquals(Uri.parse("package:" + device.getActivity().getPackageName()), screen.getData());
    }

    private void openShelf()
    {
        device.key(Key.MENU);
        // Only the open state is awaited, since the buttons can be tapped before the shelf stops
        // moving.
        waitUntil("the shelf opens", 5, () -> game.getShelf().isOpen());
    }
}
