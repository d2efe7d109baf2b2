/*
 * Orders property definitions by their mark kinds through MarkKind.order; a TreeSet built with it
 * keeps only one of two properties whose kinds compare equal.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.MarkKind;

import java.util.Comparator;

final class PropertyOrderComparator implements Comparator
{
    public int comparePropertyKind(PropertyDefinition lhs, PropertyDefinition rhs)
    {
        return MarkKind.order(lhs.getMarkKind(), rhs.getMarkKind());
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return comparePropertyKind((PropertyDefinition) o1, (PropertyDefinition) o2);
    }
}
