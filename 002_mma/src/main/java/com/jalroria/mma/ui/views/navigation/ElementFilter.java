/*
 * Contract for a navigation filter: element matching, target resolution, a label, a backing
 * element and an icon.
 */
package com.jalroria.mma.ui.views.navigation;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public interface ElementFilter {

	boolean matches(EModelElement element);

	EModelElement resolveTarget(EModelElement element);

	String getLabel();

	Object getElement();

	ImageDescriptor getImageDescriptor();
}
