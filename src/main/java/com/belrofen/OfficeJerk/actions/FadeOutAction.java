package com.belrofen.OfficeJerk.actions;

/**
 * Fades the actor from its current alpha to 0 over duration seconds, starting at once.
 */
public class FadeOutAction extends FadeAction
{
  public FadeOutAction(float duration)
  {
    super(0, duration, 0);
  }
}
