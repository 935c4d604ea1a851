package com.belrofen.OfficeJerk.achievements;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.GameTestBase;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.device.GameDevice.Key;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdventCalendarTest extends GameTestBase
{
    /**
     * Four daily challenges unlocked (the first five tiles open), the window tile done, the back
     * of head at 4 of 25, the TV at 24 of 25, and today's challenge already chosen so that no
     * welcome coin comes in between.
     */
    @Override
    protected void beforeLaunch()
    {
        RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE).edit()
                .putInt("dailyChallengesUnlocked", 4)
                .putInt(AchievementTracker.achievementBreakWindow, 10)
                .putInt(AchievementTracker.achievementBackHead25, 4)
                .putInt(AchievementTracker.achievementTVHit, 24)
                .putString("savedChallenge", "{\"item\":\"gift\",\"achievement\":\"INTERNAL_FACE_HIT\",\"required\":5,\"message\":\"m\",\"count\":0,\"date\":"
                        + System.currentTimeMillis() + "}")
                .commit();
    }

    @Test
    public void opensShowsTheTilesCountsProgressPaysForACompletionAndCloses()
    {
        AdventCalendar calendar = game.adventCalendar;
        openCalendar();
        waitUntil("the calendar is open", 3, calendar::isOpen);

        tapActor(calendar.buttons[5].button);
        assertTrue(device.screen(), device.screen().startsWith("dialog: title \"Locked\" message \"Come back tomorrow for a new challenge!\""));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        tapActor(calendar.buttons[4].button);
        assertTrue(device.screen(), device.screen().startsWith("dialog: title \"Challenge\" message \"Hit him in the back of the head 25 times! (4/25)\""));
        assertTrue(device.dialog(DialogButton.NEUTRAL));
        tapActor(calendar.buttons[3].button);
        assertTrue(device.screen(), device.screen().startsWith("dialog: title \"Complete!\" message \"Throw an object through the window 10 times! (Complete!)\""));
        assertTrue(device.dialog(DialogButton.NEUTRAL));

        tapActor(field(calendar, "closeButton"));
        waitUntil("the calendar is closed", 3, () -> !calendar.isOpen() && !calendar.isMoving());

        // the 5th back of head hit shows its progress; the 25th TV hit completes it for 2 coins
        throwAt(160);
        waitUntil("the progress banner", 3, () -> device.screen().contains("text \"5/25 Completed!\""));
        waitForReset();
        float coins = JerkCoinsCurrencyManager.getInstance().getBalance();
        // at the TV's miss point, beyond the reach of his stocking, which takes a normal throw
        // within 15 px of it by chance
        throwAt(271);
        waitUntil("the completion coins", 10, () -> JerkCoinsCurrencyManager.getInstance().getBalance() == coins + 2);
        assertTrue(device.screen().contains("text \"Hit TV 25 times\""));
        waitForReset();

        openCalendar();
        waitUntil("the calendar is open again", 3, calendar::isOpen);
        device.key(Key.BACK);
        waitUntil("BACK closes the calendar", 3, () -> !calendar.isOpen() && !calendar.isMoving());
        assertFalse("no exit prompt", device.screen().startsWith("dialog:"));
    }

    /** Taps the calendar button right of the object arrow that covers its left half. */
    private void openCalendar()
    {
        Actor button = actor("adventCalendar");
        Vector2 p = button.localToStageCoordinates(new Vector2(button.getWidth() * 0.85f, button.getHeight() / 2));
        device.tap(p.x, p.y);
    }
}
