/*
 * Adds candy-cane outcomes to strikes and misses. updateStrikeHitPoint may mark a back-of-head
 * strike as rare, and rare points lose their blood, hit animations and overlay. strikeThrow reads
 * doRare to fade face-turn overlays and run the rear sequence, or queues a glare on a plain face
 * hit. On misses outside bottomMid and bottomRight, the bounce point is set to the impact point
 * and the thrown object is hidden.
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

public class CandyCaneLUA extends LUABase
{
  /**
   * Pairs true with 2 and false with 16. The constructor attaches a RareProbabilityModifier set
   * with 0.5 for true and the candy cane rear checklist item.
   */
  Probability<Boolean> shouldDoRearRare = new Probability<Boolean>(new Boolean[] {true, false  }, new double[]{2, 16});

  public CandyCaneLUA()
  {  
    RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
    modifier.setAdjustmentOfChecklistItem(.5, true, AchievementTracker.achievementCandyCaneRear);
    shouldDoRearRare.setModifier(modifier);
  }
  
  @Override
  public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
  {
    // Changes go to a new StrikeHitPoint built from the argument, not to the argument object.
    hitPoint = new StrikeHitPoint(hitPoint);
    if (hitPoint.isBackHead)
    {
      if (shouldDoRearRare.roll())
      {
        hitPoint.doRare = true;
      }
    }
    if(hitPoint.doRare)
    {
    	hitPoint.bloodName = null;
    	hitPoint.hitAnimation = null;
    	hitPoint.medHitAnimation = null;
    	hitPoint.forceIgnoreHitAnimation = true;
    	hitPoint.paperHitAnimation = null;
    	hitPoint.noOverlay = true;
    }
    return hitPoint;
  }
  
  @Override
  public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
  {
    hitPoint = new MissHitPoint(hitPoint);
    
    if (showsOverlayForMiss(hitPoint))
    {
      hitPoint.bouncePosition = new PointF(hitPoint.position.x, hitPoint.position.y);
    }
    
    return hitPoint;
  }
  
  @Override
  public void missThrow(MissHitPoint hitPoint, Game g)
  {
    /* The candy cane is only hidden on overlays. */
    if (showsOverlayForMiss(hitPoint))
    {
      hideThrownObject(.5f,g);
    }
  }
  
  @Override
  public void strikeThrow(StrikeHitPoint hitPoint, final Game g)
  {
    // A rare strike fails this test because updateStrikeHitPoint nulled hitAnimation, so
    // doRearRare hides the object itself with 0.05.
    if (showsOverlayForStrike(hitPoint))
    {
      hideThrownObject(.5f,g);
    }
    if(hitPoint.doRare)
    {
      callAfter(g, .1f, new Runnable(){public void run()  {
        g.fadeAllFaceTurnOverlays();
      }});
    	if(hitPoint.isBackHead)
    	{
        doRearRare(g);
      }
    }
    else if(hitPoint.isFace)
    {
      // The glare animation is fetched now but queued 0.48 later, replacing whatever the target
      // had queued.
      final Animation ani = g.target.getAnimation("glare_");
      callAfter(g, .48f, new Runnable(){public void run()  {
        g.target.clearQueue();
        g.target.queue("candy_glare",ani,1);
      }});
    }
  }
  
  private void doRearRare(final Game g)
  {
    prepForRare(5.2f, true, g);
    
    // Frames come from three layered prefixes at one twelfth per frame.
    // duplicateRangeOfFramesFrom_to_times gets 46, 49 and 3, and frame 0 is held for 0.4.
    final Animation ani = buildObjectAnimation(g,0.083333333f,"BOTTOM_candyCaneHit_","TOP_candyCaneHit_","ARM_candyCaneHit_");
    ani.duplicateRangeOfFramesFrom_to_times(46, 49, 3);
    ani.setFrameDuration(0, .4f);
    
    // After 0.45 the object is hidden, the rare animation replaces the target's queue and the head
    // is set unturned. Sounds then play at their own delays, up to the achievement unlock at 4.8.
    callAfter(g, .45f, new Runnable(){ public void run()  {
      hideThrownObject(.05f,g);

      g.target.clearQueue();
      g.target.queue("candycane_RearRare",ani);
      g.setTargetsHeadTurned(false, true);
      g.playSound(SOUND_STICK, .01f, 1.5f);
      g.playRandomSound(SOUND_ANNOY,.1f, 1.5f);
      g.playSound(SOUND_PULL, 2.2f, 1.5f);
      g.playRandomSound(SOUND_PAIN, 2.3f, 1.5f);
      g.playSound(SOUND_SHAKE, 4.15f, 1.5f);
      g.playSound(SOUND_EWW, 4f, .9f);
      g.unlockAchievement(AchievementTracker.achievementCandyCaneRear, 4.8f);
    }});
  }
  
  private boolean showsOverlayForStrike(StrikeHitPoint hitPoint)
  {
    // True only when a hit animation exists and either names shoulderHit or belongs to a face
    // strike.
    return hitPoint.hitAnimation != null && (hitPoint.hitAnimation.contains("shoulderHit") || hitPoint.isFace);
  }
  
  private boolean showsOverlayForMiss(MissHitPoint hitPoint)
  {
    if (hitPoint == null)
    {
      return true;
    }
    String areaName = hitPoint.areaName;
    // A missing area name counts as showing an overlay; only bottomMid and bottomRight do not.
    return areaName == null || !(areaName.equals("bottomMid") || areaName.equals("bottomRight"));
  }
  
  private final String SOUND_STICK = "s_candycane_stick.ogg";
  private final String[] SOUND_ANNOY = {"s_annoyed4.ogg","s_annoyed5.ogg"};
  private final String SOUND_PULL = "s_candycane_pull.ogg";
  private final String[] SOUND_PAIN = {"s_pain_big2.ogg","s_pain_big3.ogg"};
  private final String SOUND_SHAKE = "s_candycane_shake.ogg";
  private final String SOUND_EWW = "s_candycane_eww.ogg";
}
