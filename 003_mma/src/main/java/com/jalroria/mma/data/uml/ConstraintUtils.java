package com.jalroria.mma.data.uml;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.ValueSpecification;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.RuleLevel;

/**
 * ConstraintUtils.java
 * <p>
 * Static utility methods for UML constraints.
 */
public class ConstraintUtils {

    /**
     * Gets constrained properties of a constraint. The constraint may be
     * constrained on one of the following:
     * <ul>
     *     <li>Property</li>
     *     <li>Composite or shared association end.</li>
     * </ul>
     *
     * If the constraint is constrained on an association, then only the
     * last composite or shared end will be listed.
     *
     * @param constraint the constraint
     *
     * @return set with Property objects
     */
    public static Set getConstrainedProperties( Constraint constraint ) {

        // Create set for result
        Set /** Property */ set = new HashSet();

        // Find all constrained properties
        for ( Iterator iterator = constraint.getConstrainedElements().iterator(); iterator.hasNext(); ) {

            // Get next constrained element
            EModelElement element = ( EModelElement ) iterator.next();

            // See if element is a property or a composite relationship
            Property property = null;
            // Constrained elements that are neither a Property nor an Association are ignored.
            if ( element instanceof Property ) {
                property = ( Property ) element;
            }
            else if ( element instanceof Association ) {

                // Find if association is composite or shared aggregation
                Association association = ( Association ) element;
                // There is no break here, so when several ends are composite or shared, the last
                // one in member-end order wins. At most one end is added per association.
                for ( Iterator ends = association.getMemberEnds().iterator(); ends.hasNext(); ) {
                    final Property end = ( Property ) ends.next();
                    AggregationKind aggregationKind = end.getAggregation();
                    // Ends with aggregation NONE are never chosen, so an association without a
                    // composite or shared end adds nothing.
                    if ( AggregationKind.COMPOSITE_LITERAL.equals( aggregationKind )
                      || AggregationKind.SHARED_LITERAL.equals( aggregationKind ) ) {
                        property = end;
                    }
                }
            }

            // Add property to set
            if ( property != null ) {
                // A set is used, so a property listed both directly and through its association
                // appears once.
                set.add( property );
            }
        }

        // Return set with constrained properties
        return set;
    }

    /**
     * Converts constraint to rule level descriptor.
     *
     * @param constraint constraint to convert
     *
     * @return descriptor converted
     */
    static RuleLevel toDescriptor( Constraint constraint ) {
        return RuleLevel.fromStereotype( constraint );
    }

    /**
     * Gets constraint name.
     *
     * @param constraint constraint
     *
     * @return constraint name
     */
    public static String getName( Constraint constraint ) {
        return constraint.getName();
    }

    /**
     * Gets constraint kind.
     *
     * @param constraint constraint
     *
     * @return constraint kind or null if not defined
     */
    public static Keyword getConstraintKind( Constraint constraint ) {

        // Find specification contents
        ValueSpecification spec = constraint.getSpecification();

        // Check if specification contents is a string
        if ( spec instanceof OpaqueExpression ) {
            // Bodies are checked in order and the first one equal to the XOR, PARENT or SIBLINGS
            // value decides. Other bodies are skipped.
            for ( Iterator i = (( OpaqueExpression )spec).getBodies().iterator(); i.hasNext(); ) {
                String body = ( String ) i.next();
                if ( Keyword.XOR.getValue().equals( body )) {
                    return Keyword.XOR;
                }
                if ( Keyword.PARENT.getValue().equals( body )) {
                    return Keyword.PARENT;
                }
                if ( Keyword.SIBLINGS.getValue().equals( body )) {
                    return Keyword.SIBLINGS;
                }
            }
        }
        // Reached for a null or non-opaque specification, or when no body matches one of the three
        // keywords.
        return null;
    }
}
