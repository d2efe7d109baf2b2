/*
 * Builds the incoming or outgoing relations section of an element's page from a set of relations
 * grouped by ReferenceIndex. Each known metaclass group is written both as a mark table and as a
 * plain list of relation ends, and relations in the unknown group are listed last under a separate
 * header without a table.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.html2.LineBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class RelationsSection extends Section {

	RelationsSection(final HtmlItemRenderer owner, final ReportOptions context, 
			MarkListRegistry tracker, final EModelElement element, Set incoming, boolean outgoing) {
		super(owner, context, outgoing ? "Outgoing Relations" : "Incoming Relations");

		if (incoming.isEmpty()) {
			markEmpty();
			return;
		}
		
		final boolean editable = ModelElementHelper.isModifiable(element);
		final ReferenceIndex index = new ReferenceIndex(incoming);
		
		String prefix = outgoing ? "outgoing_" : "incoming_";
		int sequence = 0;
		List list = MetamodelUtils.sortedByOrder(index.getOwners());
		for (Iterator i = list.iterator(); i.hasNext();) {
			MetaClass mc = (MetaClass) i.next();
			// The unknown group is skipped here and written after the loop.
			if (SpecialItem.UNKNOWN.equals(mc)) {
				continue;		// skip unknowns
			}
			List sorted = ModelLabels.sortedCopy(index.elementsFor(mc));
			if (!sorted.isEmpty()) {

				// Sequence only advances for groups that are written, so the first two outgoing
				// groups get ids ending in outgoing_0 and outgoing_1 with no gaps.
				String suffix = new StringBuilder(prefix).append(Integer.toString(sequence++)).toString();
				html.appendStringLine(owner.kindHeader(mc, suffix));
				html.appendStringLine("<div class=\"table-closed\" id=\"table" + suffix + "\">");
				// The report's showTitles option is passed as the filter flag of the metaclass's
				// mark list.
				final MarkedItemList marks = tracker.getMarkList(mc, context.showTitles);
				html.appendStringLine(owner.markTableHtml(marks, null, ModelLabels.sortedCopy(sorted), false));
				html.appendStringLine("</div>");
				html.appendStringLine("<div class=\"list-opened\" id=\"list" + suffix + "\">");
				writeElements(sorted, outgoing);
				html.appendStringLine("</div>");
				html.appendStringLine("<p></p>");
			}
		}

		final Set nonOwnedRelations = index.elementsFor(SpecialItem.UNKNOWN);
		if (nonOwnedRelations != null && !nonOwnedRelations.isEmpty()) {
			List sorted = ModelLabels.sortedCopy(nonOwnedRelations);
			html.appendStringLine(owner.unknownHeader(editable, "relations"));
			writeElements(sorted, outgoing);
		}
	}

	private void writeElements(List relations, boolean outgoing) {
		LineBuilder lines = new LineBuilder();
		for (Iterator i = relations.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			// Each relation's end is resolved for the given direction and written with it; all
			// lines share one block.
			EModelElement end = ElementGroups.resolveEnd(element, Boolean.valueOf(outgoing));
			lines.appendStringLine(owner.relationEnds(element, end, outgoing));
		}
		html.appendStringLine(owner.plainBlock(lines.toString()));
	}

}
