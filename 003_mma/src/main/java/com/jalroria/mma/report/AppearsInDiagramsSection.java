/*
 * Builds the "Appears in diagrams" section of an element page. It looks up the target's REFERENCES
 * marks in the reference index and passes them to the inherited kind-grouping writer. That writer
 * calls back writeKindTable once per metaclass. Only after that is the section flagged as having
 * content.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ReferenceIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class AppearsInDiagramsSection extends ElementPage {

	AppearsInDiagramsSection(final ItemHtmlRenderer labelPrinter, final PageContext ctx, final PublishOptions options, final EModelElement target, final ReferenceIndex index) {
		super(labelPrinter, "Appears in diagrams", ctx);
		Map specs = index.getReferencesByTarget(target);
		// A null or empty index entry returns before markHasContent, so the section stays empty.
		if (specs == null || specs.isEmpty()) {
			return;
		}
		Set inDiagramMarks = (Set) specs.get(MarkKind.REFERENCES);
		if (inDiagramMarks == null || inDiagramMarks.isEmpty()) {
			return;
		}
		
		super.writeKindGroups(target, inDiagramMarks, "Appears in diagrams");
		markHasContent();
	}

	@Override
	protected String describeItem(EModelElement source, EModelElement item) {
		return h.renderInlineDocumentation(item, false);
	}

	@Override
	protected void writeKindTable(Metaclass kind, EModelElement source, Collection items) {
		// The items of each kind are sorted by name before the mark table is rendered.
		MarkCollection marks = builder.itemPageFor(kind, o.includeDiagrams);
		out.appendStringLine(h.renderMarkTable(marks, null, ModelElementHelper.sortedByName(items), true));
	}

	@Override
	protected List toList(Collection items) {
		return new ArrayList(items);
	}
}
