/*
 * Checks the 20-hour age limit of a challenge one minute either side of the boundary.
 */
package com.belrofen.OfficeJerk.challenges;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DailyChallengeTest
{
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void aChallengeIsOldAfterTwentyHours()
    {
        Map<String, Object> dict = new HashMap<String, Object>();
        dict.put("achievement", "INTERNAL_BACK_HIT");
        dict.put("required", 10);
        DailyChallengeData data = new DailyChallengeData("gift", dict);
        long now = System.currentTimeMillis();
        // 19 h 59 min old is not old and 20 h 1 min is; the one-minute margin absorbs the time
        // that passes between reading the clock and the check.
        assertFalse(new DailyChallenge(data, new Date(now - 20 * 60 * MINUTE + MINUTE)).isOlderThan20hours());
        assertTrue(new DailyChallenge(data, new Date(now - 20 * 60 * MINUTE - MINUTE)).isOlderThan20hours());
    }
}
