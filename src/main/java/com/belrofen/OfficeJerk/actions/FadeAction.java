package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;

/**
 * Waits delay seconds, then fades the actor's alpha linearly from whatever it is at that moment
 * to the target alpha over duration seconds.
 */
public class FadeAction extends AlphaAction
{
  private final float  delay;
  private float        delayLeft;

  public FadeAction(float alpha, float duration, float delay)
  {
    setAlpha(alpha);
    setDuration(duration);
    this.delay = delay;
    delayLeft = delay;
  }

  @Override
  public boolean act(float delta)
  {
    if (delayLeft > 0)
    {
      delayLeft -= delta;
      if (delayLeft > 0) return false;
      // The part of this frame past the delay already counts toward the fade.
      delta = -delayLeft;
    }
    return super.act(delta);
  }

  @Override
  public void restart()
  {
    super.restart();
    delayLeft = delay;
  }
}
