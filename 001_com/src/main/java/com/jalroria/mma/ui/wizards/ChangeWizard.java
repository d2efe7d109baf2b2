package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard for changing an existing element to a metaclass or editing its properties; Finish only
 * applies the page's marks.
 */
public class ChangeWizard extends AbstractModelWizard {

    /**
     * Returns the changed flag.
     * @return changed flag
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Called by the Wizard container.
     * @return information about the action's result
     */
    @Override
    public boolean performCancel() {
        // The warning is shown only when the caller asked for it, and cancelling always closes the
        // wizard.
        if (showCancelWarning) {
            DialogUtils.showWarning("Change Wizard Cancelled",
                            "The Element properties have not been adjusted. The added element may therefore be invalid in this context.");
        }
        return true;
    }

    /**
     * Constructor.
     * @param owner parent owner
     * @param selected metaclass
     * @param originalElement model element
     * @param kinds mark data input
     * @param disableChangeOption value of the disable change option
     * @param showCancelWarning true when a warning will be shown when cancelling this wizard
     */
    public ChangeWizard(EModelElement owner, MetaClass selected, EModelElement originalElement,
                    MarkValidator kinds, boolean disableChangeOption, boolean showCancelWarning) {
        super(owner, selected, originalElement, kinds);
        this.disableChangeOption = disableChangeOption;
        this.showCancelWarning = showCancelWarning;
        MetaClass currentType = ActivationManager.getDefaultManager().metaClassOf(originalElement);
        // An element with no bound metaclass is named by its item kind label instead.
        if (currentType == null) {
            setWindowTitle("MetaModelAgent - Change the "
                            + ModelElementAccess.getItemKind(originalElement).getLabel() + " to a "
                            + selected.getName());
        }
        else if (currentType.equals(selected)) {
            setWindowTitle("MetaModelAgent - Change the properties of " + selected.getName());
        }
        else {
            setWindowTitle("MetaModelAgent - Change the "
                            + ActivationManager.getDefaultManager().metaClassOf(originalElement)
                                            .getName() + " to a " + selected.getName());
        }
        // Association kinds always get Previous and Next buttons, even when the wizard has only
        // one page.
        if (UmlItemKinds.isAssociationKind(selected.getItemKind())) {
            super.setForcePreviousAndNextButtons(true);
        }
    }

    /**
     * Called by the Wizard container.
     * @return information about the action's result
     */
    @Override
    public boolean performFinish() {
        try {
            page.releaseResources();
        }
        catch (Exception e) {
            // A failure while applying is reported and the wizard still closes, but finished stays
            // false.
            DialogUtils.reportFailure(ErrorCode.CHANGE_WIZARD_FAILURE, e);
            return true;
        }
        finished = true;
        return true;
    }

    /** True when cancelling this wizard shows a warning. */
    private final boolean showCancelWarning;
    /** Changed flag; never set by this wizard. */
    private boolean changed = false;
}
