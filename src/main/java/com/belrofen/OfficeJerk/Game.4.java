package com.belrofen.OfficeJerk;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.actions.DelayedRunnableAction;
import com.belrofen.OfficeJerk.actions.FadeAction;
import com.belrofen.OfficeJerk.ads.offerwall.IOfferWallListener;
import com.belrofen.OfficeJerk.ads.videoOffers.IVideoOfferListener;
import com.belrofen.OfficeJerk.atlas.MultiAtlasManager;
import com.belrofen.OfficeJerk.model.AnimationData;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.IJerkCoinsCurrencyManagerListener;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.sound.SoundEffectsPlayer;
import com.belrofen.OfficeJerk.sound.SoundStreamObject;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;
import java.util.ArrayList;
import java.util.Map;

/**
 * The Game class is the central point for the Game, it ties together the game's components.
 */
public class Game
        implements
        ApplicationListener, Target.ReturnedToIdleListener, IOfferWallListener, IJerkCoinsCurrencyManagerListener, IVideoOfferListener {

    /**
     * While this is positive, non-forced head turns are refused.
     */
    public float globalResetDelay;

	public MainStage stage;

	public TextureAtlas shelfTextureAtlas;
	public TextureAtlas environmentTextureAtlas;
	public MultiAtlasManager currentObjectAtlases;

	/**
	 * Generic hit sounds are used when the current object doesn't use its own hit sounds everywhere
	 */
	public static String[] genericHitSounds;

	private static String[] annoyedSounds;

	private static String[] ambientSounds;

	public ThrownObject thrownObject;

	public ArrayList<MovieClip> fadeOnFaceTurn;

    public ArrayList<Image> fadeOnFaceTurnImages;

	/**
	 * Overlays and bump animations push this up so that idle waits for them.
	 */
	private double timeTillNextIdle;
    private boolean areDizzySpiralsBeingShown;

	public Target target;

	public Label scoreTextField;
    public Label highScoreTextField;

	public Group scoreGroup;

	public Button scoreSprite;

    /**
     * Both counters reset whenever the head turns back or a turn is forced.
     */
    public int hitsSinceHeadTurn;
    private int missesSinceHeadTurn;

	public SoundEffectsPlayer soundEffectsPlayer;

	private final Probability<String> nothingBumpOrDizzy;

	private static boolean allowHighResImages;

    private Map<String, AnimationData> playableAnimations;

	public boolean targetsHeadTurned;

	private void setTargetsHeadTurned(boolean _targetsHeadTurned) {
		setTargetsHeadTurned(_targetsHeadTurned, false);
	}

	public void setTargetsHeadTurned(boolean _targetsHeadTurned, boolean force) {
		Trace.i("TARGET", "setTargetsHeadTurned: A");

		// A non-forced turn request is ignored while globalResetDelay is positive. Turning the
		// head back is never blocked.
		if (_targetsHeadTurned && !force && globalResetDelay > 0.0F) {
			return;
		}

		// Forcing sets the flag and clears the counters without queueing animations or scheduling
		// the automatic turn back.
		if (force) {
			targetsHeadTurned = _targetsHeadTurned;

			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
			return;
		}

		// This runs only when the head goes from turned to not turned. If the object pauses on a
		// face hit and the turn ended with misses but no hits, the smirk is played with frame 3
		// held for 0.1s. Otherwise the head turns back.
		if (targetsHeadTurned && !_targetsHeadTurned) {
			if ((null != thrownObject) && thrownObject.isPauseFaceHit() && (0 == hitsSinceHeadTurn) &&
					(missesSinceHeadTurn > 0)) {
				playFacePlantAnimPausing("smirk_", 3, .1f);
			} else {
				target.clearQueue();
				target.queue("headTurn_", 4);
			}
		}

		if (!_targetsHeadTurned) {
			hitsSinceHeadTurn = 0;
			missesSinceHeadTurn = 0;
		}

		// The flag is assigned only after the transition check above, because that check compares
		// against the old value.
		targetsHeadTurned = _targetsHeadTurned;

		if (targetsHeadTurned) {
			Trace.i("TARGET", "setTargetsHeadTurned: B");

			target.queue("headTurn_");
			target.queue("glare_", 1);

			// Remove any face turn overlays at the end of the face turn
			float delay = 3.7f;
			addTurnAction(delay, new Runnable() {
				@Override
				public void run() {
					fadeAllFaceTurnOverlays();
				}
			});

			// Reset head turn boolean
			delay = 4.0f;
			addTurnAction(delay, new Runnable() {
				@Override
				public void run() {
					Trace.i("TARGET", "setTargetsHeadTurned: C");
					setTargetsHeadTurned(false);
				}
			});
		}
	}

	private void playFacePlantAnim(String animationGroup) {
		target.clearQueue();
		target.queue(animationGroup);
	}

	private void playFacePlantAnimLooping(String animationGroup, int iter) {
		TextureRegion firstAnimFrames[] = target.getFrames(animationGroup, 0);
		TextureRegion secondAnimFrames[] = target.getFrames(animationGroup, 1);
		// Both arrays are sized from layer 0, so layer 1 must have the same frame count. For
		// example, 5 frames with iter 2 give 10 frames per layer.
		TextureRegion displayFrames[] = new TextureRegion[firstAnimFrames.length * iter];
		TextureRegion displayFrames2[] = new TextureRegion[firstAnimFrames.length * iter];

		for (int n = 0; n < iter; n++) {
			System.arraycopy(firstAnimFrames, 0, displayFrames, n * firstAnimFrames.length, firstAnimFrames.length);
			System.arraycopy(secondAnimFrames, 0, displayFrames2, n * secondAnimFrames.length, secondAnimFrames.length);
		}

		float frameDuration = 0.08F;
        Animation animation = new Animation(frameDuration, displayFrames, displayFrames2);
        areDizzySpiralsBeingShown = true;

		// The flag is cleared on the Android main looper once the whole animation has played. For
		// example, 10 frames at 0.08s each give 800 ms.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
                areDizzySpiralsBeingShown = false;
			}
		}, (long) Math.ceil(animation.getFrameCount() * frameDuration * 1000.0));

		target.clearQueue();
		target.queue(animationGroup, animation);
	}

	/**
	 * The frame at frameToRepeat is held for duration seconds and the rest play at normal speed.
	 */
	private void playFacePlantAnimPausing(String animationGroup, int frameToRepeat, float duration) {
		target.clearQueue();

		Animation animation = target.getAnimation(animationGroup);
		if (animation == null) {
			Trace.e("OfficeJerk", "LayeredAnimation2 is null for: " + animationGroup);
		}

		Animation animationRepeated = new Animation(animation);
		animationRepeated.setFrameDuration(frameToRepeat, duration);

		target.queue(animationGroup, animationRepeated);
	}

	public void playFacePlantAnim(String animationGroup, int repetitions) {
        target.clearQueue();

		Animation animation = target.getAnimation(animationGroup);
		// Repetitions are capped at the frame count. For example, asking for 10 from an 8-frame
		// animation keeps 8. The first frames of layers 0 and 1 are kept with their own durations.
		if (repetitions > animation.getFrameCount()) {
			repetitions = animation.getFrameCount();
		}

		TextureRegion firstFrames[] = new TextureRegion[repetitions];
		TextureRegion secondFrames[] = new TextureRegion[repetitions];
		float duration[] = new float[repetitions];

		for (int f = 0; f < repetitions; f++) {
			firstFrames[f] = animation.getFrame(0, f);
			secondFrames[f] = animation.getFrame(1, f);
			duration[f] = animation.getFrameDuration(f);
		}
		Animation animationRepeated = new Animation(new TextureRegion[][]{firstFrames, secondFrames}, duration);

		target.queue(animationGroup, animationRepeated, 2);
	}

	/**
	 * Plays one of the configured overlay animations, hides it again once its duration has passed and stops its
	 * sound at the same time.
	 *
	 * @param overlayearchTerms - The name of the overlay animation to play
	 */
	private void playOverlayAnimation(String overlayearchTerms) {
        AnimationData animData = playableAnimations.get(overlayearchTerms);
		if (animData == null) {
			Trace.e("playOverlayAnimation", "overlay not found: " + overlayearchTerms);
			return;
		}
		final MovieClip clip = animData.clip;

		clip.setVisible(true);

        clip.getColor().a = 1.0f;

        clip.setReverse(animData.reverse);
        clip.clearActions();
        // A clip whose loop resets, or one that does not loop, restarts from its first frame.
        if (animData.loopResets)
            clip.rewind();

		if(!animData.loops)
			clip.rewind();

		// Play it if it's not playing
		if (!clip.isPlaying()) {
			clip.play();
		}

		// Delay
        float delay = 0.0F;
        // Duration
        float duration = animData.duration;
        // A configured duration of 0 means the clip's own length is used.
        if (duration == 0) {
			duration = clip.getDuration();
		}
		float animationDuration = duration + delay;

		// Removal
		if (animData.fadeOut) {
			float fadeTime = 0.2F;
			clip.addAction(new FadeAction(0.0F, fadeTime, delay + duration));
			// The hide is pushed back by the fade time, so the clip is hidden only after it has
			// fully faded.
			animationDuration = (float) (animationDuration + 0.2);
		}
		callAfter(animationDuration, new Runnable() {
            @Override
            public void run() {
                clip.setVisible(false);
            }

        });

		final SoundStreamObject animSSobj;
        String sound = animData.sound;
        if(null != sound) {
            animSSobj = soundEffectsPlayer.play(sound, 0.5F);
            float delay1 = animationDuration;
            callAfter(delay1, new Runnable() {
                @Override
                public void run() {
                    soundEffectsPlayer.stop(animSSobj);
                }
            });
		}

		// The clip is moved in the root's child list to sit directly after thrownObject.
		if (animData.moveBehindThrownObject && clip != null) {
			if (null != thrownObject) {
				clip.remove();
				stage.getRoot().addActorAfter(thrownObject, clip);
			}
		}

		// The same clip can be added more than once. removeOverlay drops only one entry per call.
		if (animData.fadeOnTurn) {
			fadeOnFaceTurn.add(clip);
		}
	}

    //----------------------------------------------------------------------------------------------------
	//- Target Actor Animations
	//----------------------------------------------------------------------------------------------------

	public void returnedToIdle(String animName) {
		if (null == thrownObject)
			return;

		boolean animated = false;

		// Check for face plants or head hits
        boolean faceHit = animName.toLowerCase().indexOf("facehit") != -1;
        boolean headHit = animName.toLowerCase().indexOf("headhit") != -1;
        boolean backHeadHit = animName.toLowerCase().indexOf("backheadhit") != -1;

		if (thrownObject.getShowBump() && (backHeadHit)) {
			String animationName = nothingBumpOrDizzy.roll();
			// "NONE" is the roll result that shows no overlay.
			if (!animationName.equals("NONE")) {
				playOverlayAnimation(animationName);
				animated = true;
				if (animationName.equals("twirl")) {
					// The dizzy loop starts 0.05s after the twirl overlay.
					stage.getRoot().addAction(new DelayedRunnableAction(0.05f, new Runnable() {
                        @Override
                        public void run() {
                            playFacePlantAnimLooping("dizzy_", 2);
                        }
                    }));
				}
			}
		}

		if (animated)
		{
			// Idle time is raised by 1.5s only when it is under 1.5s. For example, 0.4 becomes
			// 1.9, while 2.0 is left unchanged.
			if (this.timeTillNextIdle < 1.5)
			{
				this.timeTillNextIdle += 1.5;
			}
		}
	}

	public void applyOverlay(Overlay overlayData) {
		hideThrownObjectAfter(0.0f);

		// The companion overlay inherits this overlay's centering, and takes its position only
		// when it has none of its own.
		if (overlayData.alsoApply != null) {
			Overlay newOverlayData = new Overlay(thrownObject.getOverlay(overlayData.alsoApply));
			if (newOverlayData.position == null)
				newOverlayData.position = overlayData.position;
			newOverlayData.center = overlayData.center;

			applyOverlay(newOverlayData);
		}

		// The delayed copy has delay 0 and no alsoApply, so when it runs it draws at once and does
		// not reschedule itself or apply the companion overlay a second time. The companion was
		// already applied above, without this overlay's delay.
		if (overlayData.delay > 0) {
			final Overlay newOverlay = new Overlay(overlayData);
			newOverlay.delay = 0;
			newOverlay.alsoApply = null;
			callAfter(overlayData.delay, new Runnable() {
                @Override
                public void run() {
                    applyOverlay(newOverlay);
                }
            });
			return;
		}

		TextureRegion[] frames;

		String frameName = overlayData.getFrames();

		frames = target.getFrames(frameName, 0);

		// An empty region list also leaves frames empty, so the next check still runs.
		if (frames == null || frames.length <= 0) {
			Array findRegions = currentObjectAtlases.findRegions(frameName);
			frames = new TextureRegion[findRegions.size];

			for (int n = 0; n < findRegions.size; n += 1) {
				frames[n] = (TextureRegion) findRegions.get(n);
			}
		}

		// This is the last fallback: a trailing number picks one region by 1-based index, so
		// "splat3" gives region 2 of "splat". A name with no trailing digits, or an index out of
		// range, throws and ends the overlay with only a log entry.
		if (frames == null || frames.length <= 0) {
			try {
				String strippedFrameName = frameName.replaceAll("(\\d+)$", "");
				String indexString = frameName.replace(strippedFrameName, "");
				int targetIndex = Integer.parseInt(indexString) - 1;

				Array findRegions = currentObjectAtlases.findRegions(strippedFrameName);
				frames = new TextureRegion[]{(TextureRegion) findRegions.get(targetIndex)};
			} catch (Exception e) {
                Trace.e("Animation Overlay", "Exception: No frames found for: " + frameName);
				e.printStackTrace();
				return;
			}

			Trace.e("Animation Overlay", "FailOver: frame recovery executed");
		}

		final Image altImg = new Image(frames[0], allowHighResImages);
		altImg.setVisible(true);
		stage.getRoot().addActorAfter(this.getLayer(GameLayers.TARGET), altImg);

        // Setup
        // Animation
        float delay = 0.0F;
        // This is the default display time, used unless the overlay sets a positive duration.
        float duration = 0.7F;

        // The overlay plays once at 15 frames per second.
        final MovieClip clip = new MovieClip(new Animation(1 / 15.0F, frames));
        clip.setLoop(false);

        // Fade in
        if (overlayData.fadeIn) {
            clip.getColor().a = 0.0F;
            clip.addAction(new FadeAction(1.0F, 0.5F, 0.0F));
            altImg.getColor().a = 0.0F;
            altImg.addAction(new FadeAction(1.0F, 0.5F, 0.0F));
        }

		if (overlayData.duration > 0) {
			duration = overlayData.duration;
		}

		// Idle time grows only when it is shorter than the overlay. For example, a duration of 0.7
		// with 0.5 left gives 1.27.
		if (this.timeTillNextIdle < duration)
		{
			this.timeTillNextIdle += 1.1 * duration;
		}

		if (overlayData.scaleToObject) {
			clip.setScale(thrownObject.getScaleX(), thrownObject.getScaleY());
			altImg.setScale(thrownObject.getScaleX(), thrownObject.getScaleY());
		}

        // Centering subtracts half the clip's size. The position must not be null here.
        clip.setX(overlayData.center ? overlayData.position.x - clip.getWidth() / 2.0F :overlayData.position.x);
        clip.setY(overlayData.center ? overlayData.position.y - clip.getHeight() / 2.0F :overlayData.position.y);
        PointF drawOffset = overlayData.offset == null ?new PointF() : overlayData.offset;
        clip.setPosition(clip.getX() + drawOffset.x, clip.getY() + drawOffset.y);

        if (overlayData.addEyes) {
            playOverlayAnimation("eyes");
        }

        if (overlayData.fadeOnTurn) {
            fadeOnFaceTurn.add(clip);
            fadeOnFaceTurnImages.add(altImg);
        }

        duration += delay;

        callAfter(duration, new Runnable() {
			@Override
			public void run() {
				fadeOverlay(clip);
				fadeOverlay(altImg);
			}
		});

		// This overrides the computed position, including any offset, with the target's parent
		// position. altImg copies the clip's position below, so it must be set last.
		if (overlayData.onTarget) {
            clip.setX(target.getParent().getX());
            clip.setY(target.getParent().getY());
		}

        altImg.setPosition(clip.getX(), clip.getY());
	}

	private void fadeOverlay(final MovieClip clip) {
		// A fade starts only on a fully opaque clip, so one that is still fading in is not given a
		// second fade. Removal happens after 0.3s either way.
		if (clip.getColor().a == 1) {
			clip.addAction(new FadeAction(0.0F, 0.3F, 0));
		}
		callAfter(0.3F, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }
        });
	}

	private void fadeOverlay(final Image altImg) {
		if (altImg.getColor().a == 1) {
			altImg.addAction(new FadeAction(0.0F, 0.3F, 0));
		}
		callAfter(0.3F, new Runnable() {
            @Override
            public void run() {
                altImg.remove();
            }

        });
	}

	public void slowFadeOverlay(final MovieClip clip) {
		if (clip.getColor().a == 1) {
			clip.addAction(new FadeAction(0.0F, 0.65F, 0));
		}
		callAfter(0.65F, new Runnable() {
            @Override
            public void run() {
                removeOverlay(clip);
            }

        });
	}

	public void removeOverlay(MovieClip clip) {
		clip.setVisible(false);
		clip.kill();
		fadeOnFaceTurn.remove(clip);
	}

    // Fade out and remove all overlays that are marked to go away when the target's head turns
	public void fadeAllFaceTurnOverlays() {
		// Each clip fades over 0.1s and is then removed, even one that was already transparent.
		for (final MovieClip clip : fadeOnFaceTurn) {
			if (clip.getColor().a != 0) {
				clip.clearActions();
				clip.addAction(new FadeAction(0.0F, 0.1F, 0.0F));
			}
			callAfter(0.1F, new Runnable() {
                @Override
                public void run() {
                    removeOverlay(clip);
                }
            });
		}

        for (final Image img : fadeOnFaceTurnImages) {
            if (img.getColor().a != 0) {
                img.clearActions();
                img.addAction(new FadeAction(0.0F, 0.1F, 0.0F));
            }
            callAfter(0.1F, new Runnable() {
                @Override
                public void run() {
                    img.setVisible(false);
                    img.remove();
                    fadeOnFaceTurnImages.remove(img);
                }
            });
        }
	}

	/**
	 * The clips are removed at once with no fade. fadeOnFaceTurnImages is left as it is.
	 */
	public void removeAllFaceTurnOverlays() {
		for (MovieClip clip : fadeOnFaceTurn) {
			clip.setVisible(false);
			clip.kill();
		}
		fadeOnFaceTurn.clear();
	}

	/**
	 * Builds a display-ready overlay object from the base configured one. Uses the frames configured for the hit
	 * area if there are any, else the base overlay's frames.
	 *
	 * @param base
	 * @param hit
	 * @param point - used as the centered position when the base overlay has no position
	 * @return
	 */
	public Overlay buildOverlayFromBase(Overlay base, HitPoint hit, PointF point) {
		boolean center = true;
        String frames = null;
        PointF offset = null;

		// A configured base position wins over the hit point and turns centering off.
		if (base.position != null) {
			point = base.position;
			center = false;
		}

		Overlay overlay = new Overlay(base);
		overlay.position = point;
		overlay.center = center;

		String areaName = hit.areaName;

		if (base.framesForArea != null) {
			frames = base.framesForArea.get(areaName);
		}

		// Frames set for the hit area take precedence. Their offset comes from the "wall"
		// overlay's per-area offsets.
		if (frames != null) {
			overlay.setFrames(frames);
			Overlay overlayConfig = thrownObject.getOverlay("wall");
			if ((overlayConfig != null) && (overlayConfig.offsetForArea != null))
				offset = overlayConfig.offsetForArea.get(areaName);

			if(null != offset) {
				overlay.offset = offset;
			}
		} else if (base.getFrames() != null) {
			overlay.setFrames(base.getFrames());
		}
		return overlay;
	}

	public TextureRegion GetCorrectShelfSubTexture(String pathAtlas) {
		TextureRegion atlasRegion = GetCorrectSubTexture(shelfTextureAtlas, pathAtlas);
		return atlasRegion;
	}

	public Drawable GetShelfDrawable(String pathAtlas) {
		return GetAtlasDrawable(shelfTextureAtlas, pathAtlas);
	}

	public TextureRegion GetCorrectShelfSubTexture(String pathAtlas, int n) {
		TextureRegion atlasRegion = GetCorrectSubTexture(shelfTextureAtlas, pathAtlas, n);
		return atlasRegion;
	}

	public TextureRegion GetCorrectEnvSubTexture(String pathAtlas) {
		TextureRegion atlasRegion = GetCorrectSubTexture(environmentTextureAtlas, pathAtlas);
		return atlasRegion;
	}

	public Drawable GetEnvironmentDrawable(String pathAtlas) {
		return GetAtlasDrawable(environmentTextureAtlas, pathAtlas);
	}

	public TextureRegion GetCorrectEnvSubTexture(String pathAtlas, int n) {
		TextureRegion atlasRegion = GetCorrectSubTexture(environmentTextureAtlas, pathAtlas, n);
		return atlasRegion;
	}

    public TextureRegion GetCorrectCurrentObjectSubTexture(String pathAtlas) {
        TextureRegion atlasRegion = GetCorrectSubTexture(currentObjectAtlases, pathAtlas);
        return atlasRegion;
    }

    public TextureRegion GetCorrectCurrentObjectSubTexture(String pathAtlas, int n) {
        TextureRegion atlasRegion = GetCorrectSubTexture(currentObjectAtlases, pathAtlas, n);
        return atlasRegion;
    }

	private TextureRegion GetCorrectSubTexture(TextureAtlas atlas, String pathAtlas) {
		return GetCorrectSubTexture(atlas, pathAtlas, -1);
	}

	private Drawable GetAtlasDrawable(TextureAtlas atlas, String pathAtlas) {
		return GetAtlasDrawable(atlas, pathAtlas, -1);
	}

	private TextureRegion GetCorrectSubTexture(TextureAtlas atlas, String pathAtlas, int n) {
		if ((pathAtlas == null) || (atlas == null))
			return null;

		TextureAtlas.AtlasRegion atlasRegion;
		if (n >= 0)
			atlasRegion = atlas.findRegion(pathAtlas, n);
		else
			atlasRegion = atlas.findRegion(pathAtlas);

		// Fall back to the @2x version of the region
		if (atlasRegion == null) {
			String path2xRev = pathAtlas + "@2x";
			if (n >= 0)
				atlasRegion = atlas.findRegion(path2xRev, n);
			else
				atlasRegion = atlas.findRegion(path2xRev);
		}

		return atlasRegion;
	}

	private Drawable GetAtlasDrawable(TextureAtlas atlas, String pathAtlas, int n) {
		if (pathAtlas == null)
			return null;

		TextureAtlas.AtlasRegion atlasRegion;
		if (n >= 0)
			atlasRegion = atlas.findRegion(pathAtlas, n);
		else
			atlasRegion = atlas.findRegion(pathAtlas);

		if (atlasRegion == null) {
			String path2xRev = pathAtlas + "@2x";
			if (n >= 0)
				atlasRegion = atlas.findRegion(path2xRev, n);
			else
				atlasRegion = atlas.findRegion(path2xRev);
		}

		Drawable drawable = new TextureRegionDrawable(atlasRegion);

		return drawable;
	}

	private TextureRegion GetCorrectSubTexture(MultiAtlasManager atlas, String pathAtlas) {
		return atlas.findRegion(pathAtlas);
	}

	private TextureRegion GetCorrectSubTexture(MultiAtlasManager atlas, String pathAtlas, int n) {
		return atlas.findRegion(pathAtlas, n);
	}

	public void updateScoreboardSprites(boolean isHiscore) {
		scoreSprite.setTouchable(Touchable.enabled);
		scoreSprite.setVisible(true);

        scoreTextField.setX(195);
        scoreTextField.setY(-33);
        scoreTextField.setWidth(27);
        // Alignment 1 centers the text.
        scoreTextField.setAlignment(1);


        highScoreTextField.setX(195);
        highScoreTextField.setY(-8);
        highScoreTextField.setWidth(27);
        highScoreTextField.setAlignment(1);
        scoreGroup.setRotation(6);


        // scoreGroup is reinserted directly after scoreSprite in the root's child list.
        if (scoreSprite != null) {
            stage.getRoot().removeActor(scoreGroup);
            stage.getRoot().addActorAfter(scoreSprite, scoreGroup);
        }
    }

	public void playNextAmbientSound() {
		soundEffectsPlayer.play(RandomUtil.getInstance().pickRandom(ambientSounds), 0.1F);
        // The next ambient sound plays 12 to 16 seconds later. Each call starts its own endless
        // chain, so calling this twice doubles the rate.
        float delay = (float)Math.random() * 4.0F + 12.0F;
        callAfter(delay, new Runnable() {
            @Override
            public void run() {
                playNextAmbientSound();
            }
        });
	}

	public void playRandomAnnoyedSound() {
		String soundCode = RandomUtil.getInstance().pickRandom(annoyedSounds);
		// Volume is 0.8 to 0.9, and the second value is 0.9 to 1.1.
		soundEffectsPlayer.play(soundCode, (0.8f + ((float) Math.random() * 0.1f)), (0.9f + ((float) Math.random() * 0.2f)));
	}
    //----------------------------------------------------------------------------------------------------
    //- Sounds
    //----------------------------------------------------------------------------------------------------

    private void playRandomImpactSound(float delay) {
		callAfter(delay, new Runnable() {
            @Override
            public void run() {
                // thrownObject is checked when the delay ends, not when the sound is scheduled.
                if (null != thrownObject) {
                    String soundCode = null;
                    float volume;
                    // Generic sounds play at 0.1 to 0.2 volume and the object's own sounds at 0.9
                    // to 1.0. An object that uses its own sounds but has none plays nothing.
                    if (!thrownObject.useHitSoundsEverywhere()) {
                        soundCode = RandomUtil.getInstance().pickRandom(genericHitSounds);
                        volume = 0.1f;
                    } else {
                        ArrayList<String> hitSounds = thrownObject.getHitSounds();
                        if (hitSounds != null && !hitSounds.isEmpty() && hitSounds.size() > 0) {
                            soundCode = RandomUtil.getInstance().pickRandomString(hitSounds);
                            volume = 0.9f;
                        } else {
                            volume = 0.1f;
                        }

                    }
                    if(null != soundCode) {
                        soundEffectsPlayer.play(soundCode, (volume + ((float) Math.random() * 0.1f)),
                                (0.9f + ((float) Math.random() * 0.2f)));
                    }
                }
            }
        });
	}
}
