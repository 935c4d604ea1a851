package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Throwing the object by swipe: a strike or a miss, the boss's reaction and the reset, then the
 * rules that choose between them.
 */
public class ThrowTest extends GameTestBase
{
    /** a swipe of this length from home to y 100 gives a normal throw (power about 0.7) */
    private static final float NORMAL = 0.2f;
    /** and this one a soft throw (power below 0.5) */
    private static final float SOFT = 0.35f;

    @Test
    public void aSwipeAtTheBackOfTheHeadScoresAndAMissDoesNot()
    {
        Label score = field(game, "scoreTextField");
        Label highScore = field(game, "highScoreTextField");

        throwAt(160);
        waitUntil("the boss reacts", 3, () -> game.target.getCurrent() != null);
        waitUntil("the hit scores", 3, () -> score.getText().toString().equals("1"));
        waitForReset();
        assertEquals(142, game.thrownObject.getX(), 0.5f);
        assertEquals(402, game.thrownObject.getY(), 0.5f);

        throwAt(-60);
        assertFalse(game.thrownObject.isAtHome());
        waitForReset();
        assertEquals("0", score.getText().toString());
        assertEquals("1", highScore.getText().toString());
        assertEquals(142, game.thrownObject.getX(), 0.5f);
    }

    /**
     * A throw hits when the wind takes it between the inner boundaries (120..200), or between the
     * outer ones (105..215) only while the wind is above 1.
     */
    @Test
    public void theWindDecidesHitOrMiss()
    {
        assertTrue(throwWith(0.5f, 125, NORMAL).startsWith("You hit"));
        assertTrue(throwWith(0.5f, 115, NORMAL).startsWith("You missed"));
        assertTrue(throwWith(1.0f, 115, NORMAL).startsWith("You missed"));
        assertTrue(throwWith(1.5f, 115, NORMAL).startsWith("You hit"));
        assertTrue(throwWith(1.5f, 100, NORMAL).startsWith("You missed"));
        // a release straight at the boss is blown off him by a strong wind
        assertTrue(throwAimedWith(-2.0f, 160, NORMAL).startsWith("You missed"));
    }

    /**
     * A normal throw hits the back of the head, a soft one the shoulder, each at the point the
     * wind picks; while the head is turned any hit is a face hit worth 2.
     */
    @Test
    public void theStrikeKindFollowsPowerWindAndTheHeadTurn()
    {
        Label score = field(game, "scoreTextField");

        assertEquals("You hit: back, position: PointF(160.0, 188.0)", throwWith(0.5f, 160, NORMAL));
        assertEquals("You hit: back, position: PointF(172.0, 190.0)", throwWith(2.0f, 160, NORMAL));
        assertEquals("You hit: back, position: PointF(148.0, 190.0)", throwWith(-2.0f, 160, NORMAL));
        assertEquals("You hit: shoulder, position: PointF(128.0, 238.0)", throwWith(-1.0f, 160, SOFT));
        int before = Integer.parseInt(score.getText().toString());
        assertEquals("You hit: shoulder, position: PointF(160.0, 248.0)", throwWith(0.2f, 160, SOFT));

        // the shoulder hit turns his head; a throw while it is turned hits his face
        waitUntil("the head turns and the object is back", 6, () -> game.targetsHeadTurned && game.thrownObject.isAtHome());
        String face = throwAimedWith(0.5f, 146, NORMAL);
        assertTrue(face, face.startsWith("You hit: face"));
        waitUntil("the face hit scores", 3, () -> score.getText().toString().equals(Integer.toString(before + 1 + 2)));
    }

    /**
     * Throws from home with the given wind so that it lands at hitX, once the object is at home
     * and the boss looks away, and returns what the game reports of the throw.
     */
    private String throwWith(float wind, float hitX, float seconds)
    {
        waitUntil("the object is at home and the boss looks away", 10, () -> game.thrownObject.isAtHome() && !game.targetsHeadTurned);
        return throwAimedWith(wind, hitX - (25 * wind + 6 * wind * Math.abs(wind)), seconds);
    }

    /** Throws with the given wind, released at (releaseX, 100), and waits for the reset. */
    private String throwAimedWith(float wind, float releaseX, float seconds)
    {
        ReflectionHelpers.setField(game, "windSpeed", wind);
        int logged = ShadowLog.getLogsForTag("OfficeJerk").size();
        game.throwObjectWithStartPoint(new PointF(HOME_X, HOME_Y), new PointF(releaseX, 100), seconds);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OfficeJerk");
        String outcome = null;
        for (ShadowLog.LogItem item : logs.subList(logged, logs.size()))
        {
            if (item.msg.startsWith("You "))
            {
                outcome = item.msg;
            }
        }
        waitForReset();
        return outcome;
    }
}
