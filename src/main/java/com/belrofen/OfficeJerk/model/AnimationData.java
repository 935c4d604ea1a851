package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.MovieClip;
import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Plist keys read: framePrefix, framesRepetition, reverse, fps, frameDurations (dict of frame
 * index → seconds), position, moveBehindThrownObject, loops, loopResets, duration, fadeOut,
 * sound, fadeOnTurn.
 * <p>
 * One entry of a layer's "playableAnimations". A missing fps or duration stays 0: the game then
 * uses 15 fps and the clip's own length. The keys of frameDurations are frame numbers written as
 * strings ("0", "3"), counted over the clip as played. clip is filled in when the layer is loaded.
 */
public class AnimationData
{
  public String                framePrefix;
  public int                   framesRepetition;
  public boolean               reverse;
  public float                 fps;
  public Map<Integer, Number>  frameDurations;
  public PointF                position;
  public boolean               moveBehindThrownObject;
  public boolean               loops;
  public boolean               loopResets;
  public float                 duration;
  public boolean               fadeOut;
  public String                sound;
  public boolean               fadeOnTurn;
  public MovieClip             clip;

  @SuppressWarnings("unchecked")
  public AnimationData(Map<String, Object> dict)
  {
    framePrefix = (String) dict.get("framePrefix");
    framesRepetition = (int) Util.floatZeroOnNull((Number) dict.get("framesRepetition"));
    reverse = Util.falseOnNull((Boolean) dict.get("reverse"));
    fps = Util.floatZeroOnNull((Number) dict.get("fps"));

    // Frames without an entry keep the default 1/fps; the map is empty rather than null.
    frameDurations = new HashMap<Integer, Number>();
    Map<String, Object> durationsDict = (Map<String, Object>) dict.get("frameDurations");
    if (durationsDict != null)
    {
      for (String key : durationsDict.keySet())
      {
        frameDurations.put(Integer.valueOf(key.trim()), (Number) durationsDict.get(key));
      }
    }

    position = Util.pointFromString((String) dict.get("position"));
    moveBehindThrownObject = Util.falseOnNull((Boolean) dict.get("moveBehindThrownObject"));
    loops = Util.falseOnNull((Boolean) dict.get("loops"));
    loopResets = Util.falseOnNull((Boolean) dict.get("loopResets"));
    duration = Util.floatZeroOnNull((Number) dict.get("duration"));
    fadeOut = Util.falseOnNull((Boolean) dict.get("fadeOut"));
    sound = (String) dict.get("sound");
    fadeOnTurn = Util.falseOnNull((Boolean) dict.get("fadeOnTurn"));
  }
}
