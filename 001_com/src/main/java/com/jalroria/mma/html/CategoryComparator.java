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
    public int compareElements(EModelElement element, EModelElement element1)
    {
        ItemKindCategory itemkindcategory = ModelElementAccess.getItemKind(element).getCategory();
        ItemKindCategory itemkindcategory1 = ModelElementAccess.getItemKind(element1).getCategory();
        int i = itemkindcategory.compareTo(itemkindcategory1);
        if(i == 0)
            return super.compareElements(element, element1);
        else
            return i;
    }
}
