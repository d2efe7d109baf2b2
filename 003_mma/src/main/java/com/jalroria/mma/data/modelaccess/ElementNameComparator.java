package com.jalroria.mma.data.modelaccess;

import java.util.Comparator;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Comparator class used in {@link ModelElementHelper}.
 *
 */
class ElementNameComparator implements Comparator {

	/**
	 * Compare two model elements by name, for sorting in lists.
	 * @param o1 One model element to compare.
	 * @param o2 Another model element to compare.
	 * @return The result of equality comparison, as described by
	 *          {@link Comparator#compare(Object, Object)}
	 */
	public int compareByName(EModelElement o1, EModelElement o2) {
		// Comparison ignores case, so "apple" and "Apple" compare as equal.
		return getSortName(o1).compareToIgnoreCase(getSortName(o2));
	}

	/**
     * Get the name that should be used for sorting the element. For connector
     * ends without a name this is the name of the role they refer to.<br/>
     *
     * @param element
     *            Element to extract the sortName from.
     * @return String consisting of name of element or the name of its role
     *         for sorting behaviour.<br/>
     *         <br/>
     */
	private String getSortName(EModelElement element) {
		String sortName = ModelElementHelper.getDisplayName(element);
	    // Unnamed connector ends sort by the name of their role. If the role cannot be read, the
	    // empty name is kept.
	    if ("".equals(sortName) && UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
	        try {
	            sortName = ModelElementHelper.getDisplayName(
	                    (EModelElement)ModelElementAccess.getMarkValue(element, UmlMarkRegistry.roleRelation));
	        }
	        catch (Exception ex) {
	            // Ignore
	        }
	    }
	    return sortName;
    }

	/**
	 * Compares two model elements by name, for sorting in lists.
	 * @param o1 First model element to compare.
	 * @param o2 Second model element to compare.
	 * @return The result of equality comparison, as described by
	 *          {@link Comparator#compare(Object, Object)}
	 */
	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments must be EModelElements or the cast throws ClassCastException.
		return compareByName((EModelElement)o1, (EModelElement)o2);
	}

}
