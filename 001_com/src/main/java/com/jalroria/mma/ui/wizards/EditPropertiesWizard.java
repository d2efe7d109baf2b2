package com.jalroria.mma.ui.wizards;

// Written from its callers (001's NestedItemsSection and RolePairPage): the property page of one association end
// towards the opposite element, chained to the other end's page (003's EndPropertiesPage on 003's metamodel).

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;

class EditPropertiesWizard extends ElementPropertiesPage {

    private IWizardPage nextPage = null;

    EditPropertiesWizard(MetaClass type, ElementContext context, EModelElement end, EModelElement opposite,
            MarkValidator validator, ElementPropertiesPage previousPage) {
        // The end is both owner and edited element, so the page edits it.
        super(previousPage.getShell(), end, type, context, end, validator, previousPage, false);
        setTitle("Edit properties for the " + type.getName() + " towards " + ModelLabels.getElementLabel(opposite));
    }

    @Override
    void onEnter() {
    }

    @Override
    public IWizardPage getNextPage() {
        return nextPage;
    }

    void setNextPage(IWizardPage page) {
        nextPage = page;
    }

    @Override
    public boolean canFlipToNextPage() {
        return getNextPage() != null && isComplete();
    }

    /** Only the last page of the chain finishes. */
    @Override
    boolean canFinish() {
        return isPageComplete() && getNextPage() == null;
    }

    /** The relation marks of the end are set by the association, not here. */
    @Override
    protected Set createSelectedKinds() {
        final Set kinds = new HashSet();
        kinds.add(UmlMarkRegistry.oppositeRelation);
        kinds.add(UmlMarkRegistry.typeRelation);
        kinds.add(UmlMarkRegistry.associationRelation);
        return kinds;
    }
}
