package com.belrofen.OfficeJerk.purchaseManagers;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.shelf.CoinConversion;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Trace;
import com.belrofen.flap.service.purchase.FLAPStore;

/**
 * Buys coin packs and no-ads from the Google store through the FLAP store. The result comes back
 * on the UI thread: a paid SKU unlocks its coins or the no-ads entitlement, anything else shows
 * an error. The life-cycle hooks stay the base's no-ops, since the FLAP store needs no binding and
 * sends no activity result.
 */
public class GooglePurchaseManager extends PurchaseManagerBase
{
    private static final String LOG_TAG = "GooglePurchaseManager";
    
    public GooglePurchaseManager(Shelf shelf, Game game)
    {
        super(shelf, game);
    }
    
    /**
     * isHDVersion is not used: only the Google SD SKU is set on CoinConversion.
     */
    @Override
    public void submitPurchaseRequest(CoinConversion coinConv, boolean isHDVersion)
    {
        setCurrentConversion(coinConv);
        Trace.i(LOG_TAG, "purchase request for " + coinConv.getGoogleSDSku());
        
        FLAPStore.purchase(coinConv.getGoogleSDSku(), new FLAPStore.PurchaseListener()
        {
            @Override
            public void onPurchaseFinished(String sku, boolean paid)
            {
                setCurrentConversion(null);
                CoinConversion item = getItemFromSku(sku);
                
                if (paid && item != null)
                {
                    Trace.i(LOG_TAG, "purchased " + sku);
                    unlockPurchasedCoins(item);
                }
                else
                {
                    Trace.i(LOG_TAG, "purchase of " + sku + " not completed");
                    showErrorAlert("The purchase was not completed.");
                }
            }
        });
    }
}
