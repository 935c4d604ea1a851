/*
 * Runs the daily challenge manager inside the launched game and checks what it leaves in the
 * "OfficeJerk" preferences: a JSON challenge under "savedChallenge", a day number under
 * "dayOfLastAdventCalendar" and a tile count under "dailyChallengesUnlocked". The tests also check
 * the coins that the daily reward and a finished challenge add. beforeLaunch uses the TestName
 * rule to seed the preferences for one test only, so that test starts with a nearly finished
 * challenge and a calendar last seen yesterday. The other tests start with no saved challenge and
 * wait for the game to pick one.
 */
package com.belrofen.OfficeJerk.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.belrofen.OfficeJerk.GameTestBase;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.device.GameDevice.DialogButton;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DailyChallengeManagerTest extends GameTestBase
{
    /**
     * Whole days since the epoch, because integer conversion drops the rest of the day, so this is
     * the UTC day number; it is computed once, when the class loads.
     */
    private static final int TODAY = (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());

    /**
     * Lets beforeLaunch see which test is about to run.
     */
    @Rule
    public TestName test = new TestName();

    /**
     * The preference file the game itself writes, read straight through Android so the tests see
     * exactly what was saved.
     */
    private SharedPreferences prefs()
    {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OfficeJerk", Context.MODE_PRIVATE);
    }

    @Override
    protected void beforeLaunch()
    {
        // Only theDailyRewardAndTheCompletedChallengeEachGiveACoin matches this prefix; commit()
        // writes at once, and the date of now marks the seeded challenge as today's.
        if (test.getMethodName().startsWith("theDailyReward"))
        {
            // today's challenge, one back of head hit short of done; the calendar last seen yesterday
            prefs().edit()
                    .putString("savedChallenge", "{\"item\":\"gift\",\"achievement\":\"INTERNAL_BACK_HIT\",\"required\":10,\"message\":\"m\",\"count\":9,\"date\":"
                            + System.currentTimeMillis() + "}")
                    .putInt("dayOfLastAdventCalendar", TODAY - 1)
                    .commit();
        }
    }

    @Test
    public void aChallengeIsChosenAndSavedAfterTheNetworkTimeCheck() throws Exception
    {
        // The challenge appears only after some game-side work, so the test polls for the key
        // rather than reading it at once.
        waitUntil("a challenge is saved", 5, () -> prefs().contains("savedChallenge"));
        JSONObject saved = new JSONObject(prefs().getString("savedChallenge", null));
        // the gift is the only object unlocked at the start: one of its two challenges
        assertEquals("gift", saved.getString("item"));
        // The whole saved JSON is the failure message, so a wrong pick shows what was chosen.
        assertTrue(saved.toString(), Arrays.asList("INTERNAL_FACE_HIT", "INTERNAL_BACK_HIT").contains(saved.getString("achievement")));
        assertEquals(0, saved.getInt("count"));
        // The date is stamped when the challenge is saved, less than a minute before this check.
        assertTrue(System.currentTimeMillis() - saved.getLong("date") < 60000);
        assertTrue("with a grind", saved.getJSONObject("grind").getInt("required") > 0);

        // the locked objects' challenges stay in the pool for when they are unlocked, however
        // often a new challenge is picked
        DailyChallengeManager manager = DailyChallengeManager.getInstance(game);
        // getNewChallenge is private, so reflection calls it; five picks in a row must not drop
        // any challenge from the pool.
        for (int i = 0; i < 5; i++)
        {
            ReflectionHelpers.callInstanceMethod(manager, "getNewChallenge");
        }
        // Totals the dailyChallenges lists of every object in the game's otherObjects map; an
        // object without a list adds zero.
        int registered = 0;
        for (Map<String, Object> item : this.<Map<String, Map<String, Object>>>field(game, "otherObjects").values())
        {
            List<?> challenges = (List<?>) item.get("dailyChallenges");
            registered += challenges == null ? 0 : challenges.size();
        }
        // More than the gift's two, so locked objects contribute challenges too.
        assertTrue(registered > 2);
        // The manager keeps exactly as many loaded challenges as are registered, so none were
        // removed by the picks above.
        assertEquals(registered, this.<List<?>>field(manager, "loadedChallengeData").size());
    }

    @Test
    public void theDailyRewardAndTheCompletedChallengeEachGiveACoin() throws Exception
    {
        JerkCoinsCurrencyManager coins = JerkCoinsCurrencyManager.getInstance();
        waitUntil("the daily reward", 5, () -> device.screen().startsWith("dialog: title \"Daily Reward\" message \"Have a coin on us!\""));
        assertTrue(device.dialog(DialogButton.POSITIVE));
        // 11 is the starting balance of 10 plus the reward's coin; the delta is 0 because the
        // balance is a float that must match exactly.
        assertEquals(11, coins.getBalance(), 0);
        assertEquals("a new calendar tile", 1, prefs().getInt("dailyChallengesUnlocked", 0));

        // One throw; the saved count reaching 10 below shows it registered as the seeded
        // challenge's achievement.
        throwAt(160);
        // Expected texts come from the app's string resources, so they match whatever the dialog
        // shows.
        String title = device.getActivity().getString(R.string.challenge_complete);
        String message = device.getActivity().getString(R.string.earned_a_coin);
        waitUntil("the challenge is complete", 3, () -> device.screen().startsWith("dialog: title \"" + title + "\" message \"" + message + "\""));
        // Seeded 9 plus this hit gives 10, the required count.
        assertEquals(10, new JSONObject(prefs().getString("savedChallenge", null)).getInt("count"));
        assertTrue(device.dialog(DialogButton.POSITIVE));
        // 11 plus the challenge's coin.
        assertEquals(12, coins.getBalance(), 0);
    }

    @Test
    public void eachNewUtcDayGivesOneRewardAndTheSavedChallengeReadsBack() throws Exception
    {
        waitUntil("a challenge is saved", 5, () -> prefs().contains("savedChallenge"));
        DailyChallengeManager manager = DailyChallengeManager.getInstance(game);

        // the calendar was last seen yesterday: a later check gives one reward, a second none
        game.prefs.putInteger("dayOfLastAdventCalendar", TODAY - 1);
        game.prefs.flush();
        // Called twice: the first call stores today's day, so the second finds nothing new and
        // gives no second reward.
        manager.setHasRunNTP(true);
        manager.setHasRunNTP(true);
        // Lets frames run so that any reward dialog is shown before counting.
        device.waitFor(1);
        assertEquals(1, dailyRewardsShown());
        assertEquals(1, prefs().getInt("dailyChallengesUnlocked", 0));

        // progress is saved, and a new manager (the next launch) reads the same challenge back
        DailyChallenge challenge = manager.getTodaysChallenge();
        // The achievement is read from the save, so the test works with whichever of the
        // challenges was picked.
        String achievement = new JSONObject(prefs().getString("savedChallenge", null)).getString("achievement");
        manager.achievementUnlocked(achievement);
        String saved = prefs().getString("savedChallenge", null);
        assertEquals(challenge.getJson().toString(), saved);
        assertEquals(1, new JSONObject(saved).getInt("count"));
        // Clearing the singleton makes getInstance build a fresh manager; setup() then reads the
        // saved challenge back.
        ReflectionHelpers.setStaticField(DailyChallengeManager.class, "_instance", null);
        DailyChallengeManager next = DailyChallengeManager.getInstance(game);
        next.setup();
        assertEquals(saved, next.getTodaysChallenge().getJson().toString());

        // a clock behind the stored day gives nothing and keeps the challenge
        game.prefs.putInteger("dayOfLastAdventCalendar", TODAY + 1);
        game.prefs.flush();
        next.setHasRunNTP(true);
        device.waitFor(1);
        // Still 1 in total: no dialog was added by the check against a stored day ahead of today.
        assertEquals(1, dailyRewardsShown());
        assertEquals(saved, next.getTodaysChallenge().getJson().toString());
    }

    /**
     * Counts every Daily Reward dialog ever shown, including dismissed ones; String.valueOf turns
     * a missing title into "null" so it never throws.
     */
    private int dailyRewardsShown()
    {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            if ("Daily Reward".equals(String.valueOf(shadowOf(dialog).getTitle())))
            {
                shown++;
            }
        }
        return shown;
    }
}
