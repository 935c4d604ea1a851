/*
 * Shared base for per-object throw behaviour: subclasses adjust strike and miss hit points and
 * react in strikeThrow and missThrow, while the helpers here do the common work. Timed effects go
 * through callAfter, which hands the Runnable to Game.callAfter; hideThrownObject,
 * removeActorAfter and removeActorAfterWithFade build on it. buildObjectAnimation and the region
 * getters read from the Game's object and environment atlases, and the two sound helpers pick from
 * the thrown object's sound lists. The lifecycle hooks and overlayForMiss do nothing unless
 * overridden.
 */
package com.belrofen.OfficeJerk.objects;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.belrofen.OfficeJerk.Animation;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.actions.FadeOutAction;
import com.belrofen.OfficeJerk.model.MissHitPoint;
import com.belrofen.OfficeJerk.model.Overlay;
import com.belrofen.OfficeJerk.model.StrikeHitPoint;
import com.belrofen.OfficeJerk.util.RandomUtil;
import com.belrofen.OfficeJerk.util.Trace;

import java.util.ArrayList;

public abstract class LUABase {

	/**
	 * Implementations here build a new StrikeHitPoint from hp_in and assign only to that new
	 * object's fields.
	 */
	public abstract StrikeHitPoint updateStrikeHitPoint(StrikeHitPoint hp_in);
	
	public abstract MissHitPoint updateMissHitPoint(MissHitPoint hp_in);
	
	public abstract void strikeThrow(StrikeHitPoint hp, final Game g);
	
	public abstract void missThrow(MissHitPoint hp, final Game g);
	
	protected void overlayForMiss(MissHitPoint missHp, Overlay missOL)
	{
		//Override me if you need more overlays for your misscase.
	}
	
	/**
	 * Lifecycle hooks with empty defaults; subclasses override only the ones they need.
	 */
	public void dispose(final Game g) {}
	public void reset(final Game g) {}
	public void setup(final Game g) {}
	public void throwReset(final Game g) {}
	
