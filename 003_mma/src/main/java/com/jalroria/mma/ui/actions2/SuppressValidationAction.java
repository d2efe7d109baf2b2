/*
 * Marks the action's element as validation-suppressed through ModelElementAccess, passing true for
 * both flags, and always reports success. ActionFactory offers this action only for namespaces and
 * only while the prohibit_addition preference is off.
 */
package com.jalroria.mma.ui.actions2;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class SuppressValidationAction extends ModelAction {

    SuppressValidationAction(final Shell shell, final Problem problem, final EModelElement element) {
        super(shell, problem, Icons.SUPPRESS,
                "Suppress Validation for " + ModelHelper.describeElement(element), element);
    }

    @Override
    public boolean execute() {
        ModelElementAccess.setValidationSuppressed(element, true, true);
        return true;
    }
}
