package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Add wizard that creates the new element directly inside contextElement, whatever its kind.
 */
public class AddWithinWizard extends AddWizard {

    /**
     * Constructor.
     * @param owner owner of the new element
     * @param modelElement element
     * @param selected type
     * @param marks kind data input
     */
    public AddWithinWizard(EModelElement owner, EModelElement modelElement, MetaClass selected, MarkValidator marks) {
        super(owner, selected, marks);
    }

    /**
     * Called by the Wizard container when the Finish button is pressed.
     * @return "true" as action succeeded
     */
    @Override
    public boolean performFinish() {
        try {
            ItemBuilder modelBuilder = page.getModelAdapter();
            element = modelBuilder.addItem(contextElement);
            // A null result is reported as an error and the wizard stays open.
            if (element == null) {
                MetaClass currentKind = ActivationManager.getDefaultManager().metaClassOf(contextElement);
                // Elements without a bound metaclass are named by their item kind label.
                String currentLabel =
                                (currentKind == null) ? ModelElementAccess.getItemKind(contextElement)
                                                .getLabel() : currentKind.getName();
                DialogUtils.showError("Add failure",
                                "Could not create a " + type.getName() + " within the "
                                                + currentLabel);
                return false;
            }
        }
        catch (ConstraintViolation e) {
            String context = validator.getRepository().getName();
            String message = " The Add-wizard is aborted.";
            DialogUtils.reportViolation(context, e, message);
            return true;
        }
        catch (ModelAccessException f) {
            DialogUtils.showError("Add-wizard can not finish", f.getMessage());
            // Model access failures keep the wizard open; every other failure closes it.
            return false;
        }
        catch (Exception exception) {
            DialogUtils.reportFailure(ErrorCode.ADD_WIZARD_FAILURE, exception);
            return true;
        }
        finished = true;
        return true;
    }
}
