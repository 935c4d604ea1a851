/*
 * Builds one row of the coin shop as a libGDX Group: a circle holding the coin image, a long panel
 * with the coin count and an optional title, a buy button with optional price text, and an
 * optional banner announcing free coins. The constructor creates every actor and adds them in
 * drawing order. It then positions them from the measured texture sizes, so later placements read
 * sizes and positions set earlier. All clickable parts forward to one internal listener, which
 * calls whatever listener setClickListener supplied.
 */
package com.belrofen.OfficeJerk.shelf;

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
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;

public class CoinPurchaseButton extends Group 
{ 
    /**
     * Supplied later by setClickListener; until then clicks reach onClickListener and are dropped.
     */
    private ClickListener _clickListener = null;
    //---------------------
    //Private Variables
    //---------------------
    private Image _coinImage = null;
    private Button _circleButton = null;
    private Button _longButton = null;
    private Button _buyButton = null;
    private Button _bannerButton = null;
    private Label _priceLabel = null;
    private Label _coinsTitle = null;
    private Label _coinsCount = null;
    private Label _freeLabel = null;
    private Group _longButtonGroup = null;
    private Group _circleButtonGroup = null;
    
    /**
     * Added to every clickable part so they share one target. Because _clickListener is checked at
     * click time, the real listener can be set or replaced after construction.
     */
    private ClickListener onClickListener = new ClickListener()
    {
        @Override
        public void clicked(InputEvent event, float x, float y)
        {
            if(_clickListener != null){
                _clickListener.clicked(event,x,y);
            }
        }
    };
    
