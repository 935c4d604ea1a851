/*
 * Builds a small scene2d tab that opens the SessionM portal when clicked and carries a red badge
 * with the user's unclaimed achievement count. setButtonVisibility is the gate: it hides
 * everything when SessionM has no instance, is stopped or stopping, or the network is down, and
 * otherwise reads the count from the SessionM user. updateBadge caps and stores that count, and
 * updateBadgeVisibility shows and places the label only while the tab is visible and the count is
 * positive. The tab starts hidden, so configure or setButtonVisibility must be called before it
 * appears.
 */
package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.Gdx;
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
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.util.ConnectivityUtil;
import com.belrofen.OfficeJerk.StatsTracking;
import com.sessionm.api.SessionM;
import com.sessionm.api.User;

public class SessionMTab extends Group
{	
    private Button _tab;
    
    private Image _glow;
    private Image _badge;
    
    private Label _badgeLabel;
    
    private Game _g;
    
    private int _badgeCount;

    private BitmapFont _font;    

    public SessionMTab(Game g)
    {
    	_g = g;
        float vScale = g.vCorrectionScale;
        float hScale = g.hCorrectionScale;
        
        _font = new BitmapFont(Gdx.files.internal("fonts/TrebuchetMS-16@2x.fnt"), false);
		// The label font is drawn at 40% size, and the negative y scale flips its glyphs
		// vertically.
		_font.setScale(0.4f, -0.4f);
		
		// All children below are placed relative to this group origin.
		setPosition(275, 220);
        
        TextureRegion tmpButton = g.GetCorrectEnvSubTexture("SESSIONM");
        _tab = new Button(tmpButton, Game.getAllowHighResImages());
        _tab.setName("nuggetButton");
        _tab.setScale(hScale * .65f, vScale * .65f);
        _tab.setPosition(0,0);
        
        addActor(_tab);
        
        TextureRegion tmpBadge = g.GetCorrectEnvSubTexture("SessionM-RedDot");
        _badge = new Image(tmpBadge,Game.getAllowHighResImages());
        _badge.setScale(hScale * .6f, vScale * .6f);
        _badge.setPosition(-5,37);
        // The badge is added above the tab, so it ignores touches and lets clicks on it reach the
        // tab underneath.
        _badge.setTouchable(Touchable.disabled);
        
        addActor(_badge);
        
        Label.LabelStyle badgeStyle = new Label.LabelStyle(_font, Color.WHITE);
        // The starting text is replaced by updateBadgeVisibility before the badge is ever shown.
        _badgeLabel = new Label("0", badgeStyle);
        _badgeLabel.setName("badgeLabel");
        //centered
        _badgeLabel.setAlignment(Align.center);
        
        addActor(_badgeLabel);
       
        _tab.addListener(new ClickListener()
        {      
        	public void clicked(InputEvent inputEvent, float x, float y)
        	{
        		// Each click is logged before the portal is presented.
        		StatsTracking.logEvent("NavigateSessionM");
        		
        		SessionM.getInstance().presentActivity(SessionM.ActivityType.PORTAL);
        	}
        });
        
        setButtonVisibility(false);
    }
   
    public void configure(boolean enabled)
    {
   		setButtonVisibility(enabled);
    }
    
    private void setGlowVisibility(boolean visible)
    {
    	if (_glow != null)
    	{
    		if (visible)
			{
				_glow.clearActions();
				_glow.setVisible(true);
				_glow.addAction(new AlphaLoopAction(0.25f, 2.0f, 1.0f, 2));
			}
			else
			{
				_glow.clearActions();
				_glow.setVisible(false);
			}
    	}
    }

    public void setButtonVisibility(boolean buttonsVisible)
    {
    	if(SessionM.getInstance() != null)
    	{
	    	//don't show button if we're in the process of stopping
	    	SessionM.State sessionMState = SessionM.getInstance().getSessionState();
	    	if (buttonsVisible && (sessionMState == SessionM.State.STOPPED || sessionMState == SessionM.State.STOPPING) )
	    	{
	    		buttonsVisible = false;
	    	}
	    	
	    	// The count stays 0 unless the tab is to be shown and SessionM has a user.
	    	int badgeCount = 0;
	    	
	    	if (buttonsVisible)
			{
	    		User usr = SessionM.getInstance().getUser();
		    	if (usr != null)
		    	{
		    		badgeCount = usr.getUnclaimedAchievementCount();
		    	}
			}
    	
    		// A missing game or activity is treated the same as having no network.
    		if (buttonsVisible && (_g == null || _g.activity == null || !ConnectivityUtil.isNetworkAvailable(_g.activity)) )
    		{
    			//hide the tab while offline
    			buttonsVisible = false;
    		}
			
			_tab.setVisible(buttonsVisible);
			_tab.setTouchable(buttonsVisible?Touchable.enabled : Touchable.disabled);
			
			// This uses the count stored by the last updateBadge, because the fresh count is only
			// stored further down.
			updateBadgeVisibility(buttonsVisible);

			setGlowVisibility(buttonsVisible);
			
			//refresh the badge when the number of unclaimed achievements has changed
			if (buttonsVisible)
			{
				// A count that falls to 0 is passed on too, so the badge hides.
				if (_badgeCount != badgeCount)
				{
		    		// With 120 unclaimed achievements the stored count is capped at 99, so the
		    		// comparison differs on every call and updateBadge runs each time.
		    		updateBadge(badgeCount);
				}
			}
    	}
    	else
    	{
    		// Without a SessionM instance the tab is hidden whatever the caller asked for.
    		buttonsVisible = false;
    		
    		_tab.setVisible(buttonsVisible);
			_tab.setTouchable(buttonsVisible?Touchable.enabled : Touchable.disabled);
        	
    		updateBadgeVisibility(buttonsVisible);

    		setGlowVisibility(false);
    	}
    }
    
    public void updateBadge(int _sessionMCount)
    {
    	//badge shows at most 99
    	_badgeCount = _sessionMCount;
    	// For example, 150 is stored and shown as 99, while 0 or a negative count leaves the badge
    	// hidden.
    	if (_badgeCount > 99)
    	{
    		_badgeCount = 99;
    	}
    	
    	//the tab may currently be invisible, which is checked in updateBadgeVisibility
    	boolean showBadge = _badgeCount > 0;
    	updateBadgeVisibility(showBadge);
    }
    
    private void updateBadgeVisibility(boolean badgeVisible)
    {
    	// A hidden tab or a non-positive stored count overrides the caller, so the badge never
    	// shows by itself.
    	if (!_tab.isVisible() || _badgeCount <= 0)
    	{
    		badgeVisible = false;
    	}
    	
    	// When the badge image is missing, the label is left untouched.
    	if (_badge != null)
    	{
    		_badge.setVisible(badgeVisible);

    		if (badgeVisible)
    		{
    			String strBadge = Integer.toString(_badgeCount);
    			_badgeLabel.setText(strBadge);
	        	// The label is sized to the badge and shifted by one unit in x and y so its text
	        	// centres over the dot.
	        	_badgeLabel.setX(_badge.getX() + 1);
	        	_badgeLabel.setY(_badge.getY() - 1);
	        	_badgeLabel.setWidth(_badge.getWidth());
	        	_badgeLabel.setHeight(_badge.getHeight());
    		}
    		else
    		{
    			// The label is blanked rather than hidden, since only the badge image gets a
    			// visibility change.
    			_badgeLabel.setText("");
    		}
    	}
    }
}
