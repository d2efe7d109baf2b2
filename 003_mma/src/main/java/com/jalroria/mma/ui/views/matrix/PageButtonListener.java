/*
 * Switches the matrix panel to the page stored on a pressed page button. It keeps the buttons
 * acting as a radio group, sets the panel's current page, refreshes the table and rebuilds the
 * header grid.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.context.ItemPanels;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class PageButtonListener implements SelectionListener
{
	
	final MatrixPanel matrixView;
	
	private final List buttons;
	
	PageButtonListener(final MatrixPanel matrixView, List buttons)
	{
		this.matrixView = matrixView;
		this.buttons = buttons;
	}
	
	public void widgetSelected(SelectionEvent event)
	{
		if (event.getSource() instanceof Button)
		{
			final Button b = (Button) event.getSource();
			final Object o = b.getData();
			if (o instanceof Integer)
			{
				// Only the pressed button stays selected, even when an already selected toggle is
				// pressed again.
				final Iterator otherButtons = buttons.iterator();
				while (otherButtons.hasNext())
				{
					Button b2 = (Button) otherButtons.next();
					if (b2.equals(b))
					{
						b2.setSelection(true);
					}
					else
					{
						b2.setSelection(false);
					}
				}
				// Set before the refresh and rebuild, because both read the new page through
				// getPageElements.
				matrixView.currentPage = ((Integer) o).intValue();
				// The refresh is given the first source element, or null when there are none.
				if (matrixView.sourceElements.isEmpty())
				{
					ItemPanels.refreshViewer(matrixView.matrixViewer, null);
				}
				else
				{
					ItemPanels.refreshViewer(matrixView.matrixViewer, (EModelElement) matrixView.sourceElements.iterator().next());
				}
				// The grid is rebuilt for the new page, then packed and laid out so the new
				// headers get their sizes.
				matrixView.rebuildGrid(matrixView.matrixComposite, matrixView.headerWidth, 2);
				matrixView.matrixComposite.pack();
				matrixView.matrixComposite.layout();
			}
		}
	}
	
	public void widgetDefaultSelected(SelectionEvent event)
	{
	}
}
