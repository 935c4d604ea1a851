package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.shelf.ShelfItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The object the player throws, built from its objects/<key>/object.plist. Its actor name is the
 * item key.
 * <p>
 * Plist keys read (a missing key takes the default in brackets): idleFramesPrefix (null), idleFPS
 * (0), idleAnimationFrameDurations (null), windDisplayMultiplier (1), windEffectScale (1),
 * throwPowerScale (1), scaleMultiplier (1), isPaper, customAction (null), customActionTimeOffset
 * (0), customHitPointModifier (null), yOffset (0), sticksOnHit, pauseFaceHit, showBump,
 * useHitSoundsEverywhere, silenceVoice, hasGore, extFramesPrefix (null), no2ndFaceHitAnimation,
 * noHitAnimation, paperFaceHit, possibleTaunts (null: never taunts), throwXOffset (0),
 * bounceOffCatStocking, bounceOffJerkStocking, throwSounds, hitSounds, headHitSounds (null) and
 * overlays (dict of area name to overlay dict). Booleans default to false.
 * <p>
 * The frames given to buildFromDictionary are the framesPrefix frames followed by the
 * reverseFramesPrefix frames. The forward frames loop during the flight; on a bounce
 * (setReverse(true)) the reverse frames loop instead, or the forward frames run backwards when
 * there are none. At home the object rests, paused on its first frame, centred on (160, 420).
 */
public class ThrownObject extends MovieClip
{
	// Home: the object's centre, where the "throw me" hint sits and where a throw starts from.
	private static final float HOME_CENTER_X = 160;
	private static final float HOME_CENTER_Y = 420;

	// Same per-frame time as the side-hit animation Game builds from these frames.
	private static final float FRAME_DURATION = 1f / 42f;

	private Animation forwardAnimation;
	private Animation reverseAnimation;
	private Animation tempAnimation;
	private MovieClip idleFrameAnimation;
	private boolean flying;
	private boolean atHome;

	private String idleFramesPrefix;
	private float idleFPS;
	private ArrayList<Float> idleAnimationFrameDurations;
	private float windDisplayMultiplier;
	private float windEffectScale;
	private float throwPowerScale;
	private float scaleMultiplier;
	private boolean paper;
	private String customAction;
	private float customActionTimeOffset;
	private String customHitPointModifier;
	private float yOffset;
	private boolean sticksOnHit;
	private boolean pauseFaceHit;
	private boolean showBump;
	private boolean useHitSoundsEverywhere;
	private boolean silenceVoice;
	private boolean gore;
	private String extFramesPrefix;
	private boolean no2ndFaceHitAnimation;
	private boolean noHitAnimation;
	private boolean paperFaceHit;
	private ArrayList<String> possibleTaunts;
	private float throwXOffset;
	private boolean bounceOffCatStocking;
	private boolean bounceOffJerkStocking;
	private ArrayList<String> throwSounds;
	private ArrayList<String> hitSounds;
	private ArrayList<String> headHitSounds;
	private Map<String, Overlay> overlays = new HashMap<String, Overlay>();

	private ThrownObject(
		Animation forwardAnimation,
		Animation reverseAnimation)
	{
		super(forwardAnimation, true);
		this.forwardAnimation = forwardAnimation;
		this.reverseAnimation = reverseAnimation;
	}

