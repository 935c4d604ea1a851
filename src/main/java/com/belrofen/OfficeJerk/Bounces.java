/*
 * Holds one bounce entry read from a string-keyed map: an overlay area name, a position parsed
 * from a string, a duration and a no-sound flag, each converted through Util helpers.
 */
package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import java.util.Map;

public class Bounces
{
	public String applyOverlayForArea;
	public PointF position;
	public float duration;
	public boolean noSound;
	
	public Bounces(Map<String, Object> dict)
	{
		applyOverlayForArea = (String)dict.get("applyOverlayForArea");
		position = Util.pointFromString((String)dict.get("position"));
		duration = Util.floatZeroOnNull((Number)dict.get("duration"));
		noSound = Util.falseOnNull((Boolean)dict.get("noSound"));
	}
	
	@Override
	public String toString()
	{
		return "applyOverlayForArea: " + applyOverlayForArea + ", position: " + position + ", duration: " + duration;
	}
}
