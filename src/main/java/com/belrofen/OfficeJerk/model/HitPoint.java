package com.belrofen.OfficeJerk.model;

import android.graphics.PointF;

import com.belrofen.OfficeJerk.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Plist keys read: position, bouncePosition, points, areaName, noOverlay, extraXOffset,
 * extraYOffset, objectSpecifics (dict of object key → {ignored, offset}).
 * <p>
 * The part shared by strike and miss points. Environment events build plain HitPoints with the
 * no-arg constructor and set the fields themselves. Points are stage pixels, y down; a missing
 * bouncePosition stays null.
 */
public class HitPoint
{
  /**
   * How one thrown object treats this point: skip it (ignored), or move its landing y by offset
   * pixels.
   */
  public static class ObjectSpecifics
  {
    public boolean  ignored;
    public float    offset;

    public ObjectSpecifics(Map<String, Object> dict)
    {
      ignored = Util.falseOnNull((Boolean) dict.get("ignored"));
      offset = Util.floatZeroOnNull((Number) dict.get("offset"));
    }
  }

  public PointF                        position;
  public PointF                        bouncePosition;
  public int                           points;
  public String                        areaName;
  public boolean                       noOverlay;
  // Added to the landing point once; the throw that uses them sets them back to 0.
  public float                         extraXOffset;
  public float                         extraYOffset;
  // Keyed by the thrown object's key. Never null, so callers can get() from it directly.
  public Map<String, ObjectSpecifics>  objectSpecifics;

  public HitPoint()
  {
    objectSpecifics = new HashMap<String, ObjectSpecifics>();
  }

  @SuppressWarnings("unchecked")
  protected HitPoint(Map<String, Object> dict)
  {
    position = Util.pointFromString((String) dict.get("position"));
    bouncePosition = Util.pointFromString((String) dict.get("bouncePosition"));
    points = (int) Util.floatZeroOnNull((Number) dict.get("points"));
    areaName = (String) dict.get("areaName");
    noOverlay = Util.falseOnNull((Boolean) dict.get("noOverlay"));
    extraXOffset = Util.floatZeroOnNull((Number) dict.get("extraXOffset"));
    extraYOffset = Util.floatZeroOnNull((Number) dict.get("extraYOffset"));

    objectSpecifics = new HashMap<String, ObjectSpecifics>();
    Map<String, Object> specificsDict = (Map<String, Object>) dict.get("objectSpecifics");
    if (specificsDict != null)
    {
      for (String key : specificsDict.keySet())
      {
        objectSpecifics.put(key, new ObjectSpecifics((Map<String, Object>) specificsDict.get(key)));
      }
    }
  }

  /**
   * A shallow copy: the points and the specifics map are shared with the original, so callers
   * replace them rather than change them in place.
   */
  protected HitPoint(HitPoint other)
  {
    position = other.position;
    bouncePosition = other.bouncePosition;
    points = other.points;
    areaName = other.areaName;
    noOverlay = other.noOverlay;
    extraXOffset = other.extraXOffset;
    extraYOffset = other.extraYOffset;
    objectSpecifics = other.objectSpecifics;
  }
}
