package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import com.jalroria.mma.ui.views.detail.TextWidthCache;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Row text layout.
 */
class MatrixRowWidth extends ColumnTextLayout
{
	final MatrixPanel view;

	/**
	 * @param textWidthLookup text width cache
	 * @param headerElement header element to handle
	 * @param items items in row
	 */
    MatrixRowWidth(MatrixPanel view, TextWidthCache textWidthLookup,
			EModelElement headerElement, Collection items)
    {
		super(textWidthLookup, headerElement, items);
        this.view = view;
	}

	/* (non-Javadoc)
	 * @see ColumnTextLayout#computeWidth(int)
	 */
	@Override
    protected int computeWidth(int preferredWidth)
	{
		// Compute the desired row width.
	    final int ROW_HEIGHT = 18; // minimum space for button
	    final int ROW_WIDTH = 40; // padding added when there is room
	    final int ROW_Y_PADDING = 12; // padding to up and bottom
		int numRows = view.sourceElements.size();
		// Example: height 500 and 10 rows of 18 (180). A preferred value of 100 gives
		// 100+12+40+180 = 332 < 500, so it becomes 140.
		if (preferredWidth + ROW_Y_PADDING + ROW_WIDTH + 
					(numRows * ROW_HEIGHT) < view.containerHeight) {
			preferredWidth += ROW_WIDTH;
		}
		else {
			// With rows under a third of the height, the header takes the rest minus 70. Otherwise
			// it grows by 12, capped at three quarters.
			if ((numRows * ROW_HEIGHT) < view.containerHeight / 3) {
				preferredWidth = view.containerHeight - (numRows * ROW_HEIGHT) - 70;
			}
			else {
				int maximumColumnWidth = (view.containerHeight * 3 / 4);
				preferredWidth += ROW_Y_PADDING;
				if (preferredWidth > maximumColumnWidth) {
					preferredWidth = maximumColumnWidth;
				}
			}
		}
		// Never less than 18, the room for one button.
		if (preferredWidth < ROW_HEIGHT) {
			return ROW_HEIGHT;
		}
		return preferredWidth;
	}
}
