/*
 * Orders metaclasses for the related-elements menu, first by the name of their item kind's
 * category and then by metaclass name ignoring case. For example, kinds in categories named "A"
 * and "B" sort A first whatever their own names are.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;

import java.util.Comparator;

final class ElementComparator implements Comparator {
	final RelatedElementsMenuListener menuListener;

	ElementComparator(RelatedElementsMenuListener menuListener) {
		super();
		this.menuListener = menuListener;
	}
    public int compareItems(Metaclass ik1, Metaclass ik2) {
    	ItemKindCategory cat1 = ik1.getItemKind().getCategory();
        ItemKindCategory cat2 = ik2.getItemKind().getCategory();
        if (cat1.equals(cat2)) {
            return ik1.getName().compareToIgnoreCase(ik2.getName());
        } else {
            // Category names are compared case-sensitively, unlike the metaclass names above.
            return cat1.getName().compareTo(cat2.getName());
        }
    }
    
    
    @Override
    public int compare(Object o1,Object o2) {
        // Both arguments are cast to Metaclass, so any other element type throws
        // ClassCastException.
        return compareItems((Metaclass)o1,(Metaclass)o2);
    }
}
