package com.belrofen.OfficeJerk.ads.offerwall;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.util.UDIDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for offer wall agents.  Abstract methods are agent-specific.
 */
public abstract class OfferWallManagerBase
{
	//offer wall is disabled unless enabled through the constructor
    public boolean _enableOfferWall = false;
    
    /**
     * Cached on the first getUserId call, so every wall request in a session sends the same id.
     */
    private String _userId = null;
    
    /**
     * Created lazily by addListener and stays null until then, which is why every reader checks
     * for null.
     */
    List<IOfferWallListener> _listeners;
    
    public OfferWallManagerBase(boolean showWall)
    {
    	_enableOfferWall = showWall;
    }
    
    public abstract void showOfferWall(Game g);
    
    public abstract String getAgentName();
    
    public boolean isEnabled()
    {
    	return _enableOfferWall;
    }
    
    public void addListener(IOfferWallListener lst)
    {
    	if (_listeners == null)
    	{
    		_listeners = new ArrayList<IOfferWallListener>();
    	}
    	
    	// Duplicates are not filtered, so a listener added twice is notified twice and needs two
    	// removals.
    	_listeners.add(lst);
    }
    
    public void removeListener(IOfferWallListener lst)
    {
    	if (_listeners != null && _listeners.contains(lst))
    	{
    		_listeners.remove(lst);
    	}
    }
    
    /**
     * Sends the enabled flag, not whether a wall is on screen; does nothing when no listener was
     * added.
     */
    public void broadcastVisibility()
    {
    	if (_listeners == null || _listeners.size() == 0)
    	{
    		return;
    	}
    	
    	for (IOfferWallListener lst : _listeners)
    	{
    		lst.onOfferWallVisibility(_enableOfferWall);
    	}
    }
    
    /**
     * Retrieves (or creates if necessary) a unique id for the current user.
     * @param g game object
     * @return the user id
     */
    protected String getUserId(Game g)
    {
    	//consistently return the same generated user id during a session
    	if (_userId == null)
    	{
    		_userId = UDIDUtil.getUDIDNew(g.getActivity());
    	}
    	
    	return _userId;
    }
}
