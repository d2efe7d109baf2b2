/*
 * Renders a section that lists the elements an item refers to, grouped by metaclass. renderGroups
 * indexes the elements by owning metaclass and sorts those metaclasses. For each group it writes a
 * header, a collapsed mark table built by renderGroupHeader and an expanded list built by
 * renderItems. Elements filed under the unknown metaclass come last, kept only if the tracker
 * reports them visible. renderItems sends connector-category elements to renderConnectorItem,
 * which phrases each one relative to the item, and all other elements to the overridable
 * renderItem.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.ItemCategoryComparator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html2.LineBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

abstract class ElementTableSection extends Section {

	protected final MarkListRegistry editor;
	protected final ElementTracker tracker;

	ElementTableSection(HtmlItemRenderer writer, String header, ReportContext context)
	{
		super(writer, context.getOptions(), header);
		this.editor = context.getPageSettings();
		this.tracker = context.getReader();
	}

	protected void renderGroups(EModelElement item, Collection sortedreferences, String sectionname) {
        // An empty collection only marks the section empty, and nothing is written.
        if (sortedreferences.isEmpty()) {markEmpty();return;}
        
		ReferenceIndex refs = new ReferenceIndex(sortedreferences);

		// The hash modulo 4096 lies between -4095 and 4095, and dropping the minus sign leaves
		// digits only. For example, a hash of -5000 gives -904, written as 904, and the groups
		// then get ids 9040, 9041 and so on.
		String sectionid = Integer.toString(sectionname.hashCode() % 4096).replace("-", "");

        int i=0;
        
		List kinds = new ArrayList(refs.getOwners());
		Collections.sort(kinds, new ItemCategoryComparator());
		
		Iterator kindsI=kinds.iterator();

		while(kindsI.hasNext()) {
        	
			MetaClass refkind = (MetaClass) kindsI.next();
			Set subsetelements = refs.elementsFor(refkind);
			// Skipped kinds do not advance i, so group ids stay consecutive; unknown elements are
			// handled after the loop.
			if (refkind == SpecialItem.UNKNOWN || subsetelements.isEmpty()) continue;
			
            String id = sectionid+Integer.toString(i++);
            
			html.appendStringLine(owner.kindHeader(refkind, id));
			
			// The table and list divs share the id already passed to kindHeader, so both views of
			// one group carry the same suffix.
			html.appendStringLine("<div class=\"table-closed\" id=\"table"+id+"\">");

			renderGroupHeader(refkind, item, subsetelements);

			html.appendStringLine("</div>");

            html.appendStringLine("<div class=\"list-opened\" id=\"list"+id+"\">");

			renderItems(item, subsetelements, false);
            
            html.appendStringLine("</div>");
			html.appendStringLine("<p></p>");
		}
	
		// Handle unknown elements specially
		Set unknownelements = refs.elementsFor(SpecialItem.UNKNOWN);
		// When no set is filed under the unknown metaclass, nothing more is written.
		if (unknownelements == null) return;
		
		Set dependentelements = new HashSet();
		Iterator elementsI = unknownelements.iterator();		
		while(elementsI.hasNext()) {
			EModelElement element = (EModelElement) elementsI.next();
			// Only elements the tracker reports as not hidden are kept, and the tracker caches
			// that answer per element.
			if (tracker.isVisible(element)) dependentelements.add(element);
		}
		
		if (!dependentelements.isEmpty()) {
			
			html.appendStringLine(owner.unknownHeader(true, "elements"));
			renderItems(item, dependentelements, true);
		}
	}
	
	/**
	 * Hook for subclasses to shape the item list; this version returns a new ArrayList holding the
	 * collection's elements, which renderItems then sorts.
	 */
	protected List toList(Collection sortedreferences) {
		return new ArrayList(sortedreferences);
	}
	
	protected void renderGroupHeader(MetaClass refkind, EModelElement item, Collection subsetelements) {
		MarkedItemList markSet = editor.getMarkList(
                refkind, context.showTitles);
		// The table rows are a label-sorted copy of the group's elements.
		html.appendStringLine(owner.markTableHtml(markSet, null, ModelLabels.sortedCopy(subsetelements), true));
	}
	
	private void renderItems(EModelElement item, Collection items, boolean filterunknown) {
		List list = toList(items);
		if (list.size()==0) return;
		
		ElementGroups.sortByOrder(list); 
		
		// A local builder shadows the section's html field, so the items can be wrapped in a
		// single block, and nothing is appended when no line was produced.
		LineBuilder html = new LineBuilder();
		Iterator listI = list.iterator();
		while(listI.hasNext()) {
			EModelElement itemi = (EModelElement) listI.next();
			
			ItemKindCategory category = 
				ModelElementAccess.getItemKind(itemi).getCategory();
			
			if (ItemKindCategory.CONNECTOR.equals(category)) {
				html.appendStringLine(renderConnectorItem(item, itemi));
			}
			else {	
				html.appendStringLine(renderItem(item, itemi));
			}
		}
		
		// wrap block
		if (html.length() > 0)
			this.html.appendStringLine(owner.unnamedBlock(html.toString()));
	}

	protected String renderItem(EModelElement model, EModelElement element) {
		return owner.inlineDocumentation(element, false);
	}

	private String renderConnectorItem(EModelElement model, EModelElement element) {

		try {
		
			ItemKind kind = ModelElementAccess.getItemKind(element);
			
			// A connector is shown with each of its ends appended. For example, two ends A and B
			// give its documentation followed by " end A end B". Entries in the end collection
			// that are not EModelElements are skipped.
			if (UmlItemKinds.CONNECTOR.equals(kind)) {
				
				Object value = 
					ModelElementAccess.getMarkValue(element, UmlMarkRegistry.endCollection);

				String name = "";
				if(value instanceof Collection) {
				
					Collection neighbours = (Collection) value;
					Iterator iterator = neighbours.iterator();
					while (iterator.hasNext()) {
						Object next = iterator.next();
						if (next instanceof EModelElement) {
							name = name+" end "+owner.itemHtml(
                                    (EModelElement) next, true, true, false);
						}
					}
				}
				
				return owner.inlineDocumentation(element, true)+name;
			}
			else {

				Object source = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.sourceRelation);
				Object target = ModelElementAccess.getMarkValue(element, UmlMarkRegistry.targetRelation);
				
				// Without a model item to relate to, the element's inherited documentation is
				// used.
				if (model==null) return owner.inheritedDocumentation(null, element, true);
					
				// If the item owns the element, both ends are named, as " from A to B". If the
				// item is the source, only the target is named, as " to B", and if it is the
				// target, " from A". Any other case, or any exception, falls back to inherited
				// documentation.
				if (model.equals(ModelQueries.getParentElement(element))) {

					String froms = "";
					String tos = "";
					
					if (source instanceof EModelElement) froms =
						(" from "+owner.itemHtml((EModelElement) source, true, true, false));
					if (target instanceof EModelElement) tos =
						(" to "+owner.itemHtml((EModelElement) target, true, true, false));

					return owner.documentationWithText(element, froms+tos);
				}
					
				else if (model.equals(source) && target instanceof EModelElement) {	
					String description = (" to "+owner.itemHtml((EModelElement) target, true, true, false));
					return owner.documentationWithText(element, description);
				}
				
				else if (model.equals(target) && source instanceof EModelElement) {
					String description = (" from "+owner.itemHtml((EModelElement) source, true, true, false));
					return owner.documentationWithText(element, description);
				}
				
				else return owner.inheritedDocumentation(null, element, true);
			}			
		}
		catch (Exception e) {
			return owner.inheritedDocumentation(null, element, true);
		}
	}
}
