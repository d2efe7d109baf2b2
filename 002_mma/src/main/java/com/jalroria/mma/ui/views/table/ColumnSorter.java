/*
 * Orders table rows by the value of one chosen column, ascending or descending. Until sortByColumn
 * is first called, compare works out both values on each comparison from the first column; after
 * that it reads a per-row map of sort values built once from the element source. markValue reduces
 * each mark to an Integer or a String, so that integer pairs sort numerically and everything else
 * goes through the inherited ViewerSorter comparison.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.element.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementPaths;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Comparator for the item view. Sorts the viewed item according to the values of a 
 * given item column.
 *
 */
class ColumnSorter extends ViewerSorter {

    /**
     * Index into columns of the column being sorted; starts at the first column.
     */
    private int sortColumn = 0;
    private final List columns;
    private boolean ascending = true;
    /**
     * Row-to-sort-value map filled by computeSortKeys; null until the first sortByColumn call, and
     * rows missing from it yield null values.
     */
    private Map sortKeys = null;
    private MarkTableBase elementSource = null;
    private final EModelElement rootElement;

    public ColumnSorter(EModelElement rootElement, MarkTableBase elementSource, List keys) {
        super();
        this.columns = keys;
        this.rootElement = rootElement;
        this.elementSource = elementSource;
    }

    public void setElementSource(MarkTableBase elementSource) {
        this.elementSource = elementSource;
    }

    /**
     * Compare two items. 
     */
    public int compare(Viewer viewer, Object elmt1, Object elmt2) {
        Object value1;
        Object value2;
        if (sortKeys == null) {
            // compute comparators on the fly
            String column = (String) columns.get(sortColumn);
            EModelElement item1 = (EModelElement) elmt1;
            EModelElement item2 = (EModelElement) elmt2;
            value1 = markValue(rootElement, item1, elementSource.getMarkKindOf(item1, column));
            value2 = markValue(rootElement, item2, elementSource.getMarkKindOf(item2, column));
        } else {
            // get precomputed comparators
            value1 = sortKeys.get(elmt1);
            value2 = sortKeys.get(elmt2);
        }
        // Only when both values are Integers is the order numeric; a mixed pair, such as a count
        // against a text, falls through to the inherited comparison. Descending order swaps the
        // arguments rather than negating the result.
        if (value1 instanceof Integer && value2 instanceof Integer) {
            if (ascending) {
                return ((Integer) value1).compareTo((Integer) value2);
            }
            return ((Integer) value2).compareTo((Integer) value1);
        }

        if (ascending) {
            return super.compare(viewer, value1, value2);
        }
        return super.compare(viewer, value2, value1);
    }

    /**
     * Returns some representation of this mark value that can be used in sorting.
     */
    private Object markValue(EModelElement rootElement, final EModelElement item, final MarkKind markKind) {
        try {
            // paths are compared by their qualified name relative to the root element
            if (MarkKind.PATH.equals(markKind)) {
                return ElementPaths.getQualifiedNameFrom(rootElement, item);
            }
            Object mark = ModelElementHelper.getMark(item, markKind);
            // Integer-typed marks stay Integers unless the value read is some other object, which
            // is then turned into text.
            if (MarkType.INTEGER.equals(markKind.getType())) {
                if (mark instanceof Integer) {
                    return mark;
                }
                return toText(mark);
            }
            // A collection of one element sorts by its text, any other size by its count, e.g.
            // three values give Integer 3 and an empty collection gives 0.
            if (mark instanceof Collection) {
                // use human readable representation for singletons
                if (((Collection) mark).size() == 1) {
                    return toText(mark);
                }
                return ((Collection) mark).size();
            }
            return toText(mark);

        } catch (Exception exception) {
            // Any failure while reading yields a one-character string of code 255 instead of
            // aborting the sort.
            return String.valueOf((char) 255);
        }
    }

    /**
     * Metaclass wrappers and model nodes sort by their name; other values use
     * ModelElementAccess.toDisplayString.
     */
    private String toText(Object mark) {
        if (mark instanceof Metaclass) {
            return ((Metaclass) mark).getModelElement().getName();
        }
        if (mark instanceof ModelNode) {
            return ((ModelNode) mark).getName();
        }
        return ModelElementAccess.toDisplayString(mark);
    }

    public void sortByColumn(int column) {
        // Choosing the current column again flips the direction, while a different column starts
        // ascending, e.g. column 2 clicked twice gives ascending and then descending.
        if (sortColumn == column) {
            ascending = !ascending;
        } else {
            this.sortColumn = column;
            ascending = true;
        }

        computeSortKeys((String) columns.get(sortColumn));
    }

    private void computeSortKeys(String column) {
        sortKeys = new HashMap();
        // The reads for all rows run with transaction bypass switched on, and it is switched off
        // again after the loop.
        ModelElementAccess.setBypassTransactions(true);
        for (Iterator iter = elementSource.getElements().iterator(); iter.hasNext();) {
            EModelElement item = (EModelElement) iter.next();
            MarkKind markKind = elementSource.getMarkKindOf(item, column);
            Object value = markValue(rootElement, item, markKind);
            sortKeys.put(item, value);
        }
        ModelElementAccess.setBypassTransactions(false);
    }

}
