/*
 * Clicking the property view's title link hands the linked metaclass to the guidance view, so that
 * view shows guidance for it.
 */
package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.guidance.GuidanceView;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PropertyLinkListener implements SelectionListener {

	final PropertyView propertyView;

	private final Metaclass item;

	PropertyLinkListener(PropertyView propertyView, Metaclass item) {
		this.propertyView = propertyView;
		this.item = item;
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

	public void widgetSelected(SelectionEvent e) {
		GuidanceView guidanceView = GuidanceView.findView();
		// If no guidance view is found, the click is silently ignored.
		if (guidanceView != null) {
			guidanceView.refresh(item);
		}
	}
}
