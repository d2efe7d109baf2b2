/*
 * Builds the External References section of an item. It reads the item's external URL set and, for
 * each element in it, writes a link whose target is the element's body mark and whose text is the
 * element's display name. If the set is missing or reading it fails, the section is marked empty.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html2.LineBuilder;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ExternalReferencesSection extends Section {
	
	/**
	 * String mark kind read from each URL element to get its display text.
	 */
	private static MarkKind urlDisplayKind = new MarkKind("URL", "displayName", MarkType.STRING, null, Boolean.TRUE, 1);

	ExternalReferencesSection(HtmlItemRenderer panel, ReportOptions context, EModelElement item) {
        super(panel, context, "External References");
        try {
            Object value = ModelElementAccess.getMarkValue(item, UmlMarkRegistry.externalUrlsProperty);
        
            if (value==null) markEmpty();
    		else {
    			LineBuilder html = new LineBuilder();
    			
    			if (value instanceof Set) {
					Iterator iterator = ((Set) value).iterator();
    			
					while (iterator.hasNext()) {
						Object next = iterator.next();
						if (!(next instanceof EModelElement)) continue;
						
						EModelElement urlitem = (EModelElement) next;
						
	    				Object urlvalue;
	    				Object display;
	    				try {
	    					urlvalue = ModelElementAccess.getMarkValue(urlitem,
	    							UmlMarkRegistry.bodyProperty);
	    					display = ModelElementAccess.getMarkValue(urlitem,
	    							urlDisplayKind);
	    				} catch (Exception e) {
	    					// An item whose marks cannot be read is skipped
	    					continue;
	    				}
	    				
	    				// Elements whose body is not a string are skipped. Without a display name,
	    				// the URL itself becomes the link text, and a display value of any other
	    				// type writes no line.
	    				if (!(urlvalue instanceof String)) continue;
	    				
						if (display==null) {
	    					html.appendStringLine(owner.externalReference(
									(String)urlvalue, (String)urlvalue));
						}
	    				else if (display instanceof String) {
	    					html.appendStringLine(owner.externalReference(
	    							(String)display, (String)urlvalue));
	    				}
					}
					
					this.html.appendStringLine(owner.unnamedBlock(html.toString()));
    				return;
    			}
    		}
        }
        catch (Exception e) {
            markEmpty();
        }
	}

}
