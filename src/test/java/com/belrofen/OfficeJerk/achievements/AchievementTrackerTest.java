/*
 * Drives AchievementTracker through the running game. The daily unlock count saved before launch
 * sets which calendar tiles are open, and each new daily challenge opens the next tile and saves
 * the count. game.unlockAchievement counts a challenge and sends banners only at certain counts.
 * The banner handler is swapped for one that records instead of posting. The counts are then
 * written to preferences and read back by a fresh singleton, and the trophy becomes available once
 * every challenge is unlocked.
 */
package com.belrofen.OfficeJerk.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AchievementTrackerTest extends GameTestBase
{
    /**
     * These are the preferences that the tracker's unlock count is read from and saved to.
     */
    private SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
    }

    /** Nine daily challenges unlocked: the first ten of the sixteen tiles are open. */
    @Override
    protected void beforeLaunch()
    {
        // commit writes synchronously, so the value is stored before the game starts and builds
        // the tracker.
        prefs().edit().putInt(AchievementTracker.NUM_CHALLENGES_UNLOCKED_KEY, 9).commit();
    }

    /** Blocked flags in the calendar's order: the first n open. */
    private static List<Boolean> firstOpen(int n)
    {
        // Sixteen flags, all blocked, then the first n are cleared; firstOpen(10) gives ten false
        // followed by six true.
        List<Boolean> blocked = new ArrayList<Boolean>(Collections.nCopies(16, true));
        Collections.fill(blocked.subList(0, n), false);
        return blocked;
    }

    private static List<Boolean> blocked(AchievementTracker tracker)
    {
        List<Boolean> blocked = new ArrayList<Boolean>();
        // The list follows the map's iteration order, which the comparisons take to be the
        // calendar's order.
        for (AchievementObject achievement : tracker.getAchievementStatuses().values())
        {
            blocked.add(achievement.getBlocked());
        }
        return blocked;
    }

    @Test
    public void dailyUnlocksOpenTilesInOrderAndBannersFollowTheCountSteps()
    {
        AchievementTracker tracker = AchievementTracker.getInstance();
        assertEquals(firstOpen(10), blocked(tracker));
        tracker.enableNewDailyChallenge();
        assertEquals(firstOpen(11), blocked(tracker));
        assertEquals(10, prefs().getInt(AchievementTracker.NUM_CHALLENGES_UNLOCKED_KEY, 0));

        // the banners sent, as "name count"
        final List<String> banners = new ArrayList<String>();
        // Every send through the handler lands in sendMessageAtTime. Returning true without
        // queuing shows no banner and records the name and count at send time.
        game.showAchievementBanner = new Game.BannerHandler(game)
        {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis)
            {
                String name = ((AchievementBannerMsgObj) msg.obj).getMessage();
                // The count is read at send time, so it already includes the unlock that caused
                // this banner.
                banners.add(name + " " + tracker.getAchivementObject(name).getNumTimesDone());
                return true;
            }
        };
        String back = AchievementTracker.achievementBackHead25;
        // Twenty-six calls: the 26th comes after completion at 25 and must add neither a banner
        // nor a count.
        for (int i = 0; i < 26; i++)
        {
            game.unlockAchievement(back, 0);
        }
        // the 1st, 5th and every 10th time, and the completing 25th; nothing once complete
        assertEquals(Arrays.asList(back + " 1", back + " 5", back + " 10", back + " 20", back + " 25"), banners);
        assertTrue(tracker.getAchivementObject(back).getAchieved());

        // a requirement below 10 shows every time; a blocked one counts nothing
        banners.clear();
        String santa = AchievementTracker.achievementSantaSongs;
        for (int i = 0; i < 3; i++)
        {
            game.unlockAchievement(santa, 0);
        }
        game.unlockAchievement(AchievementTracker.achievementFaceHit30, 0);
        assertEquals(Arrays.asList(santa + " 1", santa + " 2", santa + " 3"), banners);
        assertEquals(0, tracker.getAchivementObject(AchievementTracker.achievementFaceHit30).getNumTimesDone());

        // counts are kept under the bare name and read back on the next start
        assertEquals(-1, tracker.didAchievementOnce("Hit the plant"));
        // setPreferences saves the counts. Clearing the static instance makes getInstance(game)
        // build a new tracker from those preferences, as on a next start.
        game.setPreferences();
        ReflectionHelpers.setStaticField(AchievementTracker.class, "instance", null);
        AchievementTracker next = AchievementTracker.getInstance(game);
        assertEquals(25, next.getAchivementObject(back).getNumTimesDone());
        assertTrue(next.getAchivementObject(back).getAchieved());
        assertEquals(3, next.getAchivementObject(santa).getNumTimesDone());
        assertFalse(next.getAchivementObject(santa).getAchieved());
        assertEquals(firstOpen(11), blocked(next));

        // the trophy once every challenge is done
        assertFalse(next.trophyAvailiable());
        // Every name is unlocked here, blocked ones included, before the trophy is checked.
        for (String name : next.getAchievementStatuses().keySet())
        {
            next.unlockAchievement(name);
        }
        assertTrue(next.trophyAvailiable());
    }
}
