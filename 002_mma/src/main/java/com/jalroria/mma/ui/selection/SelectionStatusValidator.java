package com.jalroria.mma.ui.selection;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.ui.dialogs.TreeSelectionDialog;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

/**
 * Forwards from the ISelectionStatusValidator.validate method to
 * a filter, which checks selection and displays error or
 * warning messages if needed.
 */
class SelectionStatusValidator implements ISelectionStatusValidator {

    //////////////////////////////////////////////////////////////////////
    //
    // // Fields
    //
    // ////////////////////////////////////////////////////////////////

    /**
     * Our filter to be queried for isAccepted or matchesItem.
     */
    ElementFilter selector;

    /**
     * Used for the OK button and for the multi-selection flag.
     */
    TreeSelectionDialog dialog;

    //////////////////////////////////////////////////////////////////////
    //
    // // Constructors, Initializers
    //
    // ////////////////////////////////////////////////////////////////

    /**
     * @param sel
     *            the filter to be queried each modification of selection.
     */
    public SelectionStatusValidator(ElementFilter sel, TreeSelectionDialog dialog) {
        this.selector = sel;
        this.dialog = dialog;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // // Methods
    //
    // ////////////////////////////////////////////////////////////////

    /**
     * @see org.eclipse.ui.dialogs.ISelectionStatusValidator#validate(java.lang.Object[])
     */
    @Override
    public IStatus validate(Object[] selection) {
        // Checks run in order: an empty selection gives INFO and disables OK; several items in
        // single mode give WARNING; all accepted gives OK with no message; all matching gives
        // WARNING when the profile kind is MUST, otherwise INFO; anything else gives ERROR.
        int sevOk = IStatus.OK;
        String msg = "";
        if (selection.length == 0) {
            msg = "No Selection";
            sevOk = IStatus.INFO;
            dialog.getOkButton().setEnabled(false);
        } else {
            boolean multiAllowed = dialog.isMultiSelection();
            // The count is checked before acceptance, so several valid items still warn in single
            // mode.
            if (!multiAllowed && selection.length > 1) {
                msg = "Multiple selection is not allowed";
                sevOk = IStatus.WARNING;
            } else {
                boolean ok = allSelectable(selection);
                if (ok) {
                    msg = ""; // all is well
                } else {
                    // Reached only when at least one item is not accepted, so a match here marks
                    // it as suggested rather than allowed.
                    ok = allPreferred(selection);
                    if (ok) {
                        // our selectors can set use suggested
                        Object mustUse = selector.getProfileKind();
                        if (RuleLevel.KEY.equals(mustUse)) {
                            msg = "Not recommended selection";
                            sevOk = IStatus.WARNING;
                        } else {
                            msg = "Not preferred selection";
                            sevOk = IStatus.INFO;
                        }
                    } else {
                        msg = "Invalid selection";
                        sevOk = IStatus.ERROR;
                    }
                }
            }
        }
        // Reported under the plugin id with code 0 and no exception.
        return new Status(sevOk, "com.jalroria.mma", 0, msg, null);
    }

    /**
     * True when all suggested/preferred in selection.
     *
     * @param selection
     */
    private boolean allPreferred(Object[] selection) {
        // Stops at the first item that does not match; validate never calls this with an empty
        // selection.
        for (Object mo : selection) {
            boolean ok = selector.matchesItem(mo);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when all accepted in selection.
     *
     * @param selection
     */
    private boolean allSelectable(Object[] selection) {
        for (Object mo : selection) {
            boolean ok = selector.isAccepted(mo);
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
