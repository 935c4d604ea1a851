/*
 * Gives the elf one rare outcome on back-of-head strikes and no change on misses.
 * updateStrikeHitPoint may mark such a strike rare, shift it by 20 and clear its blood, hit
 * animations and overlay. strikeThrow plays the rear sequence only for points that are both rare
 * and back-of-head. That sequence starts 0.4 after the strike, replaces the target's queue, hides
 * the object and schedules sounds up to an achievement unlock at 5.5.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

public class ElfLUA extends LUABase
{
  /**
   * Pairs true with 2 and false with 16, adjusted by a RareProbabilityModifier set with 0.5 for
   * true and the elf rear checklist item.
   */
  Probability<Boolean> shouldDoRearRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 2, 16 });
  
  public ElfLUA()
  {
    RareProbabilityModifier<Boolean> modifier = new RareProbabilityModifier<Boolean>();
    modifier.setAdjustmentOfChecklistItem(.5, true, AchievementTracker.achievementElfRear);
    shouldDoRearRare.setModifier(modifier);
  }
  
  @Override
  public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
  {
    hitPoint = new StrikeHitPoint(hitPoint);
    if (hitPoint.isBackHead)
    {
      if (shouldDoRearRare.roll())
      {
        hitPoint.doRare = true;
        // Subtracts 20 from y on a new PointF. For example, (100, 300) becomes (100, 280).
        hitPoint.position = new PointF(hitPoint.position.x, hitPoint.position.y - 20f);
      }
    }
    // Also clears the visuals for points that arrived with doRare already set.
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
    return hitPoint;
  }
  
  @Override
  public void strikeThrow(StrikeHitPoint hitPoint, final Game g)
  {
    if(hitPoint.doRare && hitPoint.isBackHead)
    {
      doRearRare(g);
    }
  }
  
  @Override
  public void missThrow(MissHitPoint hitPoint, Game g)
  {

  }
  
  private void doRearRare(final Game g)
  {
    prepForRare(5.6f,true,g);
    
    // Uses four layered frame prefixes at one twelfth per frame.
    final Animation ani = buildObjectAnimation(g, 1f / 12f, "ARM_elfrare_b_", "BOTTOM_elfrare_b_", "TOP_elfrare_b_", "ELF_elfrare_b_");
    callAfter(g,.4f,new Runnable() { public void run() 
    {
      g.target.clearQueue();
      g.target.queue("elf_RearRare",ani);
      g.setTargetsHeadTurned(false, true);
      
      hideThrownObject(.05f,g);
      g.playSound("s_elf_landing.ogg", .1f, .8f);
      g.playSound("s_pain2.ogg", .1f, .8f);
      
      g.playSound("s_elf_excited2.ogg", .8f, 1.0f);
      g.playRandomSound(new String[]{"s_annoyed1.ogg","s_annoyed2.ogg"}, 1.8f, .8f);
      g.playRandomSound(new String[]{"s_annoyed4.ogg","s_annoyed6.ogg"}, 2.8f, .8f);
      // The coin flip only swaps which excited sound plays at 1.8 and which plays at 3.2.
      if (RandomUtil.getInstance().getRandomBoolean())
      {
        g.playSound("s_elf_excited4.ogg", 3.2f, 1f);
        g.playSound("s_elf_excited3.ogg", 1.8f, 1f);
      }
      else
      {
        g.playSound("s_elf_excited3.ogg", 3.2f, 1f);
        g.playSound("s_elf_excited4.ogg", 1.8f, 1f);
      }
      g.playSound("s_elf_king1.ogg", 4.3f, 1f);
      g.playRandomSound(new String[]{ "s_angry2.ogg", "s_angry3.ogg" }, 4.7f, .8f);
      g.playRandomSound(new String[]{ "s_toss_slow1.ogg", "s_toss_slow3.ogg" }, 5.1f, 1.1f);
      
      g.unlockAchievement(AchievementTracker.achievementElfRear,5.5f);
    }});
  }
}
