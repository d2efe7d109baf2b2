/*
 * Metaclass filter labelled "All References" that matches any element the connection items report
 * as directed. It keeps the inherited isApplicable, so appliesToAll accepts any selection that is
 * not empty.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public class AllReferencesFilter
extends AbstractMetaclassFilter {

	public AllReferencesFilter() {
		super();
	}

	@Override
	public boolean matches(final EModelElement element) {
		return ConnectionItems.isDirectedItem(element);
	}

	@Override
	public String getLabel() {
		return "All References";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Icons.referenceAllIcon.getImageDescriptor();
	}
}
