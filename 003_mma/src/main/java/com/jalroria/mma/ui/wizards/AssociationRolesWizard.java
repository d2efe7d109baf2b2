package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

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
 * Asks for the metaclasses of the first and second ends (roles) of an
 * association. The next pages are the pages of the selected role metaclasses.
 */
class AssociationRolesWizard extends ItemPropertiesPage {

    /** The whole panel where the first end is specified. */
    private RolePanel firstRolePanel;

    /** The whole panel where the second end is specified. */
    private RolePanel secondRolePanel;

    /** The flag that indicates that the selected role metaclasses form a valid combination. */
    private boolean combinationValid;

    /**
     * Constructs a wizard and its pages for association.
     *
     * @param shell
     *            the parent for the wizard pages
     * @param rootElement
     *            the element that is being edited; or <code>null</code>
     *            if the new one is created
     * @param rootElementKind
     *            the kind of the root <tt>rootElement</tt>
     * @param context
     *            the registry of property values
     * @param browserRoot
     *            the root element of the wizard
     * @param validator
     *            the checker that validates the input of this rolePage
     * @param parentPage
     *            the parent wizard
     */
    AssociationRolesWizard(Shell shell, EModelElement rootElement,
            Metaclass rootElementKind, ElementContext context,
            EModelElement browserRoot, MarkValidator validator,
            ItemPropertiesPage parentPage) {

        super(shell, rootElement, rootElementKind, context, browserRoot,
        		validator, parentPage, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createRoleControls(Composite parent) {
    	// Exactly two linked elements are expected, one per association end. With any other count
    	// no controls are built and both panel fields stay null.
    	Collection elements = ModelElementAccess.getLinkedElements(modelElement);

        if (elements.size() != 2) {
            return;
        }

        // Two equal-width columns, one per role panel.
        Composite top = new Composite(parent, SWT.NONE);
        top.setLayout(new GridLayout(2, true));
        top
                .setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        Iterator iterator = elements.iterator();
        // The role order is whatever the collection's iterator yields first and second.
        EModelElement firstRole = (EModelElement) iterator.next();
        EModelElement secondRole = (EModelElement) iterator.next();

        EModelElement firstElement = ModelElementAccess.getSemanticElement(firstRole);
        EModelElement secondElement = ModelElementAccess.getSemanticElement(secondRole);

        // The second role's panel is created first, so GridLayout puts it in the left column and
        // the first role's panel in the right.
        secondRolePanel = new RolePanel(this, top, secondRole, secondElement, firstElement, item, guidance);
        firstRolePanel = new RolePanel(this, top, firstRole, firstElement, secondElement, item, guidance);

        // Validation runs only after both panels exist, because it reads the selected kind of
        // each.
        validateRoleCombination();
    }

    /**
     * Selects the role metaclasses that fit the association kind and the type
     * of the given end.
     *
     * @param associationKind
     * 	             the kind of the association which end connect
     * @param endItem
     *             the end of an association being created
     *
     * @return a set of metaclasses for the role
     */
    Set findCandidateKinds(Metaclass associationKind, EModelElement endItem) {

    	// The end's type comes from its typeRelation mark and is then resolved to a metaclass.
    	EModelElement typeElement = (EModelElement) ModelElementAccess.getMarkValue(endItem, UmlMarkRegistry.typeRelation);
        Metaclass typeKind = resolveKindOf(typeElement);

    	EModelElement endRole = ModelElementAccess.getSemanticElement(endItem);

    	return collectMatchingKinds(associationKind, typeKind, endRole);
    }

    /**
     * Finds the metaclass representing the given element
     *
     * @param element the element to find metaclass for
     * @return the element's metaclass
     */
    private Metaclass resolveKindOf(EModelElement element) {
        // A direct lookup is tried first. Only when it finds nothing are the kinds applicable to the
        // element used.
        Metaclass metaClass = ModelHelper.findElement(element);

        // fall back to the kinds applicable to the element
        if (metaClass == null) {
            Set types = modelAccess.findApplicableKinds(element);
            if (types.isEmpty()) {
                return null;
            }

            // With several applicable kinds, the first one the set's iterator yields is taken.
            return (Metaclass) types.iterator().next();
        }

        return metaClass;
    }

	/**
     * Finds allowed role kinds based on type and the association kind.
     *
     * @param associationKind the kind of the association whose ends are being resolved
     * @param typeKind the metaclass of the end's type
     * @param endRoot the root element of the actual end
     *
     * @return a set of metaclasses for role classes
     */
    private Set collectMatchingKinds(Metaclass associationKind, Metaclass typeKind, EModelElement endRoot) {
        Set result = new HashSet();

        // An end whose own kind cannot be resolved gets no candidates, so its panel shows no radio
        // buttons.
        Metaclass endKind = resolveKindOf(endRoot);
        if (endKind == null) {
        	return result;
        }

    	// Each type in collectTypes(endKind) is a candidate. It is accepted only if its
    	// association property allows associationKind and it either has no type property or that
    	// property allows typeKind.
    	for (Iterator iterator = ModelUtils.collectTypes(endKind).iterator(); iterator.hasNext();) {
            endKind = (Metaclass) iterator.next();

            PropertyDefinition property = endKind.getPropertyByKind(UmlMarkRegistry.associationRelation);
            PropertyDefinition typeProperty = endKind.getPropertyByKind(UmlMarkRegistry.typeRelation);

            if (property != null && property.isAllowedFor(associationKind)) {
                // a role without a type property is accepted
                if (typeProperty == null) {
                    result.add(endKind);

                } else if (typeProperty != null && typeProperty.isAllowedFor(typeKind)) {
                    result.add(endKind);
                }
            }
        }

        return result;
    }

    /**
     * Sets/resets wizard properties based on the current selection in the end panels.
     */
    final void validateRoleCombination() {
        // The page is complete only when the two selected role kinds form a unique end pair for
        // this association kind.
        if (ModelUtils.isUniqueEnd(firstRolePanel.selectedKind, item,
        		secondRolePanel.selectedKind)) {
        	setErrorMessage(null);
            combinationValid = true;

            setPageComplete(true);

        } else {
        	setErrorMessage("Invalid combination of selected role metclasses.");
            combinationValid = false;

            setPageComplete(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void onShow() {}

    /**
     * Chains the page of the first role's selected metaclass to the page of
     * the second role's selected metaclass.
     *
     * @return the page of the first role
     */
    @Override
    public IWizardPage getNextPage() {
        // The chain is rebuilt on every call, so it always follows the current radio selections.
        // canFlipToNextPage and canFinish also call this.
        if (firstRolePanel == null || secondRolePanel == null) {
            return null;
        }
        EndPropertiesPage endPage = firstRolePanel.selectedWizard();
        endPage.setNextPage(secondRolePanel.selectedWizard());

        return endPage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canFlipToNextPage() {
        // This calls getNextPage, which rewires the first role page's next page as a side effect.
        return getNextPage() != null && hasNoOwner() && combinationValid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean canFinish() {
        // For the first role page only hasNoOwner is required. For the second, its full canFinish
        // is required.
        return canFlipToNextPage()
                && firstRolePanel.selectedWizard().hasNoOwner()
                && secondRolePanel.selectedWizard().canFinish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void prepare() {
        // Both currently selected role pages are prepared after this page's own preparation.
        super.prepare();

        if (firstRolePanel != null && secondRolePanel != null) {
            firstRolePanel.selectedWizard().prepare();
            secondRolePanel.selectedWizard().prepare();
        }
    }
}
