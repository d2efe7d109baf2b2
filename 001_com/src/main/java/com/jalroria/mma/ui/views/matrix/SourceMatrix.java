/*
 * Fills relationTables with one RelationTable per element that has outgoing relations, adding each
 * relation under the element reached through it, and registers rows and columns with addSource and
 * addTarget. Progress and cancellation are handled every tenth element, and getName is delegated
 * to modelAccess.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * Collects the outgoing relations of the given elements; unless directOnly is set,
 * the reached elements are traversed as well.
 */
public class SourceMatrix extends RelationMatrix {
    public SourceMatrix(Collection elements, Traversal traversal, boolean directOnly, IProgressMonitor monitor) {
        super(traversal);
        Set pending = new HashSet(elements);
        Set expanded = new HashSet();
        int i = 0;
        // Worklist traversal. expanded records expanded elements, so each is processed once and cycles
        // terminate.
        while(!pending.isEmpty())  {
            // HashSet order is undefined, so elements are taken in no fixed order.
            EModelElement element = (EModelElement)pending.iterator().next();
            pending.remove(element);
            boolean hasRelation = false;
            i++;
            // At i = 10, 20 and so on, the sub-task reads, for example, Sources traversed: 10, one
            // unit is reported and cancellation is checked, so a cancel takes effect within ten
            // elements.
            if(i % 10 == 0) {
                monitor.subTask((new StringBuilder()).append("Sources traversed: ").append(Integer.toString(i)).toString());
                monitor.worked(1);
                if(monitor.isCanceled())
                    throw new OperationCanceledException();
            }
            for(Iterator iterator = traversal.getOutgoing(element).iterator(); iterator.hasNext();) {
                EModelElement relation = (EModelElement)iterator.next(); 
                    // The table is created on the first relation only, so an element without
                    // outgoing relations gets no table and does not become a source row.
                    if(!hasRelation) {
                        hasRelation = true;
                        relationTables.put(element, new RelationTable(this));
                        addSource(element);
                    }
                    // The column element is what traversal.getSource returns for the relation.
                    EModelElement target = traversal.getSource(relation);
                    ((RelationTable)relationTables.get(element)).addRelation(target, relation);
                    addTarget(target);
                    // With directOnly set, traversal stops at the direct targets.
                    if(!directOnly && !expanded.contains(target))
                        pending.add(target);
            }

            expanded.add(element);
        }
    }

	@Override
	public Object getName() {
		return modelAccess.getName();
	}

}
