package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import org.eclipse.uml2.uml.EnumerationLiteral;

/**
 * EnumLiteralNames.java
 *
 * Manager for UML enumeration literal properties.
 */
public class EnumLiteralNames {

    /**
     * Get literal name for enumeration literal.
     *
     * @param literal literal to get name for
     *
     * @return literal name
     */
    public static String getLiteralName( EnumerationLiteral literal ) {
        // Returns the raw model name, so '@file:' or '@platform:' forms are not resolved here.
        return literal.getName();
    }

    /**
     * Get literal description, documentation for enumeration literal.
     *
     * @param literal literal to get description for
     *
     * @return literal description, documentation
     */
    public static String getLiteralDescription( EnumerationLiteral literal ) {
        // The text comes from the documentation mark and goes through toDisplayString before being
        // returned.
        return ModelQueries.toDisplayString(ModelQueries.getMarkValue(literal, UmlMarkRegistry.documentationProperty) );
    }
}
