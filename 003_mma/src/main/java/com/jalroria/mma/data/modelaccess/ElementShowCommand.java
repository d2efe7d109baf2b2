/*
 * Recording command that first updates the element's constraint membership with the add flag and
 * then, if the show flag is set, may mark the element for removal depending on its parent.
 */
package com.jalroria.mma.data.modelaccess;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ElementShowCommand extends RecordingCommand { private final EModelElement element;
    private final boolean flag;
    private final boolean showFlag;
    ElementShowCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, EModelElement sourceElement, boolean add, boolean isShown) { super(editingDomain, commandLabel, transactionName); this.element = sourceElement; this.flag = add; this.showFlag = isShown; }

    protected void doExecute() {
        UmlMarkAccess.updateConstraintMembership(this.element, this.flag);
        EModelElement parent = ModelQueries.getParentElement(this.element);
        // The parent is read after the membership update. With the show flag set, the element is
        // marked for removal when it has no parent or when ModelElementTracker does not track its
        // parent; a tracked parent leaves it alone.
        if (this.showFlag)
            if (parent != null) {
                if (!ModelElementTracker.isTracked(parent))
                    ModelQueries.markForRemoval(this.element, true);
            } else {
                ModelQueries.markForRemoval(this.element, true);
            }
    }
}
