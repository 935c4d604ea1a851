package com.belrofen.OfficeJerk.atlas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.GameTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * On the running game, for its GL and files. The atlases are written into the files dir, where
 * the downloaded content goes.
 */
public class MultiAtlasManagerTest extends GameTestBase
{
    /** An atlas in the files dir's target/ on a copy of a bundled page; regions are "name x y w h [index]". */
    private void atlas(String file, String... regions) throws IOException
    {
        File targetDir = new File(device.getActivity().getFilesDir(), "target");
        Gdx.files.internal("target/target_frames1.png").copyTo(Gdx.files.absolute(new File(targetDir, "page.png").getPath()));
        StringBuilder text = new StringBuilder("page.png\nsize: 1024, 512\nfilter: Nearest, Nearest\nrepeat: none\n");
        for (String region : regions)
        {
            String[] r = region.split(" ");
            text.append(r[0]).append("\n  bounds: ").append(r[1]).append(", ").append(r[2]).append(", ").append(r[3]).append(", ").append(r[4]).append('\n');
            if (r.length > 5)
                text.append("  index: ").append(r[5]).append('\n');
        }
        try (FileWriter out = new FileWriter(new File(targetDir, file)))
        {
            out.write(text.toString());
        }
    }

    @Test
    public void lookupsGoAcrossTheAtlasesAndADownloadedFileWins() throws IOException
    {
        atlas("one.txt", "walk_ 0 0 10 10 3", "walk_ 10 0 10 10 1", "still 0 20 30 30", "walk_ 20 0 10 10 2");
        atlas("two.txt", "walk_ 40 0 12 12 0", "still 0 60 5 5");
        ContentLoader loader = new ContentLoader(device.getActivity(), null);
        MultiAtlasManager atlases = new MultiAtlasManager();
        atlases.addFile(loader, "one", false);
        atlases.addFile(loader, "two", false);

        // a sequence's frames from all atlases, by index
        Array<AtlasRegion> walk = atlases.findRegions("walk_");
        int[] indexes = new int[walk.size];
        for (int i = 0; i < walk.size; i++)
            indexes[i] = walk.get(i).index;
        assertEquals("[0, 1, 2, 3]", Arrays.toString(indexes));
        assertEquals(0, atlases.findRegions("run_").size);

        // frame keys: the name and the index in 4 digits; the first atlas added wins a name
        assertEquals(Arrays.asList("still", "walk_0000", "walk_0001", "walk_0002", "walk_0003"), new ArrayList<String>(atlases.getFramesKeySet()));
        assertEquals(10, atlases.getFrame("walk_0001").getRegionX());
        assertEquals(30, atlases.getFrame("still").getRegionWidth());
        assertEquals(30, atlases.findRegion("still").getRegionWidth());
        assertEquals(12, atlases.findRegion("walk_", 0).getRegionWidth());
        assertNull(atlases.getFrame("walk_3"));

        // target/<name>.txt in the files dir before the bundled asset, @2x first when HD
        atlas("target_frames1.txt", "downloaded 0 0 10 10");
        MultiAtlasManager plain = new MultiAtlasManager();
        plain.addFile(loader, "target_frames1", false);
        assertNotNull(plain.findRegion("downloaded"));
        assertNull(plain.findRegion("catPause_"));

        atlas("target_frames1@2x.txt", "downloadedHD 0 0 20 20");
        MultiAtlasManager hd = new MultiAtlasManager();
        hd.addFile(loader, "target_frames1", true);
        assertNotNull(hd.findRegion("downloadedHD"));

        // no high resolution file anywhere: the bundled one
        MultiAtlasManager bundled = new MultiAtlasManager();
        bundled.addFile(loader, "target_frames2", true);
        assertNotNull(bundled.findRegion("idle_", 1));
    }
}
