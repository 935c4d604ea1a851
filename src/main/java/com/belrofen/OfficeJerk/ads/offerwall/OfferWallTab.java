package com.belrofen.OfficeJerk.ads.offerwall;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.actions.AlphaLoopAction;
import com.belrofen.OfficeJerk.uicomponent.Button;
import com.belrofen.OfficeJerk.uicomponent.Image;

/**
 * Tab button that opens the current offer wall. A pulsing glow sits behind it until the user has
 * opened that agent's wall, and the opened state is kept in Preferences across sessions.
 */
public class OfferWallTab extends Group
{	
    private Button offersButton;
    
    private Image offersGlow;
    
    // Set by configureAgent; the click opens this manager's wall.
    private OfferWallManagerBase offerwallManager;

    public OfferWallTab(final Preferences p, String buttonTexture, final Game g)
    {
        float vScale = g.vCorrectionScale;
        float hScale = g.hCorrectionScale;
        
        TextureRegion tmpButton = g.GetCorrectEnvSubTexture(buttonTexture);
        // Without the texture both fields stay null, which setGlowVisibility and
        // setButtonVisibility check for.
        if (tmpButton == null)
        {
        	//no texture for this tab
        	setTouchable(Touchable.disabled);
			return;
        }
        
        offersButton = new Button(tmpButton, Game.getAllowHighResImages());
        offersButton.setName("offers_button");
        offersButton.setScaleY(vScale);
        offersButton.setScaleX(hScale);
        // Right-aligned to a 320-wide layout, for example a 60-wide button gets x = 260.
        offersButton.setX(320 - offersButton.getWidth());
        offersButton.setY(250);
        offersButton.addListener(new ClickListener()
        {            
            @Override
            public void clicked(InputEvent inputEvent, float x, float y)
            {
            	if (offerwallManager != null)
            	{
            		offerwallManager.showOfferWall(g);
            		setGlowVisibility(false);
            		
            		// Records whose wall was opened, so configureAgent keeps the glow off until
            		// the agent changes.
            		p.putString("previousWallAgent", offerwallManager.getAgentName());
            		p.putBoolean("previousWallAgentActionRan", true);
            		p.flush();
            	}
            }
        });
        
        TextureRegion glowTex = g.GetCorrectEnvSubTexture("freeCoins_tabGlow");
        offersGlow = new Image(glowTex, Game.getAllowHighResImages());
        offersGlow.setScaleY(vScale);
        offersGlow.setScaleX(hScale);
        offersGlow.setX(320 - offersGlow.getWidth());
        // Centres the glow on the button, for example a 40-high button and a 50-high glow give -5,
        // so y = 244.
        float adjustment = (offersButton.getHeight() - offersGlow.getHeight()) / 2;
        offersGlow.setY(250 + adjustment - 1);
        offersGlow.setTouchable(Touchable.disabled);
        
        // Hiding the glow also removes it from the group, so the addActor below re-adds it and
        // setGlowVisibility later reinserts it.
        setGlowVisibility(false);
        setButtonVisibility(false);
        
        //order matters because we are initially adding the button to the Group and
        //then possibly adding/removing glow image before appropriate button
        addActor(offersGlow);
        addActor(offersButton);
    }
    
    public void configureAgent(Preferences p, OfferWallManagerBase offerwallManager)
    {
    	this.offerwallManager = offerwallManager;
    	if (offerwallManager instanceof MultiOfferWallManager)
    	{
    		final MultiOfferWallManager multiMgr = (MultiOfferWallManager)offerwallManager;
    		
    		// With no stored values the wall counts as not yet opened, so an enabled manager shows
    		// the glow.
    		String prevAgent = p.getString("previousWallAgent", WALL_AGENTS.NONE.getName());
    		boolean actionPerformed = p.getBoolean("previousWallAgentActionRan", false);
    		
    		//action has already been performed by user so check to see if Agent has changed
    		if( actionPerformed)
    		{
    			//user has performed action...
    			//check if agent has changed
    			String curAgentName = offerwallManager.getAgentName();
    			// A different agent clears the opened flag and is stored, so the glow shows again
    			// for the new wall.
    			if (!prevAgent.equals(curAgentName))
    			{
    				actionPerformed = false;	
        			
        			//set the current agent as the 'prev'
        			p.putString("previousWallAgent", curAgentName);
            		p.putBoolean("previousWallAgentActionRan", actionPerformed);
            		p.flush();
    			}
    		}
    		
    		if (!actionPerformed && multiMgr.isEnabled())
    		{
    			//user has not yet opened the wall of this agent
    			setGlowVisibility(true);
    		}
    	}
    	else
    	{
	    	final String previousAgent = p.getString("previousWallAgent", WALL_AGENTS.NONE.getName());
			boolean actionPerformed = p.getBoolean("previousWallAgentActionRan", false);
			
    		//action has already been performed by user so check to see if Agent has changed
    		if( actionPerformed)
    		{
    			//user has performed action...
    			//check if agent has changed
    			String curAgentName = offerwallManager.getAgentName();
    			// A disabled manager is stored as NONE, so enabling the same agent later counts as
    			// a change and lights the glow again.
    			if (!offerwallManager.isEnabled())
    			{
    				curAgentName = WALL_AGENTS.NONE.getName();
    			}
    			
    			if (!previousAgent.equals(curAgentName))
    			{
    				actionPerformed = false;	
        			
        			//set the current agent as the 'prev'
        			p.putString("previousWallAgent", curAgentName);
            		p.putBoolean("previousWallAgentActionRan", actionPerformed);
            		p.flush();
    			}
    		}
    		
    		if (!actionPerformed && offerwallManager.isEnabled())
    		{
    			//user has not yet opened the wall of this agent
    			setGlowVisibility(true);
    		}
    	}
    }
    
    public void setGlowVisibility(boolean visible)
    {
    	if (offersGlow != null)
    	{
			// The glow only shows while the button is visible, so setButtonVisibility(true) must
			// come first.
			if (visible && offersButton.isVisible())
			{
				offersGlow.setVisible(true);
				
				//ensure glow is behind the button
				addActorBefore(offersButton, offersGlow);
				
				// Clearing first keeps repeated calls from stacking several alpha loops.
				offersGlow.clearActions();
				offersGlow.addAction(new AlphaLoopAction(0.25f, 2.0f, 1.0f, 1.0f));
			}
			else
			{
				offersGlow.setVisible(false);
				removeActor(offersGlow);
				offersGlow.clearActions();
			}
    	}
    }
    
    public void setButtonVisibility(boolean buttonsVisible)
    {
		if( offersButton != null)
		{
			offersButton.setVisible(buttonsVisible);
			offersButton.setTouchable(buttonsVisible?Touchable.enabled:Touchable.disabled);
		}
		
		// Hiding the button always hides the glow as well.
		if (!buttonsVisible)
		{
			setGlowVisibility(false);
		}
    }
}
