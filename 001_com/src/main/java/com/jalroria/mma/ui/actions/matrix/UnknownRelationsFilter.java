/*
 * Filter labelled "All Unknown Relationships" with the unknown icon. It accepts relation elements
 * for which the default ActivationManager has no meta class.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.BaseElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class UnknownRelationsFilter extends BaseElementFilter {

	final UnknownRelationsAction owner;

	UnknownRelationsFilter(UnknownRelationsAction owner) {
		this.owner = owner;
	}

	/**
	 * Both conditions must hold, so a relation with a non-null metaClassOf result is rejected, and
	 * so is every element outside the RELATION category.
	 */
	public boolean accepts(EModelElement element) {
		return ItemKindCategory.RELATION.equals(ModelElementAccess.getItemKind(element).getCategory())
		&& (ActivationManager.getDefaultManager().metaClassOf(element) == null);
	}

	public String getLabel() {
		return "All Unknown Relationships";
	}

	public ImageDescriptor getImageDescriptor() {
		return ImageRegistry.getIcons().unknownIcon.getImageDescriptor();
	}

}
