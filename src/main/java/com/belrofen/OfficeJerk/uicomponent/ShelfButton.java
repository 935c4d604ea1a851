/*
 * Shows one shelf item as a button centred in a fixed 72 by 72 cell. It can also show a price tag
 * near the top, made of a currency image and a label. Clicks on the inner button go through a
 * private listener, which forwards them to whatever listener setClickListener last stored.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.SalesData;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.util.Trace;

public class ShelfButton extends Group implements ShelfButtonInterface
{ 
	private ClickListener _clickListener = null;
	private Button _mainButton = null;
	private Image _priceImage = null;
	private Label _priceLabel = null;
	private ShelfItems _item = null;
	
	public ShelfButton(ShelfItems item, TextureRegion texture, boolean halfScale)
	{
		super();
		
		_item = item;
		
		// A null texture is logged with the item name and then thrown as a NullPointerException,
		// so no half-built button is returned.
		if(texture == null)
		{
			// throw error
			String name = item.getName();
			Trace.e("ShelfButton", "Error with " + name);
			throw new NullPointerException(name);
		}
		else
		{
			_mainButton = new Button(texture, halfScale);			
			_mainButton.setName(_item.getName());
			// onClickListener is a field initializer, which runs before this constructor body, so
			// it is already set here.
			_mainButton.addListener(onClickListener);
			addActor(_mainButton);
			
			setWidth(72);
			setHeight(72);
			
			// Centres the button in the cell; for example, a 64-wide button gets an x of 4.
			_mainButton.setX(36f - _mainButton.getWidth() * 0.5f);
			_mainButton.setY(36f - _mainButton.getHeight() * 0.5f);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		if (enabled) 
		{
			_mainButton.setColor(1, 1, 1, 1);
		}
		else {
			// Disabled items are tinted black at half alpha; enabling restores white at full
			// alpha.
			_mainButton.setColor(0, 0, 0, 0.5f);
		}
	}
	
	@Override
	public void configureSalesData(final Game g, SalesData data)
	{
		
	}
	
	@Override
	public void clearSalesData()
	{
		
	}
	
	@Override
	public void updateSaleTimestamp(long millisecondsRemaining) { }
	
	@Override
	public void addPrice(int amount, BitmapFont bmpfont, final Game g)
	{
		// This sets the scale on the font's own data, so other labels drawing with this font also
		// see the change.
		bmpfont.getData().setScale(.4f, -.4f);
		
		TextureRegion currencyTextureRegion = g.GetCorrectShelfSubTexture("currency_", 3); 
		// Only an amount of exactly 0 uses the blank currency image. Negative amounts keep the
		// normal image but are labelled FREE below.
		if(amount == 0)
		{
			currencyTextureRegion = g.GetCorrectShelfSubTexture("currency_blank");
		}
		
		if(_priceImage != null)
		{
			removePrice(g);
		}
		
		_priceImage = new Image(currencyTextureRegion, Game.getAllowHighResImages());
		_priceImage.setScale(0.8f);
		// The image is placed from its unscaled size. Image scales about its centre, so the 0.8
		// scale keeps it centred at x = 36.
		_priceImage.setX(36f - _priceImage.getWidth() / 2);
		_priceImage.setY(72f - _priceImage.getHeight());
		addActor(_priceImage);
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(bmpfont, Color.BLACK);
		
		
		if(amount > 0)
		{
			_priceLabel = new Label(Integer.toString(amount), labelStyle);
		}
		else
		{
			_priceLabel = new Label("FREE", labelStyle);
		}
		_priceLabel.setAlignment(Align.center);
		_priceLabel.setX(_priceImage.getX() + _priceImage.getWidth() / 2.0f);
		// The label is nudged 7 to the right of the tag's centre for numbers and 7 to the left for
		// FREE.
		if(amount > 0)
		{
			_priceLabel.setX(_priceLabel.getX() + 7.0f);
		}
		else
		{
			_priceLabel.setX(_priceLabel.getX() - 7.0f);
		}
		_priceLabel.setY(_priceImage.getY() + _priceImage.getHeight() / 1.3f);
		_priceLabel.setTouchable(Touchable.disabled);
		addActor(_priceLabel);
	}
	
	@Override
	public void removePrice(final Game g)
	{
		if(_priceImage != null)
		{
			removeActor(_priceImage);
			_priceImage = null;
		}
		
		if(_priceLabel != null)
		{
			removeActor(_priceLabel);
			_priceLabel = null;
		}
	}
	
	@Override
	public SalesData getSalesData() {
		return null;
	}
	
	private ClickListener onClickListener = new ClickListener()
	{
		public void clicked(InputEvent event, float x, float y)
		{
			// With no listener set, clicks are ignored.
			if(_clickListener != null)
			{
				_clickListener.clicked(event, x, y);
			}
		}
		
	};
	
	public ShelfItems getItem()
	{
		return _item;
	}
	
	@Override
	public void setClickListener(ClickListener newListener)
	{
		_clickListener = newListener;
	}

}
