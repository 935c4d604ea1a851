/*
 * Decides whether a face strike with the gingerbread object becomes a rare hit and, when it does,
 * plays the rare sequence. updateStrikeHitPoint rolls shouldDoFaceRare on face hits, marks the
 * point as rare with a fixed position and strips its normal hit effects. strikeThrow later sees
 * that flag and runs doFaceRare, which schedules the animation, sounds and achievement unlock
 * through the callAfter helpers of LUABase. Misses get no special handling.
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

public class GingerbreadManLUA extends LUABase {

	/**
	 * Weighted 4 to 16 between true and false; the constructor attaches a modifier keyed to the
	 * same achievement the face rare unlocks.
	 */
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, 
    	false }, new double[] { 4.0, 16.0});
	
	final String[] SOUND_HIT = new String[] {"s_ginger_hit1.ogg","s_ginger_hit2.ogg","s_ginger_hit3.ogg"};
	final String SOUND_CHEW = "s_ginger_chew.ogg";
	final String SOUND_DIP = "s_ginger_dip.ogg";
	final String SOUND_MMM = "s_ginger_mmm.ogg";
	
	public GingerbreadManLUA()
	{
		super();
		
        // Set up and register all probability modifiers for issuing HitPoints
        RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();	
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementGingerFront);
		shouldDoFaceRare.setModifier(modifier);
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp_in) {
		StrikeHitPoint hp = new StrikeHitPoint(hp_in);
		
		if (hp.isFace) {
			if (shouldDoFaceRare.roll()) {
				hp.doRare = true;
				hp.position = new PointF(194,197);
			}
		}
		//Allow these to void out any overrides
		if (hp.doRare) {
			// doRare may already be true on the incoming point, so this clearing also runs for
			// rares not set by the roll above.
			hp.bloodName = null;
	 	 	hp.hitAnimation = null;
	 	 	hp.medHitAnimation = null;
	 	 	hp.forceIgnoreHitAnimation = true;
	 	 	hp.paperHitAnimation = null;	
	 	 	hp.noOverlay = true;
		}
		
		return hp;
	}

	@Override
	public MissHitPoint updateMissHitPoint(MissHitPoint hp_in) {
		return new MissHitPoint(hp_in);
	}

	@Override
	public void strikeThrow(StrikeHitPoint hp, final Game g) {
		// Needs both flags, so a rare flagged on a non-face point does nothing here.
		if (hp.doRare && hp.isFace) {
			doFaceRare(g);
		} 
	}

	@Override
	public void missThrow(MissHitPoint hp, Game g) {		
	}	

	private void doFaceRare(final Game g)
	{
		// The two-part form leaves the thrown object visible with its actions running; the
		// callbacks below hide it, first 0.13 s after the 0.15 s callback (about 0.28 s), then
		// again at 0.5 s.
		prepForRare(3.4f, true, g);
		final Animation ani = buildObjectAnimation(g, (1f/12f),  
				"TOP_gingerbread_FR_", "HAND_gingerbread_FR_", "BOTTOM_gingerbread_FR_", 
				"ARM_gingerbread_FR_");
		ani.duplicateRangeOfFramesFrom_to_times(17,18,1);
		// Runs after the first duplication, so indices 17 to 21 refer to the frame list as it
		// stands then; these frames play at 1/9 s instead of 1/12 s.
		for(int i=17;i<=21;i++) ani.setFrameDuration(i, (1f/9f));	
		ani.duplicateRangeOfFramesFrom_to_times(39,42,1);
		
		callAfter(g, .15f, new Runnable() { public void run() {
			hideThrownObject(0.13f, g);
			g.target.clearQueue();
			g.target.queue("gingerbreadman_FaceRare",ani);
		}});
		
		callAfter(g, .5f, new Runnable() { public void run() {
			hideThrownObject(0f, g);
			g.setTargetsHeadTurned(false, true);
			g.playRandomSound(SOUND_HIT, 0f, 0.8f);
			g.playSound(SOUND_MMM,0.2f, 0.8f);
			g.playSound(SOUND_DIP, 1.2f, 1f);
			g.playSound(SOUND_CHEW, 2.2f, 1f);	
			g.unlockAchievement(AchievementTracker.achievementGingerFront, 1f);
		  }
		});
	
	}
}
