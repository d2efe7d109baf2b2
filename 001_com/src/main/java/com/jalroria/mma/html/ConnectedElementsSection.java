/*
 * Builds the "Connected Elements" section of a report page from the element's source and target
 * relation marks. Each end that is a model element gets a header named after the element's kind,
 * followed by that end's documentation.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import org.eclipse.emf.ecore.EModelElement;

public class ConnectedElementsSection extends ListSection {
	

	ConnectedElementsSection(HtmlItemRenderer owner, ReportContext context, EModelElement element) {
		super(owner, "Connected Elements", context);
		
		boolean presence = false;
		ItemKind kind = ModelElementAccess.getItemKind(element);
		// Each end is read in its own try block, so a failure on the source still lets the target
		// be shown; an end whose mark value is not a model element is left out.
		try {
			final Object source = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.sourceRelation);
			if (source instanceof EModelElement) {
				html.appendStringLine(owner.plainHeader(UmlItemKinds.getSourceName(kind)));
				html.appendStringLine(owner.inheritedDocumentation(null, (EModelElement) source, true));
				presence = true;
			}
		} catch (Exception e) {
			
		}
		
		try {
			final Object target = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
			if (target instanceof EModelElement) {
				html.appendStringLine(owner.plainHeader(UmlItemKinds.getTargetName(kind)));
				html.appendStringLine(owner.inheritedDocumentation(null, (EModelElement) target, true));
				presence = true;
			}
		} catch (Exception e) {
			
		}
		
		// Only when neither end was written is the section marked empty.
		if (!presence) {
			markEmpty();
			return;
		} 
	}
	
}
