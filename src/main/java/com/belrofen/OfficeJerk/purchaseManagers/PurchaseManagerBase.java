/*
 * Holds the shelf and game that every store-specific purchase manager shares, and supplies the
 * steps they all have in common: granting or revoking the no-ads entitlement, crediting bought
 * coins, showing an error dialog and mapping a store SKU back to a CoinConversion. Subclasses
 * implement submitPurchaseRequest and call unlockPurchasedCoins to apply a purchase. The lifecycle
 * hooks and onActivityResult are no-op defaults that subclasses may override. The current
 * conversion is only stored and returned here.
 */
package com.belrofen.OfficeJerk.purchaseManagers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.R;
import com.belrofen.OfficeJerk.model.JerkCoinsCurrencyManager;
import com.belrofen.OfficeJerk.shelf.CoinConversion;
import com.belrofen.OfficeJerk.shelf.Shelf;
import com.belrofen.OfficeJerk.util.Trace;

public abstract class PurchaseManagerBase
{
    //---------------------
    // Class Member Variables
    //---------------------
    private Shelf _shelf;
    private Game _game;
    /**
     * Null until setCurrentConversion is called; this class only stores it and hands it back.
     */
    private CoinConversion _currentConversion;
    
    public PurchaseManagerBase(Shelf shelf, Game game)
    {
        _shelf = shelf;
        _game = game;
    }
    
    protected Shelf getShelf()
    {
        return _shelf;
    }
    
    protected Game getGame()
    {
        return _game;
    }
    
    public void setCurrentConversion(CoinConversion coinConv)
    {
        _currentConversion = coinConv;
    }
    
    public CoinConversion getCurrentConversion()
    {
        return _currentConversion;
    }
    
    /**
     * Clears the entitlement on the game and passes true to the shelf's no-ads visibility, the
     * reverse of entitleNoAds; each step is skipped when its object is null.
     */
    public void revokeNoAds()
    {
        if (_game != null)
        {
            _game.setNoAdsEntitlement(false);
        }
        if (_shelf != null)
        {
            _shelf.updateNoAdsVisibility(true);
        }
    }
    
    public void entitleNoAds()
    {
        if (_game != null)
        {
            _game.setNoAdsEntitlement(true);
        }
        
        if (_shelf != null)
        {
            _shelf.updateNoAdsVisibility(false);            
        }
    }
    
    /**
     * NO_ADS carries zero coins, so it only grants the entitlement. Any other tier adds its coin
     * count to the JerkCoins balance and shows a long toast built from the shelf's success text.
     * It then refreshes the coin count on screen so the display matches the new balance.
     */
    protected void unlockPurchasedCoins(CoinConversion coinConv)
    {
        if (coinConv == CoinConversion.NO_ADS)
        {
            //Special Condition: no coins, just the entitlement
            entitleNoAds();
        }
        else
        {
            Game g = getGame();
            (JerkCoinsCurrencyManager.getInstance()).addToBalance( coinConv.getCoins(), false );
            Toast.makeText(g.activity, coinConv.getSuccessMessage(_shelf), Toast.LENGTH_LONG).show();
            g.udpateDisplayedAmountOfJerkCoins();        
        }
    }
    
    protected void showErrorAlert(String message)
    {
        // The builder is final so the anonymous Runnable below can capture it; it is configured
        // here but only created and shown on the UI thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder( getGame().activity );
        
        builder.setMessage( message )
            .setCancelable( false )
            .setNeutralButton( R.string.ok, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
        
        //Show on main thread to prevent threading issues
        Runnable dialogRunnable = new Runnable() 
        {
            public void run()
            {
                try
                {
                    // Any exception while creating or showing the dialog is logged and swallowed,
                    // so a failed alert never propagates out of the UI-thread runnable.
                    builder.create().show();
                }
                catch (Exception excpt) 
                {
                    Trace.e("Dialog Fault", "Error Showing Purchase Dialog", excpt);
                }
            }
        };
        getGame().activity.runOnUiThread( dialogRunnable );
    }
    
    /**
     * Scans the constants in declaration order; the first whose hasSku matches wins, and null
     * comes back when none does. The sku must be non-null, because hasSku lowercases it.
     */
    public static CoinConversion getItemFromSku( String sku )
    {
        CoinConversion vals[] = CoinConversion.values();
        
        //Default return value
        CoinConversion result = null;
        
        for ( CoinConversion coinConversion : vals )
        {
            if ( coinConversion.hasSku( sku ) )
            {
                result = coinConversion;
                break;
            }
        }
        
        return result;
    }
    
    //------------------------------------------------------------------------
    // Purchase Flow
    //------------------------------------------------------------------------
    //This should submit the purchase request for CoinX.
    public abstract void submitPurchaseRequest(CoinConversion coinConv, boolean isHDVersion);
    
    //------------------------------------------------------------------------
    // Activity Life Cycle Handling
    //------------------------------------------------------------------------
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        return false;
    }
    
    /**
     * Lifecycle hooks default to no-ops, so a subclass overrides only the ones its store needs.
     */
    public void onStart() {}
    
    public void onStop() {}
    
    public void onResume() {}
    
    public void onDestroy() {}
    
}
