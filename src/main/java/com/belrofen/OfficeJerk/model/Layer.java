/*
 * Builds one level layer from a parsed dictionary: an image name, a position from
 * Util.pointFromString, a scale, named breakables, named playable animations and three flags.
 * Nested maps become Breakable and AnimationData objects keyed by their dictionary keys, and
 * missing flags read as false.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;

public class Layer
{
  public String                        image;
  public PointF                        position;
  public float                         scale;
  public Map<String, Breakable>        breakables;
  public Map<String, AnimationData>    animations;
  public boolean                       isTarget;
  public boolean                       addFanBefore;
  public boolean                       addScoreboard;
  
  public Layer(Map<String, Object> dict)
  {
    scale = 1;
    
    image = (String) dict.get("image");
    position = Util.pointFromString((String) dict.get("position"));
    // A zero result, including what floatZeroOnNull gives for an absent value, becomes 1 on the
    // next line. A scale of 0.5 stays 0.5.
    scale = Util.floatZeroOnNull((Number) dict.get("scale"));
    if (scale == 0) scale = 1;
    
    breakables = new HashMap<String, Breakable>();
    // Without a breakables entry the map stays empty rather than null. Each entry value must
    // itself be a map, or the cast fails.
    Map<String, Object> breakablesDict = (Map<String, Object>) dict.get("breakables");
    if (breakablesDict != null)
    {
      for (String key : breakablesDict.keySet())
      {
        Map<String, Object> value = (Map<String, Object>) breakablesDict.get(key);
        breakables.put(key, new Breakable(value));
      }
    }
    
    animations = new HashMap<String, AnimationData>();
    // Animations are read from the playableAnimations key.
    Map<String, Object> animationsDict = (Map<String, Object>) dict.get("playableAnimations");
    if (animationsDict != null)
    {
      for (String key : animationsDict.keySet())
      {
        Map<String, Object> value = (Map<String, Object>) animationsDict.get(key);
        animations.put(key, new AnimationData(value));
      }
    }
    
    isTarget = Util.falseOnNull((Boolean) dict.get("isTarget"));
    addFanBefore = Util.falseOnNull((Boolean) dict.get("addFanBefore"));
    addScoreboard = Util.falseOnNull((Boolean) dict.get("addScoreboard"));
  }
}
