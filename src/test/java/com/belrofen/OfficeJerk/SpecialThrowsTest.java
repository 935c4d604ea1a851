package com.belrofen.OfficeJerk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PointF;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.achievements.AchievementTracker;
import com.belrofen.OfficeJerk.environment.CatTarget;
import com.belrofen.OfficeJerk.shelf.ShelfItems;
import com.belrofen.OfficeJerk.uicomponent.Image;
import com.belrofen.OfficeJerk.util.Probability;
import com.belrofen.OfficeJerk.util.RareProbabilityModifier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Throws that set off more than a hit or a miss: each item's rare sequence, reached through the
 * custom action and hit point modifier its object.plist names, and the events and breakables of
 * the office. The player has unlocked every daily challenge, so that the event achievements count.
 */
public class SpecialThrowsTest extends GameTestBase
{
    /**
     * Item key, its controller in Game, the controller's rare roll, the rare animation the boss
     * plays. The rear rares come first, while the score and so the wind are low.
     */
    private static final String[][] RARES = {
        { "candycane", "candyCaneController", "shouldDoRearRare", "candycane_RearRare" },
        { "elf", "elfController", "shouldDoRearRare", "elf_RearRare" },
        { "wreath", "wreathController", "shouldDoRearRare", "wreath_RearRare" },
        { "gift", "presentController", "shouldDoFaceRare", "gift_FaceRare" },
        { "cracker", "christmasCrackerController", "shouldDoFaceRare", "cracker_FaceRare" },
        { "gingerbreadman", "gingerbreadManController", "shouldDoFaceRare", "gingerbreadman_FaceRare" },
        { "googleplaygift", "googleGiftController", "shouldDoFaceRare", "googleplaygift_FaceRare" },
        { "lights", "lightsController", "shouldDoFaceRare", "lights_FaceRare" },
        { "orange", "orangeController", "shouldDoFaceRare", "orange_FaceRare" },
        { "ornament", "ornamentController", "shouldDoFaceRare", "ornament_FaceRare" },
        { "snowball", "snowballController", "shouldDoFaceRare", "snowball_FaceRare" },
        { "snowglobe", "snowglobeController", "shouldDoFaceRare", "snowGlobe_FaceRare" },
        { "walnut", "walnutController", "shouldDoFaceRare", "walnut_FaceRare" },
    };

    /** what the watchers saw, as "label=value" */
    private final Set<String> seen = new HashSet<String>();

