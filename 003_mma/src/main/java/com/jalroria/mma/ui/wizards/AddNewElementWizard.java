package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.util.ErrorCode;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard that shows the <em>Add new Element</em> dialog and adds the created
 * element to the model.
 */
public class AddNewElementWizard extends AbstractNewModelWizard {

    /**
     * Constructs a wizard for a new model element.
     *
     * @param browserRoot
     *            the element the new item is added to
     * @param rootElementKind
     *            the kind of an element that must be created
     * @param validator
     *            the checker that validates the input of this wizard
     */
    public AddNewElementWizard(EModelElement browserRoot,
            Metaclass rootElementKind, MarkValidator validator) {

        super(browserRoot, rootElementKind, null, validator);

        setWindowTitle("MetaModelAgent - Add a new "
                + rootElementKind.getName());
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public boolean performFinish() {
        try {
            // the builder that creates the new item
            ItemBuilder accessor = page.createModelAccessor();

			// A diagram root cannot own the item itself. The item is added to the diagram's
			// semantic element and then placed on the diagram.
			if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(contextElement).getCategory())) {
				// the root is a diagram: add the item to its semantic element and place it on the diagram
            	modelElement = accessor.addItem(ModelElementAccess.getSemanticElement(contextElement));
            	ModelElementAccess.addToDiagram(contextElement, modelElement, true, null);

            } else {
            	// A null result means a target-side packaged relation has no target element in the
            	// context.
            	EModelElement targetElement = resolveRelationTarget();
            	if (targetElement == null) {
            		CommonUi.showError("Add-wizard can not finish",
            				"Relationship target is not set");
            		// Returning false keeps the wizard open with created still false, so the user
            		// can set the target.
            		return false;
            	}

            	modelElement = accessor.addItem(targetElement);
            }

			// The kind of the new item is checked here, not the root's. A newly created diagram is
			// opened at once.
			if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(modelElement).getCategory())) {
            	ToolAccessRegistry.getDiagramAccess().openDiagram(modelElement);
            }

            // created becomes true only on this path. Every catch leaves it false.
            created = true;
            return true;

        } catch (ModelException e) {
            CommonUi.showMetamodelError(validator.getDataModel().getName(), e,
                    " The Add-wizard is aborted.");
            // Returning true closes the wizard even though the add failed.
            return true;

        } catch (ModelAccessException e) {
            CommonUi.showError("Add-wizard can not finish", e.getMessage());
            return false;

        } catch (Exception e) {
            CommonUi.showErrorStatus(ErrorCode.ADD_WIZARD_FAILURE, e);
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public void addPages() {
        // page.onShow() below needs page to be set already, so this call must come first.
        super.addPages();

        page.onShow();
    }

	/**
	 * @return the element the new item is added to; or <code>null</code> if
	 *         the needed relation target is not set.
	 */
	private EModelElement resolveRelationTarget() {
        // Only a packaged-owned relation created from the target side takes its owner from the
        // context. Every other kind uses contextElement.
        if (UmlItemKinds.isPackagedOwnedRelation(rootElementKind.getItemKind())
        		&& rootElementKind.isTarget()) {
        	Object target = context.getOwnMarkValue(UmlMarkRegistry.targetRelation);

        	// instanceof is also false for null, so an unset target and a non-element value both
        	// give null.
        	if (target instanceof EModelElement) {
        		return (EModelElement) target;
        	}

        	return null;
		}

        return contextElement;
	}
}
