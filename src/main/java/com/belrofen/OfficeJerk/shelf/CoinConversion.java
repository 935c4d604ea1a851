/*
 * Fixed list of coin packs a player can buy, each with its coin amount and store SKU, plus the
 * text shown when offering, labelling or confirming a pack. Purchase managers find a pack by SKU
 * through hasSku and credit getCoins to the balance. NO_ADS has zero coins and stands for the
 * ad-removal entitlement instead.
 */
package com.belrofen.OfficeJerk.shelf;

import android.content.Context;

import com.belrofen.OfficeJerk.R;

import java.util.ArrayList;

public enum CoinConversion
{   
    TEIR_1(30, "ojhe.coins30" ),
    TEIR_2(70, "ojhe.coins60" ),
    TEIR_3(120, "ojhe.coins100" ),
    NO_ADS(0, "ojhe.noads");
    /**
     * The constructor assigns only the coin count and the Google SKU; the two Amazon SKU fields
     * keep null, which hasSku treats as no match.
     */
    private int _coins = 0;
    private String _amazonHDSku = null;
    private String _amazonSDSku = null;
    private String _googleSDSku = null;
    
    CoinConversion( int newCoinAmount, String googleSDSku)
    {
        _coins = newCoinAmount;
        _googleSDSku = googleSDSku;
    }
    
    public int getCoins()
    {
        return _coins;
    }
    
    public String getGoogleSDSku()
    {
        return _googleSDSku;
    }

    public String getPurchaseMessage(Shelf shelf)
    {
        String str = null;
        // Returns null for zero-coin packs such as NO_ADS, so callers must handle a missing
        // message.
        if(_coins > 0)
            str = String.format(shelf.getString(R.string.purchaseXCoins), _coins );
        return str;
    }
    
    public String getPurchaseMessage(Context ctx)
    {
        String str = null;
        if(_coins > 0)
            str = String.format(ctx.getString(R.string.purchaseXCoins), _coins );
        return str;
    }
    
    public String getLabel(Shelf shelf)
    {
        return String.format(shelf.getString(R.string.xCoins), _coins);
    }
    
    public String getSuccessMessage(Context ctx)
    {
        return String.format(ctx.getString(R.string.xCoinsSuccess), _coins);
    }
    
    public String getSuccessMessage(Shelf shelf)
    {
        return String.format(shelf.getString(R.string.xCoinsSuccess), _coins);
    }
    
    /**
     * Compares case-insensitively against each SKU that is set, so "OJHE.NOADS" matches NO_ADS. A
     * null sku throws on toLowerCase.
     */
    public boolean hasSku(String sku)
    {
        // Handle lowercase; unset SKUs never match.
        sku = sku.toLowerCase();
        return (_amazonSDSku != null && sku.equals(_amazonSDSku.toLowerCase()))
                || (_amazonHDSku != null && sku.equals(_amazonHDSku.toLowerCase()))
                || (_googleSDSku != null && sku.equals(_googleSDSku.toLowerCase()));
    }
    
    /**
     * True if any SKU in the list matches this pack; an empty list gives false.
     */
    public boolean hasSku(ArrayList<String> skus)
    {
        for (String sku: skus)
        {
            if (this.hasSku(sku))
            {
                return true;
            }
        }
        return false;
    }
}