    @Override
    protected void beforeLaunch()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit()
                .putInt(AchievementTracker.NUM_CHALLENGES_UNLOCKED_KEY, 16).commit();
    }

    @Test
    public void everyItemsRareSequencePlaysOnTheBoss()
    {
        watch("boss", () -> game.target.getCurrent());
        for (final String[] rare : RARES)
        {
            final String key = rare[0];
            game.unlockItem(ShelfItems.getItem(key), true);
            game.setThrownObjectByKey(key, true);
            waitUntil(key + " is ready", 10, () -> game.thrownObject != null && key.equals(game.thrownObject.getName()) && ready());

            // the item's own odds raiser, turned up until its rare is certain
            RareProbabilityModifier<Boolean> certain = new RareProbabilityModifier<Boolean>();
            certain.setAdjustmentOfChecklistItem(1e9, true, rare[3]);
            this.<Probability<Boolean>>field(field(game, rare[1]), rare[2]).setModifier(certain);

            if (rare[3].contains("Face"))
            {
                // as after a hit on his shoulder
                game.setTargetsHeadTurned(true, false);
                assertTrue(game.targetsHeadTurned);
            }
            else
            {
                // the middle of the back of his head is hit only in light wind (at 1.5 the side
                // points take it); a miss brings new wind
                while (Math.abs(wind()) > 1.4f)
                {
                    throwWithPower(10, 0.75f);
                    waitForReset();
                }
            }
            seen.clear();
            throwWithPower(160, 0.75f);
            waitUntil(key + "'s rare plays on the boss", 8, () -> seen.contains("boss=" + rare[3]));
            waitUntil(key + " is back at home", 15, () -> game.thrownObject.isAtHome());
        }
    }

    @Test
    public void officeEventsAndBreakablesTakeTheirThrows()
    {
        Object cat = field(game, "_catEvent"), stockings = field(game, "_stockingEvent"), tv = field(game, "_tvEvent");
        watch("cat", () -> this.<CatTarget>field(cat, "_cat").getCurrent());
        watch("stocking", () -> this.<Actor>field(stockings, "_jerkSprite").getRotation() != 0 ? "wiggles" : null);
        watch("boss", () -> game.target.getCurrent());

        // a soft throw at the cat
        throwWithPower(65, 0.25f);
        waitUntil("the cat is hit", 5, () -> seen.contains("cat=catHit_"));
        assertEquals("1", game.scoreTextField.getText().toString());
        waitForReset();

        // a very hard one into his stocking: it wiggles and keeps the object
        throwWithPower(247, 1.3f);
        waitUntil("the stocking wiggles", 5, () -> seen.contains("stocking=wiggles"));
        waitUntil("the object is stuffed", 2, () -> game.thrownObject.getColor().a == 0);
        assertEquals("3", game.scoreTextField.getText().toString());
        waitForReset();

        // a soft one at the remote: the TV shows a channel until he switches it off
        throwWithPower(215, 0.25f);
        Image screen = field(tv, "_tvScreen");
        waitUntil("the TV is on", 5, () -> screen.isVisible() && !this.<AtlasRegion>field(screen, "region").name.equals("empty"));
        AtlasRegion channel = field(screen, "region");
        assertTrue(channel.name, channel.name.equals("tv_static") || channel.name.equals("tv_") && channel.index >= 1 && channel.index <= 8);
        assertEquals("4", game.scoreTextField.getText().toString());
        waitUntil("he switches the TV off", 5, () -> seen.contains("boss=televisionSwitch") && !screen.isVisible());
        waitForReset();

        // a very hard one at the radio: Santa dances
        throwWithPower(135, 1.3f);
        waitUntil("Santa dances", 5, () -> this.<MovieClip>field(field(game, "_santaEvent"), "_santaClip").isPlaying());
        assertEquals("6", game.scoreTextField.getText().toString());
        waitForReset();

        // the hardest at the window: it breaks
        throwWithPower(40, 2f);
        waitUntil("the window breaks", 5, () -> this.<Image>field(field(game, "_windowEvent"), "_brokenWindow").isVisible());
        assertEquals("7", game.scoreTextField.getText().toString());
        waitForReset();

        // a normal throw at the picture frame breaks it, for 5 points
        throwWithPower(95, 0.75f);
        waitUntil("the frame breaks", 5, () -> this.<Map<String, Actor>>field(game, "breakables").get("frame").getColor().a == 1);
        waitUntil("5 points", 2, () -> game.scoreTextField.getText().toString().equals("12"));
        waitForReset();

        // a normal throw at the TV ends the run
        throwWithPower(275, 0.75f);
        waitUntil("the score is reset", 5, () -> game.scoreTextField.getText().toString().equals("0"));
        assertEquals("12", game.highScoreTextField.getText().toString());

        device.pause();
        String prefs = device.prefs();
        for (String count : new String[] { "Hit Cat 25 times", "Throw 15 in stocking", "Throw 30 in stocking", "Listen to all Santa songs",
                "Break window 10 times", "Hit TV 25 times" })
        {
            assertTrue(count + " in\n" + prefs, prefs.contains("OfficeJerk: " + count + " = 1\n"));
        }
        assertTrue(prefs, prefs.contains("OfficeJerk: HasPlayedSantaSongs_radio"));
        boolean numbered = channel.name.equals("tv_");
        assertEquals(prefs, numbered, prefs.contains("OfficeJerk: Watch all TV Channels = 1\n"));
        assertEquals(prefs, numbered, prefs.contains("OfficeJerk: HasSeenChanneltv_" + channel.index + " = true"));
    }

    private boolean ready()
    {
        return this.<Boolean>field(game, "readyForThrow");
    }

    /**
     * Throws the object at home as TouchHandler does when a swipe is released: released at the
     * wind's take-over height (y 100) so that, with the current wind, it lands at hitX, with the
     * given power (below 0.5 a soft throw, above 1 a very hard one).
     */
    private void throwWithPower(float hitX, float power)
    {
        waitUntil("the object is ready at home", 10, () -> game.thrownObject.isAtHome() && ready());
        ThrownObject object = game.thrownObject;
        float w = wind();
        float aim = hitX - (25 * w + 6 * w * Math.abs(w)) * object.getWindEffectScale();
        PointF start = new PointF(object.getX() + object.getWidth() / 2 + object.getThrowXOffset(), object.getY() + object.getHeight() / 2);
        PointF end = new PointF(start.x + aim - 160, 100);
        float correction = game.stage.getPowerCorrection();
        float speed = (500 + 1500 * power) * object.getThrowPowerScale() / (1 + (correction - 1) / 4);
        game.throwObjectWithStartPoint(start, end, Util.distanceBetweenPoints(start, end) / speed);
    }

    /**
     * Records what probe sees on every frame, after the game's timed actions have run and before
     * the actors play on, so that an animation that ends within a frame is seen too.
     */
    private void watch(final String label, final Supplier<Object> probe)
    {
        Actor watcher = new Actor()
        {
            @Override
            public void act(float delta)
            {
                Object value = probe.get();
                if (value != null)
                {
                    seen.add(label + "=" + value);
                }
            }
        };
        watcher.setVisible(false);
        game.stage.getRoot().addActorAt(0, watcher);
    }
}
