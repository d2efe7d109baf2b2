package com.jalroria.mma.ui.actions;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Suppress validation of element and constraints and rules
 * that apply to it.
 */
final class SuppressValidationAction extends Action {

    /** The element for which the action is defined. */
    private final EModelElement element;

    /**
     * Constructor.
     * @param selection The selection whose source item the action is defined for.
     */
    public SuppressValidationAction(IItemSelection selection) {
        // Check-box style, so the checked state shows whether the element is suppressed.
        super("Suppress Validation", IAction.AS_CHECK_BOX);
        // Enabled only for a source item of a handled kind with no target item. Otherwise element
        // is null and the action stays disabled.
        if (selection.getTargetItem() == null && !ItemKind.UNHANDLED_ITEM
            .equals(ModelElementAccess.getItemKind(selection.getSourceItem()))) {
            element = selection.getSourceItem();

            if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
                setEnabled(false);
            }
            else {
                setEnabled(true);
                // The initial check state mirrors the element's current suppression.
                setChecked(
                    ModelElementAccess.isConstrainedElement(element, true) ? true : false);
            }
        }
        else {
            setEnabled(false);
            element = null;
        }
    }

    /**
     * @see org.eclipse.jface.action.IAction#run()
     */
    @Override
    public void run() {
        // Toggles the current suppression. The update flag is true only for elements with a
        // classifier.
        boolean update = ModelElementHelper.hasClassifier(element);
        ModelElementAccess.setValidationSuppressed(element,
            !ModelElementAccess.isConstrainedElement(element, true), update);
    }
}
