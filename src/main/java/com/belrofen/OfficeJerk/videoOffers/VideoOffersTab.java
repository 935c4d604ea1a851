/*
 * Provides a scene2d slide-out panel where the player starts a video offer and sees a nugget
 * counter out of 100. The tab button slides the group to x -30 to open it, and the close button
 * slides it back to x 285, each over half a second. _isOpen changes at once, while _isAnimating
 * stays true until the slide finishes. The play button calls the game's
 * VideoOfferManager.showVideoOffer. The tab button starts hidden; configureAgent shows or hides it
 * together with its pulsing glow, and updateProgress rewrites the counter.
 */
package com.belrofen.OfficeJerk.videoOffers;

import android.graphics.PointF;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;

public class VideoOffersTab extends Group {
	
	/**
	 * Changes as soon as an open or close starts, not when the slide ends.
	 */
	private boolean _isOpen = false;
	private boolean _isAnimating = false;
	private final float _animDuration = .5f;//duration in seconds
	
	Label _title = null;
	Label _amount = null;
	Label _taskA = null;
	Label _taskB = null;
	Label _conversion = null;
	
	/**
	 * Horizontal nudge added to every centred element: the play button, the labels and the
	 * counter.
	 */
	final float xOffset = 8;
	
	private Image _offersGlow;
	private Button _offersButton;
	private Image _background;
	private Button _closeButton;
	private Button _playButton;
	
