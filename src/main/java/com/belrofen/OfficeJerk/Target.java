package com.belrofen.OfficeJerk;

import android.app.ActivityManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The boss: a Group holding one MovieClip that plays queued animations in order. When the queue
 * runs empty it returns to the looping idle_ animation and tells its ReturnedToIdleListener which
 * animation just ended.
 *
 * Animations are built on first use from the frames of the target atlases and then cached. Frame
 * keys are the region name plus a 4-digit index ("dizzy_0001"). Layer 0 of animation "name" is
 * every frame whose key starts with "name", in key order. Layer k (k = 1, 2, ...) is drawn over it:
 * the frame for layer-0 key K is the frame "LAYERk_" + K ("LAYER1_dizzy_0001"), or nothing where
 * that frame does not exist. Every built animation has at least two layers, so callers may always
 * read layer 1.
 */
public class Target extends Group {
	private static final String LOG_TAG = "Target";

	private static final float FPS = 12.5f;
	/**
	 * Bit flags, which may be OR-ed together.
	 */
	public static final int START_PAUSED = 1;
	public static final int PAUSE_AFTER = 2;
	public static final int REVERSE = 4;

	private static final String idleAnimationName = "idle_";
	private static final String layerPrefix = "LAYER";

	private MultiAtlasManager atlasManger = new MultiAtlasManager();

	private MovieClip movie;
	private String lastAnimationName;

	private ReturnedToIdleListener listener;

	private Map<String, Animation> animations = new HashMap<String, Animation>();
	private LinkedList<QueueItem> queue = new LinkedList<QueueItem>();
	private QueueItem current;

	public interface AnimationFinishedListener {
		void animationFinished(Animation finished);
	}

	public interface AnimationFrameFinishedListener {
		void animationFrameFinished(Animation finished, int frame);
	}

	public interface AnimationClearedListener {
		void animationCleared(Animation finished);
	}

	public interface ReturnedToIdleListener {
		void returnedToIdle(String animationName);
	}

	private static class QueueItem {
		String name;
		Animation anim;
		int flags;
		AnimationFinishedListener listener;
		AnimationFrameFinishedListener frameListener;
		AnimationClearedListener clearListener;

		public QueueItem(String name, Animation anim, int flags) {
			this.name = name;
			this.anim = anim;
			this.flags = flags;
		}
	}

	/**
	 * Atlases under target/, loaded as target/<name>[@2x].txt. They hold the boss animations, the
	 * single frames (empty, noRemote, noMug) and the video tab regions (nuggetBkg, quit,
	 * playActive).
	 */
	private static final String[] fileNames = new String []{
		"target_frames2"
	};

