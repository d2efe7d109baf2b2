/*
 * Element source over a fixed set whose rows are copied into a list. Its columns are source
 * relation, name, metaclass and target relation, in that order. Refreshing for a new element
 * changes nothing.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class SetElementSource extends ElementSource
{
	private final List	marks	= new ArrayList();
	
	
	public SetElementSource(Set set)
	{
	    // Replaces the inherited list with a copy, so later changes to the set do not reach the
	    // rows.
	    elements = new ArrayList(set);
		marks.add(UmlMarkRegistry.sourceRelation);
		marks.add(UmlMarkRegistry.nameProperty);
		marks.add(Metaclass.METACLASS_KIND);
		marks.add(UmlMarkRegistry.targetRelation);
	}
	
	
	@Override
	List getMarks()
	{
		// Returns the internal list itself. PropertyTableView.rebuild copies it before changing
		// its order.
		return marks;
	}


    @Override
    void refreshElement(EModelElement element) {
        return;
    }

}
