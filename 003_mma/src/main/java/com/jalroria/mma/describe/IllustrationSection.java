/*
 * Fills an "Illustrations" section while it is being constructed. For each element related to the
 * node, free-form diagrams are exported as GIF files under the given path, and a diagram block
 * referencing each one is appended to the body. The image files are written at construction,
 * whether or not the section is later rendered.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html.DiagramExportService;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

class IllustrationSection extends Section {
    IllustrationSection(GuidelineLinkRenderer parent, Metaclass metaclass, ModelNode modelNode, String sourcePath) {
        super(parent, metaclass, "Illustrations");
        Set diagrams = ModelElementAccess.getRelatedElements(modelNode.getElement(), Boolean.valueOf(false));
        Iterator iter = diagrams.iterator();

        while (iter.hasNext()) {
            EModelElement element = (EModelElement) iter.next();
            ItemKind diagramKind = ToolAccessRegistry.getDiagramAccess().getDiagramKind(element);

            // only free-form diagrams are exported as GIF images
            if (diagramKind != null && parent.isEnabled() && "freeformDiagram".equals(diagramKind.getValue())) {
                // The cast assumes that every free-form diagram element is a GMF Diagram.
                Diagram diagram = (Diagram) element;
                (new DiagramExportService()).exportDiagram(diagram,
                        HtmlPublishHelper.getImagePath(diagram, sourcePath, "GIF"), "GIF");
                // Appended after the export, so the block refers to an image that has already been
                // written.
                body.appendStringLine(parent.diagramBlock(sourcePath, element));
            }
        }

    }
}