	// Utility functions
	protected ArrayList<Integer> getRange(int firstIndex, int lastIndex)
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		if (firstIndex > lastIndex) {
			for(int i =  firstIndex; i >= lastIndex; i--) {
				list.add(i);
			}
		} else {
			for(int i =  firstIndex; i <= lastIndex; i++) {
				list.add(i);
			}
		}
		return list;
	}
	
	/**
	 * Full form: on top of clearing the target queue and face-turn overlays, it stops the thrown
	 * object's actions and queues its hiding with no delay; wait_after is stored as the game's
	 * global reset delay.
	 */
	protected void prepForRare(float wait_after, final Game g)
	{
		g.target.clearQueue();
		g.fadeAllFaceTurnOverlays();
		g.thrownObject.clearActions();
		g.globalResetDelay = wait_after;
		hideThrownObject(0f, g);
	}
	
	protected void prepForRare(float wait_after, boolean twoPart, final Game g)
	{
		// twoPart skips stopping and hiding the thrown object so it can finish its flight; the
		// caller must hide it itself, as both subclasses do with hideThrownObject.
		if (twoPart)
		{
			g.target.clearQueue();
			g.fadeAllFaceTurnOverlays();
			g.globalResetDelay = wait_after;
		}
		else
		{
			prepForRare(wait_after, g);
		}
	}
	
	protected void hideThrownObject(float wait_for, final Game g)
	{
		// Even a zero delay goes through the scheduler, so the hide happens on a later callback,
		// not inside this call; actions are cleared first so none keeps running on the hidden
		// object.
		callAfter(g, wait_for, new Runnable() { public void run() {
			g.thrownObject.clearActions();
			g.hideThrownObjectAfter(0f);
			}});
	}
	
	protected void callAfter(final Game g, float delay, Runnable run)
	{
		g.callAfter(delay, run);
	}
	
	protected void removeActorAfter(float delay, final Actor actor, final Game g)
	{
		callAfter(g, delay, new Runnable() { public void run() {
			actor.remove(); 
			}});
	}
	
	/**
	 * The actor is removed fadeDurration after the fade starts, so a delay of 1 and a fade of 0.5
	 * remove it 1.5 s after this call.
	 */
	protected void removeActorAfterWithFade(float delay, final Actor actor, final float fadeDurration, final Game g)
	{
		callAfter(g, delay, new Runnable() { public void run() {
			actor.addAction(new FadeOutAction(fadeDurration));
			removeActorAfter(fadeDurration, actor, g);
			}});
	}
	
    protected Array<TextureAtlas.AtlasRegion> getCurrentRegions(String regionName, final Game g)
    {
    	// Returns every region with that name in the current object atlases, which is how one name
    	// yields a whole frame sequence.
    	return g.currentObjectAtlases.findRegions(regionName);
    }
    
    protected Array<TextureAtlas.AtlasRegion> getEnvRegions(String regionName, final Game g)
    {
    	return g.environmentTextureAtlas.findRegions(regionName);
    }
    
    protected Animation getTargetAnimation(String aniName, final Game g)
    {
    	return g.target.getAnimation(aniName);
    }
	
	/**
	 * Each name is looked up in the current object atlases. Callers pass a per-frame time such as
	 * 1f/12f. Zero names or more than nine return null, and subclasses use the result without a
	 * null check.
	 */
	protected Animation buildObjectAnimation(final Game g, float frameDuration, String... regionName)
    {
    	Array<TextureAtlas.AtlasRegion> r1;
		Array<TextureAtlas.AtlasRegion> r2;
		Array<TextureAtlas.AtlasRegion> r3;
		Array<TextureAtlas.AtlasRegion> r4;
		Array<TextureAtlas.AtlasRegion> r5;
		Array<TextureAtlas.AtlasRegion> r6;
		Array<TextureAtlas.AtlasRegion> r7;
		Array<TextureAtlas.AtlasRegion> r8;
		Array<TextureAtlas.AtlasRegion> r9;
		
		// Each case passes the arrays to Animation in the order the names were given.
		switch(regionName.length)
		{
		case 0: return null;
		case 1: 
			r1 = getCurrentRegions(regionName[0], g);
			return new Animation(frameDuration, r1);
		case 2:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			return new Animation(frameDuration, r1, r2);
		case 3:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			return new Animation(frameDuration, r1, r2, r3);
		case 4:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			r4 = getCurrentRegions(regionName[3], g);
			return new Animation(frameDuration, r1, r2, r3, r4);
		case 5:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			r4 = getCurrentRegions(regionName[3], g);
			r5 = getCurrentRegions(regionName[4], g);
			return new Animation(frameDuration, r1, r2, r3, r4, r5);
		case 6:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			r4 = getCurrentRegions(regionName[3], g);
			r5 = getCurrentRegions(regionName[4], g);
			r6 = getCurrentRegions(regionName[5], g);
			return new Animation(frameDuration, r1, r2, r3, r4, r5, r6);
		case 7:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			r4 = getCurrentRegions(regionName[3], g);
			r5 = getCurrentRegions(regionName[4], g);
			r6 = getCurrentRegions(regionName[5], g);
			r7 = getCurrentRegions(regionName[6], g);
			return new Animation(frameDuration, r1, r2, r3, r4, r5, r6, r7);
		case 8:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			r4 = getCurrentRegions(regionName[3], g);
			r5 = getCurrentRegions(regionName[4], g);
			r6 = getCurrentRegions(regionName[5], g);
			r7 = getCurrentRegions(regionName[6], g);
			r8 = getCurrentRegions(regionName[7], g);
			return new Animation(frameDuration, r1, r2, r3, r4, r5, r6, r7, r8);
		case 9:
			r1 = getCurrentRegions(regionName[0], g);
			r2 = getCurrentRegions(regionName[1], g);
			r3 = getCurrentRegions(regionName[2], g);
			r4 = getCurrentRegions(regionName[3], g);
			r5 = getCurrentRegions(regionName[4], g);
			r6 = getCurrentRegions(regionName[5], g);
			r7 = getCurrentRegions(regionName[6], g);
			r8 = getCurrentRegions(regionName[7], g);
			r9 = getCurrentRegions(regionName[8], g);
			return new Animation(frameDuration, r1, r2, r3, r4, r5, r6, r7, r8, r9);
		default: 
		
			Trace.v("Office Jerk", "Build animation misconfiguration");
			return null;
		}
    }
	
    protected void playHeadHitSound(final Game g, float delay)
    {
    	// pickRandomString can yield null, which the check below treats as nothing to play; the
    	// last two arguments are drawn from [0.89, 0.99) and [0.9, 1.1).
    	String sound = RandomUtil.getInstance().pickRandomString(g.thrownObject.getHeadHitSounds());
    	if(sound != null)
    	{
    		g.playSound(sound, delay, (float)Math.random()*0.1f + 0.89f, (float)Math.random()*0.2f + 0.9f);
    	}
    }
    
    protected void playHitSound(final Game g, float delay)
    {
    	// Same as playHeadHitSound, but draws from the thrown object's general hit sounds.
    	String sound = RandomUtil.getInstance().pickRandomString(g.thrownObject.getHitSounds());
    	if(sound != null)
    	{
    		g.playSound(sound, delay, (float)Math.random()*0.1f + 0.89f, (float)Math.random()*0.2f + 0.9f);
    	}
    }
}
