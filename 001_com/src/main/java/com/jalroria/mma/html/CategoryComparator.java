package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.TransactionalModelAccess;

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
        ItemKindCategory itemkindcategory = TransactionalModelAccess.getItemKind(element).getCategory();
        ItemKindCategory itemkindcategory1 = TransactionalModelAccess.getItemKind(element1).getCategory();
        int i = itemkindcategory.compareTo(itemkindcategory1);
        if(i == 0)
            return super.compareElements(element, element1);
        else
            return i;
    }
}