	public Target(ContentLoader loader, ActivityManager manager, boolean isHD)
			throws Exception {
		for(String s: fileNames) {
			atlasManger.addFile(loader, s, isHD);
		}

		// Starts on the idle animation, so the atlases must hold idle_ frames.
		movie = new MovieClip(getAnimation(idleAnimationName));

		movie.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
			public void movieFinished(MovieClip movie) {
				Target.this.animationFinished();
			}
		});

		movie.setFrameListener(new MovieClip.MovieFrameListener() {
			public void movieFrameFinished(int frame) {
				Target.this.animationFrameFinished(frame);
			}
		});

		addActor(movie);
		playIdle();
	}

	public void setReturnedToIdleListener(ReturnedToIdleListener listener) {
		this.listener = listener;
	}

	private Animation buildAnimation(String name) {
		ArrayList<String> frames = new ArrayList<String>();
		for (String sampleName : atlasManger.getFramesKeySet()) {
			if (sampleName.startsWith(name)) {
				frames.add(sampleName);
			}
		}

		// The keys carry zero-padded indexes, so string order is frame order.
		Collections.sort(frames);
		if (frames.size() == 0) {
			Trace.i(LOG_TAG, "Animation not found " + name);
			return null;
		}

		// One layer more for each "LAYERk_" + name prefix present, counting up from k = 1.
		int layerCount = 1;
		while (hasFramesStartingWith(layerPrefix + layerCount + "_" + name)) {
			layerCount++;
		}
		layerCount = Math.max(layerCount, 2);

		TextureRegion[][] layers = new TextureRegion[layerCount][frames.size()];
		for (int i = 0; i < frames.size(); i++) {
			layers[0][i] = getFrame(frames.get(i));
			for (int layer = 1; layer < layerCount; layer++) {
				layers[layer][i] = getFrame(layerPrefix + layer + "_" + frames.get(i));
			}
		}

		return new Animation(1 / FPS, layers);
	}

	private boolean hasFramesStartingWith(String prefix) {
		for (String sampleName : atlasManger.getFramesKeySet()) {
			if (sampleName.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clear listeners fire before the items are dropped. current becomes null but the movie is not
	 * stopped, so the next queue() call starts at once.
	 */
	public synchronized void clearQueue() {
		Iterator<QueueItem> it = queue.iterator();

		while (it.hasNext()) {
			QueueItem item = it.next();
			if (item.clearListener != null)
				item.clearListener.animationCleared(item.anim);
		}

		queue.clear();
		current = null;
	}

	public synchronized void queue(String name) {
		queue(name, getAnimation(name), 0);
	}

	public synchronized void queue(String name, int flags) {
		queue(name, getAnimation(name), flags);
	}

	public synchronized void queue(String name, Animation anim) {
		queue(name, anim, 0);
	}

	public synchronized void queue(String name, Animation anim, int flags) {
		queue(name, anim, flags, null, null, null);
	}

	public synchronized void queue(String name, Animation anim, int flags, AnimationFinishedListener listener,
			AnimationFrameFinishedListener frameListener, AnimationClearedListener clearListener) {
		// An unknown name is logged and ignored.
		if (anim == null) {
			Trace.e(LOG_TAG, "Invalid animation name '" + name + "'");
			return;
		}

		QueueItem item = new QueueItem(name, anim, flags);
		item.listener = listener;
		item.frameListener = frameListener;
		item.clearListener = clearListener;
		queue.addLast(item);

		// Starts immediately only when this is the sole item and nothing is playing. Otherwise it
		// waits for animationFinished().
		if ((queue.size() == 1) && (current == null))
			startNext();
	}

	/**
	 * Builds the animation on first use and keeps it. Callers share the returned object, so one
	 * that changes durations should copy it first. Returns null when no frame key starts with
	 * the name.
	 */
	public synchronized Animation getAnimation(String name) {
		Animation anim = animations.get(name);
		if (anim == null) {
			anim = buildAnimation(name);
			if (anim != null)
				animations.put(name, anim);
		}
		return anim;
	}

	/**
	 * For a name that is not an animation, falls back to a one-element array with that single
	 * frame. Returns null when neither exists.
	 */
	public TextureRegion[] getFrames(String name, int layer) {
		Animation anim = getAnimation(name);
		if (anim != null) return anim.getFrames(layer);

		TextureRegion frame = getFrame(name);
		if (frame == null) return null;

		return new TextureRegion[] { frame };
	}

	public TextureRegion getFrame(String name) {
		return atlasManger.getFrame(name);
	}

	public TextureRegion findRegion(String name) {
		return atlasManger.findRegion(name);
	}

	/**
	 * Returns the name of the current animation, as given to queue(), or null while idle.
	 */
	public String getCurrent() {
		return current == null ? null : current.name;
	}

	private synchronized void animationFinished() {
		if (current == null) return;
		// With PAUSE_AFTER the clip stays on this item: no listener call and the queue does not
		// advance.
		if ((current.flags & PAUSE_AFTER) != 0) return;

		if (current.listener != null)
			current.listener.animationFinished(current.anim);

		startNext();
	}

	private synchronized void animationFrameFinished(int frame) {
		if ((current != null) && (current.frameListener != null))
			current.frameListener.animationFrameFinished(current.anim, frame);
	}

	private synchronized void startNext() {
		// An empty queue falls back to idle.
		if (queue.isEmpty()) {
			playIdle();
			return;
		}

		movie.pause();
		movie.kill();

		current = queue.removeFirst();
		movie.setReverse((current.flags & REVERSE) != 0);
		movie.setLoop(false);
		movie.setAnimation(current.anim);
		if ((current.flags & START_PAUSED) != 0)
			movie.pause();
		else
			movie.play();

		lastAnimationName = current.name;
	}

	private void playIdle() {
		current = null;
		movie.setReverse(false);
		movie.setLoop(true);
		movie.setAnimation(getAnimation(idleAnimationName));
		movie.play();

		// returnedToIdle fires once per run of queued animations. lastAnimationName is then
		// cleared, so repeated idles do not re-report.
		if ((listener != null) && (lastAnimationName != null))
			listener.returnedToIdle(lastAnimationName);

		lastAnimationName = null;
	}
}
