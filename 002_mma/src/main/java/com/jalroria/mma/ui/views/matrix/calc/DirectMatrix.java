/*
 * Builds a matrix directly from a set of relation elements: each element becomes one cell entry,
 * placed at its row end and column end. Filling runs either directly or, when the first element
 * has a transactional editing domain, through a FillTask under that domain. getPaths then returns
 * the elements stored for a row and column.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

/**
 * Direkte Relationen werden aus einer gegebenen Menge von Relationen ermittelt.
 */

public class DirectMatrix extends RelationMatrix
{
    /**
     * The input set as given, returned by getElements.
     */
    private final Set elements;
    
    public DirectMatrix(Set elements, Traversal navigator)
    {
        super(navigator);
        this.elements = elements;
        // An empty input gives a matrix with no rows or columns and needs no domain.
        if (elements.isEmpty())
        {
            sources = Collections.emptyList();
            targets = Collections.emptyList();
            return;
        }
        elements.iterator().next();
        // The domain is taken from the first element only; all elements are filled under it.
        final TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain((EModelElement) elements.iterator()
                .next());
        if (domain == null)
            addEntries(elements);
        else
        {
            // With a domain, filling runs under runExclusive with ModelElementAccess transaction bypass on,
            // and finally always turns it off again. On any exception the matrix keeps no rows or
            // columns.
            try
            {
                ModelElementAccess.setBypassTransactions(true);
                domain.runExclusive(new FillTask(this, elements));
                ModelElementAccess.setBypassTransactions(false);
            } catch (Exception ex)
            {
                ModelElementAccess.setBypassTransactions(false);
                sources = Collections.emptyList();
                targets = Collections.emptyList();
                ex.printStackTrace();
            } finally
            {
                ModelElementAccess.setBypassTransactions(false);
            }
        }
    }

    final void addEntries(Collection elements)
    {
        EModelElement element;
        for (Iterator i = elements.iterator(); i.hasNext();)
        {
            element = (EModelElement) i.next();
            EModelElement row, column;
            // For an AbstractRelation the row is its source and the column its target; for other
            // elements the row comes from allReferences.getTarget and the column from
            // allReferences.getSource.
            if (element instanceof AbstractRelation)
            {
                row = ((AbstractRelation) element).getSource();
                column = ((AbstractRelation) element).getTarget();
            } else
            {
                row = ModelReferenceFilter.allReferences.getTarget(element);
                column = ModelReferenceFilter.allReferences.getSource(element);
            }
            // A row is created and registered as a source when its first element arrives, so each
            // row is added to the sources once.
            RelationRow values = (RelationRow) references.get(row);
            if (values == null)
            {
                values = new RelationRow(this);
                references.put(row, values);
                addSource(row);
            }
            values.addValue(column, element);
            addTarget(column);
        }
    }

    @Override
    public Set getPaths(EModelElement source, EModelElement target)
    {
        // Returns noSources when the row or the cell is absent, so callers never see null.
        final RelationRow relationRow = (RelationRow) references.get(source);
        if (relationRow == null)
            return noSources;
        Set values = relationRow.getValues(target);
        if (values == null)
            return noSources;
        return values;
    }

    public Set getElements()
    {
        return elements;
    }

    @Override
    public Object getName()
    {
        // Without a traversal the name is the empty string.
        if (dataAccess == null)
            return "";
        return dataAccess.getName();
    }
}
