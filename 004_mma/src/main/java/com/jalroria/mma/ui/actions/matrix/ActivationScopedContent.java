/*
 * Provides a base for matrix content that is tied to one selected model element and follows the
 * selection. A subclass supplies the matrix data. This class keeps the element, accepts or rejects
 * new selections, and reports whether the content is valid.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import org.eclipse.emf.ecore.EModelElement;

/**
 * AbstractMatrixViewContentProvider acting on active elements restricted to activation hierarchy.
 */
abstract class ActivationScopedContent extends AbstractActivationSource
{
    /**
     * Root element of the content, set once by the constructor and returned as the title.
     */
    EModelElement element;

    /**
     * Returned unchanged by isValid; CapsuleConnectorQuery always passes true here.
     */
    private final boolean includeSelf;

    @Override
    public Object getActivation()
    {
        return null;
    }

    @Override
    public boolean isSelectionBased()
    {
        return true;
    }

    public ActivationScopedContent( EModelElement element, boolean includeSelf )
    {
        this.element = element;
        this.includeSelf = includeSelf;
    }

    /**
     * Accepts an element that ModelHelper reports as part of the model by rebuilding and returning
     * null. Any other element gets a message text instead.
     */
    @Override
    public String validateSelection( EModelElement modelElement )
    {
        if ( ModelHelper.isInModel( modelElement ) )
        {
            this.rebuild();
            return null;
        }

        // For a rejected element, the message names its item kind when one is known. For example,
        // a kind labelled "Port" gives "The selected Port is not within an activation.".
        ItemKind kind = ModelElementAccess.getItemKind( modelElement );

        // UNHANDLED_ITEM has no useful label, so a generic sentence is used instead.
        if ( ItemKind.UNHANDLED_ITEM.equals( kind ) )
        {
            return "The selected item is not within an activation.";
        }

        return "The selected " + kind.getLabel() + " is not within an activation.";
    }

    @Override
    public boolean isValid()
    {
        return includeSelf;
    }

    @Override
    public void rebuild()
    {
    }

    @Override
    public Object getTitle()
    {
        return this.element;
    }
}
