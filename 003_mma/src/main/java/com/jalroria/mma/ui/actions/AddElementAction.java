/*
 * Menu action bound to one metaclass. When run, it picks a wizard from the current selection and
 * the metaclass's item kind and opens it in a GuidedWizardDialog. It then selects in the explorer
 * whatever element the wizard reports, and warns if the wizard ended neither creating nor editing.
 * A selection with both source and target leads to the relation wizards, a source-only selection
 * leads to creation wizards for a new model or a child element, and metaclasses with the
 * custom-name flag are refused with a warning.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.wizards.AddNewElementWizard;
import com.jalroria.mma.ui.wizards.AddItemFromSelectionWizard;
import com.jalroria.mma.ui.wizards.AddItemWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;
import com.jalroria.mma.ui.wizards.ModelWizard;
import com.jalroria.mma.ui.wizards.NewModelFromMetamodelWizard;
import com.jalroria.mma.util.HtmlUtils;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for creating a new model element.
 */
class AddElementAction extends Action {

	/** The <code>ModelItem</code> used for the "New X" menu. */
	protected final Metaclass modelItem;

	/** The Shell used for opening wizard dialog. */
	protected final Shell shell;

	/** The source element of the selection. */
	private final EModelElement sourceElement;

	private final IItemSelection selection;

	final MenuManager parentMenu;

	/**
	 * Sets properties and default values.
	 * 
	 * @param newItem
	 *            The <code>ModelItem</code> instance.
	 */
	public AddElementAction(MenuManager parentMenu, final Metaclass newItem, final Shell newShell,
			IItemSelection selection) {
		super();
		this.parentMenu = parentMenu;

		String name = newItem.getName();
		// JFace reads a single ampersand as a mnemonic marker, so each one is doubled to display
		// literally; a name "A&B" becomes "A&&B" and still shows as A&B.
		setText(name.replaceAll("&", "&&"));

		setImageDescriptor(ImageProvider.getElementImageDescriptor(newShell.getDisplay(), newItem));
		modelItem = newItem;
		shell = newShell;
		// Captured once at construction; run checks the live selection for the source-and-target
		// case but uses this captured value for the source-only case.
		sourceElement = selection.getSourceItem();

		this.selection = selection;
	}

	/**
	 * Runs the action (create element).
	 */
	public void run() {
		if (modelItem.hasCustomNameFlag()) {
			CommonUi.showWarning("Add not supported", HtmlUtils.stripTags(modelItem.getCustomName()));
		} else if (selection.getSourceItem() != null && selection.getTargetItem() != null) {
			// Association kinds get the wizard that takes an ElementContext for the source; it is
			// opened with a null element, so a failure report from this branch names no source
			// element.
			if (UmlItemKinds.isAssociationKind(modelItem.getItemKind())) {
				MarkValidator elInfo = ActivationManager.getInstance().getElementInfo(selection.getSourceItem());
				AddItemWizard nw =
						new AddItemWizard(selection, modelItem, new ElementContext(selection.getSourceItem(),
								elInfo));
				openWizard(shell, nw, null, modelItem);
			} else {
				MarkValidator elInfo = ActivationManager.getInstance().getElementInfo(selection.getSourceItem());
				AddItemFromSelectionWizard nw =
						new AddItemFromSelectionWizard(selection, modelItem, elInfo);
				openWizard(shell, nw, sourceElement, modelItem);
			}
		} else if (sourceElement != null) {

			// A MODEL metaclass with at least one EMF element is created as a new model from that
			// metamodel; any other kind becomes a new element under the source.
			if (UmlItemKinds.MODEL.equals(modelItem.getItemKind()) && !modelItem.getEmfElements().isEmpty()) {

				// create new model from metamodel
				NewModelFromMetamodelWizard newWizard = new NewModelFromMetamodelWizard(sourceElement, modelItem);
				openWizard(shell, newWizard, sourceElement, modelItem);
			} else {

				MarkValidator elInfo = ActivationManager.getInstance().getElementInfo(sourceElement);

				AddNewElementWizard nw = new AddNewElementWizard(sourceElement, modelItem, elInfo);

				openWizard(shell, nw, sourceElement, modelItem);
			}
		} else {
			CommonUi.showWarning("Add cannot be performed", "");
		}
	}

	private void openWizard(Shell shell, ModelWizard newWizard, EModelElement element, Metaclass modelItem) {
		WizardDialog dialog = new GuidedWizardDialog(shell, newWizard);
		dialog.open();

		// Read only after open returns, so it reflects the state the wizard finished in.
		EModelElement resElement = newWizard.getElement();

		shell.redraw();

		ToolAccessRegistry.getUIAccess().selectItemInExplorer(resElement);
		shell.redraw();

		// The failure is reported after the dialog has closed and the explorer has been updated,
		// and only when the wizard ended neither editing nor creating.
		if (!newWizard.isEditing() && !newWizard.isCreating()) {
			CommonUi.showAddFailure(element, modelItem);
		}
	}

}
