package com.jalroria.mma.ui.actions;

import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.wizards.GuidedChangeWizard;
import com.jalroria.mma.ui.wizards.GuidedWizardDialog;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Action for opening guided change dialogs.
 * 
 */
final class GuidedChangeAction extends Action
{
    //========================================================================
    // Private attributes
    //========================================================================

    /** The element to change. */
    private final EModelElement element;

    /** Selected elements. */
    private final List elements;

    /** Shell for the element to change. */
    private final Shell shell;

    //========================================================================
    // Public methods
    //========================================================================

    /**
     *  Creates a new action.
     *  @param shell The shell to use for the operation.
     *  @param element The element to change.
     *  @param elements List of selected elements.
     */
    GuidedChangeAction(Shell shell, EModelElement element, List elements)
    {
        // Label and icon are fixed here. The empty tooltip is set just below rather than left to
        // default to the label.
        super("Guided Change...", Icons.GUIDED_CHANGE.getImageDescriptor());

        this.element = element;
        this.elements = elements;
        this.shell = shell;

        setToolTipText("");
    }

    /**
     * @see Action#run()
     */
    @Override
    public void run()
    {
        // A new wizard is built on every run, so no page state carries over from an earlier guided
        // change. The element and selection list go in exactly as given to the constructor.
        WizardDialog guidedDialog = new GuidedWizardDialog(shell,
                                    new GuidedChangeWizard(element, elements, false));
        guidedDialog.open();
    }
}
