/*
 * Finishes model creation. The constructor stores the target element, the source and the file
 * name. performFinish builds a command from the properties page and executes it with the
 * metamodel's sorted items, so the created element comes from that command. addPages lets the base
 * class add its pages first and then prepares the properties page display.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelCommand;
import com.jalroria.mma.data.modelaccess.StereotypeNotAppliedException;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard for creating a new model.
 * 
 */
class CreateModelWizard extends BaseNewWizard {

	private final String fileName;
	private final EModelElement element;
	private final Object source;

	CreateModelWizard(EModelElement target, Metaclass targetRoot,
			MarkValidator context, Object source, String fileName) {
		super(targetRoot, context);
		setWindowTitle("MetaModelAgent - Create a new " + targetRoot.getName());
		this.fileName = fileName;
		this.source = source;
		element = target;
	}

	// create the model
	public boolean performFinish() {
		// Every failure is reported to the user and still returns true, which closes the dialog;
		// finished is set only when execute returns without throwing.
		try {
			ModelCommand c = this.propertiesPage.createCommand();
			// The items are sorted through ModelUtils before execution, so the command receives
			// them in that order rather than in set order.
			Set items = ModelUtils.sortItems(modelInfo
					.getMetamodel());
			createdElement = c.execute(getShell(), source, fileName,
					items, 
					element);
		} catch (ModelException e) {
			CommonUi.showMetamodelError(modelInfo.getMetamodel().getName(), e, "New Model wizard aborted");
			return true;
		} catch (StereotypeNotAppliedException e) {
			CommonUi.showWarning(
					"New Model wizard aborted",
					e.getMessage());
			return true;
		} catch (IllegalStateException e) {
			CommonUi.showWarning("New Model wizard aborted", e
					.getMessage());
			return true;
		} catch (Exception e) {
			CommonUi.showErrorStatus(ErrorCode.INSTANTIATE_WIZARD_FAILURE,
							e);
			return true;
		}

		finished = true;
		return true;
	}
	
	public void addPages() {
		super.addPages();
		propertiesPage.prepareDisplay();
	}
}
