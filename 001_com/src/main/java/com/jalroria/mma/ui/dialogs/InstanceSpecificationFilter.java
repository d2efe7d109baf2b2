/*
 * Viewer filter that, with no classifier, accepts only instance specifications, and otherwise
 * accepts elements whose value matches the given classifier; its message tells the user what to
 * select.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import org.eclipse.emf.ecore.EModelElement;

public class InstanceSpecificationFilter extends ModelElementFilter {
	private final EModelElement element;
	
	public InstanceSpecificationFilter(EModelElement classifier) {
		this.element = classifier;
	}
	
	@Override
	public boolean matchesItem(Object element) {
		// Non-model objects, such as the unloaded items the base filter passes in, are always
		// rejected.
		if (element instanceof EModelElement) {
			if (this.element == null) {
				return UmlItemKinds.INSTANCE_SPECIFICATION.equals(ModelElementAccess.getItemKind((EModelElement) element));
			} else {
				return ModelElementAccess.matchesValue((EModelElement) element, this.element);
			}
		} else {
			return false;
		}
	}
	
	@Override
	public String getMessage() {
		if (element == null) {
			return "Select an instance specification";
		} else {
			return "Select an instance of " + ModelLabels.getSplitLabel(element);
		}
	}
}
