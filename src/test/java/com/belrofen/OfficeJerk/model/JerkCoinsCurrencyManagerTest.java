/*
 * Each test starts from a freshly built coin manager, so balances and nuggets never carry over
 * from another test. The tests check how subtractFromBalance refuses payments and how addToNuggets
 * turns nuggets into coins.
 */
package com.belrofen.OfficeJerk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The coin balance: it starts at 10, a payment goes through only when the balance covers it,
 * and every 100 nuggets become a coin with the rest kept.
 */
@RunWith(RobolectricTestRunner.class)
public class JerkCoinsCurrencyManagerTest
{
    private JerkCoinsCurrencyManager coins;

    @Before
    public void start()
    {
        // Clears the static singleton so that initIfNecessary builds a new manager at the starting
        // balance of 10.
        ReflectionHelpers.setStaticField(JerkCoinsCurrencyManager.class, "instance", null);
        coins = JerkCoinsCurrencyManager.initIfNecessary(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void subtractsOnlyWhatTheBalanceCovers()
    {
        assertEquals(10f, coins.getBalance(), 0);
        // 15 is more than 10, so the payment is refused and nothing is taken.
        assertFalse(coins.subtractFromBalance(15));
        assertEquals(10f, coins.getBalance(), 0);
        assertTrue(coins.subtractFromBalance(10));
        assertEquals(0f, coins.getBalance(), 0);
        // At zero even 1 is refused and the balance stays at 0.
        assertFalse(coins.subtractFromBalance(1));
        assertEquals(0f, coins.getBalance(), 0);
    }

    @Test
    public void everyHundredNuggetsMakeACoinAndTheRestIsKept()
    {
        coins.addToNuggets(99, false);
        assertEquals(99, coins.getNuggetBalance());
        assertEquals(10f, coins.getBalance(), 0);
        // 99 + 101 = 200 nuggets, which make 2 coins with none left over, so the balance is 12.
        coins.addToNuggets(101, false);
        assertEquals(0, coins.getNuggetBalance());
        assertEquals(12f, coins.getBalance(), 0);
        // 150 nuggets make 1 coin with 50 left over, so the balance is 13.
        coins.addToNuggets(150, false);
        assertEquals(50, coins.getNuggetBalance());
        assertEquals(13f, coins.getBalance(), 0);
    }
}
