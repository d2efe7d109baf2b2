package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.ui.INewWizard;

/**
 * Base class for UML model wizards.
 */
public abstract class AbstractModelWizard extends BaseWizard implements INewWizard {
    /**
     * Page handling element properties.
     */
    protected AbstractPropertyPage page;
    /**
     * The type being added.
     */
    protected final MetaClass type;

    /**
     * The validator for the metamodel.
     */
    protected final MarkValidator validator;

    /**
     * The model element being updated.
     */
    protected final EModelElement contextElement;

    /**
     * The host element, if any.
     */
    protected final ElementContext helper;

    /**
     * Passed to ElementPropertiesPage in addPages, so a subclass must set it before the pages are
     * added.
     */
    protected boolean modelFlag = false;

    /**
     * Construct a model element wizard.
     * 
     * @param contextElement
     *            the model element being updated
     * @param newType
     *            the metatype of the new model element
     * @param host
     *            the host element, if any
     * @param metamodel
     *            metamodel (if to be checked against).
     */
    public AbstractModelWizard(EModelElement contextElement, MetaClass newType, EModelElement host, MarkValidator metamodel) {
        super(host);
        super.setHelpAvailable(false);
        
        // The validator comes from the host when there is one, otherwise from the element being
        // updated.
        final MarkValidator hostModel = 
            host == null
            ? ActivationManager.getDefaultManager().findProfileUp(contextElement)
            : ActivationManager.getDefaultManager().findProfileUp(host);
        // The host is stored in the element field inherited from BaseWizard. The pages receive it
        // separately from contextElement.
        this.element = host;
        this.contextElement = contextElement;
        helper = new ElementContext(contextElement, host, hostModel);
        type = newType;
        validator = metamodel;
        
        // Forces the Previous and Next buttons when the new type has at least one association end
        // with a minimum above zero, meaning it needs related elements.
        List mismatches = ModelElementHelper.buildMismatches(null, newType, null, true);
        setNeedsProgressMonitor(true);
        for (Iterator iterator = mismatches.iterator(); iterator.hasNext();) {
            AssociationEnd end = (AssociationEnd) iterator.next();
            if (end.getMin() > 0) {
                super.setForcePreviousAndNextButtons(true);
            }
        }
    }

    /**
     * Construct a model element wizard.
     * 
     * @param newType
     *            the metatype of the new model element
     * @param metamodel
     *            metamodel (if to be checked against).
     */
    public AbstractModelWizard(MetaClass newType, MarkValidator metamodel) {
        super(null);
        super.setHelpAvailable(false);
        
        this.element = null;
        this.contextElement = null;
        helper = new ElementContext(null, metamodel);
        type = newType;
        validator = metamodel;
        
        List mismatches = ModelElementHelper.buildMismatches(null, newType, null, true);
        setNeedsProgressMonitor(true);
        for (Iterator iterator = mismatches.iterator(); iterator.hasNext();) {
            AssociationEnd end = (AssociationEnd) iterator.next();
            if (end.getMin() > 0) {
                super.setForcePreviousAndNextButtons(true);
            }
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void addPages() {
        // Association types get the role-pair page; every other type gets the general properties
        // page.
        if (UmlItemKinds.isAssociationKind(type.getItemKind())) {
            page = new RolePairPage(getShell(), contextElement, type, helper, element, validator, null);
        } else {
            page = new ElementPropertiesPage(getShell(), contextElement, type, helper, element, validator, null, modelFlag);
        }

        addPage(page);
    }

    /**
     * Update properties if applicable.
     * 
     * @see Wizard#performFinish()
     */
    public abstract boolean performFinish();
    
    /**
     * {@inheritDoc}
     * <p>
     * Delegate check of state to page.
     * </p>
     * 
     * @see Wizard#canFinish()
     */
    public boolean canFinish() {
        return page.canFinish();
    }
}
