/*
 * Writes the Elements section of an element page: during construction it groups the nested
 * elements by kind under the label "Nested", and for each kind group it renders a table of marks
 * whose rows are sorted by display name. Each element is summarised by the documentation it
 * inherits relative to the top-level element.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;

class ElementsSection extends ElementPage {

    ElementsSection(ItemHtmlRenderer renderer, PageContext generator, EModelElement element, List nestedElements) {
        super(renderer, "Elements", generator);

        // The section content is produced here in the constructor, so it is complete once the
        // object exists; the overridden hooks below are called from this step.
        writeKindGroups(element, nestedElements, "Nested");
    }

    @Override
    protected String describeItem(EModelElement nestedElement, EModelElement topLevelElement) {
        // The element summary that appears in Elements section.
        return h.inheritedDocumentation(nestedElement, topLevelElement, false);
    }

    @Override
    protected void writeKindTable(Metaclass kind, EModelElement sameKindElements,
        Collection elementsOfKind) {
        MarkCollection markCollection = builder.itemPageFor(kind, o.includeDiagrams);
        // The elements of one kind are passed sorted by name, so row order does not depend on the
        // order of the incoming collection.
        out.appendStringLine(h.renderMarkTable(markCollection, sameKindElements, ModelElementHelper
            .sortedByName(elementsOfKind), true));
    }
}
