package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.rules.ModelRules;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.content.AbstractMatrixViewContentProvider;

import org.eclipse.emf.ecore.EModelElement;

/**
 * AbstractMatrixViewContentProvider acting on active elements restricted to activation hierarchy.
 */
abstract class ActivationScopedContent extends AbstractMatrixViewContentProvider
{
    /**
     * Fixed at construction; a later selection change only triggers a refresh and never replaces
     * it.
     */
    EModelElement element;

    private final boolean includeSelf;

    @Override
    public Object getTitle()
    {
        return null;
    }

    @Override
    public boolean supportsSelection()
    {
        return true;
    }

    public ActivationScopedContent( EModelElement element, boolean includeSelf )
    {
        this.element = element;
        this.includeSelf = includeSelf;
    }

    /**
     * Returns null when the new selection lies within an activation, otherwise a message
     * explaining why it was rejected.
     */
    @Override
    public String inputChanged( EModelElement modelElement )
    {
        if ( ModelRules.isWithinActivation( modelElement ) )
        {
            this.refresh();
            return null;
        }

        ItemKind kind = ModelElementAccess.getItemKind( modelElement );

        // Unhandled items get the generic wording, since their kind label is not used.
        if ( ItemKind.UNHANDLED_ITEM.equals( kind ) )
        {
            return "The selected item is not within an activation.";
        }

        return "The selected " + kind.getLabel() + " is not within an activation.";
    }

    @Override
    public boolean isIncludeSelf()
    {
        return includeSelf;
    }

    @Override
    public void refresh()
    {
    }

    @Override
    public Object getInput()
    {
        return this.element;
    }
}
