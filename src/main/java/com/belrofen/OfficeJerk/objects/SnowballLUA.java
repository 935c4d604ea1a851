/*
 * Turns snowball throws into either a splat or, on a rare face hit, a scripted sequence.
 * updateStrikeHitPoint decides rarity, and updateMissHitPoint moves some miss points to fixed
 * spots. strikeThrow and missThrow then act on those returned points. A normal hit and a non-null
 * miss both hide the thrown ball and show a centred splat at 0.42 s, while a rare face hit runs
 * doFaceRare instead. A rare hit that is not on the face does neither.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

/**
 * Logical unit for snowball that evaluates strike points and controls animation.
 */
public class SnowballLUA extends LUABase {
	// arrays of appropriate fx
	final String[] SOUND_HIT = {
			"s_flour_hit1.ogg",
			"s_flour_hit2.ogg"
	};
	final String[] SOUND_MOCK = {
			"s_mock5.ogg",
			"s_mock6.ogg"
	};
	final String[] SOUND_TOSS = {
			"s_toss_fast1.ogg",
			"s_toss_fast2.ogg"
	};
	final String SOUND_TAUNT = "s_taunt_loser.ogg";
	public SnowballLUA() {
		// low probability if players hits his face. (20%)
		// adjust probabilities to modify achievement rarity.
		RareProbabilityModifier<Boolean> faceRareProbabilityModifier = new RareProbabilityModifier<Boolean>();
		faceRareProbabilityModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementSnowballFront);
		shouldDoFaceRare.setModifier(faceRareProbabilityModifier);
	}

	/**
	 * Same weights as the other throwables: true 4.0 against false 16.0. The constructor attaches
	 * the modifier tied to achievementSnowballFront.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4.0, 16.0 });

	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		if (newHitPoint.isFace && shouldDoFaceRare.roll()) {
			newHitPoint.doRare = true;
			// The rare impact point is fixed at (182, 205), with the bounce at the same spot.
			newHitPoint.position = new PointF(182f, 205f);
			newHitPoint.bouncePosition = new PointF(182f, 205f);
		}

		if (newHitPoint.doRare) {
			newHitPoint.bloodName = null;
			newHitPoint.hitAnimation = null;
			newHitPoint.medHitAnimation = null;
			newHitPoint.forceIgnoreHitAnimation = true;
			newHitPoint.paperHitAnimation = null;
			newHitPoint.noOverlay = true;
		}

		return newHitPoint;
	}

	/**
	 * Remaps by area name. "topLeft" moves to (39, 148), and "screen" or "topRight2" move to (265,
	 * 162). Any other name, or a null name, keeps its position.
	 */
	public MissHitPoint updateMissHitPoint(MissHitPoint miss) {
		MissHitPoint newMiss = new MissHitPoint(miss);
		
		if(newMiss.areaName!=null){
			String areaName = newMiss.areaName;
			
			if (areaName.equals("topLeft")) {
				newMiss.position = new PointF(39f, 148f);
			} else if (areaName.equals("screen") || areaName.equals("topRight2")) {
				newMiss.position = new PointF(265f, 162f);
			}
			
			if (areaName.equals("screen") || areaName.equals("topRight2") || areaName.equals("topLeft") || areaName.equals("bottomRight")) {
				// A separate PointF, so changing one point later does not move the other. For
				// "bottomRight" the incoming position is kept and the bounce simply matches it.
				newMiss.bouncePosition = new PointF(newMiss.position.x, newMiss.position.y);
			}
		}
		

		return newMiss;
	}

	public void missThrow(final MissHitPoint hitPoint, final Game game) {
		// A null miss point plays nothing. The hide and the splat share the 0.42 s delay so the
		// ball vanishes as the splat appears.
		if (hitPoint != null) {
			hideThrownObject(0.42f, game);
			playSplat(game, hitPoint.position, false, 0.42f);
		}
	}

	public void strikeThrow(final StrikeHitPoint hitPoint, final Game game) {
		// rare
		if (hitPoint.doRare) {
			if (hitPoint.isFace) {
				doFaceRare(game);
			}
		}
		// hit
		else {
			hideThrownObject(0.42f, game);
			playSplat(game, hitPoint.position, false, 0.42f);
		}
	}

	private void doFaceRare(final Game game) {
			prepForRare(2.2f, true, game);
			final Animation flashAnimation = buildObjectAnimation(game, 1 / 12f, "ARM_snowBallRare_", "BOTTOM_snowBallRare_", "TOP_snowBallRare_");
			Animation snowballAnimation = buildObjectAnimation(game, 1 / 12f, "SNOWBALL_snowballRare_");

			// shorten the first frames to edit the timing
			for (int i = 0; i <= 9; i++) {
				// Frames 0 to 9 inclusive (ten frames) drop from 1/12 s (about 0.083 s) to 0.05 s
				// in both animations, which keeps them in step. Frame 28 of the snowball clip is
				// then held for 2 s.
				flashAnimation.setFrameDuration(i, 0.05f);
				snowballAnimation.setFrameDuration(i, 0.05f);
			}
			snowballAnimation.setFrameDuration(28, 2.0f);

			// The snowball clip sits on the stage at (-32, -16) with its own scale. It is removed
			// 0.01 s before its total duration ends.
			MovieClip snowballMC = new MovieClip(snowballAnimation, false);
			snowballMC.setX(-32f);
			snowballMC.setY(-16f);
			snowballMC.setScaleX(1.2f);
			snowballMC.setScaleY(1.0708333f);
			game.stage.addActor(snowballMC);
			removeActorAfter(snowballMC.getDuration() - 0.01f, snowballMC, game);
			snowballMC.play();

			// Clearing first makes the flash animation play next, followed by the "headTurn_"
			// entry.
			game.target.clearQueue();
			game.target.queue("snowball_FaceRare", flashAnimation);
			game.target.queue("headTurn_", 4);

			callAfter(game, 0.45f, new Runnable() {
				@Override
				public void run() {
					hideThrownObject(0, game);

					game.setTargetsHeadTurned(false, true);

					// sound cues
					game.playRandomSound(SOUND_HIT, 0.05f, 0.8f);
					game.playRandomSound(SOUND_MOCK, 0.95f, 0.8f);
					game.playRandomSound(SOUND_TOSS, 1.15f, 1f);
					game.playRandomSound(SOUND_HIT, 1.65f, 0.8f);

					game.playSound(SOUND_TAUNT, 1.45f, 0.8f);
					
					// unlock achievement!
					game.unlockAchievement(AchievementTracker.achievementSnowballFront,2.4f);
					
				}
			});		
	}

	/**
	 * Adds the splat MovieClip after a specified delay to the global Stage. The actor is removed after it finishes playing.
	 * @param game
	 *            instance
	 * @param position
	 *            in which to add the MovieClip
	 * @param behindJerk
	 *            Adds to TARGET GameLayer instead of DESK change z-ordering of MovieClip
	 * @param delay
	 *            before playing the MovieClip
	 */
	private void playSplat(final Game game, final PointF position, final boolean behindJerk, float delay) {

		final Animation ani = buildObjectAnimation(game, 1 / 15f,

		"snowballExplosion_");

		final MovieClip splatMC = new MovieClip(ani, false);
		splatMC.pause();
		// Subtracting half the clip's width and height centres it on position. It stays paused so
		// it does not advance before the delayed add.
		splatMC.setPosition(position.x - splatMC.getWidth() / 2, position.y - splatMC.getHeight() / 2);

		// add and play after delay (plays on top of target if specified)
		callAfter(game, delay, new Runnable() {
			@Override
			public void run() {
				if (behindJerk)
					game.stage.getRoot().addActorAfter(game.getLayer(GameLayers.TARGET), splatMC);
				else
					game.stage.getRoot().addActorAfter(game.getLayer(GameLayers.DESK), splatMC);
				splatMC.play();

				// cleanup (no longer visible)
				removeActorAfter(splatMC.getDuration() - 0.01f, splatMC, game);
			}
		});
	}

}
