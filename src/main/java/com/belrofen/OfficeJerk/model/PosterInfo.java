package com.belrofen.OfficeJerk.model;

import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The poster described by Posters.bundle/Posters.json. The JSON keys are the field names:
 * <pre>
 * {
 *   "active": true,                 poster shown at all (false when missing)
 *   "textureName": "poster",        region in Posters.bundle/posters@2x.txt
 *   "layer": 2,                     index of the level layer the poster is placed at
 *   "behindLayer": false,           drawn under (true) or over (false) that layer
 *   "touchRect": { "left": 100, "top": 200, "right": 180, "bottom": 260 },
 *   "alertTitle": "...", "alertMessage": "...", "buttonTitle": "...",
 *   "urlToOpen": "https://...",     opened by the dialog's button
 *   "showOfferWall": true,          offer wall enabled
 *   "showVideoOffers": true         video offers enabled
 * }
 * </pre>
 * touchRect is in stage pixels; the game places the poster by its left and top, and right
 * and bottom default to left and top. Missing booleans are false, a missing layer is 0, and
 * missing strings and a missing touchRect are null.
 */
public class PosterInfo
{
  public boolean  active;
  public String   textureName;
  public int      layer;
  public boolean  behindLayer;
  public RectF    touchRect;
  public String   alertTitle;
  public String   alertMessage;
  public String   buttonTitle;
  public String   urlToOpen;
  public boolean  showOfferWall;
  public boolean  showVideoOffers;
  
  public PosterInfo(JSONObject json) throws JSONException
  {
    active = json.optBoolean("active");
    textureName = json.optString("textureName", null);
    layer = json.optInt("layer");
    behindLayer = json.optBoolean("behindLayer");
    
    JSONObject rect = json.optJSONObject("touchRect");
    if (rect != null)
    {
      float left = (float) rect.getDouble("left");
      float top = (float) rect.getDouble("top");
      touchRect = new RectF(left, top, (float) rect.optDouble("right", left), (float) rect.optDouble("bottom", top));
    }
    
    alertTitle = json.optString("alertTitle", null);
    alertMessage = json.optString("alertMessage", null);
    buttonTitle = json.optString("buttonTitle", null);
    urlToOpen = json.optString("urlToOpen", null);
    showOfferWall = json.optBoolean("showOfferWall");
    showVideoOffers = json.optBoolean("showVideoOffers");
  }
}
