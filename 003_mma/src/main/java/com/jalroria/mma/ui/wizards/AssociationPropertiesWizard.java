package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.AssociationFactory;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.attr.ElementPair;
import com.jalroria.mma.ui.attr.RelationPanel;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides the input fields for the properties of an <em>Association</em>
 * element and its two roles.
 */
class AssociationPropertiesWizard extends ScrollablePropertyPage {

    /** The association element that is being created/edited. */
    private final EModelElement editedElement;

    /** The kind of the root element to create. */
    private final Metaclass associationKind;

    /** The kind of modifiers and attributes that describe the <em>head</em> end of the association. */
    private final ElementPair firstRoleSide;

    /** The kind of modifiers and attributes that describe the <em>tail</em> end of the association. */
    private final ElementPair secondRoleSide;

    /** The modifiers and attributes of the main element of this wizard. */
    private final ItemProperties associationEnds;

    /** The flag that indicates whether this wizard opens first time. */
    private boolean firstShow = true;

    /** The page that shows the fields to input mandatory properties and some additional.*/
    private RelationPanel propertiesPanel;

    /**
     * Constructs the wizard for an association.
     *
     * @param shell
     *            the parent shell
     * @param rootElement
     *            the element that is being edited; or <code>null</code> if the new one is created
     * @param rootElementKind
     *            the kind of the edited <tt>rootElement</tt>
     * @param firstRole
     *            the first end of the association
     * @param secondRole
     *            the second end of the association
     * @param context
     *            the container of mark values
     * @param validator
     *            the checker that validates the input
     * @param parentPage
     *            the parent page
     */
    AssociationPropertiesWizard(Shell shell, EModelElement rootElement,
            Metaclass rootElementKind, ElementPair firstRole,
            ElementPair secondRole, ElementContext context,
            MarkValidator validator, ItemPropertiesPage parentPage) {

        super(shell, rootElementKind, context, false);
        editedElement = rootElement;
        associationKind = rootElementKind;
        firstRoleSide = firstRole;
        secondRoleSide = secondRole;
        // The properties of the association itself. canFinish and the panel use it next to the two
        // role accessors.
        associationEnds = new ItemProperties(rootElement != null
                ? ModelElementAccess.getItemKind(rootElement)
                : rootElementKind.getItemKind());

        // A null rootElement means a new association, which switches the title, description and
        // icon.
        if (rootElement != null) {
            setImageDescriptor(Icons.editIcon.descriptor());
            setTitle("Edit properties for the "
                    + rootElementKind.getName());
            setDescription("This wizard changes the properties for the association and its roles");
        } else {
            setTitle("Set properties for the new "
                    + rootElementKind.getName());
            setDescription("This wizard sets the properties for the association and its roles");
            setImageDescriptor(Icons.newIcon.descriptor());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void onShow() {}

    /**
     * {@inheritDoc}
     */
    public IWizardPage getNextPage() {
        // This is a single-page step: it never offers a next page and never allows flipping.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public boolean canFlipToNextPage() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    boolean canFinish() {
        // Finishing needs all three property sets to be free of invalid marks: the association and
        // both roles.
        return associationEnds.findInvalidMark() == null
                && firstRoleSide.accessor.findInvalidMark() == null
                && secondRoleSide.accessor.findInvalidMark() == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createContent(Composite parent) {

        // listen to changes in various properties
        firstRoleSide.accessor.addObserver(this);
        // The page observes the association and both role accessors, the same three sets canFinish
        // checks.
        secondRoleSide.accessor.addObserver(this);
        associationEnds.addObserver(this);

        // the panel with the fields of the association and its roles
        propertiesPanel = new RelationPanel(parent, true, editedElement,
                associationKind, associationEnds, firstRoleSide, secondRoleSide,
                context, modelAccess, null, listeners);
    }

    /**
     * Validates the new mark value
     * @param markKind the mark that is being validated
     */
    @Override
    public void onMark(MarkKind markKind) {
        // typeRelation notifications are ignored here. They show no error and leave page
        // completeness unchanged.
        if (markKind != UmlMarkRegistry.typeRelation) {
            showMarkError(markKind);
            // A null mark kind marks the page complete. Any other reported kind marks it
            // incomplete.
            setPageComplete(markKind == null);
        }
    }

    /**
     * Creates the builder of the association and its roles.
     *
     * @return the object that creates new elements
     */
    @Override
    ItemBuilder createModelAccessor() {
        // The builder gets the element and accessor of both ElementPairs, in first-then-second
        // order.
        return new AssociationFactory(associationKind.getName(),
                associationKind.getItemKind(), firstRoleSide.element,
                secondRoleSide.element, associationEnds,
                firstRoleSide.accessor, secondRoleSide.accessor, null);
    }

    /**
     * Refresh the fields based on changes made by this page at the first time.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // The fields are refreshed only the first time the page becomes visible. Later shows leave
        // them as they are.
        if (visible && firstShow) {
            propertiesPanel.refreshFields();
            firstShow = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void prepare() {}
}
