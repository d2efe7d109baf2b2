/*
 * Lists the elements an item references, in one titled group per mark kind. The kinds come from
 * the reference properties of the item's metaclass and are collected into a set, so properties
 * that share a kind are read once. Each kind with a non-empty value gets a plain header and is
 * passed to the inherited renderGroups, and its label also seeds the group ids. With no metaclass
 * or no non-empty kind, the section is marked empty.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ReferencesSection extends ListSection {
	
	ReferencesSection(
			HtmlItemRenderer writer, ReportContext context, EModelElement item) {
		super(writer, "References", context);

		boolean hasReferences = false;
		MetaClass meta = 
			ActivationManager.getDefaultManager().metaClassOf(item);
		
		if (meta!=null) {
			Set properties = meta.getReferences(); 
			
			Set usedPropertyKinds = new HashSet();
			Iterator propertiesI = properties.iterator();
			while(propertiesI.hasNext()) {
				usedPropertyKinds.add(((MetaProperty) propertiesI.next()).getMetaclass());
			} 
			
			Iterator kindsI = usedPropertyKinds.iterator();
			while(kindsI.hasNext()) {
				MarkKind kind = (MarkKind) kindsI.next();
			
				List references = ModelLabels.toList(ModelElementAccess.getMarkValue(item, kind));
				if (references.isEmpty()) continue;
				hasReferences = true;
				
				html.appendStringLine(owner.plainHeader(kind.getLabel()));
				super.renderGroups(item, references, kind.getLabel());
			}
		}
		
		if (!hasReferences) markEmpty();
	}
	
}
