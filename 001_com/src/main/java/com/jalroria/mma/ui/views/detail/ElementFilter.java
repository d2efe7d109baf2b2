/*
 * Contract for a selectable element filter: a membership test, a label, key and icon for display,
 * and a mapping from an item to an element.
 */
package com.jalroria.mma.ui.views.detail;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public interface ElementFilter
{
	public boolean accepts(EModelElement item);

	public String getLabel();
	
	public Object getKey();

	public ImageDescriptor getImageDescriptor();

	public EModelElement filter(EModelElement item);
}
