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

public class WalnutLUA extends LUABase
{
	// -- Sounds --
	private final String SOUND_BITE		= "s_nut_bite.ogg";
	private final String[] SOUND_HIT	    = { "s_nut_hit1.ogg", "s_nut_hit2.ogg", "s_nut_hit3.ogg" };  // walnut hit sounds
	private final String[] SOUND_SQUIRREL_HIT = { "s_nut_squirrelhit1.ogg", "s_nut_squirrelhit2.ogg", "s_nut_squirrelhit3.ogg" };  // squirrel getting hit
	private final String[] SOUND_SQUIRREL_SQUEAK = { "s_nut_squirrelsqueak1.ogg", "s_nut_squirrelsqueak2.ogg", "s_nut_squirrelsqueak3.ogg" };  // squirrel peeking out
	private final String SOUND_THROB 	= "s_nut_throb.ogg";
	private final String[] SOUND_TREEMOVE = { "s_nut_treemove1.ogg", "s_nut_treemove2.ogg", "s_nut_treemove3.ogg"};		// tree moving when the squirrel appears and after it is hit
	private final String SOUND_SCREAM = "s_scream2.ogg" ;   // walnut face rare

	private boolean _doingNutcrackerEnviro	= false;
	private boolean _doingSquirrelEnviro	= false;

	Probability<Boolean> shouldDoFaceRare;
	Probability<Boolean> showSquirrelOnReset;

