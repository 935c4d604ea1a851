package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

/**
 * Plist keys read: rotation, startPosition, endPosition, behindLayer.
 * <p>
 * One place the elf can peek out from (the level's "squidPopups"). It starts hidden at
 * startPosition, turned by rotation degrees, and slides toward endPosition; behindLayer is the
 * index of the level layer it is drawn behind.
 */
public class SquidPopups
{
  public float   rotation;
  public PointF  startPosition;
  public PointF  endPosition;
  public int     behindLayer;

  public SquidPopups(Map<String, Object> dict)
  {
    rotation = Util.floatZeroOnNull((Number) dict.get("rotation"));
    startPosition = Util.pointFromString((String) dict.get("startPosition"));
    endPosition = Util.pointFromString((String) dict.get("endPosition"));
    behindLayer = (int) Util.floatZeroOnNull((Number) dict.get("behindLayer"));
  }
}
