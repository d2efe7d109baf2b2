package com.jalroria.mma.ui.wizards;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.CommonUi;

/**
 * the add element wizard creates a new element of the given kind within the selected element.
 * 
 */
public class AddElementWizard extends AddNewElementWizard {
	/**
	 * the parent element is not used
	 */
	public AddElementWizard(EModelElement element, EModelElement parentElement, Metaclass kind, MarkValidator matcher) {
		super(element, kind, matcher);

	}

	@Override
	public boolean performFinish() {
		try {
			// A null result is reported to the user and the wizard stays open.
			modelElement = page.createModelAccessor().addItem(contextElement);
			if (modelElement == null) {
				Metaclass ownerKind = ActivationManager.getInstance().getKind(contextElement);
				String reason = ("Could not create a " + rootElementKind.getName() + " within the ")
						+ (ownerKind == null ? ModelElementAccess.getItemKind(contextElement).getLabel() : ownerKind.getName());
				CommonUi.showError("Add failure", reason);
				return false;
			}
		} catch (ModelException e) {
			CommonUi.showMetamodelError(validator.getDataModel().getName(), e, " The Add-wizard is aborted.");
			return true;
		} catch (ModelAccessException e) {
			CommonUi.showError("Add-wizard can not finish", e.getMessage());
			return false;
		} catch (Exception e) {
			CommonUi.showErrorStatus(ErrorCode.ADD_WIZARD_FAILURE, e);
			return true;
		}
		created = true;
		return true;
	}

}