	/**
	 * frames holds the framesPrefix regions of the current object atlases followed by the
	 * reverseFramesPrefix regions, if any.
	 */
	@SuppressWarnings("unchecked")
	public static ThrownObject buildFromDictionary(
		Game game,
		String key,
		Map<String, Object> objectPlistDict,
		Array<TextureAtlas.AtlasRegion> frames)
	{
		// The forward frames are the ones Game found for framesPrefix; the rest are reverse frames.
		int forwardCount = Math.min(frames.size,
			game.currentObjectAtlases.findRegions((String) objectPlistDict.get("framesPrefix")).size);
		TextureRegion[] forward = new TextureRegion[forwardCount];
		TextureRegion[] reverse = new TextureRegion[frames.size - forwardCount];
		for (int i = 0; i < frames.size; i++)
		{
			if (i < forwardCount)
				forward[i] = frames.get(i);
			else
				reverse[i - forwardCount] = frames.get(i);
		}

		ThrownObject object = new ThrownObject(new Animation(FRAME_DURATION, forward),
			reverse.length > 0 ? new Animation(FRAME_DURATION, reverse) : null);
		object.setName(key);

		object.idleFramesPrefix = (String) objectPlistDict.get("idleFramesPrefix");
		object.idleFPS = Util.floatZeroOnNull((Number) objectPlistDict.get("idleFPS"));
		ArrayList<Object> durations = (ArrayList<Object>) objectPlistDict.get("idleAnimationFrameDurations");
		if (durations != null)
		{
			object.idleAnimationFrameDurations = new ArrayList<Float>();
			for (Object duration : durations)
			{
				object.idleAnimationFrameDurations.add(((Number) duration).floatValue());
			}
		}
		object.windDisplayMultiplier = oneOnNull((Number) objectPlistDict.get("windDisplayMultiplier"));
		object.windEffectScale = oneOnNull((Number) objectPlistDict.get("windEffectScale"));
		object.throwPowerScale = oneOnNull((Number) objectPlistDict.get("throwPowerScale"));
		object.scaleMultiplier = oneOnNull((Number) objectPlistDict.get("scaleMultiplier"));
		object.paper = Util.falseOnNull((Boolean) objectPlistDict.get("isPaper"));
		object.customAction = (String) objectPlistDict.get("customAction");
		object.customActionTimeOffset = Util.floatZeroOnNull((Number) objectPlistDict.get("customActionTimeOffset"));
		object.customHitPointModifier = (String) objectPlistDict.get("customHitPointModifier");
		object.yOffset = Util.floatZeroOnNull((Number) objectPlistDict.get("yOffset"));
		object.sticksOnHit = Util.falseOnNull((Boolean) objectPlistDict.get("sticksOnHit"));
		object.pauseFaceHit = Util.falseOnNull((Boolean) objectPlistDict.get("pauseFaceHit"));
		object.showBump = Util.falseOnNull((Boolean) objectPlistDict.get("showBump"));
		object.useHitSoundsEverywhere = Util.falseOnNull((Boolean) objectPlistDict.get("useHitSoundsEverywhere"));
		object.silenceVoice = Util.falseOnNull((Boolean) objectPlistDict.get("silenceVoice"));
		object.gore = Util.falseOnNull((Boolean) objectPlistDict.get("hasGore"));
		object.extFramesPrefix = (String) objectPlistDict.get("extFramesPrefix");
		object.no2ndFaceHitAnimation = Util.falseOnNull((Boolean) objectPlistDict.get("no2ndFaceHitAnimation"));
		object.noHitAnimation = Util.falseOnNull((Boolean) objectPlistDict.get("noHitAnimation"));
		object.paperFaceHit = Util.falseOnNull((Boolean) objectPlistDict.get("paperFaceHit"));
		object.possibleTaunts = stringsOrNull(objectPlistDict.get("possibleTaunts"));
		object.throwXOffset = Util.floatZeroOnNull((Number) objectPlistDict.get("throwXOffset"));
		object.bounceOffCatStocking = Util.falseOnNull((Boolean) objectPlistDict.get("bounceOffCatStocking"));
		object.bounceOffJerkStocking = Util.falseOnNull((Boolean) objectPlistDict.get("bounceOffJerkStocking"));
		object.throwSounds = stringsOrNull(objectPlistDict.get("throwSounds"));
		object.hitSounds = stringsOrNull(objectPlistDict.get("hitSounds"));
		object.headHitSounds = stringsOrNull(objectPlistDict.get("headHitSounds"));

		Map<String, Object> overlaysDict = (Map<String, Object>) objectPlistDict.get("overlays");
		if (overlaysDict != null)
		{
			for (String area : overlaysDict.keySet())
			{
				object.overlays.put(area, new Overlay((Map<String, Object>) overlaysDict.get(area)));
			}
		}

		return object;
	}

	private static float oneOnNull(Number value)
	{
		return value == null ? 1 : value.floatValue();
	}

	/**
	 * A new list each time, since Game rewrites the taunt list it gets.
	 */
	private static ArrayList<String> stringsOrNull(Object array)
	{
		if (array == null)
			return null;

		ArrayList<String> strings = new ArrayList<String>();
		for (Object value : (ArrayList<?>) array)
		{
			strings.add((String) value);
		}
		return strings;
	}

	/**
	 * Puts the object back where a throw starts: centred on (HOME_CENTER_X, HOME_CENTER_Y), full
	 * size, unrotated, opaque, on its forward frames and paused on the first one. Pending actions
	 * are dropped.
	 */
	public void resetToHomePosition()
	{
		clearActions();
		tempAnimation = null;
		super.setReverse(false);
		setLoop(true);
		setAnimation(forwardAnimation);
		pause();
		setScale(1);
		setRotation(0);
		getColor().a = 1;
		setPosition(HOME_CENTER_X - getWidth() / 2, HOME_CENTER_Y - getHeight() / 2);
		flying = false;
		atHome = true;
	}

	/**
	 * True from resetToHomePosition until the next throw starts (setFlying(true)).
	 */
	public boolean isAtHome()
	{
		return atHome;
	}

