/*
 * Catalogue of the items on the scrolling shelf, each with a display mode, a string resource for
 * its shown name, a coin price, a lookup name, a skin name, an index and optional ad settings.
 * Items are looked up by name, case-insensitively, through getItem or is. The display mode decides
 * whether an item is allowed, hidden or drawn as a full page, and the page modes count only when
 * ad settings with assets are present. Every constant listed is REGULAR with null settings, so
 * each is allowed, visible and never a full page.
 */
package com.belrofen.OfficeJerk.shelf;

import com.belrofen.OfficeJerk.R;

public enum ShelfItems 
{
    // These represent the scrolling shelf icons 
    GIFT (DISPLAY_MODE.REGULAR, R.string.item_gift, 0, "gift", "Gift", 0, null),
    CANDY_CANE (DISPLAY_MODE.REGULAR, R.string.item_candycane, 15, "candycane", "CandyCane", 1, null), 
    WREATH (DISPLAY_MODE.REGULAR, R.string.item_wreath, 15, "wreath", "Wreath", 2, null),
    SNOWBALL (DISPLAY_MODE.REGULAR, R.string.item_snowball, 25, "snowball", "Snowball", 3, null), 
    ELF (DISPLAY_MODE.REGULAR, R.string.item_elf, 20, "elf", "Elf", 4, null),
    SNOWGLOBE (DISPLAY_MODE.REGULAR, R.string.item_snowglobe, 25, "snowglobe", "SnowGlobe", 5, null),
    GOOGLE_GIFT (DISPLAY_MODE.REGULAR, R.string.item_google_gift, 0, "googleplaygift", "googlePlayGift", 7, null),
    GINGERBREAD_MAN (DISPLAY_MODE.REGULAR, R.string.item_gingerbread_man, 25, "gingerbreadman", "GingerBreadMan", 6, null),
    ORNAMENT (DISPLAY_MODE.REGULAR, R.string.item_ornament, 25, "ornament", "Ornament", 8, null),
    WALNUT (DISPLAY_MODE.REGULAR, R.string.item_walnut, 25, "walnut", "Walnut", 9, null),
    ORANGE (DISPLAY_MODE.REGULAR, R.string.item_orange, 25, "orange", "Orange", 10, null),
    LIGHTS (DISPLAY_MODE.REGULAR, R.string.item_lights, 25, "lights", "lights", 11, null),
    CHRISTMAS_CRACKER (DISPLAY_MODE.REGULAR, R.string.item_cracker, 25, "cracker", "christmasCracker", 12, null)
    ;
    private int _properNameId;
    private int _price;
    private String _name;
    private String _skinName;
    private boolean _isAllowed;
    /**
     * Set per constant and not equal to the ordinal: GOOGLE_GIFT, declared seventh, has index 7,
     * while GINGERBREAD_MAN after it has 6.
     */
    private int _index;
    private AddSettings _addSettings;
    /**
     * The constructor overwrites this initializer, so each constant ends up with the mode passed
     * in.
     */
    private DISPLAY_MODE _displayMode = DISPLAY_MODE.REGULAR;
    
    private ShelfItems(DISPLAY_MODE dispMode, int properName,int price, String name, String skin, int arrIndex, AddSettings addSettings)
    {
        // Only DISABLED makes an item disallowed; INVISIBLE items stay allowed but are hidden from
        // the shelf.
        _isAllowed = dispMode != DISPLAY_MODE.DISABLED;
        _properNameId = properName;
        _price = price;
        _name = name;
        _skinName = skin;
        _index = arrIndex;
        _addSettings = addSettings;
        _displayMode = dispMode;
        
    }
    
    public int getProperNameId(){
        return _properNameId;
    }
    
    /**
     * Enum constants are single shared instances, so a new price is seen by every user of this
     * item for the rest of the process.
     */
    public void overridePrice(int newPrice)
    {
    	_price = newPrice;
    }
    
    public int getPrice(){
        return _price;
    }
    
    public String getName(){
        return _name;
    }
    
    protected String getSkinName()
    {
        return _skinName;
    }
    
    protected int getIndex()
    {
        return _index;
    }

    public boolean isAllowed()
    {
        return _isAllowed;
    }
    
    public boolean isHiddenFromShelf()
    {
        return _displayMode == DISPLAY_MODE.INVISIBLE;
    }
    
    //---------------------------------------------
    // Page Display Modes (only apply when the item has assets)
    //---------------------------------------------
    public boolean isFullPage()
    {
        boolean isFull = false;
        if (_addSettings != null && _addSettings.hasAssets())
        {
            switch (_displayMode)
            {
                case FULL_ALL           :
                case FULL_FREE_ONLY     :  isFull = true; break;
                
                case FULL_PAID_ONLY     : isFull = false; break; 
                    
                case FULL_PAID_LAST_PAGE_FREE_FIRST_PAGE :
                case FULL_ALL_LAST_PAGE : isFull = true; break;
                default                 : break;
            }
        }
        return isFull; 
    }   
    
    /**
     * True only for FULL_ALL_LAST_PAGE with ad settings that have assets.
     */
    public boolean isFullLastPage()
    {
        boolean isFullLastPage = false;
        
        if (_addSettings != null && _addSettings.hasAssets())
        {
            switch (_displayMode)
            {
                case FULL_ALL_LAST_PAGE : isFullLastPage = true; break;
                
                default                 : break; 
            }
        }
        return isFullLastPage; 
    }
    
    public AddSettings getAddSettings()
    {
        return _addSettings;
    }
    
    /**
     * Null ad settings count as having no animation.
     */
    public boolean hasPaidAnimation()
    {
        return (_addSettings != null && _addSettings.hasPaidAnimation());
    }

    public boolean hasUnpaidAnimation()
    {
        return (_addSettings != null && _addSettings.hasUnpaidAnimation());
    }
    
    /**
     * Compares lookup names after lowercasing both sides, not the display string or skin. The
     * first match in declaration order wins, null means no item matched, and a null argument
     * throws.
     */
    public static ShelfItems getItem(String str)
    {
        str = str.toLowerCase();
        ShelfItems vals[] = ShelfItems.values();
        
        ShelfItems targetedItem = null;
        
        for (ShelfItems item: vals)
        {
            if (item.getName().toLowerCase().equals(str))
            {
                targetedItem = item;
                break;
            }
        }
        
        return targetedItem;
    }

    /**
     * Case-insensitive equality with this item's lookup name, so "CandyCane" matches CANDY_CANE,
     * whose name is "candycane".
     */
    public boolean is(String str)
    {
        str = str.toLowerCase();
        return getName().toLowerCase().equals(str);
    }

    private enum DISPLAY_MODE
    {
        DISABLED,
        INVISIBLE,
        REGULAR,
        
        FULL_ALL, //Every element is full
        //---------------------------------------------
        // 'Page' Mode Display
        //---------------------------------------------
        FULL_FREE_ONLY,
        FULL_PAID_ONLY,
        FULL_PAID_LAST_PAGE_FREE_FIRST_PAGE,
        FULL_ALL_LAST_PAGE,
    }
}