	public VideoOffersTab( Preferences prefs, final Game g ) {
		super();

		float vScale = g.vCorrectionScale;
		float hScale = g.hCorrectionScale;

		// 285 is the closed x position, and onClose slides back to this same value.
		setPosition( 285, 40 );
		// The group itself takes no touches; only its children do.
		setTouchable( Touchable.childrenOnly );



		//Glow
		TextureRegion glowTex = g.GetCorrectEnvSubTexture("freeCoins_tabGlow");
		_offersGlow = new Image( glowTex, Game.getAllowHighResImages() );
		_offersGlow.setScale( hScale, vScale );
		_offersGlow.setPosition(-6,162);
		_offersGlow.setTouchable( Touchable.disabled );
		addActor( _offersGlow );
		
		//Button
		TextureRegion tmpButton = g.GetCorrectEnvSubTexture("NuggetBKG-Button");
		_offersButton = new Button( tmpButton, Game.getAllowHighResImages() );
		_offersButton.setName( "nuggetButton" );
		_offersButton.setScale( hScale, vScale );
		_offersButton.setPosition( 0, 166 );
		addActor( _offersButton );


		//Background
		tmpButton = g.GetCorrectEnvSubTexture("nuggetBkg-Android");
		_background = new Image( tmpButton, Game.getAllowHighResImages() );
		_background.setScale( hScale, vScale );
		_background.setPosition(36,0);
		// Touchable, so taps on the panel are caught by the background instead of passing to
		// actors behind the group.
		_background.setTouchable(Touchable.enabled);
		addActor( _background );
		
		// The group's size is the background's unscaled size.
		setHeight( _background.getHeight() );
		setWidth( _background.getWidth() );
		
		_offersButton.addListener( new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onOpen();
			}
		 } );
		
		tmpButton = g.GetCorrectEnvSubTexture("quit");
		_closeButton = new Button( tmpButton, Game.getAllowHighResImages() );
		_closeButton.setName( "close_button" );
		_closeButton.setScale( hScale, vScale );
		// Places the close button just to the right of the background.
		_closeButton.setPosition(_background.getWidth() + 2, _background.getY() + 20);
		
		_closeButton.addListener( new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClose();
			}
		 } );
		
		// Centre of the background in group coordinates, from its unscaled size; the play button
		// and labels are centred on its x.
		PointF _center = new PointF( _background.getWidth() / 2 + _background.getX(), _background.getHeight() / 2 + _background.getY() );
		
		tmpButton = g.GetCorrectEnvSubTexture("playActive");
		_playButton = new Button( tmpButton, Game.getAllowHighResImages() );
		_playButton.setName( "play_button" );
		_playButton.setScale( hScale, vScale );
		_playButton.setX((_center.x - _playButton.getWidth()/2) + xOffset);
		_playButton.setY(_background.getHeight() / 2 - _playButton.getHeight() / 2 - 20);
		
		_playButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// With no manager set on the game, tapping play does nothing.
				if(g.videoOfferManager != null){
					g.videoOfferManager.showVideoOffer(g);
				}
			}
		 });
		
		// The tab starts hidden until configureAgent shows it.
		setGlowVisibility( false );
		setButtonVisibility( false );
		
		// Added after the background, so these buttons draw over it and are hit-tested before it.
		addActor( _playButton );
		addActor( _closeButton );
		
		BitmapFont bmpFont50 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"),false);
		// The negative y scale flips the glyphs vertically; the font height may then be negative,
		// which is why taskB's offset below uses Math.abs.
		bmpFont50.setScale(0.5f, -0.5f);
		Label.LabelStyle style50 = new Label.LabelStyle(bmpFont50, Color.WHITE );
		
		BitmapFont bmpFont75 = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"),false);
		bmpFont75.setScale(0.75f, -0.75f);
		Label.LabelStyle style75 = new Label.LabelStyle(bmpFont75, Color.WHITE );
		
		_title = new Label("Earn Nuggets!", style75);
		_title.setName("videoTitle");
		
		// Placeholder text; the constructor's last line replaces it with the real balance.
		_amount = new Label("##/100 nuggets", style75);
		_amount.setName("videoAmount");
		
		_taskA = new Label("Watch Video for 15", style50);
		_taskA.setName("videoTaskA");
		
		_taskB = new Label("nuggets!", style50);
		_taskB.setName("videoTaskB");
		
		_conversion = new Label("100 nuggets = 1 coin", style50);
		_conversion.setName("videoConversion");
		
		_title.setPosition((_center.x - _title.getWidth()/2) + xOffset, 65);
		
		_taskA.setPosition((_center.x - _taskA.getWidth()/2) + xOffset, 200);
		
		// Puts taskB 1.1 line heights below taskA, whatever sign the flipped font gives the
		// height.
		_taskB.setPosition((_center.x - _taskB.getWidth()/2) + xOffset, (_taskA.getY()+1.1f*Math.abs(_taskA.getHeight())));
		
		_amount.setPosition((_center.x - _amount.getWidth()/2) + xOffset, 260);
		
		_conversion.setPosition((_center.x - _conversion.getWidth()/2) + xOffset, 285);
		
		addActor(_title);
		addActor(_taskA);
		addActor(_taskB);
		addActor(_amount);
		addActor(_conversion);
		
		updateProgressLabel(JerkCoinsCurrencyManager.getInstance().getNuggetBalance());
	}
	
	/**
	 * Formats the count, for example 42 becomes "42 / 100 nuggets". It then packs the label so its
	 * width fits the new text, and recentres it on the same centre line as _center.x.
	 */
	private void updateProgressLabel(int progress){
		String msg = String.format("%d / 100 nuggets", progress);
		_amount.setText(msg);
		_amount.pack();
		_amount.setX((_background.getWidth()/2 - _amount.getWidth()/2) + _background.getX() + xOffset);
	}
	
	public void configureAgent(boolean show){
		setButtonVisibility(show);
		setGlowVisibility(show);
	}
	
	public void setGlowVisibility( boolean flag ) {
		if( _offersGlow != null ) {
			if( flag ) {
				// Clears running actions first, so repeated calls do not stack several alpha loops
				// on the glow.
				_offersGlow.clearActions();
				_offersGlow.setVisible( true );
				_offersGlow.addAction( new AlphaLoopAction( 0.25f, 2, 1, 2) );
			} else {
				_offersGlow.clearActions();
				_offersGlow.setVisible( false );
			}
		}
	}
	
	public void setButtonVisibility( boolean flag ) {
		_offersButton.setVisible( flag );
		_offersButton.setTouchable( flag ? Touchable.enabled : Touchable.disabled );
		// Hiding the button also hides the glow, but showing the button leaves the glow as it was;
		// configureAgent sets both.
		if( !flag ) {
			setGlowVisibility( false );
		}
	}
	
	public boolean isOpen(){
		return _isOpen;
	}
	
	public boolean isAnimating(){
		return _isAnimating;
	}
	
	public boolean isOpenOrAnimating(){
		return (_isOpen || _isAnimating);
	}
	
	public void updateProgress(int amount){
		updateProgressLabel(amount);
	}
	
	private void onClose(){
		
		// Re-enables the tab button that onOpen disabled.
		_offersButton.setTouchable( Touchable.enabled );
		
		_isOpen = false;
		
		MoveToAction mta = new MoveToAction();
		mta.setDuration(_animDuration);
		// Slides back to the closed x set in the constructor, keeping y unchanged.
		mta.setPosition(285, (float)getY());
		
		_isAnimating = true;
		// A slide still running the other way is dropped, so only this one clears the flag.
		clearActions();
		addAction(Actions.sequence(mta, Actions.run(new Runnable() {
		      public void run() {
		    	  _isAnimating = false;
		      }
		     })));
	}
	
	private void onOpen(){
		
		// Disabled while the panel is open, so repeated taps on the tab cannot restart the opening
		// slide.
		_offersButton.setTouchable( Touchable.disabled );
		
		_isOpen = true;
		
		MoveToAction mta = new MoveToAction();
		mta.setDuration(_animDuration);
		// Open x position; y stays unchanged.
		mta.setPosition(-30, getY());
		
		_isAnimating = true;
		// A slide still running the other way is dropped, so only this one clears the flag.
		clearActions();
		addAction(Actions.sequence(mta, Actions.run(new Runnable() {
		      public void run() {
		    	  _isAnimating = false;
		      }
		     })));
	}
	
	/**
	 * Public entry points that run the same slides as the close and tab buttons.
	 */
	public void close(){
		onClose();
	}
	
	public void open(){
		onOpen();
	}
}
