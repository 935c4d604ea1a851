/*
 * Turns a thrown orange into an occasional rare gag on a face or back-of-head strike, and leaves
 * misses untouched. updateStrikeHitPoint rolls for a rare outcome and clears the usual hit
 * effects, and strikeThrow then runs the face or rear sequence. Each sequence calls prepForRare
 * and builds its animation at once, then uses a callAfter callback to replace the target's queued
 * animation, hide the orange, schedule sounds and unlock the matching achievement.
 */
package com.belrofen.OfficeJerk.objects;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;

public class OrangeLUA extends LUABase {
	
	/**
	 * Weights 4 and 16 belong to true and false. The face and rear rolls each have their own
	 * roller.
	 */
	Probability<Boolean> shouldDoRearRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
	
	final String SOUND_HIT1 = "s_orange_hit1.ogg";
	final String SOUND_HIT2 = "s_orange_hit2.ogg";
	final String SOUND_HIT3 = "s_orange_hit3.ogg";
	
	final String SOUND_BACK_EYE_FRY = "s_orange_eyeFry.ogg";
	final String SOUND_BACK_EYE_SWELL = "s_orange_eyeSwell2.ogg";
	final String SOUND_BACK_SCREAM_A = "s_scream3.ogg";
	final String SOUND_BACK_SCREAM_B = "s_scream1.ogg";
	final String SOUND_BACK_SCREAM_C = "s_scream4.ogg";
	final String[] SOUND_BACK_GROWL = { "s_annoyed4.ogg", "s_annoyed6.ogg" };
	
	final String SOUND_FACE_YEAH = "s_orange_ohyeah.caf";
		
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint orig) {
		// The changes below go on this new StrikeHitPoint, so orig's fields keep their values.
		StrikeHitPoint shp = new StrikeHitPoint(orig);
		
		// The face roll only happens for face hits. The rear roll is reached only when the face
		// branch fails, so a face hit that rolls false can still go rare if it is also marked as
		// back of head.
		if (shp.isFace && shouldDoFaceRare.roll()) {
			shp.doRare = true;
		} else if (shp.isBackHead && shouldDoRearRare.roll()) {
			shp.doRare = true;
		}
		
		// Clearing blood, hit animations, the paper hit and the overlay leaves the rare sequence
		// as the only visual for that strike.
		if (shp.doRare) {
			shp.bloodName = null;
			shp.hitAnimation = null;
			shp.medHitAnimation = null;
			shp.forceIgnoreHitAnimation = true;
			shp.paperHitAnimation = null;
			shp.noOverlay = true;
		}
		
		return shp;
	}
	
	@Override
	public void strikeThrow(StrikeHitPoint strike, Game g) {
		// Non-rare strikes get no extra behaviour from this class.
		if (strike.doRare) {
			if (strike.isFace) {
				doFaceRare(g);
			} else if (strike.isBackHead){
				doRearRare(g);
			}
		}
	}
	
	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint orig) {
		return orig;
	}
	
	@Override
	public void missThrow(MissHitPoint miss, Game g) {
		// Misses need no special handling
	}
	
	private void doFaceRare(final Game g) {
		prepForRare(7.3f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "BOTTOM_orange_f_rare_splat", "TOP_orange_f_rare_");
		// Frame 24 is held for 0.5, not the usual 0.083333336.
		ani.setFrameDuration(24, 0.5f);
		callAfter(g, 0.35f, new Runnable() {
			@Override
			public void run() {
				// Three quick HIT3 calls with 0.1, 0.15 and 0.2, passing 1.0, 0.6 and 0.5, layer
				// the splat sound.
				g.playSound(SOUND_HIT3, 0.1f, 1.0f);
				g.playSound(SOUND_HIT3, 0.15f, 0.6f);
				g.playSound(SOUND_HIT3, 0.2f, 0.5f);
				
				// The queue is cleared before queuing so the rare animation starts now rather than
				// after earlier entries.
				g.target.clearQueue();
				g.target.queue("orange_FaceRare", ani);
				g.setTargetsHeadTurned(false, true);
				hideThrownObject(0.15f, g);

				g.playSound(SOUND_FACE_YEAH, 3.8f, 1.0f);
				
				g.playSound(SOUND_HIT2, 5.6f, 1.0f);
				g.playSound(SOUND_HIT1, 6.2f, 1.0f);
				g.playSound(SOUND_HIT3, 6.4f, 1.0f);
				
				g.unlockAchievement(AchievementTracker.achievementOrangeFront, 5.8f);
			};
		});
		
	}
	
	private void doRearRare(final Game g) {
		prepForRare(5.7f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "BOTTOM_orange_b_rare_", "TOP_orange_b_rare_");
		ani.setFrameDuration(24, 0.5f);
		// The rear sequence starts after 0.1, sooner than the face sequence's 0.35.
		callAfter(g, 0.1f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("orange_RearRare", ani);
				hideThrownObject(0.35f, g);
				g.setTargetsHeadTurned(false, true);
				
				g.playSound(SOUND_HIT3, 0.35f, 1.0f);
				
				// This is the only call here that passes four arguments.
				g.playSound(SOUND_BACK_EYE_SWELL, 1.35f, 2, 1.5f);
				g.playSound(SOUND_BACK_EYE_FRY, 1.85f, 0.3f);
				g.playSound(SOUND_BACK_SCREAM_A, 2.65f, 1.5f);
				g.playSound(SOUND_BACK_SCREAM_B, 3.15f, 1.5f);
				g.playSound(SOUND_BACK_SCREAM_C, 3.85f, 1.5f);
				g.playRandomSound(SOUND_BACK_GROWL, 4.85f, 0.7f);
								
				g.unlockAchievement(AchievementTracker.achievementOrangeRear, 2);
			};
		});
	}
}
