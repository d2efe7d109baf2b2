package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;

/**
 * Extracts infos about property
 */
public class PropertyInfo {
	/**
	 * The property's own aggregation is checked first, and the opposite end is consulted only when
	 * it is NONE. OTHER is returned only when the aggregation matches none of the three literals.
	 */
	public static PropertyRole getEndKind(Property property) {
		if (property.getAssociation() == null) {
			return PropertyRole.ATTRIBUTE;
		}

		if (AggregationKind.COMPOSITE_LITERAL
				.equals(property.getAggregation())) {
			return PropertyRole.COMPOSITE_TO;
		} else if (AggregationKind.SHARED_LITERAL.equals(property
				.getAggregation())) {
			return PropertyRole.SHARED_TO;
		} else if (AggregationKind.NONE_LITERAL.equals(property
				.getAggregation())) {
			Property opposite = property.getOpposite();
			if (opposite != null) {
				if (AggregationKind.COMPOSITE_LITERAL.equals(opposite
						.getAggregation())) {
					return PropertyRole.COMPOSITE_FROM;
				} else if (AggregationKind.SHARED_LITERAL.equals(opposite
						.getAggregation())) {
					return PropertyRole.SHARED_FROM;
				} else {
					return PropertyRole.PLAIN;
				}
			} else {
				return PropertyRole.PLAIN;
			}
		} else {
			return PropertyRole.OTHER;
		}
	}

	/**
	 * If property type is classifier, returns it. Returns null otherwise.
	 */
	public static Classifier getTypeClassifier(Property property) {
		Type type = property.getType();
		return (type instanceof Classifier) ? (Classifier) type : null;
	}

	public static int getLowerBound(Property property) {
		return property.getLower();
	}

	public static int getUpperBound(Property property) {
		// UML unlimited (*) comes back from getUpper as a negative value and is mapped to 100000.
		// For example, 0..* gives lower 0 and upper 100000.
		return ((property.getUpper() < 0) ? 100000 : property.getUpper()); // 100000
		// means
		// unlimited
	}

	/**
	 * Returns the sequence number of the association of the property. Returns 0
	 * if the property does not belong to any association, 1000 if the
	 * association name is not a number.
	 */
	public static int getAssociationIndex(Property property) {
		if (property.getAssociation() == null) {
			return 0;
		}
		// The association name is used as a number. For example, "3" gives 3, "-2" gives -2, and
		// "A1", an empty name or a null name gives 1000.
		String name = property.getAssociation().getName();
		if (name == null) {
			return 1000;
		}
		if ("".equals(name)) {
			return 1000;
		}
		try {
			return Integer.parseInt(name);
		} catch (NumberFormatException exc) {
			return 1000;
		}
	}

	/**
	 * This returns the rulelevel of the association that is attached to
	 * property's end.
	 */
	static RuleLevel getRuleLevel(Property property) {
		return RuleLevel.fromStereotype(property.getAssociation());
	}

	/**
	 * Returns true if the property has owning association or no association
	 * at all.
	 */
	public static boolean isOwning(Property property) {
		Association association = property.getAssociation();
		if (association == null) {
			return true;
		}
		// This needs an exact keyword string match, "owns", on the association.
		return association.getKeywords().contains(Keyword.OWNS.getValue());
	}

}
