package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorts the table contents based on a column selection. Column values are
 * cached per element when a column is selected.
 */
class ColumnSorter extends ViewerSorter {

    /**
     * Index of the column to sort by.
     */
    private int sortColumn = 0;

    /**
     * The mark kinds of the columns.
     */
    private final List kinds;

    /**
     * Whether sorting is ascending or descending.
     */
    private boolean ascending = true;

    /**
     * Cached sort values by element.
     */
    private Map sortCache = null;

    final ElementTablePanel view;

    /**
     * Creates a new table sorter utility.
     * 
     * @param view
     *        the view whose table is sorted
     * @param kinds
     *        the mark kinds of the columns
     */
    public ColumnSorter(ElementTablePanel view, final List kinds) {
        super();
        this.view = view;
        this.kinds = kinds;
    }

    @Override
    public int compare(Viewer viewer, Object element1, Object element2) {
        Object value1;
        Object value2;
        // Before the first sortByColumn there is no cache, so every comparison reads both values
        // from the model.
        if (sortCache == null) {
            final MarkKind kind = (MarkKind) kinds.get(sortColumn);
            EModelElement modelElement1 = (EModelElement) element1;
            EModelElement modelElement2 = (EModelElement) element2;
            value1 = getSortValue(modelElement1, kind);
            value2 = getSortValue(modelElement2, kind);
        }
        else {
            // An element missing from the cache, for example one added after the last fill,
            // compares as null.
            value1 = sortCache.get(element1);
            value2 = sortCache.get(element2);
        }

        // Only two Integers compare numerically. Mixed or other values fall back to ViewerSorter,
        // so 10 against "9" is not compared as numbers.
        if (value1 instanceof Integer && value2 instanceof Integer) {
            // integer (int, Integer etc.) objects using simple comparison
            if (this.ascending) {
                // ascending starts with smallest values
                return ((Integer) value1).compareTo(((Integer) value2));
            }
            else {
                // descending start from largest values
                return ((Integer) value2).compareTo(((Integer) value1));
            }
        }
        else {
            // handle all other kind of values using a string comparison
            if (this.ascending) {
                return super.compare(viewer, value1, value2);
            }
            else {
                return super.compare(viewer, value2, value1);
            }
        }
    }

    private Object getSortValue(EModelElement element, MarkKind kind) {
        try {
            // Integer values of integer marks are kept as they are. Everything else is converted
            // by toSortValue.
            if (MarkType.INTEGER.equals(kind.getType())) {
                final Object value = ModelElementAccess.getMarkValue(element, kind);
                if (value instanceof Integer) {
                    return value;
                }
                else {
                    return ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(element, kind));
                }
            }
            else {
                return ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(element, kind));
            }
        }
        catch (Exception e) {
            // An unreadable value sorts like an empty string.
            return "";
        }
    }

    /**
     * Resets the sorter before the next sort operation.
     * 
     * @param column
     *        the column to sort by
     */
    public void sortByColumn(int column) {
        // Clicking the same column again flips the direction, while a new column starts ascending.
        if (sortColumn == column) {
            // toggle the ascending order
            ascending = !ascending;
        }
        else {
            sortColumn = column;
            ascending = true;
        }
        // The cache is rebuilt on every click, so value changes show up in the sort order only
        // then.
        fillSortCache((MarkKind) kinds.get(sortColumn));
    }

    /**
     * Loads values for sorting for all elements.
     * 
     * @param kind
     *        the mark kind whose values are cached
     */
    private void fillSortCache(MarkKind kind) {
        sortCache = new HashMap();
        // Exceptions from reading values are caught in getSortValue, so they do not leave batch
        // mode switched on.
        ModelElementAccess.setBypassTransactions(true);
        for (final EModelElement element : (List<EModelElement>) view.elementSource.getElements()) {
            sortCache.put(element, getSortValue(element, kind));
        }
        ModelElementAccess.setBypassTransactions(false);
    }
}
