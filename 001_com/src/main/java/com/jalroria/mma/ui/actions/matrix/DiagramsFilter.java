/*
 * Filter labelled "All Diagrams" that accepts an element only when its item kind is in the DIAGRAM
 * category. It supplies no icon, returning null for the image descriptor.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.detail.BaseElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class DiagramsFilter extends BaseElementFilter {

	public boolean accepts(EModelElement element) {
		return ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory());
	}

	public String getLabel() {
		return "All Diagrams";
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

}
