package com.badlogic.gdx.scenes.scene2d;

/**
 * A project class kept in libGDX's package: the base of the game's own actors (Button, Image,
 * DualImage, MovieClip, Shelf, TouchHandler). Those actors declare the old two-argument
 * hit(x, y); the Stage of libGDX 1.10 calls hit(x, y, touchable). This class joins the two.
 */
public class SafeActor extends Actor
{
	/**
	 * Keeps libGDX's rules (an actor that is not touchable, or not visible, is never hit) and then
	 * asks hit(x, y).
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable)
	{
		if (touchable && getTouchable() != Touchable.enabled)
			return null;
		if (!isVisible())
			return null;
		return hit(x, y);
	}

	/**
	 * x and y are in the actor's own coordinates. The default is the bounds test of libGDX.
	 */
	public Actor hit(float x, float y)
	{
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
	}
}
