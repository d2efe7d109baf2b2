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
 * Support for sorting the table content.
 * The values of the sort property are cached before sorting.
 */
class PropertyTableSorter extends ViewerSorter {
	public PropertyTableSorter(final ElementTablePanel _tableContext, final List<MarkKind> _columns) {
		tableContext = _tableContext;
		columns = _columns;
	}

	
	final ElementTablePanel tableContext;
	
	private int sortColumn = 0;
	private final List<MarkKind> columns;
	private boolean ascending = true;
	private Map<EModelElement, Object> valueCache = null;

	
	@Override
	public int compare(final Viewer viewer, final Object e1, final Object e2) {
		Object value1;
		Object value2;
		if(valueCache==null) {
			final MarkKind property = columns.get(sortColumn);
			value1 = computeSortValue((EModelElement)e1, property);
			value2 = computeSortValue((EModelElement)e2, property);
		}
		else {
			value1 = valueCache.get(e1);
			value2 = valueCache.get(e2);
		}
		// Only two Integers compare numerically. A mixed pair goes to the inherited text
		// comparison.
		if(value1 instanceof Integer && value2 instanceof Integer) { // handle integer sort properly
			return ascending ? ((Integer)value1).compareTo((Integer)value2) : ((Integer)value2).compareTo((Integer)value1); // need to normalize order
		}
		else {
			// Descending order swaps the arguments instead of negating the result.
			return ascending ? super.compare(viewer, value1, value2) : super.compare(viewer, value2, value1); // need to normalize order
		}
	}
	
	// integer marks are kept as numbers so they sort numerically, everything else is sorted as text
	private Object computeSortValue(final EModelElement element, final MarkKind property) {
		// Any failure while reading a mark sorts as empty text.
		try { 
			if(MarkType.INTEGER.equals(property.getType())) {
				final Object value = ModelElementAccess.getMarkValue(element, property);
				return value instanceof Integer ? value : ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(element, property));
			}
			else {
				return ModelElementAccess.toDisplayString(ModelElementAccess.getMarkValue(element, property));
			}
		}
		catch(final Exception ignored) {
			return "";
		}		
	}
	
	
	/** 
	 * Changes the property by which content should be sorted.
	 * @param columnIndex index of the property within the sorted columns
	 */
	public void sortBy(final int columnIndex) {
		// adjust state
		if(sortColumn==columnIndex) ascending = !ascending;
		else {
			sortColumn = columnIndex;
			ascending = true;
		}
		
		// compute the values to sort later on
		fillCache(columns.get(sortColumn));
	}

	// compute and store the sort values of all elements at once, with transactions bypassed
	private void fillCache(final MarkKind sortProperty) {
		valueCache = new HashMap<EModelElement, Object>();
		// Transactions are bypassed only while the loop reads the values, then switched back on.
		ModelElementAccess.setBypassTransactions(true);
		for(final EModelElement element : (List<EModelElement>)tableContext.elementSource.getElements()) {
			valueCache.put(element, computeSortValue(element, sortProperty));
		}
		ModelElementAccess.setBypassTransactions(false);
	}
}
