/*
 * Element filter that accepts only elements whose item kind falls in the DIAGRAM category,
 * labelled "All Diagrams" and supplying no image.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.navigation.AbstractElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * All diagrams.
 *
 */
class AllDiagramsFilter extends AbstractElementFilter{

	@Override
	public boolean matches(EModelElement element) {
		return ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory());
	}

	@Override
	public String getLabel() {
		return "All Diagrams";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}
}
