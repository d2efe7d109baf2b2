package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Wizard for creating model item.
 */
class NewModelWizard2 extends AbstractModelWizard {

    /**
     * Constructor.
     * @param parent parent owner
     * @param modelType type
     * @param marks data input / output
     * @param imported imported value
     * @param name name the new UML item.
     */
    NewModelWizard2(EModelElement parent, MetaClass modelType, MarkValidator marks, Object imported,
                    String name) {
        super(modelType, marks);
        setWindowTitle("MetaModelAgent - Create a new " + modelType.getName());
        this.name = name;
        this.value = imported;
        this.owner = parent;
    }

    /**
     * Called by the Wizard container.
     * @return information about the action's result
     */
    @Override
    public boolean performFinish() {
        try {
            // Builds the element tree from the page adapters and creates it under the owner, with
            // the packages imported by the validator's metaclass.
            ItemBuilder modelBuilder = page.getModelAdapter();
            Set imports =
                            MetamodelUtils.collectImportedPackages(validator
                                            .getRepository());
            element = modelBuilder.build(value, name, imports, owner);
        }
        catch (ConstraintViolation e) {
            DialogUtils.reportViolation(validator.getRepository().getName(), e,
                            "New Model wizard aborted");
            return true;
        }
        catch (UnavailablePropertyException f) {
            DialogUtils.showError("New Model wizard aborted", f.getMessage());
            return true;
        }
        catch (IllegalStateException g) {
            DialogUtils.showError("New Model wizard aborted", g.getMessage());
            return true;
        }
        catch (Exception exception) {
            DialogUtils.reportFailure(ErrorCode.INSTANTIATE_WIZARD_FAILURE, exception);
            return true;
        }
        finished = true;
        return true;
    }

    /**
     * Adds the pages and then calls onEnter on the first page.
     */
    @Override
    public void addPages() {
        super.addPages();
        // onEnter needs the page created by super.addPages, so it must come second.
        page.onEnter();
    }

    /** Owner of the new element. */
    private final EModelElement owner;

    /** Imported value. */
    private final Object value;

    /** Name of the new UML model element. */
    private final String name;
}
