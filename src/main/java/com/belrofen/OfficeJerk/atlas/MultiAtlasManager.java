package com.belrofen.OfficeJerk.atlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

/**
 * Several libGDX texture atlases looked up as one. Lookups go through the atlases in the order
 * they were added, so for a name found in two atlases the first one added wins.
 * <p>
 * Files: libGDX text atlases (as written by TexturePacker), with their page images beside them.
 * <ul>
 * <li>addAtlas(path, downScale) loads the bundled asset at path, for example
 * "objects/&lt;key&gt;/&lt;texture&gt;.txt", or "objects/&lt;key&gt;/&lt;texture&gt;@2x.txt" with
 * downScale 2 for the high-resolution art.</li>
 * <li>addFile(loader, name, isHD) loads "target/&lt;name&gt;@2x.txt" when isHD and that file
 * exists, otherwise "target/&lt;name&gt;.txt", through ContentLoader.getFileHandle, so downloaded
 * content in the files dir wins over the bundled asset.</li>
 * </ul>
 * downScale is how much the atlas's art is scaled down on the stage (2 for @2x art, which the
 * actors draw at half size); such textures are filtered linearly so that they shrink smoothly.
 * <p>
 * Regions: a frame of a sequence is a region with the sequence's name and an index (TexturePacker's
 * "index:" line), for example region "fan_" with indexes 1 to 4, found with findRegion("fan_", 2)
 * or all at once with findRegions("fan_"). A single image has index -1.
 * <p>
 * Frame keys (getFramesKeySet, getFrame): one per region, the region's name followed by its index
 * zero-padded to 4 digits when it has one, for example "catPause_0007" for region "catPause_"
 * index 7, and "empty" for region "empty" without an index. Sorted as strings, the keys of a
 * sequence come in frame order.
 */
public class MultiAtlasManager
{
	private static final String LOG_TAG = "MultiAtlasManager";

	private final ArrayList<TextureAtlas> atlases = new ArrayList<TextureAtlas>();
	private final TreeMap<String, AtlasRegion> frames = new TreeMap<String, AtlasRegion>();

	private static final Comparator<AtlasRegion> indexComparator = new Comparator<AtlasRegion>()
	{
		public int compare(AtlasRegion region1, AtlasRegion region2)
		{
			return Integer.compare(region1.index, region2.index);
		}
	};

	public MultiAtlasManager()
	{
	}

	/**
	 * Loads the atlas at path from the bundled assets.
	 */
	public void addAtlas(String internalPath, float downScale)
	{
		addAtlas(Gdx.files.internal(internalPath), downScale);
	}

	/**
	 * Loads target/&lt;name&gt;@2x.txt when isHD and it exists, otherwise target/&lt;name&gt;.txt.
	 */
	public void addFile(ContentLoader loader, String name, boolean isHD)
	{
		if (isHD)
		{
			FileHandle hdFile = loader.getFileHandle("target/" + name + "@2x.txt");
			if (hdFile.exists())
			{
				addAtlas(hdFile, 2f);
				return;
			}
		}
		addAtlas(loader.getFileHandle("target/" + name + ".txt"), 1f);
	}

	private void addAtlas(FileHandle file, float downScale)
	{
		TextureAtlas atlas = new TextureAtlas(file);
		if (downScale != 1f)
		{
			for (Texture texture : atlas.getTextures())
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		atlases.add(atlas);

		Array<AtlasRegion> regions = atlas.getRegions();
		for (int i = 0; i < regions.size; i++)
		{
			AtlasRegion region = regions.get(i);
			String key = getFrameKey(region);
			if (!frames.containsKey(key))
				frames.put(key, region);
		}
		Trace.i(LOG_TAG, "Loaded " + file.path() + ": " + regions.size + " regions");
	}

	private static String getFrameKey(AtlasRegion region)
	{
		if (region.index < 0)
			return region.name;
		return region.name + String.format(Locale.US, "%04d", region.index);
	}

	/**
	 * The first region with that name, or null.
	 */
	public AtlasRegion findRegion(String name)
	{
		for (TextureAtlas atlas : atlases)
		{
			AtlasRegion region = atlas.findRegion(name);
			if (region != null)
				return region;
		}
		return null;
	}

	/**
	 * The first region with that name and index, or null.
	 */
	public AtlasRegion findRegion(String name, int index)
	{
		for (TextureAtlas atlas : atlases)
		{
			AtlasRegion region = atlas.findRegion(name, index);
			if (region != null)
				return region;
		}
		return null;
	}

	/**
	 * A new array with copies of all regions of that name, sorted by index; empty when there are
	 * none. The array is sized to its regions, so its items array holds exactly them.
	 */
	public Array<AtlasRegion> findRegions(String name)
	{
		ArrayList<AtlasRegion> found = new ArrayList<AtlasRegion>();
		for (TextureAtlas atlas : atlases)
		{
			Array<AtlasRegion> atlasRegions = atlas.getRegions();
			for (int i = 0; i < atlasRegions.size; i++)
			{
				if (atlasRegions.get(i).name.equals(name))
					found.add(new AtlasRegion(atlasRegions.get(i)));
			}
		}
		Collections.sort(found, indexComparator);

		Array<AtlasRegion> regions = new Array<AtlasRegion>(true, found.size(), AtlasRegion.class);
		for (AtlasRegion region : found)
			regions.add(region);
		return regions;
	}

	/**
	 * The region of a frame key (see the class comment), or null.
	 */
	public AtlasRegion getFrame(String key)
	{
		return frames.get(key);
	}

	/**
	 * The frame keys of all regions, in string order.
	 */
	public Set<String> getFramesKeySet()
	{
		return frames.keySet();
	}

	public void dispose()
	{
		for (TextureAtlas atlas : atlases)
			atlas.dispose();
		atlases.clear();
		frames.clear();
	}
}
