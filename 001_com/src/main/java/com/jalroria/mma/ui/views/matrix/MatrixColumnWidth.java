/*
 * Computes a column's width from the owning panel's window width, column count and text
 * measurements. The width grows when it fits and is capped when it does not. It never falls below
 * the width needed for the matrix title plus the max and min counts.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;

import com.jalroria.mma.ui.views.detail.TextWidthCache;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Column text layout.
 */
class MatrixColumnWidth extends ColumnTextLayout
{
	final MatrixPanel view;

	/**
	 * @param textWidthLookup text width cache
	 * @param headerElement header element to handle
	 * @param items items in column
	 */
    MatrixColumnWidth(MatrixPanel view, TextWidthCache textWidthLookup,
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
		String description = view.sourceView.getMatrix().getTitle();
		int widthBottomHeaderInfo = view.textMeasurer.measureTextWidth(
		    Integer.toString(view.matrixModel.getMaxCount())
			+ Integer.toString(view.matrixModel.getMinCount()));
		// Minimum width is the measured title width plus the measured width of the max and min
		// counts written together, plus 10.
		final int minimumBoxWidth = view.textMeasurer.measureTextWidth(description) 
						  + widthBottomHeaderInfo + 10; 
		
		// Compute the desired column width.
		final int spaceForButtons = 16;
	    final int columnPadding = 2; // padding to left and right
		final int COLUMN_WIDTH = 18; // minimum width
		int windowWidth = view.containerWidth;
		int numColumns = view.targetElements.size();
		// Example with window 600, 10 columns and preferred 300: 300+16+2+180+10=508, which is
		// below 600, so the result is 310.
		if (preferredWidth + spaceForButtons + columnPadding + 
					(numColumns * COLUMN_WIDTH) + 10 < windowWidth) {
			preferredWidth += 10;
		}
		else {
			// With preferred 450 in the same window: 658 is not below 600, but 180 is below 200,
			// so the result is 600-180-34=386.
			if ((numColumns * COLUMN_WIDTH) < windowWidth / 3) {
				preferredWidth = windowWidth - (numColumns * COLUMN_WIDTH) - 34;
			}
			else {
				int maximumColumnWidth = (windowWidth * 2) / 3;
				// When columns take a third of the window or more, 18 is added and the result is
				// capped at two thirds of the window width.
				preferredWidth += spaceForButtons + columnPadding;
				if (preferredWidth > maximumColumnWidth) {
					preferredWidth = maximumColumnWidth;
				}
			}
		}
		if (preferredWidth < minimumBoxWidth) {
			preferredWidth = minimumBoxWidth;
		}
		return preferredWidth;
	}
}
