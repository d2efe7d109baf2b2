/*
 * Matrix content built by a recursive walk from a set of root elements. Every visited element is
 * passed through an ElementFilter, and each non-null mapped element is kept. A new selection
 * replaces the roots and triggers a rebuild. The constructor rebuilds at once, so subclasses'
 * rebuild overrides run before their own constructors finish.
 */
package com.jalroria.mma.ui.actions.matrix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;
import com.jalroria.mma.ui.views.context.ElementFilter;

abstract class TraversalContent extends AbstractActivationSource
{
    final ElementFilter mapper;
    /**
     * Must be mutable, because validateSelection clears it and adds the new element.
     */
    protected Set roots;
    /**
     * Passed to getRelatedElements so that reverse relations are walked too when true.
     */
    private final boolean includeReverse;

    public TraversalContent( Set roots, ElementFilter mapper, boolean includeReverse )
    {
        this.mapper = mapper;
        this.roots = roots;
        this.includeReverse = includeReverse;
        // Runs the overridable rebuild during construction, before any subclass fields are
        // assigned.
        this.rebuild();
    }

    @Override
    public Object getActivation()
    {
        return this.mapper.getLabel();
    }

    @Override
    public Object getTitle()
    {
        return this.roots;
    }

    /**
     * Any selected element becomes the only root. The content always accepts it and returns null.
     */
    @Override
    public String validateSelection( EModelElement modelElement )
    {
        this.roots.clear();
        this.roots.add( modelElement );
        this.rebuild();

        return null;
    }

    @Override
    public void rebuild()
    {
        elements = new HashSet();
        this.addAllFrom( this.roots, this.mapper, elements );
    }

    /**
     * Each root starts its own walk with a fresh visited set, so an element reachable from two
     * roots is walked twice; the result set removes the duplicate.
     */
    protected void addAllFrom( Set source, ElementFilter mapper, Set out )
    {
        for ( Object next : source )
        {
            EModelElement modelElement = (EModelElement) next;
            this.collectRecursively( modelElement, mapper, elements );
        }
    }

    protected void collectRecursively( EModelElement input, ElementFilter mapper, Set out )
    {
        this.collectRecursively( input, mapper, out, new HashSet() );
    }

    private void collectRecursively( EModelElement input, ElementFilter mapper, Set out, Set visited )
    {
        // The add returns false for an element already seen in this walk, which ends cycles in the
        // related-element graph.
        if ( !visited.add( input ) )
        {
            return;
        }
        EModelElement mapped = mapper.getRelatedElement( input );
        if ( mapped != null )
        {
            out.add( mapped );
        }
        // Children come from getRelatedElements with the includeReverse flag; they are walked
        // depth-first.
        Set children = ModelElementAccess.getRelatedElements( input, Boolean.valueOf( this.includeReverse ) );
        for ( Object o : children )
        {
            EModelElement modelElement = (EModelElement) o;
            this.collectRecursively( modelElement, mapper, out, visited );
        }
    }

    @Override
    public boolean isSelectionBased()
    {
        return true;
    }
}
