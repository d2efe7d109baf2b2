/*
 * Builds the follow-on wizard once a type is picked on the addition page. getWizard reads the
 * element and metaClass values held by the node, together with the stored selection. It chooses
 * the wizard from two things: whether the selection has a target item, and the item kind of
 * metaClass.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;

import org.eclipse.jface.wizard.IWizard;

class AdditionWizardNode extends WizardNodeBase {
	final AdditionPage additionPage;
	private final IItemSelection selection;
	AdditionWizardNode(AdditionPage owner, TypeSelectionPage wizardPage, IItemSelection selection) {
		super(wizardPage);
		additionPage = owner;
		this.selection = selection;
	}

	@Override
	public IWizard getWizard() {
		// Looked up once and handed to whichever wizard is built; the association branch wraps it
		// in an ElementContext instead of passing it directly.
		MarkValidator context = ModelElementHelper.getElementContext(element);
		ModelWizard wizard;
		
		if (selection.getTargetItem() == null) {
			// A MODEL kind with at least one EMF element gets the metamodel-based model wizard;
			// any other kind, or a model kind with no EMF elements, falls to the generic add
			// wizard.
			if (UmlItemKinds.MODEL.equals(metaClass.getItemKind()) && !metaClass.getEmfElements().isEmpty()) {
				wizard = new NewModelFromMetamodelWizard(element, metaClass);
			} else {
				wizard = new AddNewElementWizard(element, metaClass, context);
			}
		} else {
			// With a target item, association kinds also need a ElementContext for the association
			// wizard.
			if (UmlItemKinds.isAssociationKind(metaClass.getItemKind())) {
				ElementContext modelInfo = new ElementContext(element, context);
				wizard = new AddItemWizard(selection, metaClass, modelInfo);
			} else {
				wizard = new AddItemFromSelectionWizard(selection, metaClass, context);
			}
		}
		
		return wizard;
	}
}
