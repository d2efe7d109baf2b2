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
 * Collects the outgoing relations of the given elements; unless flag is set,
 * the reached elements are traversed as well.
 */
public class SourceMatrix extends RelationMatrix {
    public SourceMatrix(Collection collection, Traversal connectorfinder, boolean flag, IProgressMonitor iprogressmonitor) {
        super(connectorfinder);
        Set set = new HashSet(collection);
        Set set1 = new HashSet();
        int i = 0;
        // Worklist traversal. set1 records expanded elements, so each is processed once and cycles
        // terminate.
        while(!set.isEmpty())  {
            EModelElement emodelelement = (EModelElement)set.iterator().next();
            set.remove(emodelelement);
            boolean flag1 = false;
            i++;
            // Progress and cancellation are checked every 10 elements. For example, 25 elements
            // give 2 ticks, and a cancel request waits for the next multiple of 10.
            if(i % 10 == 0) {
                iprogressmonitor.subTask((new StringBuilder()).append("Sources traversed: ").append(Integer.toString(i)).toString());
                iprogressmonitor.worked(1);
                if(iprogressmonitor.isCanceled())
                    throw new OperationCanceledException();
            }
            for(Iterator iterator = connectorfinder.getOutgoing(emodelelement).iterator(); iterator.hasNext();) {
                EModelElement emodelelement1 = (EModelElement)iterator.next(); 
                    // An index and a source entry are made only for elements with at least one
                    // outgoing relation. Elements without one never become sources.
                    if(!flag1) {
                        flag1 = true;
                        relationTables.put(emodelelement, new RelationTable(this));
                        addSource(emodelelement);
                    }
                    EModelElement emodelelement2 = connectorfinder.getSource(emodelelement1);
                    ((RelationTable)relationTables.get(emodelelement)).addRelation(emodelelement2, emodelelement1);
                    addTarget(emodelelement2);
                    // With flag set, traversal stops at the direct targets.
                    if(!flag && !set1.contains(emodelelement2))
                        set.add(emodelelement2);
            }

            set1.add(emodelelement);
        }
    }

	@Override
	public Object getName2() {
		return modelAccess.getName2();
	}

}
