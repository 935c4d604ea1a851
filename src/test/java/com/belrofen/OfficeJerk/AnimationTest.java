/*
 * Unit tests of Animation and MovieClip built from blank texture regions, with no game launched.
 * Frame lookups are traced against cumulative frame durations. A reversed looping clip is stepped
 * with act. Duplicating a range of frames is checked on two layers at once.
 */
package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;

public class AnimationTest
{
    private static TextureRegion[] regions(int count)
    {
        TextureRegion[] regions = new TextureRegion[count];
        for (int i = 0; i < count; i++)
            regions[i] = new TextureRegion();
        return regions;
    }

    @Test
    public void theFrameShownAtATime()
    {
        // Frames last 0.25, 0.5 and 0.25 s, so frame 1 starts at 0.25, frame 2 at 0.75, and the
        // total is 1.
        Animation animation = new Animation(new TextureRegion[][] { regions(3) }, new float[] { 0.25f, 0.5f, 0.25f });
        assertEquals(1f, animation.getTotalDuration(), 0);

        // not looped: held at the first frame before 0 and at the last from the end on
        float[] times = { -1, 0, 0.24f, 0.25f, 0.74f, 0.75f, 1, 3 };
        int[] frames = { 0, 0, 0, 1, 1, 2, 2, 2 };
        for (int i = 0; i < times.length; i++)
            assertEquals("at " + times[i], frames[i], animation.getFrameIndex(times[i], false));

        // looped: the time wraps around the total duration, a negative one from the end
        assertEquals(1, animation.getFrameIndex(1.25f, true));
        assertEquals(2, animation.getFrameIndex(-0.125f, true));
        assertEquals(0, animation.getFrameIndex(2.125f, true));

        // Frame 0 becomes 1 s long, so the total is 1 + 0.5 + 0.25 = 1.75, and 0.9 still falls in
        // frame 0.
        animation.setFrameDuration(0, 1);
        assertEquals(1.75f, animation.getTotalDuration(), 0);
        assertEquals(0, animation.getFrameIndex(0.9f, false));
    }

    @Test
    public void aLoopingClipPlayedBackwardsKeepsLooping()
    {
        // Four frames of 0.25 s each, 1 s in all.
        MovieClip clip = new MovieClip(new Animation(new TextureRegion[][] { regions(4) }, new float[] { 0.25f, 0.25f, 0.25f, 0.25f }));
        clip.setReverse(true);
        clip.rewind();
        // Played backwards from the end, 0.6 s in is 0.4 s from the start, which is frame 1.
        clip.act(0.6f);
        assertEquals(1, clip.getFrameIndex());
        // After 1.2 s the clip wraps past its start to 0.2 s before the end, which is 0.8 s, frame
        // 3.
        clip.act(0.6f);
        assertFalse(clip.isFinished());
        assertEquals(3, clip.getFrameIndex());

        // played once, it ends at its start
        clip.setLoop(false);
        clip.rewind();
        // 1.1 s is more than the 1 s total, so a clip played once is done.
        clip.act(1.1f);
        assertTrue(clip.isFinished());

        // a clip with no animation yet waits for one
        new MovieClip().act(0.1f);
    }

    @Test
    public void aRangeOfFramesPlaysAgainRightAfterItself()
    {
        TextureRegion[] back = regions(4), front = regions(4);
        // Two layers of four frames at 0.1 s each. Then frame 2 is made 0.5 s long.
        Animation animation = new Animation(0.1f, back, front);
        animation.setFrameDuration(2, 0.5f);

        // frames 0 1 2 3, range 1..2 twice more: 0 1 2 1 2 1 2 3, in every layer
        animation.duplicateRangeOfFramesFrom_to_times(1, 2, 2);
        int[] order = { 0, 1, 2, 1, 2, 1, 2, 3 };
        assertEquals(order.length, animation.getFrameCount());
        for (int i = 0; i < order.length; i++)
        {
            assertSame("frame " + i, back[order[i]], animation.getFrame(0, i));
            assertSame("frame " + i, front[order[i]], animation.getFrame(1, i));
        }
        // Copies keep their frame's duration. Two extra copies of frames 1 and 2 add 2 × 0.6 = 1.2
        // s to the original 0.8 s, giving 2.0.
        assertArrayEquals(new float[] { 0.1f, 0.1f, 0.5f, 0.1f, 0.5f, 0.1f, 0.5f, 0.1f }, animation.getDurations(), 0);
        assertEquals(2.0f, animation.getTotalDuration(), 1e-6);
        // Frame 7 starts at 1.9 s, so 1.95 falls inside it.
        assertEquals(7, animation.getFrameIndex(1.95f, false));
    }
}
