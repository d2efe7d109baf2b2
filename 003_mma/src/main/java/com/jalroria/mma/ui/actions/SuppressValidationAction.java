/*
 * Check-box action that switches validation suppression of the selected source element on or off.
 * Its checked state comes from isConstrainedElement when the menu is built.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Action for suppressing or unsuppressing suppression property.
 */
final class SuppressValidationAction extends Action
{
    private final EModelElement element;

    /**
     * Creates a new action.
     * 
     * @param target The current target.
     */
    public SuppressValidationAction(IItemSelection target)
    {
        super("Suppress Validation", IAction.AS_CHECK_BOX);

        // A selection with a target item, or an unhandled source item, disables the action and
        // stores no element.
        if (target.getTargetItem() != null
                || ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(target.getSourceItem())))
        {
            setEnabled(false);
            element = null;
        }
        else
        {
            element = target.getSourceItem();
            if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element)))
            {
                setEnabled(false);
            }
            else
            {
                setEnabled(true);
                // The check mark reflects isConstrainedElement at construction time; run reads the
                // state again instead of using isChecked.
                setChecked(ModelElementAccess.isConstrainedElement(element, true));
            }
        }
    }

    /** @see Action#run() */
    @Override
    public void run()
    {
        // Elements outside a model are still updated, but with changeModel false.
        boolean changeModel = ModelHelper.isInModel(element);
        // Each run passes the opposite of the current state: a constrained element gets false, any
        // other gets true.
        ModelElementAccess.setValidationSuppressed(element,
                !ModelElementAccess.isConstrainedElement(element, true),
                changeModel);
    }
}
