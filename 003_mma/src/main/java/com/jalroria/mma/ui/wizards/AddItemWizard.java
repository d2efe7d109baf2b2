/*
 * Builds the wizard that adds a new item of one metaclass between the selection's source and
 * target items. addPages collects the possible source/target pairs. With several pairs it shows a
 * RoleSelectionPage, and with exactly one it goes straight to an AssociationPropertiesWizard page.
 * canFinish and performFinish only act when that properties page is current: finishing creates the
 * item through the page's model accessor, puts it on the diagram and marks the wizard as created.
 * currentPage is the single page chosen in addPages and is read by the other methods.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.AssociationPairs;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ItemPair;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.ui.attr.ElementPair;
import com.jalroria.mma.ui.common.CommonUi;

import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;

public class AddItemWizard extends ModelWizard {
    private final IItemSelection selection;
    private final Metaclass metaClass;
    private final ElementContext context;

    /**
     * The only page added; stays null when no pair exists, in which case canFinish and
     * performFinish both just return true.
     */
    private IWizardPage currentPage;

    public boolean needsPreviousAndNextButtons() {
        return true;
    }

    public boolean canFinish() {
        // Only the properties page can block finishing; with the role selection page or no page at
        // all, finishing is always allowed.
        if (currentPage instanceof AssociationPropertiesWizard) {
            if (((AssociationPropertiesWizard) currentPage).canFinish()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public AddItemWizard(IItemSelection selection, Metaclass metaClass, ElementContext context) {
        super(null);
        setWindowTitle("MetaModelAgent - Add a new " + metaClass.getName());

        this.selection = selection;
        this.metaClass = metaClass;
        this.context = context;
        setNeedsProgressMonitor(true);
    }

    public void addPages() {
        // the possible source/target pairs for the new item
        final Set pairs = AssociationPairs.collectPairs(metaClass, selection.getSourceItem(), selection.getTargetItem());
        // With no pairs no page is added, so the wizard has nothing to show and finishing does
        // nothing.
        if (pairs.isEmpty()) return;
        if (pairs.size() > 1) {
            // the user selects one of several pairs
            currentPage = new RoleSelectionPage(getShell(), selection, metaClass, pairs);
        } else {
            final ItemPair pair = (ItemPair) pairs.iterator().next();
            // The source item gets pair.first and the target item gets pair.second. A pair (A, B)
            // gives the source A and the target B.
            final ElementPair sourceItem = new ElementPair(selection.getSourceItem(), null, pair.first);
            final ElementPair targetItem = new ElementPair(selection.getTargetItem(), null, pair.second);
            currentPage = new AssociationPropertiesWizard(getShell(), null, metaClass, sourceItem, targetItem, context,
                    context.getActivationContext(), null);
        }
        addPage(currentPage);
        currentPage.setWizard(this);
    }

    public boolean performFinish() {
        if (currentPage instanceof AssociationPropertiesWizard) {
            // Looked up before the try so the ModelException handler can name the data model in
            // its error message.
            final MarkValidator activationInfo = ModelHelper.findMetaInfo(selection.getSourceItem());
            try {
                final AssociationPropertiesWizard associationWizard = (AssociationPropertiesWizard) currentPage;
                // modelElement and created are inherited fields that record the new item and the
                // outcome for the caller.
                modelElement = associationWizard.createModelAccessor().addItem(selection.getSourceItem());
                selection.addToDiagram(modelElement);
                created = true;
                return true;
            } catch (ModelException e) {
                final String consumerModelName = activationInfo.getDataModel().getName();
                CommonUi.showMetamodelError(consumerModelName, e, " The Add-wizard is aborted.");
                // Returning true closes the dialog, so a metamodel error aborts the wizard, while
                // the ModelAccessException branch below returns false and keeps the dialog open so
                // the user can change the input and retry.
                return true;
            } catch (ModelAccessException e) {
                CommonUi.showError("Add-wizard can not finish", e.getMessage());
                return false;
            } catch (Exception e) {
                // Any other failure is reported under ADD_WIZARD_FAILURE and still closes the
                // dialog, leaving created false.
                CommonUi.showErrorStatus(ErrorCode.ADD_WIZARD_FAILURE, e);
                return true;
            }
        }
        // Reached when the role selection page is current: the dialog closes without creating
        // anything here.
        return true;
    }

}
