package com.belrofen.OfficeJerk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.belrofen.OfficeJerk.util.Trace;

/**
 * The game's stage: a virtual stage of the given size (320 x 480 for the game) with y going DOWN
 * from the top-left corner. Actors draw themselves with a negative y scale and fonts are scaled
 * with a negative y, so images and text come out upright.
 * <p>
 * new MainStage(width, height, keepAspectRatio) is the old Stage(width, height, keepAspectRatio):
 * with keepAspectRatio the stage is scaled evenly to fit the screen and centred, with bars where
 * the screen's shape differs (a FitViewport); without it the stage is stretched over the whole
 * screen (a StretchViewport).
 * <p>
 * The correction values tell how unevenly the stage is scaled on this screen. They are 1 when
 * the stage is scaled evenly: always with keepAspectRatio, and on a screen of the stage's shape
 * (320 x 480, 480 x 720 ...).
 */
public class MainStage extends Stage
{
	private static final String LOG_TAG = "MainStage";

	private int screenWidth;
	private int screenHeight;

	public MainStage(float width, float height, boolean keepAspectRatio)
	{
		super(keepAspectRatio
				? new FitViewport(width, height, createCamera(width, height))
				: new StretchViewport(width, height, createCamera(width, height)));
		updateViewport();
		Trace.i(LOG_TAG, "Stage " + width + "x" + height + " on a " + screenWidth + "x" + screenHeight
				+ " screen, drawn in " + getViewport().getScreenWidth() + "x" + getViewport().getScreenHeight()
				+ " at " + getViewport().getScreenX() + "," + getViewport().getScreenY());
	}

	private static OrthographicCamera createCamera(float width, float height)
	{
		OrthographicCamera camera = new OrthographicCamera();
		// y down: (0, 0) is the top-left corner of the stage
		camera.setToOrtho(true, width, height);
		return camera;
	}

	private void updateViewport()
	{
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		getViewport().update(screenWidth, screenHeight, true);
	}

	/**
	 * Game.resize does nothing, so a new screen size is taken up here. The GL viewport is set on
	 * each frame because the backend resets it to the whole screen when the surface changes.
	 */
	@Override
	public void draw()
	{
		if (screenWidth != Gdx.graphics.getWidth() || screenHeight != Gdx.graphics.getHeight())
			updateViewport();
		else
			getViewport().apply();
		super.draw();
	}

	/**
	 * Screen pixels per stage pixel across.
	 */
	private float getHorizontalScreenScale()
	{
		Viewport viewport = getViewport();
		return viewport.getScreenWidth() / viewport.getWorldWidth();
	}

	/**
	 * Screen pixels per stage pixel down.
	 */
	private float getVerticalScreenScale()
	{
		Viewport viewport = getViewport();
		return viewport.getScreenHeight() / viewport.getWorldHeight();
	}

	/**
	 * The y scale that undoes a stage stretched more down than across: an actor scaled by it in y
	 * keeps its shape on the screen. 1 when the stage is not stretched that way; for example
	 * 320 x 480 stretched over 480 x 854 gives 1.5 / 1.779 = 0.843.
	 */
	public float getVerticalCorrectionScale()
	{
		return Math.min(1f, getHorizontalScreenScale() / getVerticalScreenScale());
	}

	/**
	 * The x scale that undoes a stage stretched more across than down. 1 when the stage is not
	 * stretched that way; for example 320 x 480 stretched over 768 x 1024 gives 2.133 / 2.4 =
	 * 0.889.
	 */
	public float getHorizontalCorrectionScale()
	{
		return Math.min(1f, getVerticalScreenScale() / getHorizontalScreenScale());
	}

	/**
	 * The factor for a swipe speed measured in stage pixels: a throw is a swipe up the screen, and
	 * on a stage stretched down the same finger movement covers fewer stage pixels. It is the
	 * down scale over the across scale, so 1 when the stage is scaled evenly.
	 */
	public float getPowerCorrection()
	{
		return getVerticalScreenScale() / getHorizontalScreenScale();
	}
}
