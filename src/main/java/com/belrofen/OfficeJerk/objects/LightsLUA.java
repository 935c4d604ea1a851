/*
 * Turns a thrown string of lights into an occasional rare gag when it hits the target's face or
 * the back of the head, and leaves misses untouched. updateStrikeHitPoint decides whether a strike
 * is rare and strips the normal hit effects, then strikeThrow sends a rare strike to the matching
 * scripted sequence. Each sequence calls prepForRare and builds its animation right away, then
 * uses callAfter to swap the target's animation queue, hide the thrown object, schedule sounds and
 * unlock an achievement.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;

public class LightsLUA extends LUABase {
	
	/**
	 * Weights 4 and 16 pair with the outcomes true and false. Each zone keeps its own roller, so
	 * face and rear rolls stay separate.
	 */
	Probability<Boolean> shouldDoRearRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
	
	final String SOUND_BACKRARE_STRETCH = "s_lights_backrare_stretch.ogg";
	final String SOUND_SHOCK_SINGLE = "s_lights_shock_single.ogg";
	final String[] SOUND_SHOCK = { "s_lights_shock1.ogg", "s_lights_shock2.ogg" , "s_lights_shock3.ogg" };
	final String[] SOUND_SHOCK_SCREAMS = { "s_scream1.ogg", "s_scream3.ogg", "s_scream4.ogg" };
	final String SOUND_SHORT = "s_lights_short.ogg";
	final String SOUND_HMM = "s_lights_hmm.ogg";
	final String SOUND_BACK_OUCH = "s_pain_big3.ogg";
	final String SOUND_BACK_ANNOYED = "s_annoyed3.ogg";
	final String SOUND_FACE_ANNOYED = "s_annoyed5.ogg";
		
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint orig) {
		// Works on a new StrikeHitPoint built from orig, so the fields set below never change the
		// caller's object.
		StrikeHitPoint shp = new StrikeHitPoint(orig);
		
		// Because of short-circuiting, the face roll is only taken for face hits. The rear roll
		// runs only when the face branch fails, including a face hit whose roll came up false.
		if (shp.isFace && shouldDoFaceRare.roll()) {
			shp.doRare = true;
		} else if (shp.isBackHead && shouldDoRearRare.roll()) {
			shp.doRare = true;
			// The rare rear sequence is drawn up and to the left of the impact, for example (100,
			// 200) becomes (80, 160).
			shp.position = new PointF(shp.position.x - 20, shp.position.y - 40);
		}
		
		// A rare strike drops blood, hit animations, the paper hit and the overlay, so only the
		// rare sequence shows.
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
		// Only strikes marked rare by updateStrikeHitPoint do anything here. Ordinary hits fall
		// through to whatever the shared handling does.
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
		prepForRare(8.5f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "BOTTOM_lights_f_rare_", "TOPL_lights_f_rare_", "TOPR_lights_f_rare_");
		callAfter(g, 0.35f, new Runnable() {
			@Override
			public void run() {
				// Clearing first means the rare animation replaces anything queued rather than
				// waiting behind it.
				g.target.clearQueue();
				g.target.queue("lights_FaceRare", ani);
				hideThrownObject(0.15f, g);
				g.setTargetsHeadTurned(false, true);
				
				g.playSound(SOUND_FACE_ANNOYED, 0.25f, 1.0f);
				g.playSound(SOUND_SHORT, 1.25f, 1.0f);
				g.playSound(SOUND_HMM, 2.05f, 1.0f);
				
				// Each value is a shock moment. Every t schedules two random shock sounds, at t -
				// 0.15 with 1.0 and at t - 0.13 with 0.8, so each moment sounds doubled.
				float[] shockSounds = new float[] { 6.2f, 6.48f, 6.81f, 7.07f, 7.31f, 7.57f, 7.81f, 8.15f};
				for (float t : shockSounds) {
					g.playRandomSound(SOUND_SHOCK, t - 0.15f, 1.0f);
					g.playRandomSound(SOUND_SHOCK, t - 0.13f, 0.8f);
				}
				
				// Screams land on every other shock moment, starting just after the first.
				float[] screamSounds = new float[] {6.25f, 6.85f, 7.45f, 8.05f};
				for (float t : screamSounds) {
					g.playRandomSound(SOUND_SHOCK_SCREAMS, t, 1.0f);
				}
				
				g.unlockAchievement(AchievementTracker.achievementLightsFront, 7.5f);
			};
		});
		
	}
	
	private void doRearRare(final Game g) {
		prepForRare(8.5f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "BOTTOM_lights_B_Rare_", "TOPL_lights_B_Rare_", "TOPR_lights_B_Rare_");
		// Frame 24 is held for 0.5 instead of the usual 0.083333336 per frame.
		ani.setFrameDuration(24, 0.5f); // Let this one linger
		callAfter(g, 0.4f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("lights_RearRare", ani);
				hideThrownObject(0.1f, g);
				g.setTargetsHeadTurned(false, true);
				
				g.playSound(SOUND_BACK_OUCH, 0.2f, 1.0f);
				g.playSound(SOUND_BACKRARE_STRETCH, 4.65f, 1.0f);
				g.playSound(SOUND_BACK_ANNOYED, 8.4f, 1.0f);
								
				g.unlockAchievement(AchievementTracker.achievementLightsRear, 2);
			};
		});
	}
}
