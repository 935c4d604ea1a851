package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Pulses the actor's scale: from its current scale to scaleA over durationA seconds, then to
 * scaleB over durationB. That pair runs loops times, then the action finishes at scaleB.
 */
public class ScaleLoopAction extends Action
{
  private final float  scaleA;
  private final float  durationA;
  private final float  scaleB;
  private final float  durationB;
  private final int    loops;
  private boolean      began;
  private boolean      towardB;
  private int          loopsDone;
  private float        startScaleX;
  private float        startScaleY;
  private float        time;

  public ScaleLoopAction(float scaleA, float durationA, float scaleB, float durationB, int loops)
  {
    this.scaleA = scaleA;
    this.durationA = durationA;
    this.scaleB = scaleB;
    this.durationB = durationB;
    this.loops = loops;
  }

  @Override
  public boolean act(float delta)
  {
    if (!began)
    {
      began = true;
      startScaleX = target.getScaleX();
      startScaleY = target.getScaleY();
    }

    float endScale = towardB ? scaleB : scaleA;
    float duration = towardB ? durationB : durationA;
    time += delta;
    if (time < duration)
    {
      float percent = time / duration;
      target.setScale(startScaleX + (endScale - startScaleX) * percent,
          startScaleY + (endScale - startScaleY) * percent);
      return false;
    }

    // This half is done; the time past its end carries into the next half.
    target.setScale(endScale);
    startScaleX = endScale;
    startScaleY = endScale;
    time -= duration;
    if (towardB) loopsDone++;
    towardB = !towardB;
    return loopsDone >= loops;
  }

  @Override
  public void restart()
  {
    began = false;
    towardB = false;
    loopsDone = 0;
    time = 0;
  }
}
