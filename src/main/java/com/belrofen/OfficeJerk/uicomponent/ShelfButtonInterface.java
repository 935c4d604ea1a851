package com.belrofen.OfficeJerk.uicomponent;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.belrofen.OfficeJerk.Game;
import com.belrofen.OfficeJerk.model.SalesData;

/**
 * An item's place on the shelf: a regular ShelfButton or a FullScreenShelfButton page. Shelf
 * keeps one per ShelfItems index and drives both kinds through this.
 */
public interface ShelfButtonInterface {

	/**
	 * Replaces the listener that clicks on the item are forwarded to.
	 */
	public void setClickListener(ClickListener listener);

	/**
	 * Shows the price tag of an item that is not bought yet; replaces any earlier tag.
	 */
	public void addPrice(int price, BitmapFont bmpFont, Game g);

	/**
	 * Takes the price tag off once the item is bought or loaned.
	 */
	public void removePrice(Game g);

	public void setEnabled(boolean enabled);

	/**
	 * The item's current sale, or null when it has none.
	 */
	public SalesData getSalesData();

	public void configureSalesData(Game g, SalesData data);

	public void clearSalesData();

	/**
	 * Shows or hides the sale for the given time.
	 */
	public void updateSaleTimestamp(long timestamp);
}
