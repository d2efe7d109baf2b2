/*
 * Lists, for one element, every element that refers to it, grouped by the kind of reference. Each
 * group with members gets a plain header and a linked element list. When the index reports no
 * referrers, the section is marked empty instead.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ElementReferenceIndex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Rendering class for the referencing items section of the documentation for an ItemKind.
 */
class ReferencersSection extends Section {

    ReferencersSection(HtmlItemRenderer renderer, ReportOptions options, EModelElement element,
            ElementReferenceIndex index) {
        super(renderer, options, "Referencers");

        Map referencers = index.getReferrers(element);
        // Both a null map and an empty map count as having no referrers.
        if ((referencers == null) || referencers.isEmpty()) {
            this.markEmpty();
        } else {
            Map.Entry entry;
            for (Iterator entries = referencers.entrySet().iterator(); entries.hasNext();) {
                entry = (Map.Entry) entries.next();
                Set elements = (Set) entry.getValue();
                // Groups with no elements are skipped, so no header appears without content.
                if (!elements.isEmpty()) {
                    String label = this.describeKind((MarkKind) entry.getKey());

                    this.html.appendStringLine(this.owner.plainHeader(label));
                    this.html.appendStringLine(this.owner.elementSetHtml(elements, true, true));
                }
            }
        }
    }

    /**
     * REFERENCES means diagram appearances. Every other mark is described as a property whose
     * value holds the element, using the mark's label.
     */
    private String describeKind(MarkKind mark) {
        if (MarkKind.REFERENCES.equals(mark)) {
            return "Appears in the following diagrams";
        } else {
            return "Value of the " + mark.getLabel() + " property in";
        }
    }

}
