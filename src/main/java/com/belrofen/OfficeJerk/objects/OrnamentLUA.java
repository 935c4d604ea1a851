/*
 * Handles a thrown ornament, which can shatter, bounce off a tree, or get stuck hanging on the
 * target's head. updateStrikeHitPoint and updateMissHitPoint adjust where the effects appear and
 * roll for rare outcomes, then strikeThrow and missThrow run the effects. A rare rear strike sets
 * _isHangingOnHead. The next strike or miss clears it and plays a head-slam variant instead of the
 * normal handling, so rare rear hits take two throws in a fixed order. Shattering uses a centred
 * smash clip added to the stage after a delay and removed when it finishes.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.HitPoint;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class OrnamentLUA extends LUABase {
	
	/**
	 * The rear weights are 2 and 16 for true and false, lower than the face pair of 4 and 16.
	 */
	Probability<Boolean> shouldDoRearRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2, 16 });
	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
	
	
	final String[] SOUND_ANTLER = { "s_ornament_antler1.ogg", "s_ornament_antler2.ogg" };	
	final String[] SOUND_BREAK = { "s_ornament_hit1.ogg", "s_ornament_hit2.ogg", "s_ornament_hit3.ogg" };
	final String[] SOUND_NO_BREAK = { "s_ornament_no_break1.ogg", "s_ornament_no_break2.ogg", "s_ornament_no_break3.ogg" };	
	final String SOUND_TREEHIT = "s_ornament_treehit.ogg";
	
	/**
	 * Set only in doRearRare's delayed callback and cleared by the next strikeThrow or missThrow.
	 * While true, the ornament is treated as still on the head.
	 */
	private boolean _isHangingOnHead = false;
	
	public OrnamentLUA() {
		_isHangingOnHead = false;
		
		// Each roller gets its own modifier, built from 0.5, the outcome true and the achievement
		// that the matching rare sequence unlocks.
		RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();		
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementOrnamentFront);
		shouldDoFaceRare.setModifier(modifier);
		
		modifier = new RareProbabilityModifier<Boolean>();		
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementOrnamentBackStrike);
		shouldDoRearRare.setModifier(modifier);
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint orig) {
		StrikeHitPoint shp = new StrikeHitPoint(orig);
		
		// While hanging on the head, the strike lands at the back of the head
		if (_isHangingOnHead) {
			// Hard code for "back" of head
			shp.position = new PointF(158, 152);
		}
		
		// The rolls still run while hanging, and strikeThrow then ignores doRare. A rare face or
		// rear result moves the strike to fixed points, (194, 197) for the face and the same
		// back-of-head point (158, 152).
		if (shp.isFace && shouldDoFaceRare.roll()) {
			shp.doRare = true;
			shp.position = new PointF(194, 197);
		} else if (shp.isBackHead && shouldDoRearRare.roll()) {
			shp.doRare = true;
			shp.position = new PointF(158, 152);
		}
		
		// A rare strike drops blood, hit animations, the paper hit and the overlay so only the
		// scripted sequence shows.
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
	public MissHitPoint updateMissHitPoint(MissHitPoint orig) {
		MissHitPoint mhp = new MissHitPoint(orig);
		
		// Reposition
		mhp.position = new PointF(mhp.position.x + 20, mhp.position.y - 30);
		mhp.bouncePosition = new PointF(mhp.position.x, mhp.position.y);
				
		return mhp;
	}
	
	@Override
	public void strikeThrow(StrikeHitPoint strike, Game g) {
		//  headslam variant
		if (_isHangingOnHead) {
			// The flag is cleared before the sequence runs, so only one head-slam follows each
			// hang.
			_isHangingOnHead = false;
			
			doRearRare_Strike(g);
			return;
		}
		
		if (strike.doRare) { // Is Rare;
		
			if (strike.isFace) {
				doFaceRare(g);
			} else if (strike.isBackHead){
				doRearRare(g);
			}
		} else if (strike.bouncePosition != null) {
			hideThrownObject(0.5f, g);
			playShatter(strike.position, g, false, 0.5f);
		}
	}

	
	@Override
	public void missThrow(MissHitPoint miss, Game g) {
		
		// headslam variant
		if (_isHangingOnHead) {
			_isHangingOnHead = false;
			
			doRearRare_Miss(g, miss);
			return;
		}
		
		
		// Hitting the tree only plays a sound, and the ornament is not hidden. Any other miss
		// hides it and shatters at the miss point.
		if (miss != null && missHitPointIsTree(miss)) {
			g.playSound(SOUND_TREEHIT, 0.5f, 1.0f);
		} else if (miss != null) { // Is crashed wall
			hideThrownObject(0.5f, g);
			playShatter(miss.position, g, false, 0.5f);
		}
	}
	
	private boolean missHitPointIsTree(HitPoint miss) {
		// The tree is recognised only by the area name "topRight2". A null hit point or null area
		// name counts as not a tree.
		return miss != null && miss.areaName != null && miss.areaName.equals("topRight2");
	}	
	
	private void doFaceRare(final Game g) {
		prepForRare(2.5f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "ARM_ornamentFrontRare_", "BOTTOM_ornamentFrontRare_", "TOP_ornamentFrontRare_");
		
		final Animation bulbAnimation = buildObjectAnimation(g, 0.083333336f, "BULB_ornamentFrontRare_");
		// The bulb's last frame is held for 1, and removal is scheduled 0.01 before the clip's
		// full duration ends.
		bulbAnimation.setFrameDuration(bulbAnimation.getFrameCount() - 1, 1);
		
		final MovieClip clip = new MovieClip(bulbAnimation);
		// The clip is paused until the callback adds it to the stage and starts it, so it runs in
		// step with the target animation.
		clip.pause();
		
		callAfter(g, 0.3f, new Runnable() {
			@Override
			public void run() {
				g.stage.addActor(clip);
				removeActorAfter(clip.getDuration() - 0.01f, clip, g);
				clip.play();
				g.target.clearQueue();
				g.target.queue("ornament_FaceRare", ani);
				g.setTargetsHeadTurned(false, true);
				hideThrownObject(0.2f, g);

				g.playRandomSound(SOUND_NO_BREAK, 0.2f, 1.0f);
				g.playSound("s_toss_fast1.ogg", 2.8f, 0.5f);
				g.playSound(SOUND_TREEHIT, 3.0f, 0.8f);
				
				g.unlockAchievement(AchievementTracker.achievementOrnamentFront, 3.2f);
			}
		});
	}
	
	private void doRearRare(final Game g) {
		// Unlike the other sequences, this turns the head before prepForRare, with true as the
		// first argument.
		g.setTargetsHeadTurned(true, true);
		prepForRare(1.5f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "ARM_ornamentBackRare_start_", "BOTTOM_ornamentBackRare_Start_", "TOP_ornamentBackRare_Start_");		
		// The last frame is held for 24 * 3600, so the hanging pose stays until a later clearQueue
		// in a head-slam variant replaces it.
		ani.setFrameDuration(ani.getFrameCount() - 1, 24 * 3600);
		
		callAfter(g, 0.45f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("ornament_RearRare", ani);
				hideThrownObject(0.05f, g);
				
				// This is set inside the callback, so a throw handled within the 0.45 delay still
				// sees false.
				_isHangingOnHead = true;
				
				g.playRandomSound(SOUND_ANTLER, 0.05f, 1.0f);
				
				g.unlockAchievement(AchievementTracker.achievementOrnamentBackStart, 2.0f);
			}
		});		
	}
	
	private void doRearRare_Strike(final Game g) {
		prepForRare(2.3f, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "ARM_ornamentBackRare_Hit_", "BOTTOM_ornamentBackRare_Hit_", "TOP_ornamentBackRare_Hit_");				
		callAfter(g, 0.3f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("ornament_RearRare_Strike", ani);
				g.setTargetsHeadTurned(false, true);
				hideThrownObject(0.2f, g);
				
				g.playRandomSound(SOUND_ANTLER, 0.2f, 1.0f);
				g.playRandomSound(SOUND_BREAK, 3.3f, 0.5f);
				
				g.unlockAchievement(AchievementTracker.achievementOrnamentBackStrike, 2.8f);
			}
		});
	}
	
	private void doRearRare_Miss(final Game g, final HitPoint hitPoint) {
		// This passes 2 where the other sequences pass a float.
		prepForRare(2, true, g);
		
		final Animation ani = buildObjectAnimation(g, 0.083333336f, "ARM_ornamentBackRare_Miss_", "BOTTOM_ornamentBackRare_Miss_", "TOP_ornamentBackRare_Miss_");		
		callAfter(g, 0.3f, new Runnable() {
			@Override
			public void run() {
				g.target.clearQueue();
				g.target.queue("ornament_RearRare_Miss", ani);
				g.setTargetsHeadTurned(false, true);
								
				// Perform miss
				if (hitPoint != null && missHitPointIsTree(hitPoint)) {
					g.playSound(SOUND_TREEHIT, 0.2f, 1.0f);
				} else if (hitPoint != null) { // Is crashed wall
					hideThrownObject(0.2f, g);
					playShatter(hitPoint.position, g, false, 0.2f);
				}

				// Break sounds play regardless of where the ornament landed
				g.playRandomSound(SOUND_BREAK, 2.7f, 0.5f);
				g.unlockAchievement(AchievementTracker.achievementOrnamentBackMiss, 2.7f);
			}
		});
	}
	
	private void playShatter(PointF position, final Game g, final boolean behindJerk, float delay) {
		
		// The smash frames use 0.06666667 per frame, shorter than the 0.083333336 used by the
		// other animations.
		final Animation animation =
				buildObjectAnimation(g, 0.06666667f, "SMASH_OrnamentEnvironmental_");
				
		final MovieClip clip = new MovieClip(animation, false);
		clip.pause();
		// Centres the clip on the given point. For example, x = 100 with width 40 gives 80.
		clip.setX(position.x - clip.getWidth() / 2);
		clip.setY(position.y - clip.getHeight() / 2);
		
		callAfter(g, delay, new Runnable() {
			@Override
			public void run() {	
				// A true behindJerk puts the clip before the TARGET layer, otherwise before the
				// DESK layer. All calls shown pass false.
				GameLayers layer = behindJerk ? GameLayers.TARGET : GameLayers.DESK;
				g.stage.getRoot().addActorBefore(g.getLayer(layer), clip);
				
				clip.play();
				g.playRandomSound(SOUND_BREAK, 0.0f, 1.0f);
				
				removeActorAfter(clip.getDuration() - 0.01f, clip, g);				
			}
		});			
	}
}
