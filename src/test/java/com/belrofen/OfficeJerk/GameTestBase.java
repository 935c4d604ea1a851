package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.activity.AndroidGameFree;
import com.belrofen.OfficeJerk.challenges.DailyChallengeManager;
import com.belrofen.OfficeJerk.device.GameDevice;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.flap.service.purchase.FLAPStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts the launcher activity on the device stand-in, with the content and time server
 * stand-ins, and waits until the game has loaded and its object is at home. Robolectric keeps
 * static fields between tests, so the game's singletons are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
    /** the thrown object's centre at home */
    protected static final float HOME_X = 160, HOME_Y = 420;

    protected GameDevice device;
    protected Game game;

    @Before
    public void launchGame() throws Exception
    {
        ReflectionHelpers.setStaticField(JerkCoinsCurrencyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AchievementTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(DailyChallengeManager.class, "_instance", null);
        FLAPStore.setAnswerPaidForTests(false);
        beforeLaunch();

        device = new GameDevice().launch();
        game = ((AndroidGameFree) device.getActivity()).getGame();
        waitUntil("the game loads", 20, () -> game.isLoaded() && game.thrownObject != null && game.thrownObject.isAtHome());
        device.waitFor(1.2);
    }

    /** Runs before the activity is created. */
    protected void beforeLaunch() throws Exception
    {
    }

    @After
    public void finishGame()
    {
        if (device != null && device.getActivity() != null && !device.getActivity().isFinishing())
        {
            device.getActivity().finish();
            device.waitFor(0.1);
        }
    }

    protected void waitUntil(String what, double seconds, BooleanSupplier condition)
    {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting until " + what, System.nanoTime() < end);
            device.waitFor(0.1);
        }
    }

    protected <T> T field(Object owner, String name)
    {
        return ReflectionHelpers.getField(owner, name);
    }

    /** The named actor anywhere on the stage, or null. */
    protected <T extends Actor> T actor(String name)
    {
        return game.stage.getRoot().findActor(name);
    }

    /** Taps the middle of an actor. */
    protected void tapActor(Actor a)
    {
        Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        device.tap(p.x, p.y);
    }

    protected float wind()
    {
        return field(game, "windSpeed");
    }

    /**
     * Swipes from the object at home so that, with the current wind, a normal throw lands at hitX
     * (the throw aims at the release point's x when it is released at y 100; the wind moves it
     * by 25w + 6w|w| for an object with the default wind scale). A swipe is a normal throw at
     * 1250 to 2000 px a second; it is timed at 1700, so that the frame it may run over (the game
     * measures the time between the frames that take the touches) leaves it normal.
     */
    protected void throwAt(float hitX)
    {
        float w = wind();
        float x = hitX - (25 * w + 6 * w * Math.abs(w));
        float length = (float) Math.hypot(x - HOME_X, HOME_Y - 100);
        device.swipe(HOME_X, HOME_Y, x, 100, (long) (length / 1700 * 1000));
    }

    /** Waits for the throw to end and the object to be back at home. */
    protected void waitForReset()
    {
        device.waitFor(0.5);
        waitUntil("the object is back at home", 10, () -> game.thrownObject.isAtHome());
        device.waitFor(0.6);
    }
}
