/*
 * Measures each element's label, computed relative to a current element. It derives a width limit
 * from the widest label through the subclass hook computeLimit, then shortens labels wider than
 * that limit by dropping leading characters and prefixing "...". All of this happens in the
 * constructor, so getLimit and getLabel only read the stored results.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.views.context.TextWidthCalculator;

abstract class AbstractTruncatedLabels {

    /**
     * Keyed by element, so duplicate elements in the input collapse to one entry.
     */
    private final Map labels = new HashMap();

    private final Map widths = new HashMap();

    private int limit = 0;

    /** Set before computeLimit is called, so that subclasses can read it there. */
    final MatrixPanel panel;

    AbstractTruncatedLabels( MatrixPanel panel, TextWidthCalculator calculator, EModelElement currentElement, Collection elements ) {
        this.panel = panel;
        int maxWidth = 0;

        final Iterator iter = elements.iterator();
        while ( iter.hasNext() ) {
            final EModelElement element = (EModelElement) iter.next();
            final String label = ModelElementLabeler.label(currentElement, element);
            final int labelWidth = calculator.measureTextWidth(label);
            labels.put(element, label);
            widths.put(element, new Integer(labelWidth));
            if ( labelWidth > maxWidth ) {
                maxWidth = labelWidth;
            }
        }

        // This call comes from the superclass constructor, so fields assigned in a subclass's own
        // constructor are not yet set when computeLimit runs.
        limit = computeLimit(maxWidth);

        final Iterator iterator = labels.entrySet().iterator();
        while ( iterator.hasNext() ) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            String label = (String) entry.getValue();
            int width = ( (Integer) widths.get(entry.getKey()) ).intValue();
            // With no current element, no label is shortened, even one wider than the limit.
            if ( currentElement != null ) {
                int charIndex = 0;
                // extra 9 for "..."
                while ( width > limit - 9 ) {
                    // Removes characters from the front until the remaining width plus the 9
                    // reserved for the prefix fits. For example, with width 120 and limit 100,
                    // characters are dropped until the width is at most 91.
                    width = width - calculator.measureCharWidth(label.charAt(charIndex));
                    charIndex++;
                }
                // A label already within the limit keeps its full text with no prefix.
                if ( charIndex > 0 ) {
                    entry.setValue("..." + label.substring(charIndex));
                }
            }
        }
    }

    protected abstract int computeLimit( int maxWidth );

    int getLimit() {
        return limit;
    }

    String getLabel( final EModelElement element ) {
        return (String) labels.get(element);
    }
}
