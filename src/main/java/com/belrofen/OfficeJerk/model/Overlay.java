package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Plist keys read: frames, framesForArea (dict of area name → frames), offsetForArea (dict of
 * area name → point string), position, offset, delay, duration, fadeIn, scaleToObject, addEyes,
 * fadeOnTurn, onTarget, alsoApply, longDuration.
 * <p>
 * An image left on the scene by a thrown object (object.plist overlays such as "wall", "face" or
 * "back"). frames is the region name prefix. A null position means the overlay is centred on the
 * hit point; center is decided by the game each time, not read. A duration of 0 means the
 * default display time. alsoApply names a companion overlay of the same object. The overlays an
 * object holds are shared, so the game changes only copies made with the copy constructor.
 */
public class Overlay
{
  private String               frames;
  public Map<String, String>   framesForArea;
  public Map<String, PointF>   offsetForArea;
  public PointF                position;
  public PointF                offset;
  public float                 delay;
  public float                 duration;
  public boolean               center;
  public boolean               fadeIn;
  public boolean               scaleToObject;
  public boolean               addEyes;
  public boolean               fadeOnTurn;
  public boolean               onTarget;
  public String                alsoApply;
  public boolean               longDuration;

  @SuppressWarnings("unchecked")
  public Overlay(Map<String, Object> dict)
  {
    frames = (String) dict.get("frames");

    // The per-area maps stay null when their key is missing.
    Map<String, Object> framesDict = (Map<String, Object>) dict.get("framesForArea");
    if (framesDict != null)
    {
      framesForArea = new HashMap<String, String>();
      for (String key : framesDict.keySet())
      {
        framesForArea.put(key, (String) framesDict.get(key));
      }
    }
    Map<String, Object> offsetsDict = (Map<String, Object>) dict.get("offsetForArea");
    if (offsetsDict != null)
    {
      offsetForArea = new HashMap<String, PointF>();
      for (String key : offsetsDict.keySet())
      {
        offsetForArea.put(key, Util.pointFromString((String) offsetsDict.get(key)));
      }
    }

    position = Util.pointFromString((String) dict.get("position"));
    offset = Util.pointFromString((String) dict.get("offset"));
    delay = Util.floatZeroOnNull((Number) dict.get("delay"));
    duration = Util.floatZeroOnNull((Number) dict.get("duration"));
    fadeIn = Util.falseOnNull((Boolean) dict.get("fadeIn"));
    scaleToObject = Util.falseOnNull((Boolean) dict.get("scaleToObject"));
    addEyes = Util.falseOnNull((Boolean) dict.get("addEyes"));
    fadeOnTurn = Util.falseOnNull((Boolean) dict.get("fadeOnTurn"));
    onTarget = Util.falseOnNull((Boolean) dict.get("onTarget"));
    alsoApply = (String) dict.get("alsoApply");
    longDuration = Util.falseOnNull((Boolean) dict.get("longDuration"));
  }

  /**
   * A shallow copy: the maps and points are shared, and the game only ever replaces them.
   */
  public Overlay(Overlay other)
  {
    frames = other.frames;
    framesForArea = other.framesForArea;
    offsetForArea = other.offsetForArea;
    position = other.position;
    offset = other.offset;
    delay = other.delay;
    duration = other.duration;
    center = other.center;
    fadeIn = other.fadeIn;
    scaleToObject = other.scaleToObject;
    addEyes = other.addEyes;
    fadeOnTurn = other.fadeOnTurn;
    onTarget = other.onTarget;
    alsoApply = other.alsoApply;
    longDuration = other.longDuration;
  }

  public String getFrames()
  {
    return frames;
  }

  public void setFrames(String frames)
  {
    this.frames = frames;
  }
}
