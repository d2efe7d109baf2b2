package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.ui.INewWizard;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;

/**
 * Base class for wizards that create a new UML model item.
 *
 */
public abstract class BaseNewWizard extends Wizard2 implements INewWizard {

	/**
	 * The main page used for editing the element's properties.
	 */
	protected AbstractPropertyWizardPage propertiesPage;
	/**
	 * The class of the new element.
	 */
	protected final Metaclass metaModel;
	/**
	 * A set of service classes used for creating and editing the element.
	 */
	protected final ElementContext context;
	/**
	 * The owner of the element.
	 */
	protected final EModelElement owner;
	/**
	 * Our model information source.
	 */
	protected final MarkValidator modelInfo;
	/**
	 * If true, includes a checkbox that allows the user to turn off this dialog
	 * for future uses.
	 */
	protected boolean showChangeWarning = false;

	/**
	 * Constructs a new wizard capable of instantiating and editing the specified
	 * new or existing model element.
	 *
	 * @param owner
	 *            the owning model element.
	 * @param metaModel
	 *            the description of the type of the new element.
	 * @param editedElement
	 *            the existing element to edit.
	 * @param modelInfo
	 *            the main description of the modeling properties of the model.
	 */
	public BaseNewWizard(EModelElement owner, Metaclass metaModel,
			EModelElement editedElement, final MarkValidator modelInfo) {
		super(editedElement);
		super.setHelpAvailable(false);
		// Resolves the model class from the edited element when editing, otherwise from the owner
		// that will contain the new element.
		MarkValidator inf;
		if (editedElement == null)
			inf = ActivationManager.getInstance().findElementInfo(owner);
		else
			inf = ActivationManager.getInstance().findElementInfo(editedElement);
		this.editedElement = editedElement;
		this.owner = owner;
		// The context uses the validator looked up here, while the modelInfo field keeps the one
		// passed in, so the two may differ.
		context = new ElementContext(owner, editedElement, inf);
		this.metaModel = metaModel;
		this.modelInfo = modelInfo;
		// Any violation with positive severity forces Previous/Next to show even while only one
		// page exists, so child pages added later in prepareDisplay can be reached.
		final List list = ModelElementHelper.findConstraintViolations(null, metaModel, null,
				true);
		setNeedsProgressMonitor(true);
		for (final Iterator i = list.iterator(); i.hasNext();) {
			final ActivationTarget violation = (ActivationTarget) i
					.next();
			if (violation.getLevel() > 0)
				super.setForcePreviousAndNextButtons(true);
		}
	}

	/**
	 * Constructs a new wizard without an owner or an edited element.
	 *
	 * @param metaModel
	 *            the description of the type of the new element.
	 * @param modelInfo
	 *            the main description of the modeling properties of the model.
	 */
	BaseNewWizard(Metaclass metaModel, final MarkValidator modelInfo) {
		// No owner and no edited element, so no ActivationManager lookup is possible.
		super(null);
		super.setHelpAvailable(false);
		editedElement = null;
		owner = null;
		// The given validator serves both as the context's model information and as modelInfo.
		context = new ElementContext(null, modelInfo);
		this.metaModel = metaModel;
		this.modelInfo = modelInfo;
		final List list = ModelElementHelper.findConstraintViolations(null, metaModel, null,
				true);
		setNeedsProgressMonitor(true);
		for (final Iterator i = list.iterator(); i.hasNext();) {
			final ActivationTarget violation = (ActivationTarget) i.next();
			if (violation.getLevel() > 0) {
				super.setForcePreviousAndNextButtons(true);
			}
		}
	}

	/**
	 * Creates the single property page for this wizard.
	 */
	public void addPages() {
		// Association kinds get the association page. Every other kind gets the generic properties
		// page, which carries the change-warning option.
		if (UmlItemKinds.isAssociationKind(metaModel.getItemKind()))
			propertiesPage = new AssociationPropertyPage(getShell(), owner, metaModel, context,
					editedElement, modelInfo, null);
		else
			propertiesPage = new PropertiesWizardPage(getShell(), owner, metaModel, context,
					editedElement, modelInfo, null, showChangeWarning);
		addPage(propertiesPage);
	}

	/**
	 * Performs the wizard's finishing operation: creation or modification of the processing target.
	 */
	public abstract boolean performFinish();

	/**
	 * Delegates to the root page, which checks its selected descendant pages recursively.
	 * propertiesPage is null until addPages has run.
	 */
	public boolean canFinish() {
		return propertiesPage.canFinish();
	}
}
