/*
 * Check box whose initial state comes from the current constrained mark of the handled selected
 * elements; running it flips the mark of each one.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * A check box action. Toggles validation suppression for each handled selected
 * element.
 */
final class SuppressValidationAction extends Action {
    private final Set elements = new HashSet();

    public SuppressValidationAction(IItemSelection itemSelection) {
        super("Suppress Validation", IAction.AS_CHECK_BOX);

        // Disabled when the selection holds only unhandled items, since then nothing would be
        // toggled.
        boolean hasHandledElement = false;
        boolean isMarked = false;
        Iterator itr = itemSelection.getSelectedItems().iterator();
        while (itr.hasNext()) {
            EModelElement modelElement = (EModelElement) itr.next();
            if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess
                                                  .getItemKind(modelElement))) {
                hasHandledElement = true;
                // Each handled element overwrites isMarked, so the check box shows the state of
                // the last one the iteration reaches.
                isMarked = ModelElementAccess.isConstrainedElement(modelElement, true);
                this.elements.add(modelElement);
            }
        }
        setChecked(isMarked);
        setEnabled(hasHandledElement);
    }

    @Override
    public void run() {
        Iterator itr = this.elements.iterator();
        while (itr.hasNext()) {
            EModelElement modelElement = (EModelElement) itr.next();
            boolean hasWrapper = ModelElementHelper.hasWrapper(modelElement);
            // Each element is inverted from its own current mark, not set to a common value: with
            // A marked and B unmarked, a run leaves A unmarked and B marked.
            boolean ignoredElements = !ModelElementAccess.isConstrainedElement(modelElement, true);
            ModelElementAccess.setValidationSuppressed(modelElement, ignoredElements, hasWrapper);
        }
    }
}
