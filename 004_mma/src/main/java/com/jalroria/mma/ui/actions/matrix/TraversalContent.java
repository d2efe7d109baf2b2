package com.jalroria.mma.ui.actions.matrix;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.matrix.content.AbstractMatrixViewContentProvider;
import com.jalroria.mma.ui.views.relationships.ElementMapper;

/**
 * Content built by walking down from a set of roots, mapping each visited element into the
 * relationship set.
 */
abstract class TraversalContent extends AbstractMatrixViewContentProvider
{
    final ElementMapper mapper;
    protected Set roots;
    private final boolean includeReverse;

    public TraversalContent( Set roots, ElementMapper mapper, boolean includeReverse )
    {
        this.mapper = mapper;
        this.roots = roots;
        this.includeReverse = includeReverse;
        // Runs from the constructor, so subclass fields assigned after super() are still unset
        // while refresh executes.
        this.refresh();
    }

    @Override
    public Object getTitle()
    {
        return this.mapper.getLabel();
    }

    @Override
    public Object getInput()
    {
        return this.roots;
    }

    /**
     * Replaces the roots with the newly selected element and recomputes; null means the input was
     * accepted.
     */
    @Override
    public String inputChanged( EModelElement modelElement )
    {
        this.roots.clear();
        this.roots.add( modelElement );
        this.refresh();

        return null;
    }

    @Override
    public void refresh()
    {
        // Starts from a new set each time, so stale relationships never survive a refresh.
        relationships = new HashSet();
        this.addAllFrom( this.roots, this.mapper, relationships );
    }

    protected void addAllFrom( Set source, ElementMapper mapper, Set out )
    {
        for ( Object next : source )
        {
            EModelElement modelElement = (EModelElement) next;
            this.collectRecursively( modelElement, mapper, relationships );
        }
    }

    /**
     * Elements the mapper turns into null are not added, but their children are still visited.
     */
    protected void collectRecursively( EModelElement input, ElementMapper mapper, Set out )
    {
        EModelElement mapped = mapper.map( input );
        if ( mapped != null )
        {
            out.add( mapped );
        }
        // includeReverse is passed on to decide which children are followed; duplicates reached
        // twice collapse in the set.
        Set children = ModelElementAccess.getRelatedElements( input, Boolean.valueOf( this.includeReverse ) );
        for ( Object o : children )
        {
            EModelElement modelElement = (EModelElement) o;
            this.collectRecursively( modelElement, mapper, out );
        }
    }

    @Override
    public boolean supportsSelection()
    {
        return true;
    }
}
