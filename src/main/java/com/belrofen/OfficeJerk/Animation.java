package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * A layered frame animation, played by MovieClip. Each frame holds one region per layer; layers
 * are drawn in order, so the first layer is at the back. Each frame has its own duration in
 * seconds; the constructors that take one float give every frame that duration (seconds per
 * frame, not frames per second).
 * <p>
 * The frame count is that of the longest layer. A shorter layer shows nothing (a null region)
 * in the frames after its end, and a null region in any layer is a frame where that layer shows
 * nothing.
 */
public class Animation
{
	/** frames[frame][layer] */
	private TextureRegion[][] frames;
	private float[] durations;
	private int layerCount;
	private float totalDuration;
	private float width;
	private float height;

	@SafeVarargs
	public Animation(float frameDuration, Array<TextureAtlas.AtlasRegion>... layers)
	{
		TextureRegion[][] regions = new TextureRegion[layers.length][];
		for (int layer = 0; layer < layers.length; layer++)
		{
			Array<TextureAtlas.AtlasRegion> layerRegions = layers[layer];
			regions[layer] = new TextureRegion[layerRegions == null ? 0 : layerRegions.size];
			for (int i = 0; i < regions[layer].length; i++)
				regions[layer][i] = layerRegions.get(i);
		}
		init(regions, null, frameDuration);
	}

	public Animation(float frameDuration, TextureRegion[]... layers)
	{
		init(layers, null, frameDuration);
	}

	public Animation(float frameDuration, TextureAtlas.AtlasRegion[] frames)
	{
		init(new TextureRegion[][] { frames }, null, frameDuration);
	}

	/**
	 * durations[i] is the duration of frame i.
	 */
	public Animation(TextureRegion[][] layers, float[] durations)
	{
		init(layers, durations, 0);
	}

	/**
	 * A copy that can be changed without changing the original.
	 */
	public Animation(Animation animation)
	{
		frames = new TextureRegion[animation.frames.length][];
		for (int i = 0; i < frames.length; i++)
			frames[i] = animation.frames[i].clone();
		durations = animation.durations.clone();
		layerCount = animation.layerCount;
		totalDuration = animation.totalDuration;
		width = animation.width;
		height = animation.height;
	}

	/**
	 * layers[layer][frame]; a null layer has no frames. Frames without an entry in durations get
	 * frameDuration.
	 */
	private void init(TextureRegion[][] layers, float[] frameDurations, float frameDuration)
	{
		layerCount = layers.length;
		int frameCount = 0;
		for (TextureRegion[] layer : layers)
		{
			if (layer != null)
				frameCount = Math.max(frameCount, layer.length);
		}

		frames = new TextureRegion[frameCount][layerCount];
		durations = new float[frameCount];
		for (int i = 0; i < frameCount; i++)
		{
			for (int layer = 0; layer < layerCount; layer++)
			{
				if (layers[layer] != null && i < layers[layer].length)
					frames[i][layer] = layers[layer][i];
			}
			durations[i] = (frameDurations != null && i < frameDurations.length) ? frameDurations[i] : frameDuration;
		}

		// The size is that of the largest region, untrimmed for atlas regions.
		width = 0;
		height = 0;
		for (TextureRegion[] frame : frames)
		{
			for (TextureRegion region : frame)
			{
				if (region == null)
					continue;
				if (region instanceof TextureAtlas.AtlasRegion)
				{
					TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)region;
					width = Math.max(width, atlasRegion.originalWidth);
					height = Math.max(height, atlasRegion.originalHeight);
				}
				else
				{
					width = Math.max(width, Math.abs(region.getRegionWidth()));
					height = Math.max(height, Math.abs(region.getRegionHeight()));
				}
			}
		}

