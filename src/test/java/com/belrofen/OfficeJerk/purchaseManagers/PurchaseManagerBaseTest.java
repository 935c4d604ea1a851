package com.belrofen.OfficeJerk.purchaseManagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.belrofen.OfficeJerk.GameTestBase;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.CoinConversion;

import org.junit.Test;

/**
 * What a store result becomes: the SKU it names is mapped back to its coin pack (case does not
 * matter), and the no-ads SKU gives the no-ads entitlement and no coins; revoking it offers
 * no-ads again.
 */
public class PurchaseManagerBaseTest extends GameTestBase
{
    @Test
    public void skusMapBackAndNoAdsIsAnEntitlement()
    {
        assertSame(CoinConversion.TEIR_1, PurchaseManagerBase.getItemFromSku("ojhe.coins30"));
        assertSame(CoinConversion.TEIR_2, PurchaseManagerBase.getItemFromSku("OJHE.Coins60"));
        assertSame(CoinConversion.TEIR_3, PurchaseManagerBase.getItemFromSku("ojhe.coins100"));
        assertSame(CoinConversion.NO_ADS, PurchaseManagerBase.getItemFromSku("ojhe.noads"));
        assertNull(PurchaseManagerBase.getItemFromSku("ojhe.coins200"));

        PurchaseManagerBase purchases = field(game.getShelf(), "purchaseManager");
        Actor noAds = field(game.getShelf(), "noAdsButton");
        purchases.unlockPurchasedCoins(PurchaseManagerBase.getItemFromSku("ojhe.noads"));
        assertTrue(game.hasNoAdsEntitlement());
        assertFalse(noAds.hasParent());
        assertEquals(10f, JerkCoinsCurrencyManager.getInstance().getBalance(), 0);

        purchases.revokeNoAds();
        assertFalse(game.hasNoAdsEntitlement());
        assertTrue(noAds.hasParent());
    }
}
