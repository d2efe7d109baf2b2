package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.AssociationFactory;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.ui.attribute.ElementBinding;
import com.jalroria.mma.ui.attribute.PairEditor;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Single page for an association and its two ends. It never offers a Next page, and Finish needs
 * valid marks on all three.
 */
class AssociationPropertiesPage extends AbstractPropertyPage {

    /**
     * Constructor.
     * @param parent parent shell
     * @param association association element (may be null)
     * @param selected metaClass
     * @param source source association end
     * @param target target association end
     * @param modelElements element data access
     * @param kinds mark data input / output
     * @param parentPage parent page
     */
    AssociationPropertiesPage(Shell parent, EModelElement association,
                    MetaClass selected,
                    ElementBinding source,
                    ElementBinding target,
                    ElementContext modelElements, MarkValidator kinds,
                    final ElementPropertiesPage parentPage) {
        super(parent, selected, modelElements, false);
        this.element = association;
        this.type = selected;
        this.sourceEnd = source;
        this.targetEnd = target;
        // The item kind comes from the given association element, or from the selected metaclass
        // for a new one.
        model = new ItemProperties(association != null
                ? ModelElementAccess.getItemKind(association)
                : selected.getItemKind());
        // A null association means a new one is being created; this only changes the title,
        // description and image.
        if (association != null) {
            setImageDescriptor(ImageRegistry.getDescriptor("change"));
            setTitle("Edit properties for the " + selected.getName());
            setDescription("This wizard changes the properties for the association and its roles");
        }
        else {
            setTitle("Set properties for the new " + selected.getName());
            setDescription("This wizard sets the properties for the association and its roles");
            setImageDescriptor(ImageRegistry.getDescriptor("add"));
        }
    }

    /**
     * Implements abstract method in AbstractPropertyPage.
     */
    @Override
    void onEnter() { }

    /**
     * Gets called when the Next button is pressed.
     * @return the next page
     */
    public IWizardPage getNextPage() {
        // Always null, so this page is always the last one.
        return null;
    }

    /**
     * Implements abstract method from AbstractModelPage.
     * @return false
     */
    public boolean canFlipToNextPage() {
        return false;
    }

    /**
     * Checks if the Finish button is enabled.
     * @return enablement
     */
    @Override
    boolean canFinish() {
        // Finish stays blocked while the association, the source end or the target end holds an
        // invalid mark.
        if (model.findInvalidMark() != null
                || sourceEnd.access.findInvalidMark() != null
                || targetEnd.access.findInvalidMark() != null) {
            return false;
        }
        return true;
    }

    /**
     * Implements method from WizardPage.
     * @param parent parent composite
     */
    @Override
    protected void createPageContents(Composite parent) {
        // All three mark holders report to this page, so markChanged also sees edits made on
        // either end.
        sourceEnd.access.addObserver(this::markChanged);
        targetEnd.access.addObserver(this::markChanged);
        model.addObserver(this::markChanged);
        panel = new PairEditor(parent, true, element, type, model,
                        sourceEnd, targetEnd, elementContext,
                    validator, null, listeners);
    }

    /* Called when a mark has changed. */
    public void markChanged(MarkKind modifiedKind) {
        // Type mark changes are ignored. For any other call, a null kind marks the page complete
        // and a non-null kind marks it incomplete.
        if (modifiedKind != UmlMarkRegistry.typeRelation) {
            showMarkError(modifiedKind);
            setPageComplete(modifiedKind == null);
        }
    }

    /**
     * Implements method from ElementPropertiesPage.
     * @return adapter
     */
    @Override
    ItemBuilder getModelAdapter() {
        return new AssociationFactory(type.getName(), type.getItemKind(),
                        sourceEnd.element, targetEnd.element, model,
                        sourceEnd.access, targetEnd.access, null);
    }

    /**
     * Implements WizardPage.
     * @param visible show
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Enablement is refreshed only on the first showing, once the panel exists.
        if (visible && firstShow) {
            panel.refreshEnabled();
            firstShow = false;
        }
    }

    /**
     * Releases the resources when the OK button is pressed.
     */
    @Override
    void releaseResources() { }


    /** Source association end. */
    private final ElementBinding sourceEnd;
    /** Target association end. */
    private final ElementBinding targetEnd;
    /** Mark holder. */
    private final ItemProperties model;
    /** Type of the element. */
    private final MetaClass type;
    /** The model element. */
    private final EModelElement element;
    /** True until the page has been shown for the first time. */
    private boolean firstShow = true;
    private PairEditor panel;
}
