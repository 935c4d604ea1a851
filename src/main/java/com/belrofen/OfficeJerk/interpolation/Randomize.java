package com.belrofen.OfficeJerk.interpolation;

import com.badlogic.gdx.math.Interpolation;
import com.belrofen.OfficeJerk.util.RandomUtil;

/**
 * Ignores the progress and returns a new random value in [0, 1) each time, so an action using it
 * jumps about between its start and end values: a shake.
 */
public class Randomize extends Interpolation
{
  @Override
  public float apply(float a)
  {
    return (float) RandomUtil.getInstance().getRandomDouble();
  }
}
