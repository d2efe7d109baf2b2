/*
 * Metaclass filter labelled "All Relationships" that matches every element whose item kind belongs
 * to the relation category. It keeps the inherited isApplicable, which accepts every metaclass.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public class AllRelationshipsFilter
extends AbstractMetaclassFilter {

	public AllRelationshipsFilter() {
		super();
	}

	@Override
	public boolean matches(final EModelElement element) {
		// The constant is compared first, so a null category gives false, but a null item kind
		// would throw.
		return ItemKindCategory.RELATION.equals(
				ModelElementAccess.getItemKind(element).getCategory());
	}

	@Override
	public String getLabel() {
		return "All Relationships";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return Icons.relationAllIcon.getImageDescriptor();
	}
}