    public CoinPurchaseButton(int numberOfCoins, int numberOfFreeCoins, boolean isBestValue, TextureRegion coinImage, Game game, 
                            String coinTitle, String buyText, BitmapFont theFont)
    {
        _coinImage = new Image(coinImage,Game.getAllowHighResImages());
        // Overlay actors are untouchable so touches pass through to the buttons beneath them.
        _coinImage.setTouchable(Touchable.disabled);
        _circleButton = new Button(game.GetCorrectShelfSubTexture("ItemCircle"), Game.getAllowHighResImages());
        _longButton =  new Button(game.GetCorrectShelfSubTexture("coinPurchaseContainer"), Game.getAllowHighResImages());
        // Best-value rows use a different buy texture; below, that button is shifted left and the
        // row width trimmed to match.
        _buyButton = new Button(game.GetCorrectShelfSubTexture(isBestValue ? "bestValueBtn_up" : "buyBtn_up"), Game.getAllowHighResImages());
        
        Label.LabelStyle labelStyle = new Label.LabelStyle(theFont, Color.BLACK);
        
        //More defaults (after label style)
        if (numberOfFreeCoins > 0)
        {
            _bannerButton = new Button(game.GetCorrectShelfSubTexture("free_banner"), Game.getAllowHighResImages());
            _freeLabel = new Label(numberOfFreeCoins + " FREE!", labelStyle);
            // Labels are drawn at half size with a negative y scale, which mirrors the text
            // vertically; every label in this row uses the same convention, and the coin count
            // uses 0.75 instead.
            _freeLabel.setFontScale(0.5f, -0.5f);
            _freeLabel.setTouchable(Touchable.disabled);
        }
        
        //Only add the price label if it exists
        if (buyText != null)
        {
            _priceLabel = new Label(buyText, labelStyle);
            _priceLabel.setFontScale(0.5f, -0.5f);
            _priceLabel.setTouchable(Touchable.disabled);
        }
        
        //Only add coins title if exists
        if (coinTitle != null)
        {
            _coinsTitle = new Label(coinTitle, labelStyle);
            _coinsTitle.setAlignment(Align.center);
            _coinsTitle.setFontScale(0.5f, -0.5f);    
            _coinsTitle.setTouchable(Touchable.disabled);
        }
        
        //Create coinsCount Label
        _coinsCount = new Label(Integer.toString(numberOfCoins) + " Coins", labelStyle );
        _coinsCount.setFontScale(0.75f, -0.75f);
        _coinsCount.setTouchable(Touchable.disabled);
        _coinsCount.setAlignment(Align.center);
        
        //Create long button group
        _longButtonGroup = new Group();
        // The long group takes the panel's size before anything is centred on it, because the
        // title and count positions below are computed from the group's width and height.
        addActor(_longButtonGroup);
        _longButtonGroup.setWidth(_longButton.getWidth());
        _longButtonGroup.setHeight(_longButton.getHeight());
        
        _longButtonGroup.addActor(_longButton);
        
        //Attach free coin banner if exists
        if (_bannerButton != null)
        {
            _longButtonGroup.addActor(_bannerButton);
        }
        
        if (_coinsTitle != null)
        {
            _longButtonGroup.addActor(_coinsTitle); 
            
            //Put coins title on long button layer            
            _coinsTitle.setX((_longButtonGroup.getWidth()/2f) - (_coinsTitle.getWidth() / 2f) + 20f);
            _coinsTitle.setY((_longButtonGroup.getHeight() * (2f / 6f)) - (_coinsTitle.getHeight() / 3f)); 
        }
        
        _longButtonGroup.addActor(_coinsCount);
        
        //Put coins count on long button layer
        _coinsCount.setY((_longButtonGroup.getHeight() * (7f / 9f)) - 4f - (_coinsCount.getHeight() / 3f));
        _coinsCount.setX((_longButtonGroup.getWidth()/2f) - (_coinsCount.getWidth() / 2f) + 20f );

        
        //Create circle group
        _circleButtonGroup = new Group();
        addActor(_circleButtonGroup);
        _circleButtonGroup.addActor(_circleButton);
        _circleButtonGroup.addActor(_coinImage);
        
        //Add buy button
        addActor(_buyButton);
        
        //Add label to this group (on top)
        if (_priceLabel != null)
        {
            // Added after the buy button so the price text draws over it, since a group's children
            // draw in the order they were added.
            addActor(_priceLabel);
        }
        
        //Position all of the stuff
        _circleButtonGroup.setWidth(_circleButton.getWidth());
        _circleButtonGroup.setHeight(_circleButton.getHeight());
        
        // The long panel starts at 55% of the circle's width, so it overlaps the circle, which was
        // added later and draws over it. The panel is centred vertically on the circle.
        _longButtonGroup.setX(_circleButton.getWidth() * 0.55f);
        _longButtonGroup.setY((_circleButton.getHeight()/2f) - (_longButton.getHeight()/2f));
        
        ///Put Coin Image on coin circle
        _coinImage.setX(((_circleButton.getWidth()/2f)) - (_coinImage.getWidth()/2f));
        _coinImage.setY((_circleButton.getHeight()/2f) - (_coinImage.getHeight()/2f));
        
        ///Put Buy Button after the long button
        _buyButton.setX((_longButtonGroup.getWidth())+_longButtonGroup.getX() + 5f);
        _buyButton.setY((_circleButton.getHeight()/2f) - (_buyButton.getHeight()/2f));
        
        // The buy button's X depends on the long group's X set above: with a 100-wide circle and a
        // 300-wide panel it is 300 + 55 + 5 = 360. Best-value rows move it 20 further left.
        if (isBestValue)
        {
            _buyButton.setX(_buyButton.getX() - 20f);
        }
        
        //Position Banner If Exists
        if(_bannerButton != null)
        {
            _bannerButton.setX((_longButtonGroup.getWidth() /2f ) - (_bannerButton.getWidth() / 2f) + _longButton.getX() + 20f);
            _bannerButton.setY(-15f);
            
            _bannerButton.addListener(onClickListener);
            
            if (_freeLabel != null)
            {
                addActor(_freeLabel);
                // Offsets from the banner's right edge by 45 for counts above 99 and by 41
                // otherwise, giving three-digit counts more room.
                _freeLabel.setX(_bannerButton.getX() + _bannerButton.getWidth() - (numberOfFreeCoins > 99 ? 45 : 41) );
                _freeLabel.setY(_bannerButton.getY() + _bannerButton.getHeight() - (_freeLabel.getHeight() / 3f) + 6f);
            }
        }

        //Since we have done all of the layering, we need to force a ClickListener
        _circleButton.addListener(onClickListener);
        _longButton.addListener(onClickListener);
        _buyButton.addListener(onClickListener);
        
        // Height is taken from the circle group, which the other parts are centred against. Width
        // runs to the buy button's right edge, for example 360 plus the button width, less 19 for
        // best-value rows.
        setHeight(_circleButtonGroup.getHeight());
        setWidth(_buyButton.getWidth() + _buyButton.getX());
        
        if(isBestValue){
            setWidth(getWidth() - 19f);
        }
    }
     
    /**
     * Can be called at any time after construction; passing null makes clicks do nothing.
     */
    public void setClickListener(ClickListener clickListener){
        _clickListener = clickListener;
    }
}
