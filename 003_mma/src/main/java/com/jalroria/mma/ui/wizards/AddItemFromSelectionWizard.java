package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.util.ErrorCode;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard that shows the <em>Add new Element</em> dialog and adds the created
 * element to the <tt>diagram</tt>.
 */
public class AddItemFromSelectionWizard extends AddNewElementWizard {
    /** The selection with the diagram and the source and target items. */
    private final IItemSelection itemSelection;

    /**
     * Constructs the wizard.
     * 
     * @param itemSelection
     *            the diagram IItemSelection where an item is added
     * 
     * @param rootElementKind
     *            the kind of an element that must be created
     * @param validator
     *            the checker that validates the input of this wizard
     */
    public AddItemFromSelectionWizard(IItemSelection itemSelection,
            Metaclass rootElementKind, MarkValidator validator) {

        // Computed in a static method because it runs inside the super call, before this
        // instance's fields are set. The super constructor receives the chosen owner as its
        // browser root.
        super(chooseOwnerElement(itemSelection, rootElementKind),
                rootElementKind, validator);

        this.itemSelection = itemSelection;

        setWindowTitle("MetaModelAgent - Add a new "
                + rootElementKind.getName());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean performFinish() {
        // Unlike the base wizard, no relation target is checked here. The created item is always
        // passed on to the selection's diagram.
        try {
            // create the item and add it to the diagram
            modelElement = page.createModelAccessor().addItem(
                    contextElement);
            itemSelection.addToDiagram(modelElement);

        } catch (ModelException e) {
            // A metamodel error returns true, so the wizard closes after the dialog while created
            // stays false.
            CommonUi.showMetamodelError(validator.getDataModel().getName(), e,
                    " The Add-wizard is aborted.");
            return true;

        } catch (ModelAccessException e) {
            // Returning false keeps the wizard open, so the user can correct the input and try
            // again.
            CommonUi.showError("Add-wizard can not finish", e.getMessage());
            return false;

        } catch (Exception e) {
            CommonUi.showErrorStatus(ErrorCode.ADD_WIZARD_FAILURE, e);
            return true;
        }
        // Reached only when both addItem and addToDiagram succeeded.
        created = true;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPages() {
        // The page is built from the selection's source and target items.
        page = new AssociationPropertiesPage(getShell(), contextElement,
                itemSelection.getSourceItem(), itemSelection.getTargetItem(),
                rootElementKind, context, validator, useDefaults);

        // onShow is called before the page is added to the wizard.
        page.onShow();
        addPage(page);
    }

    /**
     * Helper method to choose the correct package/resource to open the properties window in.
     *
     * @param itemSelection
     *            the selection with the diagram and the source and target items
     * @param metaclass
     *            the kind of the element that must be created
     * @return a model element to use for one of the relation's "roots"
     */
    private static EModelElement chooseOwnerElement(IItemSelection itemSelection, Metaclass metaclass) {
		// This is null when the add is not started on a diagram.
		EModelElement modelElement = itemSelection.getDiagram();

		// if we have a packaged relation we might need the package for the wizard
		if (UmlItemKinds.isPackagedOwnedRelation(metaclass.getItemKind())) {
			// With no diagram, the chosen end item stands in as the root for the properties page.
			if (modelElement == null) {
				// not on a diagram, but we need a "root" for the properties page

				// the target item is the root when the metaclass is the target
				if (metaclass.isTarget()) {
					return itemSelection.getTargetItem();
				}

				// otherwise the source item is the root
				return itemSelection.getSourceItem();

			} else if (metaclass.isDiagramRoot()) {
				// the owner is the semantic element of the diagram
				return ModelElementAccess.getSemanticElement(modelElement);

			} else if (metaclass.isTarget()) {
				return itemSelection.getTargetItem();

			} else {
				return itemSelection.getSourceItem();
			}
		}

		// For any kind that is not a packaged-owned relation, the owner is the source item,
		// whether or not a diagram is present.
		return itemSelection.getSourceItem();
	}

}
