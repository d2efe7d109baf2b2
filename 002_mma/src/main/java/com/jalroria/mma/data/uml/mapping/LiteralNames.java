package com.jalroria.mma.data.uml.mapping;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelQueries;

import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * Utilities for reading the name and label of enumeration literals.
 */
public class LiteralNames {

	/**
	 * Get the name of an enumeration literal.
	 * 
	 * @param literal
	 * @return
	 */
	public static String getLiteralName(EnumerationLiteral literal) {
		return literal.getName();
	}
	
	/**
	 * Get the label of an enumeration literal.
	 * 
	 * @param literal
	 * @return
	 */
	public static String getLiteralLabel(EnumerationLiteral literal) {
		// The label is read from the literal's label mark, so it can differ from the model name
		// returned by getLiteralName.
		return ModelQueries.toDisplayString(ModelQueries.getMarkValue(literal, UmlMarkRegistry.documentationProperty));
	}
	
}
