package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * Node in wizard page hierarchy that opens a wizard for the chosen source and
 * target types.
 */
abstract class AbstractWizardNode implements IWizardNode {
    
    /**
     * The owning page.
     */
    final RoleSelectionPage owner;
    
    /**
     * Types are unset until setTypes is called. Call it before getWizard, or the wizard is built
     * with null types.
     */
    AbstractWizardNode(RoleSelectionPage owner) {
        this.owner = owner;
    }

    protected MetaClass sourceType;
    protected MetaClass targetType;

    public void setTypes(MetaClass sourceType2, MetaClass targetType2) {
        sourceType = sourceType2;
        targetType = targetType2;
    }
    
    /**
     * Create the wizard for this wizard node.
     * 
     * @return a new wizard for the selected source and target types
     */
    @Override
    public IWizard getWizard() {
        MarkValidator lookup = ModelElementHelper.findValueChecker(owner.selection.getSourceItem());
        return new AddItemWizard2(owner.selection, owner.association, targetType, sourceType, lookup);
    }
    
    public void dispose() {
    }

    /**
     * Returns null, so the container picks the wizard size.
     */
    public Point getExtent() {
        return null;
    }

    /**
     * Always false, so the node is never reported as having created its wizard content.
     */
    public boolean isContentCreated() {
        return false;
    }
}
