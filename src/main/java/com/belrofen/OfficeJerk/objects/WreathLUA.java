/*
 * Handles the wreath throw object. A strike on the back of the head may be turned into a rare
 * event. updateStrikeHitPoint rolls for it and strips the normal hit effects, and strikeThrow
 * later acts on the doRare and isBackHead flags it left set. Misses pass through unchanged and
 * trigger nothing.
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

public class WreathLUA extends LUABase
{
	Probability<Boolean> shouldDoRearRare;

	public WreathLUA()
	{
		// The two outcomes, true and false, are weighted 2 to 16, so the rare is the less likely
		// result.
		shouldDoRearRare = new Probability<Boolean>(new Boolean[] {true, false}, new double[] { 2, 16} );
		RareProbabilityModifier<Boolean> rpm = new RareProbabilityModifier<Boolean>();
		rpm.setAdjustmentOfChecklistItem(0.5, true, AchievementTracker.achievementWreathRear);
		shouldDoRearRare.setModifier(rpm);
	}
	
	public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp)
	{
		StrikeHitPoint shp = new StrikeHitPoint(hp);
				
		if (shp.isBackHead && shouldDoRearRare.roll()) // if the HP is in the area of the Back, do the rare
		{
			shp.doRare = true;
			
			// move the hit point up a little.
			shp.position = new PointF(shp.position.x, shp.position.y-10);
		}
					
		// This tests doRare, not only the roll above, so a hit point that arrives with doRare
		// already set also loses its blood and hit animations.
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
		return new MissHitPoint(hp);
	}
	
	public void missThrow(final MissHitPoint hp, final Game g)
	{
		// no miss events
	}
	
	public void strikeThrow(final StrikeHitPoint hp, Game g)
	{
		// Both flags must hold, so a doRare hit point off the back of the head plays no event.
		if (hp.doRare && hp.isBackHead)
		{
			doRearRare(g);
		}
	}
	
	private void doRearRare(final Game g)
	{
		prepForRare(5.65f, true, g);

		final Animation ani = buildObjectAnimation(g, 1f/10f,
				"TOP_wreathHit_",
				"BOTTOM_wreathHit_",
				"ARM_wreathHit_");

		// The base rate is 0.1 s per frame; frame 11 is held for 0.8 s and frames 31 to 34 run
		// slightly slower at 0.12 s.
		ani.setFrameDuration(11, 0.8f);
		for (int i=31; i<=34; i++) ani.setFrameDuration(i, 0.12f);

		callAfter(g, 0.45f, new Runnable() {
			public void run() {
				hideThrownObject(0, g);
				g.target.clearQueue();
				g.target.queue("wreath_RearRare", ani);
				g.setTargetsHeadTurned(false, true);
				// The sound delays below count from when this runnable runs, which is 0.45 s after
				// the throw.
				g.playSound("s_wreath_head.ogg", 0.1f, 1.0f);
				g.playRandomSound(new String[]{"s_annoyed1.ogg", "s_annoyed2.ogg"}, 0.2f, 1.0f);
				g.playRandomSound(new String[]{"s_angry2.ogg", "s_angry3.ogg"}, 1.3f, 1.0f);
				g.playSound("s_wreath_remove.ogg", 2.5f, 1.0f);
				g.playSound("s_wreath_drop.ogg", 3.4f, 1.0f);
				g.playRandomSound(new String[]{"s_annoyed1.ogg", "s_annoyed3.ogg"}, 4.2f, 1.0f);
				g.unlockAchievement(AchievementTracker.achievementWreathRear, 0);
			}
		});
	}
}
