/*
 * Builds the coins button from three parts: a scaled Button, a glow image that sits behind it only
 * while it should pulse, and a label showing the balance. A click records the time in preferences,
 * refreshes the glow, and opens an Android dialog on the UI thread. The dialog's buttons lead to
 * challenges, to buying coins, or, when the activity allows offerwalls or videos, to earning
 * coins. The glow stays on while today's challenge and its grind (if one exists) are not both
 * complete and no click has been recorded on the current calendar day. _blockClick is set on each
 * click and cleared once the dialog has been shown or has failed.
 */
package com.belrofen.OfficeJerk.uicomponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PointF;

import com.badlogic.gdx.Preferences;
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
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.actions.ScaleLoopAction;
import com.belrofen.OfficeJerk.ads.IAdManager;
import com.belrofen.OfficeJerk.challenges.DailyChallenge;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.challenges.DailyGrindChallenge;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.Date;

public class PiggyBankButton extends Group
{  
	private final Game _game;
	
	private Button _button; 
	private Image _glow;	
	private Label _label;
	private Label.LabelStyle _largeStyle, _smallStyle;
	/**
	 * Preference key that holds the time of the last click in milliseconds. A missing value reads
	 * as 0, which never falls on today.
	 */
	private final String pigPrefKey = "LastDayPressedPigGlow";
	
	private float _vScale;
	private float _hScale;
	private boolean _blockClick = false;
	
