package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * InterfaceUtils.java
 * <p>
 * Static class for splitting interface meta data from UML interface.
 */
public class InterfaceUtils {

    /**
     * Get interface description, documentation.
     *
     * @return interface description, documentation
     */
    public static String getDescription(Interface intf) {
        return ModelQueries.toDisplayString(ModelQueries.getMarkValue(intf, UmlMarkRegistry.documentationProperty) );
    }

    /**
     * Checks if a primary operation is found for an interface.
     *
     * @param intf the interface to check
     *
     * @return boolean indicating if primary operation is found
     */
    public static boolean hasPrimaryOperation(Interface intf) {
        // The primary operation is the one named by the SUPPRESS_ADD keyword. It may be private on
        // this interface, but on an ancestor only a non-private one counts.
        Operation operation = findOperation( intf, Keyword.SUPPRESS_ADD.getValue(), true );
        if ( operation != null ) {
            return true;
        }
        return false;
    }

    /**
     * Get primary operation description from interface if present.
     *
     * @param intf interface
     *
     * @return primary operation description or null if no primary operation
     *      is defined
     */
    public static String getPrimaryOperationDescription(Interface intf) {

        // Find suppress add operation for interface
        Operation operation = findOperation( intf, Keyword.SUPPRESS_ADD.getValue(), true );

        // Return null if no primary operation is defined
        if ( operation == null ) {
            return null;
        }

        // Return primary operation description
        return ModelQueries.toDisplayString(ModelQueries.getMarkValue(operation, UmlMarkRegistry.documentationProperty) );
    }

    /**
     * Checks if a secondary operation is found for an interface.
     *
     * @param intf the interface to check
     *
     * @return boolean indicating if secondary operation is found
     */
    public static boolean hasSecondaryOperation(Interface intf) {
        // Same rule as the primary operation, but using the SUPPRESS_CHANGE keyword name.
        Operation operation = findOperation( intf, Keyword.SUPPRESS_CHANGE.getValue(), true );
        if ( operation != null ) {
            return true;
        }
        return false;
    }

    /**
     * Find operation with given name in interface. If the interface does not
     * contain the operation directly, generalized interfaces are searched.
     *
     * @param name the name of the operation to find
     *
     * @return operation or null if no operation was found
     */
    private static Operation/*Operation*/ findOperation(Interface i, String name, boolean findPrivate) {

        // Find operation within this interface
        Operation operation = i.getOwnedOperation(name, null, null );
        // Null parameter names and types match an owned operation by name alone. A private
        // operation counts only on the interface where the search started. Recursive calls pass
        // false, so a private operation in a parent is passed over and that parent's own generals
        // are searched instead.
        if ( operation != null && ( findPrivate || !VisibilityKind.PRIVATE_LITERAL.equals( operation.getVisibility() ))) {
            return operation;
        }
        else {

            // Find operation from general interface
            for ( Iterator iterator = i.getGenerals().iterator(); iterator.hasNext(); ) {
                // Every general of an interface is cast to Interface, so any other general type
                // throws ClassCastException.
                Interface generalInterface = ( Interface ) iterator.next();
                Operation gOperation = findOperation( generalInterface, name, false);
                // The first match in depth-first, getGenerals() order is returned.
                if ( gOperation != null ) {
                    return gOperation;
                }
            }

            // No operation was found
            return null;
        }
    }

    /**
     * Get composite from (upwards) properties of an interface.
     *
     * @param intf interface
     *
     * @return list of Property objects representing composite from properties
     */
    public static Set getCompositeFromProperties(Interface intf) {

        // Collect properties
        Set properties = new HashSet();
        // Private properties are kept only on this interface; recursion skips private ones on
        // ancestors.
        collectProperties( intf, properties, PropertyRole.COMPOSITE_FROM, true);

        // Return list of properties
        return properties;
    }

    /**
     * Get shared from (upwards) properties of an interface.
     *
     * @param intf interface
     *
     * @return list of Property objects representing shared from properties
     */
    public static Set getSharedFromProperties(Interface intf) {

        // Collect properties
        Set properties = new HashSet();
        collectProperties( intf, properties, PropertyRole.SHARED_FROM, true);

        // Return list of properties
        return properties;
    }

    /**
     * Collect properties for interface. Including all parent interfaces.
     *
     * @param classifier interface to collect properties for
     * @param properties (output) set with properties
     */
    private static void collectProperties(
            Classifier/*<Interface>*/ classifier, Set/*<Property>*/ properties, PropertyRole role, boolean includePrivate ) {

        // Add all properties for this classifier
        for ( Iterator i = classifier.getAttributes().iterator(); i.hasNext(); ) {
            Property attribute = ( Property ) i.next();

            // Skip private properties if not enabled
            if ( !includePrivate && VisibilityKind.PRIVATE_LITERAL.equals( attribute.getVisibility() )) {
                continue;
            }

            // Only attributes whose end kind the given role accepts are collected.
            if ( role.matches(
                    PropertyInfo.getEndKind( attribute ))) {

                // Check if there is a property in list with same name
                boolean add = true;
                // Matching is by name, not identity, so a property collected from a nearer
                // classifier hides a same-named one further up the hierarchy.
                for ( Iterator i2 = properties.iterator(); i2.hasNext(); ) {
                    Property property = ( Property ) i2.next();
                    if ( attribute.getName().equals( property.getName() )) {
                        add = false;
                        break;
                    }
                }

                // Add attribute if an other attribute with same name is not found
                if ( add ) {
                    properties.add( attribute );
                }
            }
        }

        // Collect properties of general classifiers
        for ( Iterator i = classifier.getGenerals().iterator(); i.hasNext(); ) {
            Classifier c = ( Classifier ) i.next();
            // Generals are walked depth-first in getGenerals() order, always skipping their
            // private properties.
            collectProperties( c, properties, role, false );
        }
    }
}
