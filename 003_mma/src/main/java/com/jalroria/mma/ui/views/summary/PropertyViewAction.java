/*
 * Toolbar action of the summary view that opens the property view and rebuilds it for the element
 * currently summarised.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.ContextAction;
import com.jalroria.mma.ui.views.property.PropertyView;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IToolBarManager;

final class PropertyViewAction extends ContextAction {
	
	public PropertyViewAction(IToolBarManager manager) {
		super(manager, "Show in MMA Porperty View", 
			Icons.PROPERTY_VIEW.getImageDescriptor(), 
			"Show in MMA Property View");
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
      PropertyView.openView();
		// If opening leaves no instance, nothing is shown. updateView redraws without changing the
		// property view's own selected element.
		if(PropertyView.instance!=null){
         PropertyView.instance.updateView((EModelElement)getValue());
      }
	}
	
	protected EModelElement toElement(Object object) {
		return (object instanceof EModelElement) ? (EModelElement)object : null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object computeValue(Object object) {
		return toElement(object);
	}
}
