/*
 * Checks a fresh launch: the extras from the content server are in the files dir, the splash
 * ImageView is gone within three seconds, the gift is the thrown object and the shelf starts
 * closed.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends GameTestBase
{
    @Test
    public void startsWithExtrasFromTheContentServerAndRemovesTheSplash()
    {
        File files = device.getActivity().getFilesDir();
        assertTrue(new File(files, "target/target_ui_frames@2x.txt").exists());
        waitUntil("the splash is removed", 3, () -> !device.screen().contains("ImageView"));
        assertEquals("gift", game.thrownObject.getName());
        assertFalse(game.getShelf().isOpen());
    }
}
