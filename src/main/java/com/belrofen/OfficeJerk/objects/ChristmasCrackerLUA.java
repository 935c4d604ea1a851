/*
 * Gives the cracker one rare outcome, a face hit, and leaves misses untouched.
 * updateStrikeHitPoint rolls on face strikes; on success it moves the hit to a fixed point and
 * clears its blood, hit animations and overlay. strikeThrow runs the face sequence only for points
 * that are both rare and face. That sequence queues the target animation, hides the object, plays
 * sounds and flashes the screen at 5.7.
 */
package com.belrofen.OfficeJerk.objects;

import android.graphics.PointF;

import com.badlogic.gdx.graphics.Texture;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.actions.FadeOutAction;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Probability;

public class ChristmasCrackerLUA extends LUABase
{
  /**
   * Pairs true with 4 and false with 16, with no modifier attached.
   */
  Probability<Boolean> shouldDoFaceRare = new Probability<Boolean>(new Boolean[] { true, false }, new double[] { 4, 16 });
  
  public ChristmasCrackerLUA()
  {
  }
  
  @Override
  public StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hitPoint)
  {
    hitPoint = new StrikeHitPoint(hitPoint);
    if (hitPoint.isFace)
    {
      if (shouldDoFaceRare.roll())
      {
        hitPoint.doRare = true;
        // The rare strike always lands at (180, 220), whatever the original position was.
        hitPoint.position = new PointF(180,220);
        hitPoint.bloodName = null;
      	hitPoint.hitAnimation = null;
      	hitPoint.medHitAnimation = null;
      	hitPoint.forceIgnoreHitAnimation = true;
      	hitPoint.paperHitAnimation = null;
      	hitPoint.noOverlay = true;
      }
    }
    return hitPoint;
  }
  
  @Override
  public void strikeThrow(StrikeHitPoint hitPoint, final Game g)
  {
    if(hitPoint.doRare && hitPoint.isFace)
    {
      doFaceRare(g);
    }
  }
  
  @Override
  public MissHitPoint updateMissHitPoint(MissHitPoint hitPoint)
  {
    // Returns the very object it was given, unlike updateStrikeHitPoint.
    return hitPoint;
  }
  
  @Override
  public void missThrow(MissHitPoint hitPoint, Game g)
  {
    
  }
  
  private void doFaceRare(final Game g)
  {
    prepForRare(7.3f, true, g);
    
    final Animation ani = buildObjectAnimation(g, .1f, "TOP_christmasCrackerFront_", "TOP_ARM_christmasCrackerFront_", "BOTTOM_christmasCrackerFront_");
    
    callAfter(g, .1f, new Runnable(){ public void run()  {
      g.target.clearQueue();
      g.target.queue("cracker_FaceRare",ani);
      hideThrownObject(.4f,g);
      g.setTargetsHeadTurned(false, true);
      g.playSound(SOUND_STRETCH, 3.8f, 1f);
      g.playSound(SOUND_EXPLODE, 5.7f, .5f);
      g.playSound(SOUND_SCREAM, 5.7f, .5f);
      flash(5.7f, g);
      g.unlockAchievement(AchievementTracker.achievementCrackerFront, 7.5f);
    }});
  }
  
  /**
   * Each flash loads its own 1x1 white texture and tints it yellow over a 320 by 480 area. It
   * fades out over 0.3 once added, and 0.5 after adding, the image is removed and the texture
   * disposed, so this call owns the texture.
   */
  private void flash(float delay, final Game g)
  {
    final Texture white = new Texture("objects/1x1_white.png");
    final Image overlay = new Image(white, false);
    overlay.setColor(1, 1, 0, 1);
    overlay.setWidth(320);
    overlay.setHeight(480);
    overlay.setOriginX(overlay.getWidth() / 2);
    overlay.setOriginY(overlay.getHeight() / 2);
    
    callAfter(g, delay, new Runnable(){ public void run()  {
      g.stage.addActor(overlay);
      overlay.addAction(new FadeOutAction(.3f));
      
      callAfter(g, .5f, new Runnable(){public void run() 
      {
        overlay.remove();
        white.dispose();
      }});
    }});
  }
  
  final String SOUND_EXPLODE = "s_firecracker_explode1.ogg";
  final String SOUND_STRETCH = "s_firecracker_stretch.ogg";
  final String SOUND_SCREAM = "s_scream3.ogg";
}
