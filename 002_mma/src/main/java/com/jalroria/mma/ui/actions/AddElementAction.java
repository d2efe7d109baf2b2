/*
 * Runs one add-menu entry: depending on whether the selection holds a source and a target, it
 * opens one of four wizards for the entry's Metaclass, then selects whatever the wizard added in
 * the explorer and reports success. The constructor sets label and icon from the Metaclass and
 * captures the selection's source item. run checks isAddUnsupported before building any wizard,
 * and openWizard is the shared tail of all four wizard branches.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.wizards.AddFromSelectionWizard;
import com.jalroria.mma.ui.wizards.AddWizard;
import com.jalroria.mma.ui.wizards.AssociationWizard;
import com.jalroria.mma.ui.wizards.MultiPageCreateModelWizard;
import com.jalroria.mma.ui.wizards.Wizard2;
import com.jalroria.mma.ui.wizards.WizardHost;
import com.jalroria.mma.util.TextUtil;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Representation of one menu option which can add an element when clicking it.
 * 
 *
 */
class AddElementAction extends Action {
    final AddActionMenu parentMenu;

    /**
     * Kind of element this entry adds; it supplies the label, the icon and the wizard choice in
     * run.
     */
    protected final Metaclass elementKind;
    protected final Shell shell;

    /** Selected source element */
    private final EModelElement sourceElement;

    /**
     * Whole selection kept so run can tell whether a target item exists, which picks the relate
     * wizards over the plain add wizards.
     */
    private final IItemSelection selection;

    public AddElementAction(final AddActionMenu parentMenu,
            final Metaclass itemKind, final Shell shell,
            IItemSelection selection) {

        super();
        this.parentMenu = parentMenu;
        setText(Dialogs.toMenuText(itemKind.getName()));
        setImageDescriptor(ImageProvider.getElementImageDescriptor(shell.getDisplay(),
                itemKind));

        this.elementKind = itemKind;
        this.shell = shell;
        // The source is read once here, so the single-source branches of run use the source as it
        // was when the menu was built, while the two-item branch reads the selection again.
        this.sourceElement = selection.getSourceItem();
        this.selection = selection;
    }

    public void run() {
        // Unsupported kinds show their reason as a warning and return, so no wizard is built and
        // nothing is opened.
        if (elementKind.isAddUnsupported()) {
            CommonUi.showWarning("Add not supported", TextUtil
                    .toDisplayText(elementKind.getUnsupportedReason()));
            return;
        }

        Wizard2 wizard;
        // With both items set, association kinds open AssociationWizard and other kinds open
        // AddFromSelectionWizard. With only a source, a MODEL kind with sub kinds opens
        // MultiPageCreateModelWizard and everything else opens AddWizard.
        if (selection.getSourceItem() != null
                && selection.getTargetItem() != null) {
            // Add/Relate from selected diagram
            if (UmlItemKinds.isAssociationKind(elementKind.getKind())) {
                // Add an association

                MarkValidator associationModel = ActivationManager.getInstance().getModelClass(
                        selection.getSourceItem());

                // Selecting the association wizard
                wizard = new AssociationWizard(selection, elementKind,
                        new ElementContext(selection.getSourceItem(),
                                associationModel));

                // Passes null as the source, so the success report after this wizard gets no
                // source element, unlike the other three branches.
                openWizard(shell, wizard, null, elementKind);
            } else {
                // Add an element
                MarkValidator modelClass = ActivationManager.getInstance().getModelClass(
                        selection.getSourceItem());
                wizard = new AddFromSelectionWizard(selection, elementKind,
                        modelClass);

                openWizard(shell, wizard, sourceElement, elementKind);
            }

        } else if (sourceElement != null) {
            // Selecting the Add wizard
            if (UmlItemKinds.MODEL.equals(elementKind.getKind())
                    && elementKind.getSubKinds().isEmpty() == false) {
                // Chosen only when the kind is MODEL and has at least one sub kind; a MODEL kind
                // with no sub kinds falls through to AddWizard.
                wizard = new MultiPageCreateModelWizard(sourceElement, elementKind);

                openWizard(shell, wizard, sourceElement, elementKind);
            } else {
                MarkValidator sourceElementClass = ActivationManager.getInstance()
                        .getModelClass(sourceElement);

                // Add
                wizard = new AddWizard(sourceElement, elementKind,
                        sourceElementClass);

                openWizard(shell, wizard, sourceElement, elementKind);
            }
        } else {
            // Reached when the selection is not a source and target pair and the source captured
            // at construction is null.
            CommonUi.showWarning("Add cannot be performed", "");
        }
    }

    /**
     * Blocks in open until the dialog closes, then reads the added element from the wizard, asks
     * the explorer to select it and redraws the shell before and after. The explorer selection is
     * attempted in every case, also after a cancel, with whatever getAddedElement returns then.
     * The added-element report runs only when the wizard was neither cancelled nor failed.
     */
    private void openWizard(Shell wizardShell, Wizard2 wizard,
            EModelElement sourceElement, Metaclass itemKind) {

        WizardDialog dlg = new WizardHost(wizardShell, wizard);
        dlg.open();
        EModelElement addedElement = wizard.getAddedElement();

        wizardShell.redraw();

        // select the added element in the Explorer
        ToolAdapterRegistry.getUIAccess().selectItemInExplorer(addedElement, false);
        wizardShell.redraw();

        if (wizard.isCancelled() == false && wizard.isFailed() == false) {
            Dialogs.reportAdded(sourceElement, itemKind);
        }
        
    }

}
