/*
 * Turns one level's parsed dictionary into model objects: a scale factor and Y positions, grouped
 * strike and miss hit points, a face hit point, layers, squid popups, possible throws, four
 * vertical boundaries and three hit rectangles. Each nested map goes to its model class's
 * constructor, and dictionary list order is kept. The keys hitPoints, missHitPoints, layers,
 * squidPopups, throws and verticalBoundaries must be present, because a for-each over a null list
 * throws NullPointerException.
 */
package com.belrofen.OfficeJerk.model;

import android.graphics.RectF;

import com.belrofen.OfficeJerk.Util;

import java.util.ArrayList;
import java.util.Map;

public class LevelInfo
{
  public String                                name;
  public float                                 objectScaleFactor;
  public ArrayList<ArrayList<StrikeHitPoint>>  strikeHitPoints;
  public ArrayList<ArrayList<MissHitPoint>>    missHitPoints;
  public StrikeHitPoint                        faceHitPoint;
  public ArrayList<Layer>                      layers;
  public ArrayList<SquidPopups>                squidPopups;
  public ArrayList<ThrowData>                  possibleThrows;
  public float[]                               verticalBoundaries;
  public RectF                                 leftFanHitArea;
  public RectF                                 rightFanHitArea;
  public RectF                                 throwTouchHitArea;
  public float                                 windTakeoverY;
  public float                                 overDeskY;
  public float                                 pastDeskY;
  public float                                 fanYCoord;
  
  @SuppressWarnings("unchecked")
  public LevelInfo(Map<String, Object> dict)
  {
    name = (String) dict.get("name");
    
    // Casting null to Number is allowed, so absent numeric keys reach floatZeroOnNull instead of
    // failing at the cast.
    objectScaleFactor = Util.floatZeroOnNull((Number) dict.get("objectScaleFactor"));
    windTakeoverY = Util.floatZeroOnNull((Number) dict.get("windTakeoverY"));
    overDeskY = Util.floatZeroOnNull((Number) dict.get("overDeskY"));
    pastDeskY = Util.floatZeroOnNull((Number) dict.get("pastDeskY"));
    fanYCoord = Util.floatZeroOnNull((Number) dict.get("fanYCoord"));
    ArrayList<Map<String,Object>> list;
    ArrayList<ArrayList<Map<String,Object>>> dictOfArrays;
    
    // Strike hit points
    strikeHitPoints = new ArrayList<ArrayList<StrikeHitPoint>>();
    dictOfArrays = (ArrayList<ArrayList<Map<String, Object>>>) dict.get("hitPoints");
    // The outer list keeps the source grouping. For example, [[a,b],[c]] gives two inner lists of
    // StrikeHitPoint, of sizes 2 and 1.
    for (ArrayList<Map<String,Object>> arr : dictOfArrays)
    {
      ArrayList<StrikeHitPoint> newArr = new ArrayList<StrikeHitPoint>();
      strikeHitPoints.add(newArr);
      for (Map<String,Object> hitPoint : arr)
      {
        newArr.add(new StrikeHitPoint(hitPoint));
      }
    }

    // Miss hit points
    missHitPoints = new ArrayList<ArrayList<MissHitPoint>>();
    dictOfArrays = (ArrayList<ArrayList<Map<String, Object>>>) dict.get("missHitPoints");
    for (ArrayList<Map<String,Object>> arr : dictOfArrays)
    {
      ArrayList<MissHitPoint> newArr = new ArrayList<MissHitPoint>();
      missHitPoints.add(newArr);
      for (Map<String,Object> hitPoint : arr)
      {
        newArr.add(new MissHitPoint(hitPoint));
      }
    }
    
    // Face hit point
    faceHitPoint = new StrikeHitPoint((Map<String,Object>) dict.get("faceHitPoint"));
    
    // Layers
    layers = new ArrayList<Layer>();
    list = (ArrayList<Map<String,Object>>) dict.get("layers");
    for(Map<String,Object> layer : list)
    {
      layers.add(new Layer(layer));
    }
    
    // Squid popups
    squidPopups = new ArrayList<SquidPopups>();
    list = (ArrayList<Map<String,Object>>) dict.get("squidPopups");
    for(Map<String,Object> squid : list)
    {
      squidPopups.add(new SquidPopups(squid));
    }
    
    // Throws
    possibleThrows = new ArrayList<ThrowData>();
    // The dictionary key is throws, while the field is possibleThrows.
    list = (ArrayList<Map<String,Object>>) dict.get("throws");
    for(Map<String,Object> throwDict : list)
    {
      possibleThrows.add(new ThrowData(throwDict));
    }
    
    // Vertical boundaries
    verticalBoundaries = new float[4];
    ArrayList<Number> arr = (ArrayList<Number>) dict.get("verticalBoundaries");
    for (int x=0; x<arr.size(); ++x) verticalBoundaries[x] = Util.floatZeroOnNull(arr.get(x));
    
    leftFanHitArea = Util.rectFromString((String) dict.get("leftFanHitArea"));
    rightFanHitArea = Util.rectFromString((String) dict.get("rightFanHitArea"));
    throwTouchHitArea = Util.rectFromString((String) dict.get("throwTouchHitArea"));
  }
}
