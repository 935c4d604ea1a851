/*
 * Shows the wind's strength as a number and its direction as an arrow. Each is drawn twice: a
 * black shadow copy sits slightly offset beneath the coloured copy. The constructor lays out both
 * arrows and both labels around the group origin. updateForWindSpeed then rewrites both labels
 * with the absolute speed and turns both arrows to match the sign of the wind.
 */
package com.belrofen.OfficeJerk;

import android.graphics.PointF;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.belrofen.OfficeJerk.uicomponent.Image;

import java.util.Formatter;

public class WindSpeedIndicator extends Group
{
	private Image arrowShadow;
	private Image arrowImage;

	private Label textShadow;
	private Label textLabel;
	
	public WindSpeedIndicator(TextureRegion arrowImgRegion, float heightScale, float widthScale, boolean large)
	{
		final float direction = 1;
		// A large arrow counts half its region width. With a 64-wide region that gives length 32,
		// so the arrow's x starts at -16 - 3 = -19, roughly centred on the origin.
		final float length = arrowImgRegion.getRegionWidth()*(large?0.5f:1.f);
		
		arrowShadow = new Image(arrowImgRegion, large);
		arrowShadow.setX(-length/2*direction - 4);
		arrowShadow.setY(1);
		arrowShadow.setColor(Color.BLACK);
		// Scaling pivots on the actor's origin, so shifting by half the width lost to scaling
		// re-centres it. A width of 64 at scale 0.5 moves 16 units right.
		arrowShadow.setX(arrowShadow.getX() + (arrowShadow.getWidth()-arrowShadow.getWidth()*widthScale)/2);
		arrowShadow.setY(arrowShadow.getY() + (arrowShadow.getHeight()-arrowShadow.getHeight()*heightScale)/2);
		arrowShadow.setScale(widthScale, heightScale);
		// The shadow is added before the arrow so it is drawn underneath it.
		addActor(arrowShadow);
		
		arrowImage = new Image(arrowImgRegion, large);
		arrowImage.setX(-length/2*direction - 3);
		arrowImage.setX(arrowImage.getX() + (arrowImage.getWidth()-arrowImage.getWidth()*widthScale)/2);
		arrowImage.setY(arrowImage.getY() + (arrowImage.getHeight()-arrowImage.getHeight()*heightScale)/2);
		arrowImage.setScale(widthScale, heightScale);
		addActor(arrowImage);
		
		BitmapFont font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-128.fnt"), false);
		// Scales the font to one eighth of its size; the negative y scale flips the glyphs
		// vertically.
		font.getData().setScale(0.125f, -0.125f);

		Label.LabelStyle shadowLabelStyle = new Label.LabelStyle(font, Color.BLACK);
		Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.RED);

		PointF rel = new PointF(-56,22);

		textShadow = new Label("0.00",shadowLabelStyle);
		textShadow.setScale(widthScale, heightScale);
		textShadow.setAlignment(Align.center);
		textShadow.setPosition(rel.x, rel.y);
		addActor(textShadow);

		textLabel = new Label("0.00",labelStyle);
		textLabel.setScale(widthScale, heightScale);
		textLabel.setAlignment(Align.center);
		// The red label sits one unit left of and below its black shadow.
		textLabel.setPosition(rel.x - 1, rel.y - 1);
		addActor(textLabel);


	}
	
	public void updateForWindSpeed(float windSpeed)
	{
		Formatter format = new Formatter();

		// Only the magnitude is shown, to two decimals, so -1.234 displays as "1.23"; each call
		// uses a new Formatter whose out() holds just this value.
		format.format("%1.2f", windSpeed < 0 ? windSpeed*-1 : windSpeed);

		textLabel.setText(format.out().toString());
		textShadow.setText(format.out().toString());
	
		// Zero is not positive, so it gets the 180-degree arrow.
		if (windSpeed > 0)
		{
			arrowImage.setRotation(0);
			arrowShadow.setRotation(0);
		}
		else 
		{
			arrowImage.setRotation(180);
			arrowShadow.setRotation(180);
		}
	}

}
