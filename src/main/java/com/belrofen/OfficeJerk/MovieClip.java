/*
 * Plays an Animation as a scene2d actor. act moves a time value forward or backward by each
 * frame's delta and asks the animation for the frame index at that time. It then calls the frame
 * listener with the frame being left and calls the completion listener once, when a non-looping
 * clip runs past its end. draw renders every region the animation gives for the current frame,
 * applying the actor's colour, the flip flags, scale and rotation. Width and height follow the
 * animation's size divided by its scale, times a factor of 0.5 when high-res images are allowed
 * and 1 otherwise.
 */
package com.belrofen.OfficeJerk;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.SafeActor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class MovieClip extends SafeActor
{	
	public static interface MovieFrameListener 
	{
		void movieFrameFinished(int frame);
	}
	
	public static interface MovieCompleteListener 
	{
		void movieFinished(MovieClip movie);
	}

	private Animation animation;
	private boolean loop;
	private boolean reverse;
	private boolean flipX;
	private boolean flipY;
	private float time;
	private boolean finished;
	private boolean paused;
	private MovieCompleteListener completeListener;
	private MovieFrameListener frameListener;
	private int currentFrame;
	
	/**
	 * -1 marks the factor as not yet computed. It is read from Game once per clip and kept, so a
	 * later change to that setting does not affect this clip.
	 */
	private float cacheScale = -1;
	
	public MovieClip()
	{
		setWidth(0);
		setHeight(0);
		setOriginX(getWidth() / 2);
		setOriginY(getHeight() / 2);
		
		setTouchable(Touchable.disabled);
		
		loop = true;
		reverse = false;
		flipX = false;
		flipY = false;
		time = 0;
		finished = false;
		paused = false;
	}
	
	public MovieClip(
		Animation animation)
	{
		this();
		
		// For example, an animation 200 wide with scale 2 gives 200 / 2 * 0.5 = 50 when high-res
		// images are allowed, and 100 otherwise.
		setWidth(animation.getWidth() / animation.getScale() * getScaleFactor());
		setHeight(animation.getHeight() / animation.getScale() * getScaleFactor());
		setOriginX(getWidth() / 2);
		setOriginY(getHeight() / 2);
		
		this.animation = animation;
	}
	
	public MovieClip(
		Animation animation,
		boolean loop)
	{
		this(animation);
		this.loop = loop;
	}
	
	public Animation getAnimation()
	{
		return animation;
	}
	
	/**
	 * Resizes the actor to the new animation and rewinds. With reverse set, the clip restarts at
	 * the end.
	 */
	public void setAnimation(Animation animation)
	{
		this.animation = animation;
		setWidth(animation.getWidth() / this.animation.getScale() * getScaleFactor());
		setHeight(this.animation.getHeight() / this.animation.getScale() * getScaleFactor());
		setOriginX(getWidth() / 2);
		setOriginY(getHeight() / 2);
		rewind();
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	public boolean isPaused()
	{
		return paused;
	}
	
	public void play()
	{
		paused = false;
	}
	
	public void pause()
	{
		paused = true;
	}
	
	public boolean isPlaying()
	{
		return !paused && !finished;
	}
	
	public void setMovieCompleteListener(MovieCompleteListener l)
	{
		completeListener = l;
	}
	
	public void setFrameListener(MovieFrameListener frameListener)
	{
		this.frameListener = frameListener;
	}
	
	public boolean loops()
	{
		return loop;
	}
	
	public void setLoop(boolean loop)
	{
		this.loop = loop;
	}
	
	public boolean isReversed()
	{
		return reverse;
	}
	
	public void setReverse(boolean reverse)
	{
		this.reverse = reverse;
	}
	
	public boolean isFlippedX()
	{
		return flipX;
	}
	
	public void setFlippedX(boolean flipX)
	{
		this.flipX = flipX;
	}
	
	public boolean isFlippedY()
	{
		return flipY;
	}
	
	public void setFlippedY(boolean flipY)
	{
		this.flipY = flipY;
	}
	
	public float getTime()
	{
		return time;
	}
	
	/**
	 * Leaves finished unchanged, so a finished clip stays stopped until rewind.
	 */
	public void setTime(float time)
	{
		this.time = time;
		currentFrame = animation.getFrameIndex(time, loop);
	}
	
	public void rewind()
	{
		if(reverse)
		{
			time = animation.getTotalDuration();
			currentFrame = animation.getFrameCount() - 1;
		}
		else
		{
			time = 0;
			currentFrame = 0;
		}
		
		finished = false;
	}
	
	public int getFrameIndex()
	{
		if (animation == null)
			return -1;
		return currentFrame;
	}
	
	/**
	 * With no animation only the index is stored and time is left as it was.
	 */
	public void setFrameIndex(int index)
	{
		if (animation != null) 
			time = animation.getFrameStartTime(index);
		currentFrame = index;
	}
	
	public int getFrameCount()
	{
		return animation == null ? 0 : animation.getFrameCount();
	}
	
	public float getDuration()
	{
		return animation == null ? 0 : animation.getTotalDuration();
	}
	
	@Override
	public void draw(
		Batch batch, 
		float parentAlpha)
	{
		if(animation == null)
			return; 
		
		TextureRegion[] frames = null;
		try
		{
			// Any exception from getFrames is swallowed, and nothing is drawn this frame.
			frames = animation.getFrames(currentFrame, loop);
		}
		catch(Exception e)
		{
		}
		
		if(frames == null)
			return;
				
		// The colour is copied before its alpha is scaled. For example, an actor alpha of 0.8
		// under a parent alpha of 0.5 draws at 0.4.
		batch.setColor(new Color(getColor()));
		batch.getColor().a *= parentAlpha;

		for(TextureRegion frame : frames)
		{
			if (frame == null)
				continue;
			
			float texWidth = getScaleFactor() * Math.abs(frame.getRegionWidth());
			float texHeight = getScaleFactor() * Math.abs(frame.getRegionHeight());
			float offsetX = 0;
			float offsetY = 0;
			
			if (frame instanceof TextureAtlas.AtlasRegion)
			{
				TextureAtlas.AtlasRegion atlasRegion = (TextureAtlas.AtlasRegion)frame;
				offsetX = getScaleFactor() * atlasRegion.offsetX;
				offsetY = getScaleFactor() * atlasRegion.offsetY;
			}
			
			frame.flip(flipX, flipY);
			
			// The origin is half the frame's size, so scale and rotation pivot on the frame's
			// centre.
			batch.draw(frame,
				getX() + offsetX, 
				getY() + offsetY, 
				texWidth / 2, 
				texHeight / 2, 
				texWidth, 
				texHeight, 
				getScaleX(), 
				-getScaleY(), 
				getRotation());
		}
	}
		
	@Override
	public void act(float delta)
	{
		super.act(delta);
		if(finished || paused || animation == null)
			return;
				
		if(reverse)
		{
			time -= delta;
		}
		else
		{
			time += delta;
		}
		
		int newFrame = animation.getFrameIndex(time, loop);
		// The listener receives the index being left, before currentFrame moves to the new one.
		if (newFrame != currentFrame && frameListener != null)
		{
			frameListener.movieFrameFinished(currentFrame);
		}
		
		currentFrame = newFrame;
		
		// A looping clip never finishes. For example, a one-second non-looping clip at time 0.98
		// with delta 0.05 reaches 1.03 and finishes. The finished flag makes later act calls
		// return early, so the listener fires once.
		if((!loop && !reverse && time >= animation.getTotalDuration()) || (!loop && reverse && time <= 0))
		{
			finished = true;
			if(completeListener != null)
				completeListener.movieFinished(this);
		}
	}
	
	/**
	 * Stops playback without calling the completion listener. Clearing paused leaves isPlaying
	 * false only because of finished.
	 */
	public void kill()
	{
		finished = true;
		paused = false;
	}

	private float getScaleFactor()
	{
		if (cacheScale == -1)
			cacheScale = Game.getAllowHighResImages() ? 0.5f : 1.0f;
		return cacheScale;
	}
}
