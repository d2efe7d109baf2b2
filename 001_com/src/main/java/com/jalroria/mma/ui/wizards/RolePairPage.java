/*
 * Property page for a link whose element has exactly two linked ends. It places one
 * NestedItemsSection per end side by side and accepts the pair only when MetamodelUtils finds the
 * two selected role metaclasses bounded by modelStore. Navigation chains the two sections'
 * selected panels, first then second, and both validity and finishing depend on those panels.
 * findCompatibleRoles lists candidate role metaclasses for an end from its type mark.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * This page is just an outer shell for the two role wizards.
 */
public class RolePairPage extends ElementPropertiesPage {
    private NestedItemsSection firstRolePage;
    private NestedItemsSection secondRolePage;
    /**
     * Set by updateStatus together with the error message and page completion; canFlipToNextPage
     * also requires it.
     */
    private boolean roleSelectionValid;

    RolePairPage(Shell shell, EModelElement modelElement, MetaClass modelStore,
                 ElementContext helper, EModelElement parentItem, MarkValidator validator,
                 ElementPropertiesPage rootPage) {
        super(shell, modelElement, modelStore, helper, parentItem, validator, rootPage, false);
    }

    @Override
    protected void createOptions(Composite container) {
        final Collection roles = ModelElementAccess.getLinkedElements(element);
        // With any other number of ends no sections are built, so both stay null, getNextPage
        // returns null and the page cannot move on.
        if (roles.size() == 2) {
            final Composite composite = new Composite(container, SWT.NONE);
            composite.setLayout(new GridLayout(2, true));
            composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

            Iterator iter = roles.iterator();
            EModelElement element1 = (EModelElement) iter.next();
            EModelElement element2 = (EModelElement) iter.next();
            EModelElement ref1 = ModelElementAccess.getSemanticElement(element1);
            EModelElement ref2 = ModelElementAccess.getSemanticElement(element2);
            // Each section receives its own end, that end's semantic element, and the opposite
            // end's semantic element.
            secondRolePage = new NestedItemsSection(this, composite,
                    element2, ref2, ref1,
                    modelStore, guidanceHelper);
            firstRolePage = new NestedItemsSection(this, composite,
                    element1, ref1, ref2,
                    modelStore, guidanceHelper);
            // Runs only after both sections exist, since it reads the selected value of each.
            updateStatus();
        }

    }

    /**
     * The parameter named modelStore hides the field. Its type mark is resolved to a metaclass,
     * which becomes the target that candidate roles must allow.
     */
    Set findCompatibleRoles(MetaClass owner, EModelElement modelStore) {
        final EModelElement rolemark = (EModelElement) ModelElementAccess.getMarkValue(modelStore, UmlMarkRegistry.typeRelation);
        final MetaClass type = resolveRoleType(rolemark);
        return collectMatchingRoles(owner, type, ModelElementAccess.getSemanticElement(modelStore));
    }

    /**
     * Requires both sections to exist.
     */
    final void updateStatus() {
        if (MetamodelUtils.isBoundedBy(
                firstRolePage.selected,
                modelStore,
                secondRolePage.selected)) {
            setErrorMessage(null);
            roleSelectionValid = true;
            setPageComplete(true);
        } else {
            final String message = "Invalid combination of selected role metclasses.";
            setErrorMessage(message);
            roleSelectionValid = false;
            setPageComplete(false);
        }
    }

    @Override
    void onEnter() {
    }

    @Override
    public IWizardPage getNextPage() {
        if (firstRolePage == null || secondRolePage == null) {
            return null;
        }
        // The first panel's next page is pointed at the second panel on every call, so Next goes
        // to the first role and then to the second.
        EditPropertiesWizard wiz2 = firstRolePage.getSelectedPanel();
        wiz2.setNextPage(secondRolePage.getSelectedPanel());
        return wiz2;
    }

    @Override
    public boolean canFlipToNextPage() {
        return getNextPage() != null && isComplete() && roleSelectionValid;
    }

    /**
     * Besides Next being possible, the first panel must be complete and the second panel must
     * itself be able to finish.
     */
    @Override
    boolean canFinish() {
        return canFlipToNextPage()
                && firstRolePage.getSelectedPanel().isComplete()
                && secondRolePage.getSelectedPanel().canFinish();
    }

    @Override
    void releaseResources() {
        super.releaseResources();
        // Panels are released only when both sections were built.
        if (firstRolePage != null && secondRolePage != null) {
            firstRolePage.getSelectedPanel().releaseResources();
            secondRolePage.getSelectedPanel().releaseResources();
        }
    }

    /**
     * Uses the element's direct classifier when there is one. Otherwise it returns the first
     * metaclass the filtered compatible set yields, or null when that set is empty.
     */
    private MetaClass resolveRoleType(EModelElement modelElement) {
        MetaClass type = ModelElementHelper.findClassifier(modelElement);
        if (type == null) {
            final Set compatible = ModelElementHelper.filterApplicable(validator, modelElement,
                    validator.getCompatibleMetaClasses(modelElement));
            if (compatible.isEmpty()) {
                return null;
            }
            type = (MetaClass) compatible.iterator().next();
        }
        return type;
    }

    /**
     * Keeps each metaclass associated with the end's resolved type whose association property
     * allows the owner and whose type property, if present, allows the target. For example, a
     * metaclass whose association property allows the owner and that has no type property is kept,
     * while one with no association property is skipped. An unresolved type gives an empty set.
     */
    private Set collectMatchingRoles(MetaClass owner, MetaClass target,
                                     EModelElement modelElement) {
        final Set set = new HashSet();
        final MetaClass type = resolveRoleType(modelElement);
        if (type != null) {
            final Set associated = MetamodelUtils.collectAssociatedItems(type);
            for (Iterator iterator = associated.iterator(); iterator.hasNext();) {
                MetaClass other = (MetaClass) iterator.next();
                final MetaProperty feature = other.getProperty(UmlMarkRegistry.associationRelation);
                final MetaProperty type1 = other.getProperty(UmlMarkRegistry.typeRelation);
                if (feature != null) {
                    if (!feature.allows(owner)) {
                        continue;
                    }
                    if (type1 == null) {
                        set.add(other);
                    } else if (type1.allows(target)) {
                        set.add(other);
                    }
                }
            }
            return set;
        }
        return set;
    }
}
