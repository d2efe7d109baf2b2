package com.jalroria.mma.ui.actions;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.wizards.AddItemWizard;
import com.jalroria.mma.ui.wizards.AddWizard;
import com.jalroria.mma.ui.wizards.BaseWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;
import com.jalroria.mma.ui.wizards.MultiPageAddWizard;
import com.jalroria.mma.ui.wizards.MultiPageCreateModelWizard;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Add element to the specified target item.
 *
 * This action starts the appropriate add wizard.
 */
class AddElementAction extends Action {

    /** This action's parent. */
    final AddMenu parentMenu;

    /** The (metaclass) element to add to the source item. */
    protected final MetaClass elementType;

    /** The source item. */
    private final EModelElement sourceItem;

    /** Target of action. */
    private final IItemSelection selection;

    /** The shell to use for the wizard. */
    protected final Shell shell;

    /**
     * Constructor for AddElementAction.
     * @param parentP The parent menu.
     * @param metaClass The metaclass to add.
     * @param shell1 Shell to use for the wizard.
     * @param selectionP The selection the add applies to.
     */
    public AddElementAction(AddMenu parentP, MetaClass metaClass, Shell shell1,
        IItemSelection selectionP) {
        parentMenu = parentP;
        // Ampersands are doubled so JFace shows them literally instead of reading them as mnemonic
        // markers.
        setText(metaClass.getName().replaceAll("&", "&&"));
        setImageDescriptor(ImageRegistry.descriptorFor(shell1.getDisplay(), metaClass));
        elementType = metaClass;
        shell = shell1;
        sourceItem = selectionP.getSourceItem();
        selection = selectionP;
    }

    /**
     * @see org.eclipse.jface.action.IAction#run()
     */
    @Override
    public void run() {
        // Qualified metaclasses cannot be added. Their qualifier name is shown with tags stripped.
        if (elementType.isQualified()) {
            DialogUtils.showMessage("Add not supported",
                HtmlUtils.stripTags(elementType.getQualifierName()));
        }
        else {
            // When both source and target are present, the add is a relation between them.
            if (selection.getSourceItem() != null && selection.getTargetItem() != null) {
                // We add an association...
                if (UmlItemKinds.isAssociationKind(elementType.getItemKind())) {
                    MarkValidator targetMark = ActivationManager.getDefaultManager().findProfile(selection.getSourceItem());
                    MultiPageAddWizard wizard = new MultiPageAddWizard(selection, elementType,
                        new ElementContext(selection.getSourceItem(), targetMark));
                    // No fallback element is passed, so an incomplete association is reported with
                    // null.
                    runWizard(shell, wizard, null, elementType);
                }
                else {
                    MarkValidator targetMark = ActivationManager.getDefaultManager().findProfile(selection.getSourceItem());
                    AddItemWizard wizard = new AddItemWizard(selection, elementType, targetMark);
                    runWizard(shell, wizard, sourceItem, elementType);
                }
            }
            else {
                // We add an element!
                if (sourceItem != null) {
                    // The model wizard is used only for the model kind when the metaclass already
                    // has model elements.
                    if (UmlItemKinds.MODEL.equals(elementType.getItemKind())
                        && !elementType.getModelElements().isEmpty()) {
                        MultiPageCreateModelWizard wizard = new MultiPageCreateModelWizard(sourceItem,
                            elementType);
                        runWizard(shell, wizard, sourceItem, elementType);
                    }
                    else {
                        MarkValidator targetMark = ActivationManager.getDefaultManager().findProfile(sourceItem);
                        AddWizard wizard = new AddWizard(sourceItem, elementType, targetMark);
                        runWizard(shell, wizard, sourceItem, elementType);
                    }
                }
                else {
                    // Without a source item nothing can be added.
                    DialogUtils.showMessage("Add cannot be performed", "");
                }
            }
        }
    }

    /**
     * Run a wizard modally in a shell and select the wizard's element in the explorer.
     * @param shell1 The shell to run the wizard in.
     * @param wiz The wizard to open in the shell.
     * @param newElementP The element reported if the wizard is left incomplete,
     * possibly <code>null</code>.
     * @param intMetaClass The metaclass being added.
     */
    private void runWizard(Shell shell1, BaseWizard wiz, EModelElement newElementP,
        MetaClass intMetaClass) {
        WizardDialog wd = new GuidedWizardDialog(shell1, wiz);
        wd.open();
        // Read after the blocking open, so it is the wizard's resulting element.
        EModelElement newElement = wiz.getElement();

        // Redraws before and after selecting in the explorer so the selection is painted once the
        // dialog has closed.
        shell1.redraw();
        ToolAccessRegistry.getUIAccess().selectItemInExplorer(newElement);
        shell1.redraw();

        // Only a wizard that was neither finished nor cancelled counts as incomplete.
        if (!wiz.isFinished() && !wiz.isCancelled()) {
            DialogUtils.notifyIncomplete(newElementP, intMetaClass);
        }
    }
}
