package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Pulses the actor's alpha for ever: from its current alpha to alphaA over durationA seconds, then
 * to alphaB over durationB, then back to alphaA, and so on. It never finishes; clearActions()
 * stops it.
 */
public class AlphaLoopAction extends Action
{
  private final float  alphaA;
  private final float  durationA;
  private final float  alphaB;
  private final float  durationB;
  private boolean      began;
  private boolean      towardB;
  private float        startAlpha;
  private float        time;

  public AlphaLoopAction(float alphaA, float durationA, float alphaB, float durationB)
  {
    this.alphaA = alphaA;
    this.durationA = durationA;
    this.alphaB = alphaB;
    this.durationB = durationB;
  }

  @Override
  public boolean act(float delta)
  {
    Color color = target.getColor();
    if (!began)
    {
      began = true;
      startAlpha = color.a;
    }

    float endAlpha = towardB ? alphaB : alphaA;
    float duration = towardB ? durationB : durationA;
    time += delta;
    if (time < duration)
    {
      color.a = startAlpha + (endAlpha - startAlpha) * (time / duration);
    }
    else
    {
      // This half is done; the time past its end carries into the next half.
      color.a = endAlpha;
      startAlpha = endAlpha;
      towardB = !towardB;
      time -= duration;
    }
    return false;
  }

  @Override
  public void restart()
  {
    began = false;
    towardB = false;
    time = 0;
  }
}
