package com.jalroria.mma.data.uml;

import java.util.Comparator;

import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.LiteralInteger;
import org.eclipse.uml2.uml.ValueSpecification;

/**
 * LiteralOrderComparator.java
 * <p>
 * Compare two UML literals according to order.
 */
public class LiteralOrderComparator implements Comparator {

    /**
     * Compares two literals according to order and name.
     *
     * @param o1 first literal to compare
     * @param o2 second literal to compare
     *
     * @return -int, 0 or +int
     */
    public int compareLiterals( EnumerationLiteral o1, EnumerationLiteral o2 ) {
    	
        int order1 = getOrder( o1 );
        int order2 = getOrder( o2 );

        // Compare orders
        if ( order1 == order2 ) {
            // Equal orders fall back to a case-insensitive name comparison, so "alpha" sorts
            // before "Beta".
            return o1.getName().compareToIgnoreCase(
                    o2.getName());
        }
        else if ( order1 < order2 ) {
            return -1;
        }
        else if ( order1 > order2 ) {
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Get order value from the literal specification.
     *
     * @param literal literal with order
     *
     * @return order value or very high value (99999) if no order is set
     */
    private int getOrder( EnumerationLiteral literal ) {
    	
        ValueSpecification order = literal.getSpecification();

        // Check if order is an integer literal
        if ( order instanceof LiteralInteger ) {
            return (( LiteralInteger ) order ).integerValue();
        }
        else {
            // Literals without an integer specification all share 99999. With orders 2, 5 and two
            // unset, the result is 2, 5, then the unset ones by name.
            return 99999;
        }
    }

    /**
     * Compares two literals according to order and name.
     *
     * @param o1 first literal to compare
     * @param o2 second literal to compare
     *
     * @return -int, 0 or +int
     */
    @Override
    public int compare( Object o1, Object o2 ) {
        // Both arguments must be EnumerationLiterals; anything else throws ClassCastException.
        return compareLiterals(( EnumerationLiteral ) o1, ( EnumerationLiteral ) o2 );
    }

}
