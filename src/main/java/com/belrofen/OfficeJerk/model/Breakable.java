/*
 * Holds one breakable prop read from a parsed dictionary: the sprite, animation and sound names as
 * strings, and a position parsed by Util.pointFromString.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.Map;

public class Breakable
{
  public String  sprite;
  public String  animation;
  public PointF  position;
  public String  sound;
  
  public Breakable(Map<String, Object> dict)
  {
    sprite = (String) dict.get("sprite");
    animation = (String) dict.get("animation");
    position = Util.pointFromString((String) dict.get("position"));
    sound = (String) dict.get("sound");
  }
}
