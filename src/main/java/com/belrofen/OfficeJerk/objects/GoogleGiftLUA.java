/*
 * Turns face and back-of-head strikes with the gift object into rare hits on a weighted roll and
 * plays a matching sequence for each. updateStrikeHitPoint rolls the separate face and rear
 * probabilities, sets doRare with fixed positions and strips the normal hit effects. strikeThrow
 * then dispatches on the same isFace and isBackHead flags to doFaceRare or doRearRare. Each
 * sequence calls prepForRare, builds its animation, then schedules the target animation, sounds,
 * screen shake and achievement unlock through callAfter. Misses pass through unchanged.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.interpolation.Randomize;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.GameLayers;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class GoogleGiftLUA extends LUABase {

	Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, 
    	false }, new double[] { 4.0, 16.0});
	
	Probability<Boolean> shouldDoRearRare = new Probability<Boolean>(new Boolean[] { true, 
	    	false }, new double[] { 4.0, 16.0});
		
	public GoogleGiftLUA()
	{
		super();
		
        // Set up and register all probability modifiers for issuing HitPoints
        RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();	
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementPresentFront);
		shouldDoFaceRare.setModifier(modifier);
		
		// Each probability gets its own modifier instance; both are keyed to
		// achievementPresentFront, which both rare sequences unlock.
		modifier = new RareProbabilityModifier<Boolean>();
		modifier.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementPresentFront);
		shouldDoRearRare.setModifier(modifier);
	}
	
	@Override
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp_in) {
		StrikeHitPoint hp = new StrikeHitPoint(hp_in);
		
		if (hp.isFace) {
			if (shouldDoFaceRare.roll()) {
				hp.doRare = true;
				hp.position = new PointF(190,235);
				hp.bouncePosition = new PointF(190,235);
			}
		}
		// Checked after the face roll, so if a point is both face and back of head and both rolls
		// pass, the rear position wins while bouncePosition is the same either way.
		if (hp.isBackHead) {
			if (shouldDoRearRare.roll()) {
				hp.doRare = true;
				hp.position = new PointF(158,152);
				hp.bouncePosition = new PointF(190,235);
			}
		}
		if (hp.doRare) {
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
		// Returns the received instance itself rather than building a new one.
		return hp_in;
	}

	@Override
	public void strikeThrow(StrikeHitPoint hp, final Game g) 
	{
		if(hp.doRare){
			if (hp.isFace) {
				doFaceRare(g);
			}
			// Not an else: with both flags set, both sequences are scheduled.
			if (hp.isBackHead) {
				doRearRare(g);
			}
		}
	}

	@Override
	public void missThrow(MissHitPoint hp, Game g) {
		
	}	
	
	private void doRearRare(final Game g)
	{
		prepForRare(7.5f, true, g);
		final Animation rearRareAni = buildObjectAnimation(g, (1f/12f), 
				"MIDDLE_googleplaygift_b_rare_", "TOP_googleplaygift_b_rare_",
				"BOTTOM_googleplaygift_b_rare_", "ITEM_googleplaygift_B_Rare_");		
		// Near-zero durations make the first two frames pass almost at once.
		rearRareAni.setFrameDuration(0, 0.001f);
		rearRareAni.setFrameDuration(1, 0.001f);
		
		// All cues are scheduled from this 0.4 s callback, so absolute times add 0.4: the
		// explosion sound and shake start at 6.2 s, the mumble and achievement at 7.9 s.
		callAfter(g, .4f, new Runnable() { public void run() {
			hideThrownObject(0.13f, g);
			g.target.clearQueue();
			g.target.queue("googleplaygift_RearRare",rearRareAni);
			g.setTargetsHeadTurned(false, true);
			g.playRandomSound(new String[]{"s_gift_hit1.ogg","s_gift_hit2.ogg","s_gift_hit3.ogg"}, 0f, 1f);
			g.playRandomSound(new String[]{"s_gift_hit1.ogg","s_gift_hit2.ogg","s_gift_hit3.ogg"}, 0.4f, 1f);
			g.playRandomSound(new String[]{"s_gift_excited1.ogg","s_gift_excited2.ogg"}, 1.5f, 1f);
			g.playSound("s_gift_hit3.ogg", 2.8f, 1f);
			g.playRandomSound(new String[]{"s_squid_pull_long1.ogg","s_squid_pull_long2.ogg"}, 4.3f, 1f);
			g.playSound("explosion_1.ogg", 5.8f, 2f);
			g.playRandomSound(new String[]{"s_gift_mumble1.ogg","s_gift_mumble2.ogg"}, 7.5f, 0.8f);
			animateShake(g, 5.8f, 0.5f);
			g.unlockAchievement(AchievementTracker.achievementPresentFront, 7.5f);
		}});					
	}
	
	private void doFaceRare(final Game g)
	{
		prepForRare(7.2f, true, g);
		final Animation faceRareAni = buildObjectAnimation(g, (1f/12f),  "TOP_googleplaygift_f_rare_", "BOTTOM_googleplaygift_f_rare_", 
				"ITEM_googlePlayGift_F_Rare_");
		faceRareAni.setFrameDuration(0, 0.001f);
		faceRareAni.setFrameDuration(1, 0.001f);
		
		final Animation explosionAnimation = buildObjectAnimation(g, (1f/12f),  "explosion_googlePlayGift_F_Rare_");
		final MovieClip clip = new MovieClip(explosionAnimation);
		// Stays paused until the 6 s callback adds it to the stage; removal is scheduled 0.01 s
		// short of its duration, so it leaves just before playback would end.
		clip.pause();
		callAfter(g, 6f, new Runnable() { public void run() {
			g.stage.addActor(clip);
			removeActorAfter(clip.getDuration()-0.01f, clip, g);
			clip.play();
			TextureRegion tvRegion = g.GetCorrectEnvSubTexture("tv_", 9);
			final Image tvImg = new Image( tvRegion, Game.getAllowHighResImages() );
			// libGDX detaches an actor from its current parent before inserting it, so the second
			// call sets the final slot, just before the thrown object; the image is removed 2 s
			// later, at 8 s.
			g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.BACKGROUND), tvImg);
			g.stage.getRoot().addActorBefore(g.thrownObject, tvImg);
			callAfter(g, 2.0f, new Runnable() { public void run() {
				tvImg.remove();
			}});
		}});				
		
		// Face cues start at 0.4 s: explosion sound at 5.8 s and shake at 5.9 s, just ahead of the
		// explosion clip at 6 s.
		callAfter(g, .4f, new Runnable() { public void run() {
			hideThrownObject(0.13f, g);
			g.target.clearQueue();
			g.target.queue("googleplaygift_FaceRare", faceRareAni);			
			g.target.queue("headTurn_", 4);
			g.setTargetsHeadTurned(false, true);
			g.playRandomSound(new String[]{"s_gift_huh1.ogg","s_gift_huh2.ogg"}, 1.1f, 1f);
			g.playSound("s_gift_shake.ogg", 2.5f, 2f);
			g.playSound("s_gift_shake.ogg", 3.1f, 2f);
			g.playSound("explosion_1.ogg", 5.4f, 2f);
			g.playRandomSound(new String[]{"s_pain1.ogg","s_pain2.ogg"}, 5.5f, 1f);
			g.playRandomSound(new String[]{"s_gift_mumble2.ogg","s_gift_mumble3.ogg"}, 7.0f, 0.8f);
			g.playRandomSound(new String[]{"s_toss_fast1.ogg","s_toss_fast2.ogg"}, 7.2f, 0.8f);
			animateShake(g, 5.5f, 0.5f);
			g.unlockAchievement(AchievementTracker.achievementPresentFront, 7.2f);
		}});	
	}
	
	/**
	 * Moves the stage root, so the whole scene shifts together; delay counts from when the action
	 * is added.
	 */
	private void animateShake(final Game g, float delay, float duration)
	{
		// The direction, up or down by 20, is picked once per call; the 0.03 s move afterwards
		// returns the root to (0, 0).
		final MoveToAction shuffle = Actions.moveTo(0, 20 * RandomUtil.getInstance().pickRandom(new int[]{1,-1}), duration);
		shuffle.setInterpolation(new Randomize());
		MoveToAction action = Actions.moveTo(0, 0, 0.03f);
		g.stage.getRoot().addAction(Actions.sequence(Actions.delay(delay), shuffle, action));			
	}
		
}
