/*
 * Handles the snowglobe throw, which does something only on a rare face hit. updateStrikeHitPoint
 * rolls for rarity and pins the hit point. strikeThrow then starts doFaceRare, which schedules the
 * target animation, sounds, a stage shake and a shower of snowflake clips from a single 0.36 s
 * callback. Misses pass through unchanged and play nothing.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.interpolation.Randomize;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

/**
 * Logical unit for snowglobe.
 */
public class SnowglobeLUA extends LUABase {
	public SnowglobeLUA() {
		// low probability if players hits his face. (20%)
		// adjust probabilities to modify achievement rarity.
		RareProbabilityModifier<Boolean> faceRareProbabilityModifier = new RareProbabilityModifier<Boolean>();
		faceRareProbabilityModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementSnowglobeFront);
		shouldDoFaceRare.setModifier(faceRareProbabilityModifier);
	}

	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4.0, 16.0 });

	/**
	 * One of these names is picked at random for each flake in animateFlakes.
	 */
	final String[] flakeAnimations = { "largeSnowflake_A_", "largeSnowflake_B_", "largeSnowflake_C_", "largeSnowflake_D_" };

	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint) {
		StrikeHitPoint newHitPoint = new StrikeHitPoint(hitPoint);

		if (newHitPoint.isFace && shouldDoFaceRare.roll()) {
			newHitPoint.doRare = true;
			// The rare impact point is fixed at (190, 250), with the bounce at the same spot.
			newHitPoint.position = new PointF(190f, 250f);
			newHitPoint.bouncePosition = new PointF(190f, 250f);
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

	public MissHitPoint updateMissHitPoint(MissHitPoint miss) {

		return miss;
	}

	public void missThrow(MissHitPoint hitPoint, Game game) {
		// none
	}

	public void strikeThrow(final StrikeHitPoint hitPoint, final Game game) {
		// rare
		if (hitPoint.doRare) {
			if (hitPoint.isFace) {
				doFaceRare(game);
			}
		}

	}

	private void doFaceRare(final Game game) {
			prepForRare(7.2f, true, game);

			final Animation ani = buildObjectAnimation(game, 1 / 10f,

			"ARM_snowglobeHit_",

			"TOP_snowglobeHit_",

			"BOTTOM_snowglobeHit_",

			"SNOWGLOBE_snowglobeHit_");
			// The frame range 21 to 28 is passed with a count of 3, and frame 10 is set to last 1
			// s.
			ani.duplicateRangeOfFramesFrom_to_times(21, 28, 3);
			ani.setFrameDuration(10, 1);

			callAfter(game, 0.36f, new Runnable() {
				@Override
				public void run() {
					hideThrownObject(0.18f, game);

					game.target.clearQueue();
					game.target.queue("snowGlobe_FaceRare", ani);

					game.setTargetsHeadTurned(false, true);

					game.playSound("s_snoglobe_catch.ogg", 0.1f, 1.5f);
					game.playSound("s_snoglobe_excited.ogg", 1.1f, 1f);
					game.playSound("s_snoglobe_shake.ogg", 2f, 1.5f);
					game.playSound("s_snoglobe_avalanche1.ogg", 2.5f, 0.8f);
					game.playSound("s_snoglobe_scream3.ogg", 2.6f, 1.1f);
					game.playSound("s_snoglobe_panting.ogg", 6.62f, 0.05f);

					// The shake and the flakes are both given 2.7 s, so they begin together inside
					// this callback.
					animateShake(game, 2.7f, 1.6f);
					animateFlakes(game, 2.7f);
					
					// unlock achievement!
					game.unlockAchievement(AchievementTracker.achievementSnowglobeFront,6f);
				}
			});
		

	}

	private void animateFlakes(final Game game, float delay) {
		final int ROWS = 10;
		final int COLS_PER_ROW = 3;

		// Both delays start equal and grow by the same step, so each row's top and bottom flakes
		// appear at once.
		float topDelay = delay;
		float bottomDelay = delay;
		float interval = 0.25f;

		// j runs 0 to 10 inclusive: 11 rows of 3 top and 6 bottom flakes, 99 in all. Rows are 0.25
		// s apart, so with delay 2.7 the last row starts at 5.2 s.
		for (int j = 0; j <= ROWS; j++) {

			for (int i = 1; i <= COLS_PER_ROW; i++) {
				String randomAnimationName = RandomUtil.getInstance().pickRandom(flakeAnimations);
				// Top x spreads in 80 px steps with ±20 jitter: i=1 gives 30..70, and i=3 gives
				// 190..230. y falls in -100..40.
				animateFlake(game, topDelay, randomAnimationName, i * 80 + MathUtils.random(-20, 20) - 30, MathUtils.random(-100, 40));
			}

			for (int i = 1; i <= 6; i++) {
				String randomAnimationName = RandomUtil.getInstance().pickRandom(flakeAnimations);
				// Bottom x uses 40 px steps with ±10 jitter: i=1 gives 0..20, and i=6 gives
				// 200..220. y falls in -100..30.
				animateFlake(game, bottomDelay, randomAnimationName, i * 40 + MathUtils.random(-10, 10) - 30, MathUtils.random(-100, 30));
			}

			topDelay += interval;
			bottomDelay += interval;
		}

	}

	private void animateFlake(final Game game, final float delay, String animationName, int posX, int posY) {
		// Inclusive integer ranges: 10 to 14 fps, and alpha 0.7, 0.8 or 0.9.
		int fps = MathUtils.random(10, 14);
		float a = MathUtils.random(7, 9) / 10f;
		final Animation ani = buildObjectAnimation(game, 1f / fps, animationName);

		final MovieClip flake = new MovieClip(ani);
		flake.setX(posX);
		flake.setY(posY);
		flake.getColor().a = a;
		flake.pause();

		// The duration is read while paused, and the clip is removed 0.01 s before delay plus
		// duration, just as its last frame ends.
		float duration = flake.getDuration();
		final float removeDelay = duration + delay;

		callAfter(game, delay, new Runnable() {
			public void run() {
				game.stage.addActor(flake);
				flake.play();
			}
		});

		callAfter(game, removeDelay - .01f, new Runnable() {
			@Override
			public void run() {
				flake.remove();
			}
		});

	}

	/**
	 * Shakes the whole scene by moving the stage root. After delay it moves to an absolute y of
	 * +20 or -20 over totalDuration with Randomize interpolation, then snaps back to (0, 0) in
	 * 0.03 s.
	 */
	private void animateShake(final Game game, float delay, float totalDuration) {

		MoveToAction moveAction;

		// move on the y-axis
		moveAction = Actions.moveTo(0, RandomUtil.getInstance().pickRandom(new int[] { 1, -1 }) * 20, totalDuration);

		// randomish!
		moveAction.setInterpolation(new Randomize());

		MoveToAction moveToAction = Actions.moveTo(0, 0, 0.03f);

		game.stage.getRoot().addAction(Actions.sequence(Actions.delay(delay), moveAction, moveToAction));

	}
}
