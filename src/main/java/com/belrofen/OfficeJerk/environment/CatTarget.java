/*
 * A scene2d group that plays the cat's atlas animations through one MovieClip, fed by a first-in
 * first-out queue of named clips. When the queue runs dry it loops catPause_. At construction each
 * animation is built from atlas frame names that start with its name, with or without a BODY_
 * prefix. The MovieClip completion callback calls startNext, so each finished clip pops the next.
 * Queue items may carry listeners for finish, per frame and clear, and a separate listener hears
 * the last clip's name on return to idle. While pauseTime is positive, act does not advance the
 * children.
 */
package com.belrofen.OfficeJerk.environment;

import android.app.ActivityManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.ContentLoader;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.uicomponent.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CatTarget extends Group {
	/**
	 * Default frame rate: 1 / 12.5 = 0.08 s per frame. catPause_ uses 9.
	 */
	public static final float FPS = 12.5f;
	/**
	 * Bit flags combined with OR. For example, START_PAUSED | REVERSE = 5 rewinds the clip,
	 * reverses it and holds it paused.
	 */
	public static final int START_PAUSED = 1;
	public static final int PAUSE_AFTER = 2;
	public static final int REVERSE = 4;

	public static final String idleAnimationName = "catPause_";

	private MultiAtlasManager atlasManger = new MultiAtlasManager();
	
	private MovieClip movie;
	private Image bottom;
	/**
	 * Reset to null after the idle listener runs, so each return to idle is reported once.
	 */
	private String lastAnimationName;
	
	private ReturnedToIdleListener listener;
	
	private Map<String, Animation> animations = new HashMap<String, Animation>();
	private LinkedList<QueueItem> queue = new LinkedList<QueueItem>();
	private QueueItem current;
	/**
	 * Seconds for which act skips updating the children.
	 */
	private float pauseTime;
	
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
	
	private static final String[] fileNames = new String []{
		"target_frames1"
	};
	
	/**
	 * Any name with no matching frames is logged and left out of the animations map.
	 */
	private static final String[] animationNames = new String []{
		"catHit_",
		"catIdle_",
		"catPause_"
	};
	
	public CatTarget(ContentLoader loader, ActivityManager manager)
			throws Exception {
		this(loader, manager, false);
	}
	
	public CatTarget(ContentLoader loader, ActivityManager manager, boolean isHD)
			throws Exception {
		for(String s: fileNames) {
			atlasManger.addFile(loader, s, isHD);
		}
		
		for (String animationName : animationNames) {
			Animation anim = buildAnimation(animationName);
			if (anim != null)
				animations.put(animationName, anim);
		}
		
		bottom = new Image();

		// Added before the movie, so it draws behind it.
		addActor(bottom);

		movie = new MovieClip(animations.get(idleAnimationName));

		// Body movie is always the last one
		movie.setMovieCompleteListener(new MovieClip.MovieCompleteListener() {
			public void movieFinished(MovieClip movie) {
				CatTarget.this.animationFinished();
			}
		});
		
		movie.setFrameListener(new MovieClip.MovieFrameListener() {
			public void movieFrameFinished(int frame) {
				CatTarget.this.animationFrameFinished(frame);
			}
		});

		addActor(movie);
	}
	
	public void setReturnedToIdleListener(ReturnedToIdleListener listener) {
		this.listener = listener;
	}
	
	/**
	 * For "catHit_", frames named catHit_01 or BODY_catHit_01 match. Sorting is lexicographic, so
	 * frame numbers must be padded to the same width ("catHit_10" sorts before "catHit_2"). Only
	 * BODY_ frames get a TAIL_ counterpart; other frames get a null entry.
	 */
	private Animation buildAnimation(String name) {
		ArrayList<String> frames = new ArrayList<String>();
		for (String sampleName : atlasManger.getFramesKeySet())  {
			if ((sampleName.indexOf("BODY_" + name) == 0) || (sampleName.indexOf(name) == 0)) {
				frames.add(sampleName);
			}
		}

		Collections.sort(frames);
		if (frames.size() == 0) {
			Logger.getLogger("OfficeJerk").log(Level.SEVERE, "Animation not found " + name);
			return null;
		}

		TextureRegion[] anim = new TextureRegion[frames.size()];
		TextureRegion[] tail = new TextureRegion[frames.size()];

		for (int i = 0; i < frames.size(); i++) {
			anim[i] = getFrame(frames.get(i));
			tail[i] = frames.get(i).indexOf("BODY_") == 0 ? getFrame(frames.get(i).replace("BODY_", "TAIL_")) : null;
		}

		// catPause_ runs at 1/9 ≈ 0.111 s per frame, the rest at 0.08 s.
		float fps = (name.equals("catPause_")) ? 9 : FPS;
		
		return new Animation(1 / fps, anim, tail);
	}

	/**
	 * Only pending items hear animationCleared, since the playing item was already removed from
	 * the queue. With current null, the running clip's completion is ignored until a new queue
	 * call starts the next clip.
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
		queue(name, animations.get(name), 0);
	}
	
	public synchronized void queue(String name, int flags) {
		queue(name, animations.get(name), flags);
	}

	public synchronized void queue(String name, int flags, AnimationFinishedListener listener,
			AnimationFrameFinishedListener frameListener) {
		queue(name, animations.get(name), flags, listener, frameListener);
	}
	
	public synchronized void queue(String name, Animation anim) {
		queue(name, anim, 0, null, null);
	}
	
	public synchronized void queue(String name, Animation anim, int flags) {
		queue(name, anim, flags, null, null);
	}
	
	/**
	 * An unknown name gives a null animation, which is logged and dropped. The item starts at once
	 * only when it is the sole entry and nothing is playing; otherwise it waits its turn.
	 */
	public synchronized void queue(String name, Animation anim, int flags, AnimationFinishedListener listener,
			AnimationFrameFinishedListener frameListener) {
		if (anim == null) {
			Gdx.app.log("Target", "Invalid animation name '" + name + "'");
			return;
		}

		anim = addExtraLayers(name, anim);

		QueueItem item = new QueueItem(name, anim, flags);
		item.listener = listener;
		item.frameListener = frameListener;
		queue.addLast(item);

		if ((queue.size() == 1) && (current == null))
			startNext();
	}

	/**
	 * Same as the overload above but also records a clear listener, and drops a null animation
	 * without logging.
	 */
	public synchronized void queue(String name, Animation anim, int flags, AnimationFinishedListener listener,
			AnimationFrameFinishedListener frameListener, AnimationClearedListener clearListener) {
		if (anim == null) return;

		anim = addExtraLayers(name, anim);

		QueueItem item = new QueueItem(name, anim, flags);
		item.listener = listener;
		item.frameListener = frameListener;
		item.clearListener = clearListener;
		queue.addLast(item);

		if ((queue.size() == 1) && (current == null))
			startNext();
	}

	public Animation getAnimation(String name) {
		return animations.get(name);
	}

	/**
	 * Only single-layer animations gain a tail layer, and only when the number of matching frames
	 * equals the animation's frame count. Otherwise the animation is returned unchanged.
	 */
	private Animation addExtraLayers(String name, Animation anim) {
		if (anim.getLayerCount() == 1) {
			String tail_name = name.replace("BODY_", "TAIL_");

			ArrayList<String> frames = new ArrayList<String>();
			for (String sampleName : atlasManger.getFramesKeySet())  {
				if ((sampleName.indexOf(tail_name) == 0)) {
					frames.add(sampleName);
				}
			}

			Collections.sort(frames);
			TextureRegion[] tail = new TextureRegion[frames.size()];

			for (int i = 0; i < frames.size(); i++) {
				tail[i] = getFrame(frames.get(i));
			}

			if (frames.size() == anim.getFrameCount()) {
				TextureRegion[][] layers = new TextureRegion[2][anim.getFrameCount()];
				layers[0] = anim.getFrames(0);
				layers[1] = tail;
				anim = new Animation(layers, anim.getDurations());
			}
		}

		return anim;
	}

	/**
	 * Falls back to one atlas frame wrapped in a one-element array, and returns null when neither
	 * is found.
	 */
	public TextureRegion[] getFrames(String name, int layer) {
		Animation anim = animations.get(name);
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

	public TextureRegion findRegion(String regionName, int index) {
		return atlasManger.findRegion(regionName, index);
	}

	/**
	 * Returns the name of the current animation. The name is one of those used
	 * in calls to queue().
	 */
	public String getCurrent() {
		return current == null ? null : current.name;
	}
	
	public void setPauseTime(float pause) {
		this.pauseTime = pause;
	}

	/**
	 * With PAUSE_AFTER the clip stays on its last frame, its listener is not called and the queue
	 * does not advance.
	 */
	private void animationFinished() {
		if (current == null) return;
		if ((current.flags & PAUSE_AFTER) != 0) return;

		if (current.listener != null)
			current.listener.animationFinished(current.anim);

		startNext();
	}	

	private void animationFrameFinished(int frame) {
		if ((current != null) && (current.frameListener != null))
			current.frameListener.animationFrameFinished(current.anim, frame);
	}
	
	/**
	 * Stops and kills the running clip before switching. Queued clips never loop, and they play
	 * reversed or start paused as their flags say.
	 */
	private synchronized void startNext() {
		if (queue.isEmpty()) {
			playIdle();
			return;
		}

		if (movie != null) {
			movie.pause();
			movie.kill();
		}
		
		current = queue.removeFirst();
		movie.setAnimation(current.anim);
		movie.setLoop(false);
		movie.setReverse((current.flags & REVERSE) != 0);
		movie.rewind();
		if ((current.flags & START_PAUSED) != 0)
			movie.pause(); 
		else
			movie.play();

		lastAnimationName = current.name;
	}

	/**
	 * The idle clip loops. The listener gets the last queued clip's name, and nothing when idle
	 * was already playing.
	 */
	private void playIdle() {
		current = null;
		movie.setAnimation(animations.get(idleAnimationName));
		movie.setLoop(true);
		movie.setReverse(false);
		movie.play();

		if ((listener != null) && (lastAnimationName != null))
			listener.returnedToIdle(lastAnimationName);

		lastAnimationName = null;
	}

	@Override
	public void act(float delta) {
		// Time beyond zero in the final paused frame is dropped rather than carried over.
		if (pauseTime > 0) {
			pauseTime -= delta;
		} else {
			super.act(delta);
		}
	}
}
