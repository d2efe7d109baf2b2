/*
 * Last step of the new-model flow: builds a model through the page's item builder, placing it
 * under the given parent with the given file name and top element. Profile names for the new model
 * come from the validator's metamodel. Every path through performFinish returns true, so the
 * dialog closes; failures are reported by exception type and leave created false.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard that creates a new model based on the selected metamodel and top element kind.
 */
 class CreateModelWizard
extends AbstractNewModelWizard
{
	private final Object parentElement;
	private final String modelFileName;
	private final EModelElement topElement;

	CreateModelWizard(EModelElement topElement, Metaclass rootElementKind, MarkValidator markValidator, Object parentElement, String modelFileName) {
		super(rootElementKind, markValidator);
		setWindowTitle("MetaModelAgent - Create a new " + rootElementKind.getName());
		this.modelFileName = modelFileName;
		this.parentElement = parentElement;
		this.topElement = topElement;
	}

	@Override
	public boolean performFinish() {
		try {
			ItemBuilder builder = page.createModelAccessor();
			// The library set holds the profile names of the validator's metamodel, not of
			// topElement.
			Set librarySet = ModelUtils.collectProfileNames(validator.getDataModel());
			modelElement = builder.build(parentElement, modelFileName, librarySet, topElement);
		} catch (ModelException e) {
			// Metamodel errors name the validator's metamodel; property and state errors show only
			// their message; anything else goes through a generic error status.
			CommonUi.showMetamodelError(validator.getDataModel().getName(), e, "New Model wizard aborted");
			return true;
		} catch (UnavailablePropertyException e) {
			CommonUi.showError("New Model wizard aborted", e.getMessage());
			return true;
		} catch (IllegalStateException e) {
			CommonUi.showError("New Model wizard aborted", e.getMessage());
			return true;
		} catch (Exception e) {
			CommonUi.showErrorStatus(ErrorCode.INSTANTIATE_WIZARD_FAILURE, e);
			return true;
		}
		// Reached only when build returned without throwing.
		created = true;
		return true;
	}

	@Override
	public void addPages() {
		super.addPages();
		// page is used here, so super.addPages must run first to create it.
		page.onShow();
	}
}
