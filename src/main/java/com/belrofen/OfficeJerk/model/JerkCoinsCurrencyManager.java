/*
 * Keeps the player's coin and nugget balances in a private SharedPreferences file, through one
 * instance that initIfNecessary creates and getInstance returns. Each balance write commits at
 * once, then notifies the optional IJerkCoinsCurrencyManagerListener and the balance-changed
 * callback, and asks that listener for a backup. Nuggets roll over into coins: each full 100
 * stored nuggets becomes one coin through addToBalance, so one nugget change can fire both coin
 * and nugget callbacks. A stored timestamp float shares the same file and backup request.
 */
package com.belrofen.OfficeJerk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belrofen.OfficeJerk.util.Trace;

public class JerkCoinsCurrencyManager {

	private static final String PREFERENCES_FILE_NAME = "JerkCoinsState";
	private static final String STATE_JERK_COINS_BALANCE_KEY = "SponsorPayAdvertiserState";
    private static final String FLURRY_TIMESTAMP = "FlurryInstallTimestampReference";

    private static final String STATE_NUGGET_BALANCE_KEY = "NUGGET_BALANCE";
    /**
     * Callback passed to initIfNecessary; setBalance calls it with the new coin balance after the
     * IJerkCoinsCurrencyManagerListener.
     */
    public static interface JerkCoinsBalanceChangedListener {
        public void onJerkCoinsBalanceChanged(float newBalance);
    }

    private static JerkCoinsCurrencyManager instance;
    private Handler mainThreadHandler;
    private Context context;
    private JerkCoinsBalanceChangedListener balanceChangedListener;
    private SharedPreferences preferences;
    private IJerkCoinsCurrencyManagerListener _listener;
    public boolean shouldLog;

    /**
     * getBalance returns this value while no coin balance has been stored, so a fresh install
     * starts at 10.
     */
    private static float NUM_COINS_TO_START = 10;

    private static int nextCurrencyCheckDelayIndex = 0;
    private static int[] currencyCheckDelaysMin = { 2, 5, 10

    };
    private static final int MILLISECONDS_IN_MINUTE = 60000;

    private JerkCoinsCurrencyManager(Context context,
            JerkCoinsBalanceChangedListener balanceChangedListener) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        mainThreadHandler = new Handler(Looper.getMainLooper());
        this.balanceChangedListener = balanceChangedListener;
    }

    public static String getPrefsName() {
		return JerkCoinsCurrencyManager.PREFERENCES_FILE_NAME;
	}

	/**
	 * The result is the stored balance, or the default 10, plus amount. For example, 10 + 2.5
	 * gives 12.5, which is both stored and returned.
	 */
	public float addToBalance(float amount, boolean notifyServer) {
        float newBalance = getBalance() + amount;
        setBalance(newBalance);
        log(String.format("%f Jerk Coins added to balance. Current balance is %f",
                amount, newBalance));
        return newBalance;
    }

    public float getBalance() {
        return preferences.getFloat(STATE_JERK_COINS_BALANCE_KEY,
                NUM_COINS_TO_START);
    }

    /**
     * Returns null until initIfNecessary has run once.
     */
    public static JerkCoinsCurrencyManager getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance. Later calls return it unchanged and ignore their
     * context and listener arguments.
     */
    public static JerkCoinsCurrencyManager initIfNecessary(Context context,
            JerkCoinsBalanceChangedListener balanceChangedListener) {
        if (instance == null) {
            instance = new JerkCoinsCurrencyManager(context,
                    balanceChangedListener);
        }
        return instance;
    }

    private void setBalance(float balance) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(STATE_JERK_COINS_BALANCE_KEY, balance);
        editor.commit();
        if (_listener != null) {
            _listener.onJerkCoinBalanceChanged(balance);
        }
        if (balanceChangedListener != null) {
            balanceChangedListener.onJerkCoinsBalanceChanged(balance);
        }
        requestBackup();
    }
    
    public float getLastFlurryInstallTimestampCheck() {
        return preferences.getFloat(FLURRY_TIMESTAMP, 0);
    }
    
    /**
     * A null timestamp throws NullPointerException when it is unboxed for putFloat. The getter
     * returns 0 before any write.
     */
    public void setLastFlurryInstallTimestampCheck(Float timestamp) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(FLURRY_TIMESTAMP, timestamp);
        editor.commit();
        requestBackup();

    }
    public void setBalanceListener(IJerkCoinsCurrencyManagerListener listener) {
        _listener = listener;
    }

    private void log(String message) {
        if (shouldLog)
            Trace.d(getClass().getSimpleName(), message);
    }

    /**
     * Refuses rather than going negative. With a balance of 3, an amount of 5 returns false and
     * writes nothing, while an amount of 3 succeeds and leaves 0.
     */
    public boolean subtractFromBalance(float amount) {
        float balance = getBalance();
        if (balance >= amount) {
            setBalance(balance - amount);
            return true;
        }
        return false;
}

	/**
	 * Returns the raw sum before setNuggetBalance converts hundreds into coins. For example, 90
	 * stored plus 20 returns 110, while 10 nuggets and one extra coin are stored.
	 */
	public float addToNuggets(int nuggetAmount, boolean notifyServer) {
		int newBalance = getNuggetBalance() + nuggetAmount;
		setNuggetBalance(newBalance);
        Trace.i("NUGGETS", String.format(
                "%d Nuggets added to balance. Current balance is %d",
				nuggetAmount, newBalance));
        return newBalance;
    }
    
    private void setNuggetBalance(int nuggetBalance) {

        // Every 100 nuggets are converted into one Jerk Coin
        int coins = 0;
        // Worked case: 250 loops twice, storing 50 and adding 2 coins.
        while (nuggetBalance >= 100) {
            nuggetBalance -= 100;
            ++coins;
            Trace.i("NUGGETS", "Found 100 nuggets");

        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(STATE_NUGGET_BALANCE_KEY, nuggetBalance);
        editor.commit();
        // The remainder is committed before the coins are added. addToBalance runs its own
        // listener and backup calls, so one conversion requests a backup twice.
        if (coins > 0)
        {
            addToBalance(coins, true);
        }
        if (_listener != null) {
            _listener.onNuggetBalanceChanged(nuggetBalance);
        }
        requestBackup();
    }

    public int getNuggetBalance() {
        return preferences.getInt(STATE_NUGGET_BALANCE_KEY, 0);
    }
    
    private void requestBackup(){
      if (_listener != null) {
          _listener.onBackupRequest();
      }
    }
}
