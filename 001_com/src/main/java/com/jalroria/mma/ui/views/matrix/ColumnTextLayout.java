/*
 * Measures the qualified names of a column's elements, lets a subclass choose the column width
 * from the widest one, then shortens any name that doesn't fit by cutting leading characters and
 * prefixing "...". Labels are fixed at construction and read back per element.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.ui.views.detail.TextWidthCache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.emf.ecore.EModelElement;

abstract class ColumnTextLayout {
    
    private final Map names = new HashMap();
    private final Map widths = new HashMap();
    private int width = 0;
    
    
    ColumnTextLayout(TextWidthCache widthCache, EModelElement context, Collection elements) {
    
        int measuredColumnWidth = 0;
        
        for (Iterator I = elements.iterator(); I.hasNext();) {
            
            final EModelElement  element = (EModelElement)I.next();
            final String qname = ModelLabels.getQualifiedName(context, element);  
            final int qnwidth = widthCache.stringWidth(qname);
            names.put(element, qname);
            widths.put(element, Integer.valueOf(qnwidth));
            if (qnwidth > measuredColumnWidth) {
                measuredColumnWidth = qnwidth;
            }
        
        }
        
        // Define maximum width of the column
        width = this.computeWidth(measuredColumnWidth);

        // Shorten names if they are too large
        for (Iterator I = names.entrySet().iterator(); I.hasNext();) {
            Entry  entry = (Entry)I.next();
            String qname = (String)entry.getValue();
            int    qnwidth = ((Integer)widths.get(entry.getKey())).intValue(); 
            int deltaLength = 0;
            // Leading characters are removed one at a time until the rest fits within width minus
            // 9; e.g. width 100 and a name 110 wide drops characters until at most 91 units
            // remain.
            while (qnwidth > width - 9) {
                final char  ch = qname.charAt(deltaLength);
                qnwidth -= widthCache.charWidth(ch);
                deltaLength++;
            }
            if (deltaLength > 0) {
            final String shortname = "..." + qname.substring(deltaLength);
            entry.setValue(shortname);
            }
            
        
        }
    }

 

    protected abstract int computeWidth(int measuredColumnWidth);
    

    /**
     * @return Returns the width.
     */
    int getWidth() {
        return width;
    }
    
    String getLabel(EModelElement element) {
        // Null for any element not passed to the constructor.
        return (String)names.get(element);
    } 
    
    

}
