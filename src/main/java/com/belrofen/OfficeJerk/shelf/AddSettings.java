package com.belrofen.OfficeJerk.shelf;

import android.graphics.PointF;

/**
 * The full-page art of a shelf item, shown by FullScreenShelfButton. Backgrounds and animations
 * are region names in the shelf adds atlas: the paid ones show once the item is bought, the
 * unpaid ones before. fps is the animations' frame rate, and an offset (may be null) moves an
 * animation away from its background's position.
 */
public class AddSettings
{
	private String _paidBackground;
	private String _unpaidBackground;
	private String _paidAnimation;
	private String _unpaidAnimation;
	private float _fps;
	private PointF _paidOffset;
	private PointF _unpaidOffset;
	
	public AddSettings(String paidBackground, String unpaidBackground, String paidAnimation, String unpaidAnimation, float fps, PointF paidOffset, PointF unpaidOffset)
	{
		_paidBackground = paidBackground;
		_unpaidBackground = unpaidBackground;
		_paidAnimation = paidAnimation;
		_unpaidAnimation = unpaidAnimation;
		_fps = fps;
		_paidOffset = paidOffset;
		_unpaidOffset = unpaidOffset;
	}
	
	/**
	 * A full page needs both backgrounds; the animations are optional.
	 */
	public boolean hasAssets()
	{
		return _paidBackground != null && _unpaidBackground != null;
	}
	
	public boolean hasPaidAnimation()
	{
		return _paidAnimation != null;
	}
	
	public boolean hasUnpaidAnimation()
	{
		return _unpaidAnimation != null;
	}
	
	public String getPaidBackground()
	{
		return _paidBackground;
	}
	
	public String getUnpaidBackground()
	{
		return _unpaidBackground;
	}
	
	public String getPaidAnimation()
	{
		return _paidAnimation;
	}
	
	public String getUnpaidAnimation()
	{
		return _unpaidAnimation;
	}
	
	public float getFps()
	{
		return _fps;
	}
	
	public PointF getPaidOffset()
	{
		return _paidOffset;
	}
	
	public PointF getUnpaidOffset()
	{
		return _unpaidOffset;
	}
}
