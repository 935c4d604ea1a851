package com.belrofen.OfficeJerk.achievements;

import com.belrofen.OfficeJerk.shelf.ShelfItems;

/**
 * Progress for one challenge: the required count, the count done, and the achieved and blocked
 * flags. Neither counter setter ever sets achieved back to false.
 */
public class AchievementObject {

    private String _name = null;
    private boolean _achieved = false;
    private boolean _blocked = true;
    private ShelfItems _blockerItem = null;
    private int _numReqToComplete = 1;
    private int _numTimesDone = 0;

    public AchievementObject(String name, boolean achieved, boolean blocked, ShelfItems blockerItem, int numTimesRequiredToComplete)
    {
        _name = name;
        _achieved = achieved;
        _blocked = blocked;
        _blockerItem = blockerItem;
        _numReqToComplete = numTimesRequiredToComplete;
    }

    /***
     * Gets a ShelfItem that needs to be purchased before this Achievement becomes unblocked
     */
    public ShelfItems getBlockerItem() {
        return _blockerItem;
    }

    public String getName()
    {
        return _name;
    }

    public boolean getAchieved()
    {
        return _achieved;
    }

    public boolean getBlocked()
    {
        return _blocked;
    }

    /**
     * The number of times the Challeng must be completed to become the Challenge Completed.
     */
    public int getNumReqToComplete()
    {
        return _numReqToComplete;
    }

    /***
     * As determined by AchievementTracker the number of times the challenge has been completed.
     */
    public int getNumTimesDone()
    {
        return _numTimesDone;
    }

    /**
     * Replaces the count. Reaching the requirement marks the entry achieved; for example, 25 of 25
     * does. A lower count later does not clear the flag.
     */
    public void setNumTimesDone(int numTimes)
    {
        _numTimesDone = numTimes;

        if(_numTimesDone >= _numReqToComplete)
        {
            _achieved = true;
        }

    }

    /**
     * Adds to the current count, with the same rule for marking achieved.
     */
    public void addNumTimesCompleted(int numTimes)
    {
        _numTimesDone += numTimes;

        if(_numTimesDone >= _numReqToComplete)
        {
            _achieved = true;
        }
    }

    public void setAchieved(boolean newAchieved)
    {
        _achieved = newAchieved;
    }

    public void setBlocked(boolean newBlocked)
    {
        _blocked = newBlocked;
    }
}
