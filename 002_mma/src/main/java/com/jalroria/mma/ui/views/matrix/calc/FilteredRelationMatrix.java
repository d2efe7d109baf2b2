/*
 * Matrix wrapping a base model that keeps only RelationGroup rows and columns the filter does not
 * accept. Rows and columns are computed once on first request, deduplicated in a HashSet, sorted
 * by name and cached as unmodifiable lists. Exclusion of sources follows the same rule before
 * deferring to the inherited check.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.RelationGroup;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class FilteredRelationMatrix extends FilteredBase {
	
	private final ElementFilter filter;

    public FilteredRelationMatrix(MatrixModel base, ElementFilter filter, IProgressMonitor monitor) {
		super(base, monitor);
        this.filter = filter;
	}

    @Override
    protected boolean isExcluded(EModelElement source) {
    	// Non-RelationGroup sources skip the filter and are decided only by the inherited check.
    	if (source instanceof RelationGroup) {
            if (!filter.accept(source)) {
                return true;
            }
    	}
        return super.isExcluded(source);
    }

    @Override
    public List getRows() {
        // Computed once; later calls return the cached list even if the base model changes.
        if (sources == null) {
            Set result = new HashSet();
            
            for (Iterator it = base.getRows().iterator(); it.hasNext();) {
                EModelElement element = (EModelElement)it.next();
                if (element instanceof RelationGroup) {
		            // Keeps the groups the filter rejects; elements that are not RelationGroups
		            // never become rows.
		            if (!filter.accept(element)) {
		                result.add(element);
		            }
                }
            }
            // The HashSet removes duplicates and sortedByName restores a stable order.
            sources = Collections.unmodifiableList(ModelElementHelper.sortedByName(result));
        }
        return sources;
    }

    @Override
    public List getColumns() {
        if (targets == null) {
            Set result = new HashSet();
            for (Iterator it = base.getColumns().iterator(); it.hasNext();) {
                EModelElement element = (EModelElement)it.next();
                if (element instanceof RelationGroup) {
		            if (!filter.accept(element)) {
		                result.add(element);
		            }
                }
            }
            targets = Collections.unmodifiableList(ModelElementHelper.sortedByName(result));
        }
        return targets;
    }
    
    @Override
    public Traversal getModelAccess() {
    		// The base model must also implement Traversal, or this cast throws
    		// ClassCastException.
    		return (Traversal)base;
    }

}
