/*
 * Builds a new model item of the selected metaclass from the first page's item builder, in the
 * context element. For a diagram context, the item is placed in the nearest package and then added
 * to the diagram. A newly created diagram is opened. Constraint violations and unexpected errors
 * are reported and close the wizard. Model access errors keep the wizard open.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.ConstraintViolation;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.emf.ecore.EModelElement;

public class AddWizard extends AbstractModelWizard {

    /**
     * Constructor.
     * @param selected type
     * @param owner parent
     * @param marks kind data input
     */
    public AddWizard(EModelElement owner, MetaClass selected, MarkValidator marks) {
        // The third argument is null here, while ChangeWizard passes the element being changed.
        super(owner, selected, null, marks);
        setWindowTitle("MetaModelAgent - Add a new " + selected.getName());
    }

    /**
     * Called by the Wizard container when the Finish button is pressed.
     * @return "true" as action succeeded
     */
    @Override
    public boolean performFinish() {
        try {
            ItemBuilder modelBuilder = page.getModelAdapter();
            // A diagram is not used as the owner. The item is built in the diagram's nearest
            // package and then added to the diagram.
            if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(contextElement).getCategory())) {
                EModelElement packageOwner = ModelElementAccess.getNearestPackage(contextElement);
                element = modelBuilder.addItem(packageOwner);
                ModelElementAccess.addToDiagram(contextElement, element, true, null);
            }
            else {
                element = modelBuilder.addItem(contextElement);
            }

            // This checks the kind of the new element, not the context, so it opens only items
            // that are diagrams themselves.
            if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                ToolAccessRegistry.getDiagramAccess().openDiagram(element);
            }

            // The finished flag is set only on this success path. Every catch branch leaves it
            // unchanged.
            finished = true;
            return true;

        }
        catch (ConstraintViolation e) {
            String context = validator.getRepository().getName();
            String message = " The Add-wizard is aborted.";
            DialogUtils.reportViolation(context, e, message);
            // Returning true closes the wizard after the violation is reported, even though no
            // item was added.
            return true;
        }
        catch (ModelAccessException f) {
            DialogUtils.showError("Add-wizard can not finish", f.getMessage());
            // Returning false keeps the wizard open, so the user can adjust the input and press
            // Finish again.
            return false;
        }
        catch (Exception exception) {
            DialogUtils.reportFailure(ErrorCode.ADD_WIZARD_FAILURE, exception);
            return true;
        }
    }

    /**
     * This method starts the addition of the initial page to be opened first.
     */
    @Override
    public void addPages() {
        super.addPages();
        // The page field is only set once super.addPages() has run, so onEnter must come after it.
        page.onEnter();
    }
}
