/*
 * Picker filter that decides which elements may be chosen as the parent for a new element of kind.
 * The diagram root and anything that is not an EModelElement are rejected. An element matching one
 * of kind's compositor metaclasses is accepted. Anything else passes only if it is a
 * packager-category element outside a profile. getMessage tells the user why a parent has to be
 * picked.
 */
package com.jalroria.mma.ui.palette;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.ui.dialogs.ModelElementFilter;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ParentSelectionValidator extends ModelElementFilter {

	private final Set allowedParentTypes;

	private final EModelElement diagramRoot;

	private final MetaClass kind;

	final CreationTool tool;

	public ParentSelectionValidator(CreationTool tool, MetaClass kind,
			EModelElement diagramRoot) {
		this.tool = tool;
		this.diagramRoot = diagramRoot;
		allowedParentTypes = kind.getCompositors();
		this.kind = kind;
	}

	@Override
	public String getMessage() {
		return kind.getName()
				+ " is not allowed in the diagram root container.\n"
				+ "Select a parent for the new element.";
	}

	@Override
	public boolean matchesItem(Object selectedItem) {
		// The root is compared by identity, so only that exact object is refused.
		if (!(selectedItem instanceof EModelElement) || selectedItem == diagramRoot) {
			return false;
		}
		for (final MetaClass compositor : (Set<MetaClass>) allowedParentTypes) {
			if (ModelElementHelper.matchesClassifier(
					(EModelElement) selectedItem, compositor)) {
				return true;
			}
		}
		final EModelElement model = (EModelElement) selectedItem;
		// Fallback for elements without a compositor match: packager-category elements are allowed
		// unless they belong to a profile.
		if (!ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(model).getCategory())) {
			return false;
		}
		if (!ModelElementAccess.isInProfile(model)) {
			return true;
		}
		return false;
	}
}