	public PiggyBankButton(TextureRegion btExpTexture, TextureRegion btExpOverTexture, float hScale, float vScale,
		BitmapFont priceFontBig, BitmapFont priceFontSmall,
		final Game g)
    {
	    super();
	    
	    _game = g;
	    
	    _vScale = vScale;
	    _hScale = hScale;
	    
	    _largeStyle = new Label.LabelStyle(priceFontBig, Color.WHITE);
		_smallStyle = new Label.LabelStyle(priceFontSmall, Color.WHITE);
	    
	    // button
	    _button = new Button(btExpTexture, Game.getAllowHighResImages());
		_button.setName("jerkCoins_button");
		_button.setX(0);
		_button.setY(0);
		
		float heightBefore = _button.getHeight();
		_button.setScaleX(_hScale);
		_button.setScaleY(_vScale);
		// the heightBefore-heightAfter: that's the piece of height that the button SHOULD move
		// vScale*heightBefore: that's the actual height the button has been moved, and the group too
		this.setY(getY() + (heightBefore - vScale*heightBefore)); // so, the approach height must be the one before the scale
		// getWidth and getHeight return the button's unscaled size, because setScale does not
		// change them. So the group's size and origin ignore hScale and vScale.
		this.setWidth(_button.getWidth());
		this.setHeight(_button.getHeight());
		this.setOrigin(getWidth()/2, getHeight()/2); // all transformations MUST use the second height and width
		
		_button.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y)
			{
				if(_blockClick)
				{
					return;
				}
				_blockClick = true;
				// When the click only closes an open video tab, the block is lifted at once and no
				// dialog opens.
				if(g.closeVideoTabIfOpen())
				{
					_blockClick = false;
				}
				else
				{
					handleJerkCoinsClick();
				}
			}

		});
		
		addActor(_button);
		
		// glow
		_glow = new Image(btExpOverTexture, Game.getAllowHighResImages());
		_glow.setScaleX(hScale);
		_glow.setScaleY(vScale);
		_glow.getColor().a = 0f;
		// Centres the glow vertically on the button's unscaled height, then lowers it by 4.
		_glow.setY( (_button.getHeight() - _glow.getHeight()) / 2f);
		_glow.setY(_glow.getY() - 4);
		_glow.setX(_button.getX());
		
		// label
		_label = new Label("0", _largeStyle);
		_label.setTouchable(Touchable.disabled);
		_label.setScaleX(hScale);
		_label.setScaleY(vScale);
		_label.setAlignment(Align.center);
		PointF pos = getLargePos();
		_label.setPosition(pos.x, pos.y);
		addActor(_label);
    }
	
	public void setBalance(float fMoney)
	{
		if(_label != null)
		{
			// The text is the balance truncated toward zero, so 99.9 shows 99 and still uses the
			// large style. From 100 up, the small style and a slightly higher position are used.
			_label.setText( Integer.toString( (int) fMoney));
			
			if(fMoney < 100)
			{
				_label.setStyle(_largeStyle);
				PointF large = getLargePos();
				_label.setPosition(large.x, large.y);
			}
			else
			{
				_label.setStyle(_smallStyle);
				PointF small = getSmallPos();
				_label.setPosition(small.x, small.y);
			}
		}
	}
	
	//This gets called when a user presses the jerk coins button
	private void handleJerkCoinsClick()
    {
	    // Records this click first. That also refreshes the glow, so it turns off for the rest of
	    // today.
	    setLastClick(_game.prefs, _game);
	        
	    // Get today's challenge info
	    DailyChallenge dc = DailyChallengeManager.getInstance(_game).getTodaysChallenge();
	    String progressMsg;
	    int title = R.string.daily_challenge_title;
	    Activity act = _game.getActivity();
	    DailyGrindChallenge grind;
	    
	    if(dc == null)
	    {
	        progressMsg = act.getString(R.string.daily_challenge_please_connect);
	    }
	    else if(!dc.isComplete())
	    {
	        progressMsg = dc.getProgressMessage();
	    }
	    else 
	    {
	        grind = dc.getGrind();
	        if(grind != null && !grind.isComplete())
	        {
	            title = R.string.daily_grind_title;
	            progressMsg = grind.getProgressMessage();
	        }
	        else if(grind != null && grind.isComplete())
	        {
	            progressMsg = act.getString(R.string.daily_challenge_grind_complete);
	        }
	        else
	        {
	            progressMsg = act.getString(R.string.daily_challenge_nogrind_complete);
	        }
	    }
	    
	    final AlertDialog.Builder builder = new AlertDialog.Builder(act);
	    
	    builder.setTitle("Challenges");
	    builder.setMessage("Complete challenges to earn coins to buy more items!");
	    
	    builder.setPositiveButton("View\nChallenges", new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface dialog, int which)
	        {
	            dialog.dismiss();
	            // launch advent calendar tab
	            _game.adventCalendar.scrollUp();
	        }
	    });
	    
	    builder.setNegativeButton("Buy Coins", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {   
                dialog.dismiss();
                // open buy coin screen
                _game.shelf.launchBuyCoinsScreen();
            }
        });
	    
	    if(_game != null && _game.activity != null)
        {
            // The activity must implement IAdManager. The neutral button is added only when the
            // activity reports offerwall or video offers, and both flags are captured as finals
            // for the listener.
            IAdManager ad = (IAdManager) _game.activity;
    	    final boolean canShowOfferwall = ad.canShowOfferwall();
    	    final boolean canShowVideos = ad.canShowVideoOffers();
    	    if(canShowOfferwall || canShowVideos)
    	    {
                builder.setNeutralButton("Earn coins", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // open earn coins screen
                        _game.shelf.launchEarnCoinsScreen(canShowOfferwall, canShowVideos);
                    }
                });
    	    }
        }
	    
	    builder.setCancelable(false);
	    // Android dialogs must be shown on the UI thread, so the builder is posted there instead
	    // of being shown from the click callback.
	    act.runOnUiThread(new Runnable() {
	        
	        @Override
	        public void run()
	        {
	            try
	            {
	                builder.show();
	            }
	            catch(Exception e)
	            {
	                Trace.e("Dialog Fault", "Dialog failed", e);
	            }
	            finally
	            {
	                // Runs even when show throws, so a failed dialog does not leave the button
	                // blocked.
	                _blockClick = false;
	            }
	        }
	    });
    }
	
	public void setPigGlow(boolean glow)
	{
		if(glow)
		{
			_glow.setVisible(true);
			// Inserting the glow before _button in the child order makes it draw under the button.
			this.addActorBefore(_button, _glow);
			_glow.addAction(new AlphaLoopAction(0f, 1.6f, 1f, 1.6f)); 
		}
		else 
		{
			_glow.setVisible(false);
			this.removeActor(_glow);
			// Clearing the actions stops the alpha loop, so it does not carry over when the glow
			// is shown again.
			_glow.clearActions();
		}
	}
	
    public void updatePigGlow(Preferences prefs, Game g)
    {
        // check that dailyChallenge is completed
        DailyChallengeManager dcm = DailyChallengeManager.getInstance(g);
        DailyChallenge dc = dcm.getTodaysChallenge();
        if(dc != null)
        {
            boolean completed = dc.isComplete();
            
            // turning off the glow requires completing the grind task
            if(completed)
            {
                // check if next grind task is completed
                DailyGrindChallenge nextGrind = dc.getGrind();
                if(nextGrind != null)
                {
                    // Completion needs both parts: the challenge, and the grind when one exists.
                    completed &= nextGrind.isComplete();
                }
            }
            
            if(completed)
            {
                setPigGlow(false);
            }
            else
            {
                // check when they last saw the animation
                
                Date dt = getLastClick(prefs);
                // Both dates are cut to year, month and day in local time, so the comparison
                // ignores the time of day. A stored 0 falls in 1970 and turns the glow on.
                Date dt2 = new Date(dt.getYear(), dt.getMonth(), dt.getDate());
                
                Date today = new Date(); // day only
                Date today2 = new Date(today.getYear(), today.getMonth(), today.getDate());
                
                
                setPigGlow(!dt2.equals(today2)); // set to true if the date is not the same as today's        
            }
        }
        else
        {
            setPigGlow(false);
        }
            
    }
    
    public void setLastClick(Preferences prefs, Game g)
    {
        if(prefs != null)
        {
            prefs.putLong(pigPrefKey, new Date().getTime());
            prefs.flush();
            // Nothing is stored or refreshed when prefs is null.
            updatePigGlow(prefs, g);
        } 
    }
    
    public Date getLastClick(Preferences prefs)
    {
        Date dt;
        if(prefs != null)
        {
            dt = new Date(prefs.getLong(pigPrefKey, 0));
        }
        else
        {
            dt = new Date(0);
        }
        return(dt);
    }
	
	public void animate()
	{	
		// SHAKE!
		this.clearActions();
		this.addAction(new ScaleLoopAction(1.2f, 0.7f, 1.0f, 0.7f, 1));
	}
	
	private PointF getLargePos()
	{
		PointF ret = new PointF();
		// Positions are fractions of the button's unscaled size, in group coordinates. A 200 by
		// 100 button puts the large label at (84.375, 54.6875) and the small one at (84.375,
		// 57.8125).
		ret.x = 0.675f * 0.625f * _button.getWidth(); 
		ret.y = 0.875f * 0.625f * _button.getHeight();
		return(ret);
	}
	
	private PointF getSmallPos()
	{
		PointF ret = new PointF();
		ret.x = 0.675f * 0.625f * _button.getWidth(); 
		ret.y = 0.925f * 0.625f * _button.getHeight();
		return(ret);
	}
}
