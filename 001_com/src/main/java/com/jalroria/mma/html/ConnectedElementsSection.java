package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.TransactionalModelAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import org.eclipse.emf.ecore.EModelElement;

public class ConnectedElementsSection extends ListSection {
	

	/**
	 * Source and target are read in separate try blocks, so a failure reading one still lets the
	 * other be written. If neither mark is a model element, the section is marked empty.
	 */
	ConnectedElementsSection(HtmlItemRenderer owner, ReportContext context, EModelElement element) {
		super(owner, "Connected Elements", context);
		
		boolean presence = false;
		ItemKind kind = TransactionalModelAccess.itemKindOf(element);
		try {
			final Object source = TransactionalModelAccess.readMark(element, MarkKinds.sourceMark);
			if (source instanceof EModelElement) {
				html.appendStringLine(owner.plainHeader(UmlItemKinds.getSourceName(kind)));
				html.appendStringLine(owner.inheritedDocumentation(null, (EModelElement) source, true));
				presence = true;
			}
		} catch (Exception e) {
			
		}
		
		try {
			final Object target = TransactionalModelAccess.readMark(element, MarkKinds.targetMark);
			if (target instanceof EModelElement) {
				html.appendStringLine(owner.plainHeader(UmlItemKinds.getTargetName(kind)));
				html.appendStringLine(owner.inheritedDocumentation(null, (EModelElement) target, true));
				presence = true;
			}
		} catch (Exception e) {
			
		}
		
		if (!presence) {
			markEmpty();
			return;
		} 
	}
	
}
