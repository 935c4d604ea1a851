package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

/**
 * Plist keys read: those of {@link HitPoint}, plus veryHardThrow, allIgnore, minThrowSpeed, minX,
 * maxX, breakName, whenBrokenUse, allBreak, noTaunt, fade, resetIdleTimer, customAction.
 * <p>
 * A point beside the target, from the level's "missHitPoints" rows. whenBrokenUse is the index,
 * in the same row, of the point used instead once the breakable named by breakName shows as
 * broken; it stays null when the key is missing.
 */
public class MissHitPoint extends HitPoint
{
  public boolean  veryHardThrow;
  public boolean  allIgnore;
  public float    minThrowSpeed;
  public float    minX;
  public float    maxX;
  public String   breakName;
  public Integer  whenBrokenUse;
  public boolean  allBreak;
  public boolean  noTaunt;
  public boolean  fade;
  public boolean  resetIdleTimer;
  public String   customAction;

  public MissHitPoint(Map<String, Object> dict)
  {
    super(dict);
    veryHardThrow = Util.falseOnNull((Boolean) dict.get("veryHardThrow"));
    allIgnore = Util.falseOnNull((Boolean) dict.get("allIgnore"));
    minThrowSpeed = Util.floatZeroOnNull((Number) dict.get("minThrowSpeed"));
    minX = Util.floatZeroOnNull((Number) dict.get("minX"));
    maxX = Util.floatZeroOnNull((Number) dict.get("maxX"));
    breakName = (String) dict.get("breakName");
    Number whenBroken = (Number) dict.get("whenBrokenUse");
    whenBrokenUse = whenBroken == null ? null : whenBroken.intValue();
    allBreak = Util.falseOnNull((Boolean) dict.get("allBreak"));
    noTaunt = Util.falseOnNull((Boolean) dict.get("noTaunt"));
    fade = Util.falseOnNull((Boolean) dict.get("fade"));
    resetIdleTimer = Util.falseOnNull((Boolean) dict.get("resetIdleTimer"));
    customAction = (String) dict.get("customAction");
  }

  public MissHitPoint(MissHitPoint other)
  {
    super(other);
    veryHardThrow = other.veryHardThrow;
    allIgnore = other.allIgnore;
    minThrowSpeed = other.minThrowSpeed;
    minX = other.minX;
    maxX = other.maxX;
    breakName = other.breakName;
    whenBrokenUse = other.whenBrokenUse;
    allBreak = other.allBreak;
    noTaunt = other.noTaunt;
    fade = other.fade;
    resetIdleTimer = other.resetIdleTimer;
    customAction = other.customAction;
  }
}
