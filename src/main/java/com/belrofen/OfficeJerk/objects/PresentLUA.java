/*
 * Decides, on each face hit, whether a present throw becomes the rare face sequence, and plays
 * that sequence when it does. updateStrikeHitPoint rolls shouldDoFaceRare on face hits, marks the
 * point rare at a fixed spot and clears its normal hit visuals. strikeThrow later reads doRare and
 * isFace from that returned point to start doFaceRare. Misses pass through unchanged and trigger
 * nothing.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

/**
 * Logical unit for present.
 */
public class PresentLUA extends LUABase {
	/**
	 * Outcome weights for the face-rare roll: true is weighted 4.0 against false 16.0. It is
	 * rolled only from updateStrikeHitPoint, and only when the hit is on the face.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4.0, 16.0 });

	public PresentLUA() {
		// low probability (20%) if players hits his face.
		// adjust probabilities to modify achievement rarity.
		RareProbabilityModifier<Boolean> faceRareProbabilityModifier = new RareProbabilityModifier<Boolean>();
		faceRareProbabilityModifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementPresentFront);
		// Each roll now goes through this modifier, which is keyed to achievementPresentFront, the
		// same achievement doFaceRare unlocks.
		shouldDoFaceRare.setModifier(faceRareProbabilityModifier);
	}

	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint existing) {
		StrikeHitPoint strikeHitPoint = new StrikeHitPoint(existing);

		if (strikeHitPoint.isFace && shouldDoFaceRare.roll()) {
			strikeHitPoint.doRare = true;
			// Rare hits land at the fixed point (190, 235), and bouncePosition gets the same
			// coordinates, so there is no bounce offset.
			strikeHitPoint.position = new PointF(190f, 235f);
			strikeHitPoint.bouncePosition = new PointF(190f, 235f);
		}

		// This also runs when the incoming point already had doRare set. Blood, all hit animations
		// and the overlay are cleared, so only the rare sequence shows.
		if (strikeHitPoint.doRare) {
			strikeHitPoint.bloodName = null;
			strikeHitPoint.hitAnimation = null;
			strikeHitPoint.medHitAnimation = null;
			strikeHitPoint.forceIgnoreHitAnimation = true;
			strikeHitPoint.paperHitAnimation = null;
			strikeHitPoint.noOverlay = true;
			
		}

		return strikeHitPoint;
	}

	@Override
	public void strikeThrow(StrikeHitPoint hitPoint,final Game game) {
		// rare
		if (hitPoint.doRare && hitPoint.isFace) {
			doFaceRare(game);
		}
	}

	private void doFaceRare(final Game game) {
		prepForRare(5.6f, true, game);

		final Animation ani = buildObjectAnimation(game, 1 / 9f, "TOP_giftrare_f_",
				"BOTTOM_giftrare_f_", "ARM_giftrare_f_", "GIFT_giftRare_F_");
		// The first two frames are cut from the default 1/9 s to 0.001 s, so playback starts
		// almost at frame 2.
		ani.setFrameDuration(0, 0.001f);
		ani.setFrameDuration(1, 0.001f);

		// After 0.4 s the gift is hidden and the target's queue is emptied, so the rare animation
		// plays next instead of anything already queued.
		callAfter(game, 0.4f, new Runnable() {
			@Override
			public void run() {
				hideThrownObject(0.13f, game);

				game.target.clearQueue();
				game.target.queue("gift_FaceRare", ani);

				game.setTargetsHeadTurned(false, true);

				game.playSound("s_gift_shake.ogg", 0.5f, 2f);
				game.playRandomSound(new String[] { "s_gift_excited1.ogg", "s_gift_excited2.ogg" }, 1f, 1);
				game.playRandomSound(new String[] { "s_gift_huh1.ogg", "s_gift_huh2.ogg" }, 2.4f, 1);
				game.playSound("s_gift_spring.ogg", 2.8f, 0.3f);
				game.playSound("s_gift_punch.ogg", 2.91f, 3f);
				game.playSound("s_gift_punch.ogg", 2.92f, 3f);
				game.playSound("s_gift_punch.ogg", 2.93f, 3f);
				game.playRandomSound(new String[] { "s_pain1.ogg", "s_pain2.ogg" }, 3.2f, 1);
				game.playRandomSound(new String[] { "s_gift_mumble2.ogg", "s_gift_mumble3.ogg" }, 4.4f, 0.8f);
				game.playRandomSound(new String[] { "s_toss_fast1.ogg", "s_toss_fast2.ogg" }, 5.8f, 0.8f);
				
				game.unlockAchievement(AchievementTracker.achievementPresentFront, 6f);

			}
		});

	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint existing) {
		return existing;
	}

	@Override
	public void missThrow(MissHitPoint hitPoint, Game game) {

	}

}
