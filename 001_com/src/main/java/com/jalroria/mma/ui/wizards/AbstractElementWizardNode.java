package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * Node in wizard page hierarchy, represents a change to be applied to model.
 */
abstract class AbstractElementWizardNode implements IWizardNode {
    
    /**
     * The container page.
     */
    final ElementChoicePage owner;
    
    /**
     * Construct a wizard node. 
     * @param owner the container page
     */
    AbstractElementWizardNode(ElementChoicePage owner) {
        this.owner = owner;
    }

    /**
     * The model element.
     */
    protected EModelElement element;
    /**
     * The type of model element.
     */
    protected MetaClass type;

    public void setContext(EModelElement element4, MetaClass type2) {
        element = element4;
        type = type2;
    }
                
    public void dispose() {
    }

    public Point getExtent() {
        return null;
    }

    public boolean isContentCreated() {
        return false;
    }
}