		computeDuration();
	}

	/**
	 * Plays frames from..to (both included) times more after the first playing: the copies, with
	 * their durations, are inserted right after frame to, in every layer. The frames after them
	 * move up by (to - from + 1) * times; the ones before keep their indexes. For example
	 * (2, 3, 1) on frames 0 1 2 3 4 gives 0 1 2 3 2 3 4.
	 */
	public void duplicateRangeOfFramesFrom_to_times(int from, int to, int times)
	{
		int rangeLength = to - from + 1;
		int added = rangeLength * times;
		TextureRegion[][] newFrames = new TextureRegion[frames.length + added][];
		float[] newDurations = new float[durations.length + added];

		System.arraycopy(frames, 0, newFrames, 0, to + 1);
		System.arraycopy(durations, 0, newDurations, 0, to + 1);
		for (int n = 0; n < times; n++)
		{
			int start = to + 1 + n * rangeLength;
			for (int i = 0; i < rangeLength; i++)
			{
				newFrames[start + i] = frames[from + i].clone();
				newDurations[start + i] = durations[from + i];
			}
		}
		System.arraycopy(frames, to + 1, newFrames, to + 1 + added, frames.length - to - 1);
		System.arraycopy(durations, to + 1, newDurations, to + 1 + added, durations.length - to - 1);

		frames = newFrames;
		durations = newDurations;
		computeDuration();
	}

	public void setFrameDuration(int frame, float duration)
	{
		durations[frame] = duration;
		computeDuration();
	}

	public float getFrameDuration(int frame)
	{
		return durations[frame];
	}

	public void setAllFramesDuration(float duration)
	{
		for (int i = 0; i < durations.length; i++)
			durations[i] = duration;
		computeDuration();
	}

	/**
	 * Adds up the frame durations, keeps the sum as the total duration and returns it.
	 */
	public float computeDuration()
	{
		float total = 0;
		for (float duration : durations)
			total += duration;
		totalDuration = total;
		return totalDuration;
	}

	public float getTotalDuration()
	{
		return totalDuration;
	}

	/**
	 * A copy of the frame durations, one per frame.
	 */
	public float[] getDurations()
	{
		return durations.clone();
	}

	/**
	 * The time at which frame starts: the sum of the durations before it.
	 */
	public float getFrameStartTime(int frame)
	{
		float start = 0;
		for (int i = 0; i < frame && i < durations.length; i++)
			start += durations[i];
		return start;
	}

	/**
	 * The frame shown at time. With loop the time wraps around the total duration (a negative
	 * time counts back from the end); without it a time before 0 shows the first frame and one at
	 * or past the end shows the last frame.
	 */
	public int getFrameIndex(float time, boolean loop)
	{
		int frameCount = frames.length;
		if (frameCount == 0)
			return 0;

		if (loop && totalDuration > 0)
		{
			time %= totalDuration;
			if (time < 0)
				time += totalDuration;
		}

		if (time < 0)
			return 0;

		float end = 0;
		for (int i = 0; i < frameCount; i++)
		{
			end += durations[i];
			if (time < end)
				return i;
		}
		return frameCount - 1;
	}

	/**
	 * One region per layer for frame, in drawing order (null where a layer shows nothing). With
	 * loop the index wraps around the frame count, otherwise it is held at the first or last frame.
	 * Returns null when there are no frames. The array is the animation's own: read it only.
	 */
	public TextureRegion[] getFrames(int frame, boolean loop)
	{
		int frameCount = frames.length;
		if (frameCount == 0)
			return null;

		if (loop)
			frame = ((frame % frameCount) + frameCount) % frameCount;
		else
			frame = Math.max(0, Math.min(frame, frameCount - 1));
		return frames[frame];
	}

	/**
	 * The region of the first layer at frame.
	 */
	public TextureRegion getFrame(int frame)
	{
		return frames[frame][0];
	}

	public TextureRegion getFrame(int layer, int frame)
	{
		return frames[frame][layer];
	}

	/**
	 * The regions of the first layer, one per frame.
	 */
	public TextureRegion[] getFrames()
	{
		return getFrames(0);
	}

	/**
	 * A new array with the regions of layer, one per frame.
	 */
	public TextureRegion[] getFrames(int layer)
	{
		TextureRegion[] layerFrames = new TextureRegion[frames.length];
		for (int i = 0; i < frames.length; i++)
			layerFrames[i] = frames[i][layer];
		return layerFrames;
	}

	public int getFrameCount()
	{
		return frames.length;
	}

	public int getLayerCount()
	{
		return layerCount;
	}

	/**
	 * Width of the largest region in texture pixels.
	 */
	public float getWidth()
	{
		return width;
	}

	/**
	 * Height of the largest region in texture pixels.
	 */
	public float getHeight()
	{
		return height;
	}

	/**
	 * Texture pixels per size unit of getWidth and getHeight: always 1 (MovieClip applies the
	 * high-resolution halving itself).
	 */
	public float getScale()
	{
		return 1f;
	}
}
