/*
 * Orders model elements by the category of their item kind, comparing categories with their own
 * compareTo and falling back to the inherited name order.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import org.eclipse.emf.ecore.EModelElement;

class CategoryComparator extends ElementNameComparator
{

    CategoryComparator()
    {
        super();
    }

    @Override
    public int compareElements(EModelElement element1, EModelElement element2)
    {
        ItemKindCategory category1 = ModelElementAccess.getItemKind(element1).getCategory();
        ItemKindCategory category2 = ModelElementAccess.getItemKind(element2).getCategory();
        int result = category1.compareTo(category2);
        // A nonzero category result decides the order alone, so names never reorder elements
        // across categories.
        if(result == 0)
            return super.compareElements(element1, element2);
        else
            return result;
    }
}
