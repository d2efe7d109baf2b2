/*
 * Orders metaclass properties by the label of the mark kind each one describes, ignoring case. Two
 * properties of the same kind compare equal, and arguments that are not MetaProperty instances
 * fail the cast in compare.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaProperty;

import java.util.Comparator;

final class ReferenceLabelComparator
	implements Comparator
{
    final PropertiesSection owner;
    
    ReferenceLabelComparator(PropertiesSection section)
    {
        owner = section;
    }

    public int compareReferences(MetaProperty property1, MetaProperty property2)
    {
        MarkKind kind1 = property1.getMetaclass();
        MarkKind kind2 = property2.getMetaclass();
        String label1 = kind1.getLabel();
        String label2 = kind2.getLabel();
        return label1.compareToIgnoreCase(label2);
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareReferences((MetaProperty)o1, (MetaProperty)o2);
    }
}
