/*
 * Draws one texture region as a scene2d actor, sized from the region's pixel size (halved when
 * half scale is asked for), with its origin at the centre so that scale and rotation pivot there.
 * Each constructor and setTexture sets the half-scale flag before the size, because
 * getScaleMultiplier reads that flag lazily. draw applies atlas trim offsets, the actor colour
 * times the parent alpha, and a negated Y scale.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class Image extends SafeActor
{
	private TextureRegion region;
	private boolean _halfScale = false;
    private float _scaleCache = -1.0f;

	
	public Image() 
	{
		super();

		// This empty region has no texture, so draw skips the actor until setTexture supplies one.
		region = new TextureRegion();
		this.setTouchable(Touchable.disabled);
		setVisible(true);
		configTouch();
	}
	
	public Image(Texture texture, boolean halfScale) 
	{
		super();
		
		_halfScale = halfScale; 

		setWidth(texture.getWidth() * getScaleMultiplier());
		setHeight(texture.getHeight() * getScaleMultiplier());
		setOriginX(getWidth() * 0.5f);
		setOriginY(getHeight() * 0.5f);
		
		region = new TextureRegion(texture);
		this.setTouchable(Touchable.disabled);
		setVisible(true);
		configTouch();
	}

	public Image(TextureRegion region, boolean halfScale) 
	{
		super();
		
		_halfScale = halfScale; 

		// Math.abs keeps the size positive for flipped regions, whose width or height can be
		// negative. For example, a 64x32 region with halfScale true gives a 32x16 actor with
		// origin (16, 8).
		setWidth(Math.abs(region.getRegionWidth()) * getScaleMultiplier());
		setHeight(Math.abs(region.getRegionHeight()) * getScaleMultiplier());
		setOriginX(getWidth() * 0.5f);
		setOriginY(getHeight() * 0.5f);
		
		this.region = region;
		this.setTouchable(Touchable.disabled);
		setVisible(true);
		configTouch();
	}
	
	public void setTexture(TextureRegion region, boolean halfScale) 
	{
		_halfScale = halfScale; 
		// Cleared here so that the next getScaleMultiplier call uses the new halfScale. Otherwise
		// the old multiplier would size the new region.
		_scaleCache = -1;

		setWidth(Math.abs(region.getRegionWidth()) * getScaleMultiplier());
		setHeight(Math.abs(region.getRegionHeight()) * getScaleMultiplier());
		setOriginX(getWidth() * 0.5f);
		setOriginY(getHeight() * 0.5f);
		
		this.region = region;
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) 
	{
		if(region != null && region.getTexture() != null && isVisible()) 
		{
			// atlas regions may have whitespace trimmed, so apply their packing offset
			float imageOffX = 0f;
			float imageOffY = 0f;
			if (region instanceof TextureAtlas.AtlasRegion) {
				imageOffX = ((TextureAtlas.AtlasRegion)region).offsetX*getScaleMultiplier();
				imageOffY = ((TextureAtlas.AtlasRegion)region).offsetY*getScaleMultiplier();
			}

			// reset color to calculated new color
			Color newColor = new Color(getColor());
			newColor.a *= parentAlpha;
			batch.setColor(newColor);

			batch.draw(region, this.getX()+imageOffX, this.getY()+imageOffY, 
			getOriginX(), getOriginY(), 
			getWidth(), getHeight(), 
			getScaleX(), -getScaleY(), 
			getRotation());
		}
	}
	
	private void configTouch ()
	{
		addListener(new ClickListener() {
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				// Accepts the touch only strictly inside the bounds, so a press at x or y equal to
				// 0 is refused.
				return(x > 0 && y > 0 && x < getWidth() && y < getHeight());
			}
		});
	}
	
	public Actor hit (float x, float y) 
	{
		// The touchable flag is not consulted. With a width of 100, x = 50 hits, and x = 0 or x =
		// 100 does not.
		return(x > 0 && x < this.getWidth() && y > 0 && y < this.getHeight()) ? this : null;
	}
	
	private float getScaleMultiplier()
    {
        // -1 marks "not computed". The value is set on first call from _halfScale as it is then,
        // and reused until setTexture gives a new halfScale.
        if(_scaleCache == -1f)
        {
            _scaleCache = (_halfScale ? 0.5f : 1.0f);
        }
        return _scaleCache;
    }
	
	  
}
