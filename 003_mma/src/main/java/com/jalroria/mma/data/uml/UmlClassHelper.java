package com.jalroria.mma.data.uml;

import java.util.List;

import org.eclipse.uml2.uml.Element;

/**
 * UmlClassHelper.java
 * <p>
 * Helper class for UML classes.
 */
public class UmlClassHelper {

    /**
     * Gets all attributes of a class.
     *
     * @param classifier the class
     *
     * @return list of attributes
     */
    public static List getAllAttributes( org.eclipse.uml2.uml.Class classifier ) {
        return classifier.getAllAttributes();
    }

    /**
     * Checks if a class is a composite class.
     *
     * @param element the element (possible class) to check
     *
     * @return boolean indicating true if class is composite
     */
    public static boolean isCompositeClass( Element element ) {
        // Only a Class that carries the compositeProperties keyword counts. Any other element
        // gives false, even if it has that keyword.
        if ( element instanceof org.eclipse.uml2.uml.Class &&
                element.getKeywords().contains( "compositeProperties" )) {
            return true;
        }
        else {
            return false;
        }
    }
}
