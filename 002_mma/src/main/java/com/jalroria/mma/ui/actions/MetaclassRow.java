package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.table.MarkedRow;
import com.jalroria.mma.data.modelaccess.table.PropertyRow;

import java.util.Locale;
import java.util.Map;

/**
 * Table row for one metaclass. It holds the instance count and, per severity, how many elements
 * have problems of that severity. Every row reports the instantiated-metaclass row kind.
 */
class MetaclassRow extends PropertyRow implements MarkedRow {

	final private InstantiatedMetaclassAction owner;
	final private Metaclass metaclass;
	final private int instanceCount;
	final private Map markCounts;

	@Override
	public Metaclass getRowKind() {
		return InstantiatedMetaclassAction.instantiatedMetaclassKind;
	}

	MetaclassRow(InstantiatedMetaclassAction instantiatedMetaclassAction, String modelName, String activationText, Metaclass metaclass, int instanceCount, Map markCounts) {
		super("", "");
		this.owner = instantiatedMetaclassAction;
		this.metaclass = metaclass;
		this.instanceCount = instanceCount;
		this.markCounts = markCounts;
	}

    /**
     * Tests whether this row provides a value for a specific category.
     *
     * @param markKind
     *                       The mark category whose mark values are to be considered.
     * @return Whether the category is one of the columns of this row.
     */
    @Override
    public boolean hasMark(MarkKind markKind) {
       if (InstantiatedMetaclassAction.metamodelColumn.equals(markKind)
          || InstantiatedMetaclassAction.metaclassColumn.equals(markKind)
          || InstantiatedMetaclassAction.instancesColumn.equals(markKind)
          || InstantiatedMetaclassAction.itemKindColumn.equals(markKind)
          || InstantiatedMetaclassAction.categoryColumn.equals(markKind)
          || InstantiatedMetaclassAction.errorsColumn.equals(markKind)
          || InstantiatedMetaclassAction.warningsColumn.equals(markKind)
       )
          return true;
       else
          return false;
    }

	 /**
    * Provides a mark value of this row.
    *
    * @param markKind
    *                       The mark category whose mark value shall be provided.
    * @return The mark value, or {@code null} if the row does not have a mark value
    *         in the specified category.
    */
	@Override
	public Object getMarkValue(MarkKind markKind) {
			// Instances is returned as an Integer. Errors and warnings are returned as percentage
			// strings, and category values as names.
			if (InstantiatedMetaclassAction.metamodelColumn.equals(markKind))
				return metaclass.getMetamodel();

	        if (InstantiatedMetaclassAction.metaclassColumn.equals(markKind))
	            return metaclass;
	        if (InstantiatedMetaclassAction.itemKindColumn.equals(markKind))
	            return metaclass.getItemKind().getLabel();
	        if (InstantiatedMetaclassAction.categoryColumn.equals(markKind))
	            return metaclass.getItemKind().getCategory().getName();
			if (InstantiatedMetaclassAction.instancesColumn.equals(markKind))
				return instanceCount;
			// markCounts must not be null. A missing severity key means no element had that
			// severity.
			if (InstantiatedMetaclassAction.errorsColumn.equals(markKind))
				return formatPercentage(instanceCount, (Integer)markCounts.get(Severity.ERROR));
			if (InstantiatedMetaclassAction.warningsColumn.equals(markKind))
				return formatPercentage(instanceCount, (Integer)markCounts.get(Severity.WARNING));

		return null;
	}

	/**
	 * Formats count as a share of instanceCount2. instanceCount2 is at least 1 for rows built from
	 * non-empty instance sets.
	 */
	private String formatPercentage(int instanceCount2, Integer integer) {
		if (integer == null)
			return "0,00%";

		// Both values are compared as numbers, since the Integer is unboxed. A full share skips
		// the division.
		if (integer == instanceCount2)
			return "100,00%";

		// Example: 1 of 3 gives 33.333…, formatted as "33,33". String.format uses a fixed
		// locale with a comma decimal separator, like the fixed strings above.
		float percentage =  (100 * ((float)integer)) / instanceCount2;
		final String result = String.format(Locale.GERMAN, "%3.2f", percentage);
		return result + "%";
	}
}
