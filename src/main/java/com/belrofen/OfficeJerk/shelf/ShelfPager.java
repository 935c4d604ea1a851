package com.belrofen.OfficeJerk.shelf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * The page indicator under the shelf. Its children are the page markers, one per page in page
 * order; the current page's marker is drawn fully opaque and the others faded. Shelf tells it
 * the page every time it snaps to one.
 */
public class ShelfPager extends Group
{
	private static final float FADED_ALPHA = 0.35f;
	
	public void setCurrentPage(int page)
	{
		SnapshotArray<Actor> markers = getChildren();
		for (int i = 0; i < markers.size; i++)
		{
			markers.get(i).getColor().a = (i == page) ? 1 : FADED_ALPHA;
		}
	}
}
