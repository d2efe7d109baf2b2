/*
 * Shows a dialog wizard for one element and a target metaclass. The constructor picks the window
 * title from the element's current kind and forces the navigation buttons for association kinds.
 * Finishing runs the inherited page's prepare step and records success in finished, which
 * ChangeWizardSupport.runChangeWizard reads through isFinished after the dialog closes. Cancelling
 * can warn that the element's properties were left unadjusted.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.util.ErrorCode;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard that changes an element to a given metaclass, or adjusts the properties
 * of an element that already has that metaclass.
 */
public class ChangeWizard extends AbstractNewModelWizard {

    /**
     * When true, cancelling shows a warning that the added element may be invalid because its
     * properties were not adjusted.
     */
    private final boolean showCancelWarning;
    /**
     * Set only by a successful performFinish; stays false on cancel and when prepare fails, so
     * runChangeWizard then returns true.
     */
    private boolean finished = false;

    public ChangeWizard(
            EModelElement sourceTarget,
            Metaclass newKind,
            EModelElement item,
            MarkValidator activationInfo,
            boolean useMarker,
            boolean showCancelWarning) {
        super(sourceTarget, newKind, item, activationInfo);
        // The inherited useDefaults flag takes the useMarker argument.
        this.useDefaults = useMarker;
        this.showCancelWarning = showCancelWarning;
        final Metaclass oldKind = ActivationManager.getInstance().getKind(item);
        // Three titles: no current kind uses the UML item kind label, an equal kind means only
        // properties change, and a different kind names the old and new metaclass.
        if (oldKind == null) {
            setWindowTitle("MetaModelAgent - Change the " + ModelElementAccess.getItemKind(item)
                    .getLabel() + " to a " + newKind.getName());
        } else if (oldKind.equals(newKind)) {
            // the kind stays the same, only the properties are changed
            setWindowTitle("MetaModelAgent - Change the properties of " + newKind.getName());
        } else {
            setWindowTitle("MetaModelAgent - Change the " + ActivationManager.getInstance().getKind(item)
                    .getName() + " to a " + newKind.getName());
        }

        if (UmlItemKinds.isAssociationKind(newKind.getItemKind())) {
            // associations always show the previous and next buttons
            super.setForcePreviousAndNextButtons(true);
        }
    }

    @Override
    public boolean performFinish() {
        try {
            // If prepare throws, the error is reported under CHANGE_WIZARD_FAILURE and the dialog
            // still closes (true), but created and finished stay false.
            page.prepare();
        } catch (final Exception e) {
            CommonUi.showErrorStatus(ErrorCode.CHANGE_WIZARD_FAILURE, e);
            return true;
        }
        created = true;
        finished = true;
        return true;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public boolean performCancel() {
        if (showCancelWarning) {
            CommonUi.showWarning(
                    "Change Wizard Cancelled",
                    "The Element properties have not been adjusted. " +
                            "The added element may therefore be invalid in this context."
            );
        }
        return true;
    }
}
