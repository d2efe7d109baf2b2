/*
 * Builds the Diagram Content section for a diagram element. It takes the elements shown on the
 * diagram, drops those that are themselves diagrams, and writes the rest grouped by kind, each
 * described by its inherited documentation.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * &lt;DiagramContent&gt; section, i.e. elements represented on a diagram;
 * nested diagrams are left out.
 */
class DiagramContentSection extends ElementPage {

    DiagramContentSection(ItemHtmlRenderer renderer, PageContext o, PublishOptions resources, EModelElement e) {
        super(renderer, "Diagram Content", o);
        final Set diagramElements = ModelElementAccess.getDiagramNodeElements(e);
        
        // An empty diagram returns here without calling markHasContent.
        if (diagramElements.isEmpty()) return;
        
        // Filtering works on a copy, so removing entries does not disturb the iterator over the
        // original set, and the set returned by the accessor is left unchanged.
        final Set buffer = new HashSet();
        buffer.addAll(diagramElements);
        for (Iterator it = diagramElements.iterator(); it.hasNext();) {
            final EModelElement diagramElement = (EModelElement)it.next();
            if (ItemKindCategory.DIAGRAM == ModelElementAccess.getItemKind(diagramElement).getCategory()) {
                buffer.remove(diagramElement);
            }
        }
        // If every shown element was a diagram, the copy is empty and nothing is written.
        if (!buffer.isEmpty()) {
            super.writeKindGroups(null, buffer, "Diagram Content");
            markHasContent();
        }
        
    }
    
    /*************************************************************
     * Describes one element shown on the diagram.
     ************************************************************/
    @Override
    protected String describeItem(EModelElement diagram, EModelElement diagramElement) {
      // Passes the diagram as the first argument and false as the flag, unlike the
      // connected-elements section, which passes null and true.
      return h.inheritedDocumentation(diagram, diagramElement, false);
    }
}
