/*
 * Handles clicks on a group of page buttons for a MatrixPanel. The page number is read from the
 * clicked button's Integer data, and that button becomes the only selected one in the list. The
 * number is then stored as the panel's current page. The detail viewer is refreshed and the grid
 * is rebuilt and laid out again.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Iterator;
import java.util.List;

import com.jalroria.mma.ui.views.detail.DetailRenderer;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class ButtonOffsetListener implements SelectionListener
{
    final MatrixPanel view;

    /** Offset option buttons. */
    private final List buttons;

    /**
     * @param view owning view
     * @param buttonList offset option buttons
     */
    ButtonOffsetListener(MatrixPanel view, List buttonList)
    {
        this.view = view;
        buttons = buttonList;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // Events whose source is not a Button are ignored.
        if (!(e.getSource() instanceof Button)) {
            return;
        }
        final Button clicked = (Button) e.getSource();
        final Object data = (clicked).getData();
        // A button without Integer data leaves both the selection and the page unchanged.
        if (!(data instanceof Integer)) {
            return;
        }
        // Every other button in the list is deselected, so only the clicked button stays selected.
        for (final Iterator i = buttons.iterator(); i.hasNext();) {
            final Button button = (Button) i.next();
            if (button.equals(clicked)) {
                button.setSelection(true);
            }
            else {
                button.setSelection(false);                
            }
        }
        view.currentPage = ((Integer) data).intValue();
        if (view.sourceElements.isEmpty()) {
            // With no source elements, the viewer is refreshed with a null element.
            DetailRenderer.refreshViewer(view.matrixViewer, null);
        }
        else {
            // Otherwise the first element returned by sourceElements' iterator is shown.
            DetailRenderer.refreshViewer(view.matrixViewer, (EModelElement) view.sourceElements.iterator().next());
        }
        // The grid is rebuilt after currentPage is set so that it shows the new page; pack then
        // layout resizes the composite to the new content.
        view.rebuildGrid(view.matrixComposite, view.headerWidth, 2);
        view.matrixComposite.pack();
        view.matrixComposite.layout();
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
}
