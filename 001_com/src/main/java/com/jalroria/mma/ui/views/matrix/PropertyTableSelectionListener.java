/*
 * On selection, shows the property table and sets its selection to the elements the view's
 * settings relate to the wrapped element. The inverse flag chooses the direction of the relation.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PropertyTableSelectionListener extends SelectionAdapter
{
    final MatrixView2 view;

	/** Wrapped handle. */
	private final EModelElement element;
	/** Relationship direction. */
	private final boolean inverse;

	/**
	 * C'tor
	 * @param target the clicked table element
	 * @param inverseRelation direction
	 */
	PropertyTableSelectionListener(MatrixView2 view, boolean inverseRelation, EModelElement target)
	{
        this.view = view;
		inverse = inverseRelation;
		element = target;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// The view is activated before its static instance receives the new selection.
		PropertyTableView.activateView();
		Set referenced;
		// The inverse flag selects outgoing relations; otherwise incoming ones are used.
		if (inverse) {
			referenced = view.settings.getOutgoing(element);
		}
		else {
			referenced = view.settings.getIncoming(element);
		}
		PropertyTableView.instance.updateSelection(null, referenced, null);
	}
}
