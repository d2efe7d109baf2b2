/*
 * This contextual summary-view action opens the property view and loads the current element into
 * it, bypassing that view's own selection handling.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.ContextualAction;
import com.jalroria.mma.ui.views.property.PropertyView;

import org.eclipse.emf.ecore.EModelElement;

final class ShowInPropertyViewAction extends ContextualAction {

	public ShowInPropertyViewAction() {

		super("Show in MMA Property View",
				Icons.propertyViewIcon.getImageDescriptor(),
				"Show in MMA Property View");

	}

	@Override
	public void run() {
		PropertyView.openView();
		// The static instance is set by the property view's constructor; it is null only if no
		// property view has been constructed. updateView clears the view and shows the element.
		if(PropertyView.instance!=null) {
	        EModelElement element = (EModelElement) getValue();
	        PropertyView.instance.updateView(element);
		}

	}

	protected EModelElement asElement(Object o) {
		EModelElement element = null;

		if (o instanceof EModelElement) {
		    element = (EModelElement) o;
		}

		return element;
	}

	@Override
	protected Object computeValue(Object o) {

		return asElement(o);

	}

}
