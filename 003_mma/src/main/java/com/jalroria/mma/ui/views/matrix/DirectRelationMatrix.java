/*
 * Builds a relation matrix from a set of relation elements. Each element yields a source and a
 * target; the element is stored under that target in a RelationTable kept per source, and both
 * ends are added as rows and columns through the inherited addSource and addTarget. When the
 * elements belong to a transactional editing domain, registration runs inside runExclusive with
 * transaction bypass switched on; otherwise it runs directly. getPaths then reads the relations
 * stored for one source and target pair.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.readonly.RelationBase;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

public class DirectRelationMatrix extends RelationMatrix
{
    private final Set elements;

    public DirectRelationMatrix( final Set elements, Traversal modelAccess)
    {
        super(modelAccess);
        this.elements = elements;
        // An empty set gives empty rows and columns without looking up any editing domain.
        if (elements.isEmpty())
        {
            rows = Collections.emptyList();
            columns = Collections.emptyList();
        }
        else
        {
            elements.iterator().next();
            // Only the first element's editing domain is looked up, and every element is
            // registered under it.
            TransactionalEditingDomain transactionalEditingDomain =
                ModelElementAccess.getEditingDomain((EModelElement) elements.iterator().next());
            if (transactionalEditingDomain == null)
            {
                registerRelations(elements);
            }
            else
            {
                try
                {
                    // Bypass is on only while runExclusive executes. It is switched off after
                    // success, again in the catch and again in finally.
                    ModelElementAccess.setBypassTransactions(true);
                    transactionalEditingDomain.runExclusive(new BuildMatrixTask(this, elements));
                    ModelElementAccess.setBypassTransactions(false);
                }
                catch (Exception e)
                {
                    ModelElementAccess.setBypassTransactions(false);
                    // Any failure resets rows and columns to empty lists. Relation tables already
                    // filled before the failure are not cleared.
                    rows = Collections.emptyList();
                    columns = Collections.emptyList();
                    e.printStackTrace();
                }
                finally
                {
                    ModelElementAccess.setBypassTransactions(false);
                }
            }
        }
    }

    final void registerRelations(Collection elements)
    {
        Iterator iterator = elements.iterator();
        while (iterator.hasNext())
        {
            EModelElement element = (EModelElement) iterator.next();
            EModelElement source, target;
            // A RelationBase element supplies its ends directly. For any other element,
            // ModelReferenceFilter.allReferences is used with the roles swapped: the reference's
            // target becomes the matrix source and its source becomes the matrix target.
            if (element instanceof RelationBase)
            {
                source = ((RelationBase) element).getSource();
                target = ((RelationBase) element).getTarget();
            }
            else
            {
                source = ModelReferenceFilter.allReferences.getTarget(element);
                target = ModelReferenceFilter.allReferences.getSource(element);
            }
            // A table and its row are created the first time a source appears, so addSource is
            // called once per distinct source.
            RelationTable relatedSet = (RelationTable) relationTables.get(source);
            if (relatedSet == null)
            {
                relatedSet = new RelationTable(this);
                relationTables.put(source, relatedSet);
                addSource(source);
            }
            relatedSet.addRelation(target, element);
            // Called for every element, including targets already seen for another source.
            addTarget(target);
        }
    }

    @Override
    public Set getPaths(EModelElement source, EModelElement target)
    {
        // Returns the shared emptyElements set, never null, when the source has no table or the
        // pair has no relations.
        RelationTable relatedSet = (RelationTable) relationTables.get(source);
        if (relatedSet == null)
        {
            return emptyElements;
        }
        else
        {
            Set relations = relatedSet.getRelatedSet(target);
            if (relations == null)
            {
                return emptyElements;
            }
            else
            {
                return relations;
            }
        }
    }

    public Set getElements()
    {
        return elements;
    }

    @Override
    public Object getName()
    {
        // Empty label when no traversal is set (the trace tree's and the context's matrices).
        if (modelAccess == null)
            return "";
        return modelAccess.getName();
    }
}
