package com.belrofen.OfficeJerk.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Runs a Runnable once, after a delay in seconds of stage time. A cancelled action finishes at
 * its next act without running it.
 */
public class DelayedRunnableAction extends Action
{
  private final float     delay;
  private final Runnable  runnable;
  private float           time;
  private boolean         cancelled;

  public DelayedRunnableAction(float delay, Runnable runnable)
  {
    this.delay = delay;
    this.runnable = runnable;
  }

  @Override
  public boolean act(float delta)
  {
    if (cancelled) return true;

    time += delta;
    if (time < delay) return false;

    runnable.run();
    return true;
  }

  public void cancel()
  {
    cancelled = true;
  }

  @Override
  public void restart()
  {
    time = 0;
  }
}
