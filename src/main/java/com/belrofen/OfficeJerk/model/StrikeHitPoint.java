package com.belrofen.OfficeJerk.model;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

/**
 * Plist keys read: those of {@link HitPoint}, plus minWind, maxWind, minXOffset, hitAnimation,
 * medHitAnimation, paperHitAnimation, bloodName, soundOverride, isFace, isBackHead,
 * isBackLeftHead, isBackRightHead, isLeft, isRight, forceIgnoreHitAnimation, doRare.
 * <p>
 * A point on the target, from the level's "hitPoints" rows and its "faceHitPoint". A point
 * qualifies when the wind lies in [minWind, maxWind] and the throw lands at least minXOffset
 * pixels away from it.
 */
public class StrikeHitPoint extends HitPoint
{
  public float    minWind;
  public float    maxWind;
  public float    minXOffset;
  public String   hitAnimation;
  public String   medHitAnimation;
  public String   paperHitAnimation;
  public String   bloodName;
  public String   soundOverride;
  public boolean  isFace;
  public boolean  isBackHead;
  public boolean  isBackLeftHead;
  public boolean  isBackRightHead;
  public boolean  isLeft;
  public boolean  isRight;
  public boolean  forceIgnoreHitAnimation;
  public boolean  doRare;

  public StrikeHitPoint(Map<String, Object> dict)
  {
    super(dict);
    minWind = Util.floatZeroOnNull((Number) dict.get("minWind"));
    maxWind = Util.floatZeroOnNull((Number) dict.get("maxWind"));
    minXOffset = Util.floatZeroOnNull((Number) dict.get("minXOffset"));
    hitAnimation = (String) dict.get("hitAnimation");
    medHitAnimation = (String) dict.get("medHitAnimation");
    paperHitAnimation = (String) dict.get("paperHitAnimation");
    bloodName = (String) dict.get("bloodName");
    soundOverride = (String) dict.get("soundOverride");
    isFace = Util.falseOnNull((Boolean) dict.get("isFace"));
    isBackHead = Util.falseOnNull((Boolean) dict.get("isBackHead"));
    isBackLeftHead = Util.falseOnNull((Boolean) dict.get("isBackLeftHead"));
    isBackRightHead = Util.falseOnNull((Boolean) dict.get("isBackRightHead"));
    isLeft = Util.falseOnNull((Boolean) dict.get("isLeft"));
    isRight = Util.falseOnNull((Boolean) dict.get("isRight"));
    forceIgnoreHitAnimation = Util.falseOnNull((Boolean) dict.get("forceIgnoreHitAnimation"));
    doRare = Util.falseOnNull((Boolean) dict.get("doRare"));
  }

  public StrikeHitPoint(StrikeHitPoint other)
  {
    super(other);
    minWind = other.minWind;
    maxWind = other.maxWind;
    minXOffset = other.minXOffset;
    hitAnimation = other.hitAnimation;
    medHitAnimation = other.medHitAnimation;
    paperHitAnimation = other.paperHitAnimation;
    bloodName = other.bloodName;
    soundOverride = other.soundOverride;
    isFace = other.isFace;
    isBackHead = other.isBackHead;
    isBackLeftHead = other.isBackLeftHead;
    isBackRightHead = other.isBackRightHead;
    isLeft = other.isLeft;
    isRight = other.isRight;
    forceIgnoreHitAnimation = other.forceIgnoreHitAnimation;
    doRare = other.doRare;
  }
}
