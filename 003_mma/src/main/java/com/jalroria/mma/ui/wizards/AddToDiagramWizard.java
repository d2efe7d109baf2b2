/*
 * Creates a new relationship element between the items of a selection and shows it in that
 * selection's diagram. The constructor hands the selection's source item to the base wizard as the
 * context element. addPages builds an association page from the source and target items and their
 * kinds. performFinish asks that page's builder to add the item under the context element, then
 * passes the result to the selection's addToDiagram.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.attr.ElementPair;
import com.jalroria.mma.ui.common.CommonUi;

/**
 * wizard for adding a relationship between the selected items and showing it in the diagram
 * 
 */
class AddToDiagramWizard extends AddNewElementWizard {
	private final IItemSelection selection;
	private final Metaclass targetKind;
	private final Metaclass sourceKind;

	/**
	 * @param selection
	 * @param kind
	 * @param targetKind
	 * @param sourceKind
	 * @param matcher
	 */
	AddToDiagramWizard(IItemSelection selection, Metaclass kind,
			Metaclass targetKind, Metaclass sourceKind, MarkValidator matcher) {
		// The source item becomes the context element that performFinish later passes to addItem.
		super(selection.getSourceItem(), kind, matcher);
		this.selection = selection;
		this.targetKind = targetKind;
		this.sourceKind = sourceKind;
		setWindowTitle("MetaModelAgent - Add a new " + kind.getName());
	}

	@Override
	public boolean performFinish() {
		try {
			modelElement = page.createModelAccessor().addItem(contextElement);
			// Runs only if addItem returned without an exception; any exception thrown here lands
			// in the generic catch below.
			selection.addToDiagram(modelElement);
		} catch (ModelException e) {
			CommonUi.showMetamodelError(validator.getDataModel().getName(), e, " The Add-wizard is aborted.");
			// Returning true closes the wizard although nothing was created; created stays false.
			return true;
		} catch (ModelAccessException e) {
			CommonUi.showError("Add-wizard can not finish", e.getMessage());
			// Returning false keeps the wizard open so the user can correct the input and try
			// again.
			return false;
		} catch (Exception e) {
			CommonUi.showErrorStatus(ErrorCode.ADD_WIZARD_FAILURE, e);
			return true;
		}
		created = true;
		return true;
	}

	@Override
	public void addPages() {
		final ElementPair source = new ElementPair(selection.getSourceItem(), null, sourceKind);
		final ElementPair target = new ElementPair(selection.getTargetItem(), null, targetKind);

		page = new AssociationPropertiesWizard(getShell(), null, rootElementKind, source, target, context, validator, null);
		addPage(page);
	}
}