	public WalnutLUA()
	{
		// Weights are matched to the values in order: the first weight goes with true and the
		// second with false.
		shouldDoFaceRare = new Probability<Boolean>(new Boolean[] {true, false}, new double[] { 4, 16} );
		showSquirrelOnReset = new Probability<Boolean>(new Boolean[] {true, false}, new double[] { 2, 10} );

		RareProbabilityModifier<Boolean> rpm = new RareProbabilityModifier<Boolean>();
		// The adjustment is tied to the same achievement that doFaceRare unlocks.
		rpm.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementWalnutFront);
		shouldDoFaceRare.setModifier(rpm);
	}
	
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp)
	{
		StrikeHitPoint shp = new StrikeHitPoint(hp);
				
		if (shp.isFace && shouldDoFaceRare.roll()) // if the HP is in the area of the Face, do the rare
		{
			shp.doRare = true;
			
			// set the hit point to center of face.
			shp.position = new PointF(200, 202);
			shp.bouncePosition = new PointF(200, 202);
		}
					
		// This runs for any hit point already flagged rare, not only one set by the roll above, so
		// all normal hit visuals are cleared.
		if(shp.doRare)
		{			
			shp.bloodName = null;           // no blood
			shp.hitAnimation = null;        // no normal hit animation
			shp.medHitAnimation = null;     // no blood anim
			shp.forceIgnoreHitAnimation = true;
			shp.paperHitAnimation = null;     // rip off paper anim.
			shp.noOverlay = true;           // the event is the whole thing
		}
		
		return shp;
	}
	
	public MissHitPoint updateMissHitPoint(MissHitPoint hp)
	{
		MissHitPoint mhp = new MissHitPoint(hp);
		// Both flags are cleared on every call, so a result from an earlier miss never carries
		// over.
		_doingNutcrackerEnviro = false;
		_doingSquirrelEnviro = false;
		
		if (isWalnutHitPoint(mhp))
		{
			mhp.position = new PointF(255, 230);
			mhp.points = 2;
			_doingNutcrackerEnviro = true;
		}
		else if (isSquirrelHitPoint(mhp)) // if the HP is in the area of the Squirrel, do the squirrel event
		{
			mhp.position = new PointF(290, 162);
			mhp.points = 5;
			_doingSquirrelEnviro = true;
		}
		return mhp;

	}

	public void missThrow(final MissHitPoint hp, Game g)
	{
		// The area is checked again from the hit point itself rather than from the flags set in
		// updateMissHitPoint.
		if (isWalnutHitPoint(hp))
		{
			doNutcracker(g);
		}
		else if (isSquirrelHitPoint(hp))
		{
			doSquirrel(g);
		}		
	}

	public void strikeThrow(final StrikeHitPoint hp, Game g)
	{
		if (hp.doRare && hp.isFace)
		{
			doFaceRare(g);
		}
	}

	private void doFaceRare(final Game g)
	{
		prepForRare(4.6f, true, g);

		final Animation ani = buildObjectAnimation(g, 1f/12f,
				"ARM_walnut_FR_",
				"BACKGROUND_walnut_FR_",
				"NUTCRACKER_walnut_FR_",
				"TOP_walnut_FR_",
				"WALNUT_walnut_FR_",
				"BOTTOM_walnut_FR_");

		// Frames 31 to 37 run at 1/10 s instead of the 1/12 s default, and frames 49 to 51 at 2/30
		// s.
		for (int i=31; i<=37; i++) ani.setFrameDuration(i, 1/10f);
		
		for (int i=49; i<=51; i++) ani.setFrameDuration(i, 2f/30f);   // speed up these frames

		// The sound and achievement delays inside count from this 0.2 s start, so the unlock lands
		// about 5.5 s after the throw.
		callAfter(g, 0.2f, new Runnable() {
			public void run() {
				hideThrownObject(0.3f, g);
				g.target.clearQueue();
				g.target.queue("walnut_FaceRare", ani);
				g.setTargetsHeadTurned(false, true);
				g.playRandomSound(SOUND_HIT, 0.3f, 1.0f);
				g.playSound(SOUND_BITE, 2.5f, 1.0f);
				g.playSound(SOUND_SCREAM, 2.7f, 1.0f);
				g.playSound(SOUND_THROB, 4.1f, 1.0f);
				g.unlockAchievement(AchievementTracker.achievementWalnutFront, 5.3f);
			}
		});
	}
	
	private boolean isWalnutHitPoint(HitPoint hp)
	{
		// Nutcracker area
		return (hp != null && hp.areaName != null && hp.areaName.equals("bottomRight"));
	}
	
	private void doNutcracker(final Game g)
	{
		final Animation nuts = buildObjectAnimation(g, 1/10f,
				"BG_enviro_walnut_",
				"NUT_enviro_walnut_");

		final MovieClip nutClip = new MovieClip(nuts, false);
		// The clip stays paused until it is added, so playback starts together with the delayed
		// callback.
		nutClip.pause();

		callAfter(g, 0.2f, new Runnable() {

			@Override
			public void run() {
				nutClip.play();
				// It is inserted before the target layer, so in libGDX draw order the nuts appear
				// behind the target.
				g.stage.getRoot().addActorBefore(g.getLayer(GameLayers.TARGET), nutClip);

				removeActorAfter(nutClip.getDuration() - 0.010f, nutClip, g);
			}
		});

		callAfter(g, 0.5f, new Runnable() {public void run() {
			hideThrownObject(0, g);
			
			g.playRandomSound(SOUND_HIT, 0f, 1f);

			g.playSound(SOUND_BITE, 1f, 1f);
			g.unlockAchievement(AchievementTracker.achievementWalnutNutcracker, 1.2f);
		}});
	}
	
	private boolean isSquirrelHitPoint(HitPoint hp)
	{
		// Squirrel
		return (hp != null && hp.areaName != null && hp.areaName.equals("topRight2"));	
	}
	
	private MovieClip _sqClip = null; 
	
	private void setSquirrelVisible(final Game g, boolean visible)
	{
		// Asking for visible while a clip already exists does nothing, so the peek sounds never
		// replay.
		if (visible && _sqClip == null)
		{
			Animation sq = buildObjectAnimation(g, SQ_FRAME_DURATION, "SquirrelPeakingOut_");
			// At 86400 s the clip waits on this frame until doSquirrel jumps past it.
			sq.setFrameDuration(SQ_PAUSE_FRAME, 86400f); // hold on the pause frame until he is hit
			
			// Add the squirrel to the scene
			_sqClip = new MovieClip(sq,false);
			// It is added just after the background layer, so it draws above the background.
			g.stage.getRoot().addActorAfter(g.getLayer(GameLayers.BACKGROUND), _sqClip);
						
			_sqClip.play();			
			
			g.playRandomSound(SOUND_SQUIRREL_SQUEAK, 0.2f, 1.0f);
			g.playRandomSound(SOUND_TREEMOVE,    0f, 1.0f);
			
		}
		else if (!visible)
		{			
			// Remove the squirrel from the scene
			if (_sqClip != null)
			{
				removeActorAfter(0, _sqClip, g);
				// This is cleared right away, so throwReset may roll a new squirrel even before
				// the removal runs.
				_sqClip = null;
			}
		}		
	}
	
	private static final int SQ_PAUSE_FRAME 	= 5;   // which frame to stop at
	/**
	 * Seconds per frame of the squirrel animation.
	 */
	private static final float SQ_FRAME_DURATION	= 1/10f;
	
	private void doSquirrel(final Game g)
	{
		callAfter(g, 0.5f, new Runnable() { public void run()		
		{
			// This is checked when the delay fires, not at the throw. With no squirrel showing,
			// the miss scores 5 but plays nothing.
			if (_sqClip != null)
			{
				// Play the rest of the animation
				_sqClip.setFrameIndex(SQ_PAUSE_FRAME + 1);
				// This is the remaining frames times the frame length, plus 0.1 s slack. For 12
				// frames: (12 - 5) * 0.1 + 0.1 = 0.8 s.
				float dur = (_sqClip.getFrameCount() - SQ_PAUSE_FRAME) * SQ_FRAME_DURATION + 0.1f;
				
				// Play sounds
				g.playRandomSound(SOUND_SQUIRREL_HIT, 0.0f, 1.0f);
				g.playRandomSound(SOUND_TREEMOVE,     0.8f, 1.0f);
				
				// After animation is done
				callAfter(g, dur, new Runnable() { public void run()
				{
					// Remove the squirrel from the scene
					setSquirrelVisible(g, false);
					g.unlockAchievement(AchievementTracker.achievementWalnutSquirrel, 0);
				}});
			}
		}});
	}
	
	public void throwReset(Game g)
	{		
		// It rolls only while no squirrel is shown, so a visible one is never rebuilt.
		if (_sqClip == null && showSquirrelOnReset.roll())
		{
			setSquirrelVisible(g, true);
		}		
	}

	public void dispose(Game g)
	{
		setSquirrelVisible(g,false);
	}

	public void setup(Game g)
	{
		setSquirrelVisible(g,true);
	}
}