	public boolean isFlying()
	{
		return flying;
	}

	public void setFlying(boolean flying)
	{
		this.flying = flying;
		if (flying)
			atHome = false;
	}

	/**
	 * Plays anim once in place of the object's own frames until the next resetToHomePosition.
	 */
	public void setTempAnimation(Animation anim)
	{
		tempAnimation = anim;
		setLoop(false);
		setAnimation(anim);
	}

	/**
	 * A bounce shows the object's reverse frames, played forwards, when it has them. Otherwise the
	 * frames shown so far run backwards, restarting from the end of a clip that already finished.
	 */
	@Override
	public void setReverse(boolean reverse)
	{
		if (reverse && reverseAnimation != null && tempAnimation == null)
		{
			super.setReverse(false);
			setLoop(true);
			setAnimation(reverseAnimation);
			return;
		}

		super.setReverse(reverse);
		if (reverse && isFinished())
			rewind();
	}

	/**
	 * Called on landing, before the clip is paused. The object rests on one of its own poses: the
	 * first forward frame after the reverse (bounce) frames, or the last frame of a side-hit
	 * animation, whose extension frames end on the ground. Forward frames are all valid.
	 */
	public void adjustToValidGroundFrame()
	{
		if (getAnimation() == reverseAnimation)
		{
			super.setReverse(false);
			setAnimation(forwardAnimation);
		}
		else if (tempAnimation != null)
		{
			setFrameIndex(tempAnimation.getFrameCount() - 1);
		}
	}

	public boolean is(ShelfItems item)
	{
		return item.is(getName());
	}

	/**
	 * Returns the overlay configured for an area ("wall", "shoulder", "face", "back", "left",
	 * "right" or an alsoApply name), or null.
	 */
	public Overlay getOverlay(String name)
	{
		return overlays.get(name);
	}

	public MovieClip getIdleFrameAnimation()
	{
		return idleFrameAnimation;
	}

	public void setIdleFrameAnimation(MovieClip idleFrameAnimation)
	{
		this.idleFrameAnimation = idleFrameAnimation;
	}

	public String getIdleFramesPrefix()
	{
		return idleFramesPrefix;
	}

	public float getIdleFPS()
	{
		return idleFPS;
	}

	public ArrayList<Float> getIdleAnimationFrameDurations()
	{
		return idleAnimationFrameDurations;
	}

	public float getWindDisplayMultiplier()
	{
		return windDisplayMultiplier;
	}

	public float getWindEffectScale()
	{
		return windEffectScale;
	}

	public float getThrowPowerScale()
	{
		return throwPowerScale;
	}

	public float getScaleMultiplier()
	{
		return scaleMultiplier;
	}

	public boolean isPaper()
	{
		return paper;
	}

	public String getCustomAction()
	{
		return customAction;
	}

	public float getCustomActionTimeOffset()
	{
		return customActionTimeOffset;
	}

	public String getCustomHitPointModifier()
	{
		return customHitPointModifier;
	}

	public float getyOffset()
	{
		return yOffset;
	}

	public boolean sticksOnHit()
	{
		return sticksOnHit;
	}

	public boolean isPauseFaceHit()
	{
		return pauseFaceHit;
	}

	public boolean getShowBump()
	{
		return showBump;
	}

	public boolean useHitSoundsEverywhere()
	{
		return useHitSoundsEverywhere;
	}

	public boolean isSilenceVoice()
	{
		return silenceVoice;
	}

	public boolean hasGore()
	{
		return gore;
	}

	public String getExtFramesPrefix()
	{
		return extFramesPrefix;
	}

	public boolean isNo2ndFaceHitAnimation()
	{
		return no2ndFaceHitAnimation;
	}

	public boolean isNoHitAnimation()
	{
		return noHitAnimation;
	}

	public boolean isPaperFaceHit()
	{
		return paperFaceHit;
	}

	public ArrayList<String> getPossibleTaunts()
	{
		return possibleTaunts;
	}

	public float getThrowXOffset()
	{
		return throwXOffset;
	}

	public boolean shouldBounceOffCatStocking()
	{
		return bounceOffCatStocking;
	}

	public boolean shouldBounceOffJerkStocking()
	{
		return bounceOffJerkStocking;
	}

	public boolean hasThrowSounds()
	{
		return throwSounds != null && !throwSounds.isEmpty();
	}

	public ArrayList<String> getThrowSounds()
	{
		return throwSounds;
	}

	public ArrayList<String> getHitSounds()
	{
		return hitSounds;
	}

	public ArrayList<String> getHeadHitSounds()
	{
		return headHitSounds;
	}
}
