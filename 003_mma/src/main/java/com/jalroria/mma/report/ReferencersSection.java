package com.jalroria.mma.report;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkReferenceKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.ReferenceIndex;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Referencing section, i.e. for each property (mark) of the description,
 * the model elements referencing the element of the item.
 */
class ReferencersSection extends Section {

    ReferencersSection(ItemHtmlRenderer h, PublishOptions o, EModelElement elt, ReferenceIndex referenceIndex) {
        super(h, o, "Referencers");
        // A null or empty map leaves the section without content, so render returns an empty
        // string.
        final Map targetedBy = referenceIndex.getReferencesByTarget(elt);
        if (targetedBy != null && !targetedBy.isEmpty()) {
            for (Iterator it = targetedBy.entrySet().iterator(); it.hasNext();) {
                final Map.Entry entry = (Map.Entry)it.next();
                final MarkKind mark = (MarkKind)entry.getKey();
                // the REFERENCES mark is not listed in this section
                if (!MarkKind.REFERENCES.equals(mark)) {
                    final MarkReferenceKind referenceKind = mark.getReferenceKind();
                    if (MarkReferenceKind.RELATION.equals(referenceKind) || MarkReferenceKind.RELATION_END.equals(referenceKind)) {
                        continue;
                    }
                    Set refs = (Set)entry.getValue();
                    if (!refs.isEmpty()) {
                        // for the root element relation, referencers whose
                        // parent is this element are left out
                        if (UmlMarkRegistry.rootElementRelation.equals(mark)) {
                            // A new set is built rather than removing from refs, so the set held
                            // by the reference index is left unchanged.
                            Set buffer = new HashSet();
                            for (Iterator ittarget = refs.iterator(); ittarget.hasNext();) {
                                EModelElement target = (EModelElement)ittarget.next();
                                if (!elt.equals(ModelQueries.getParentElement(target))) {
                                    buffer.add(target);
                                }
                            }
                            refs = buffer;
                        }
                        // Checked again because the filtering above can leave nothing.
                        if (!refs.isEmpty()) {
                            out.appendStringLine(h.renderPlainSection(propertyHeading((MarkKind)entry.getKey())));
                            out.appendStringLine(h.renderItemSet(refs, true, true));
                            markHasContent();
                        }
                    }
                }
            }
        }
    }

    /**
     * Heading of the subsection listing the referencers through a mark.
     * @param kind mark kind
     * @return header of the property section
     */
    private String propertyHeading(MarkKind kind) {
        // For a mark labelled "Owner" the heading reads "Value of the Owner property in".
        return new StringBuilder("Value of the ").append(kind.getLabel()).append(" property in").toString();
    }
}
