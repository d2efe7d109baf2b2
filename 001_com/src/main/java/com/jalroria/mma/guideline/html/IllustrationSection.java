/*
 * For each diagram related to the element, exports the freeform ones as GIF files under outputDir
 * and appends an image reference to the body. When no such diagram exists, the body stays empty
 * and the section is not rendered.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.html2.TimedImageExporter;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

public class IllustrationSection extends ReportSection {

    IllustrationSection(GuidelineHtmlWriter formatter, MetaClass metaClass, NamedElement2 namedElement, String outputDir) {
        super(formatter, metaClass, "Illustrations");
        Set<EModelElement> diagrams = ModelElementAccess.getRelatedElements(namedElement.getEcoreElement(), Boolean.valueOf(false));
        for (EModelElement diagram : diagrams) {
            ItemKind diagKind = ToolAccessRegistry.getDiagramAccess().getDiagramKind(diagram);
            // Only diagrams whose kind has the icon name "freeformDiagram" are exported, and a
            // null kind is skipped. The cast to Diagram depends on this check.
            if (diagKind != null && diagKind.getIconName().equals("freeformDiagram")) {
                Diagram diag = (Diagram) diagram;
                TimedImageExporter exporter = new TimedImageExporter();
                // The image file is written before the formatter emits markup pointing at it in
                // outputDir.
                String path = PublishHelper.getImagePath(diag, outputDir, "GIF");
                exporter.export(diag, path, "GIF");
                String image = formatter.diagramImage(outputDir, diagram);
                body.appendStringLine(image);
            }
        }
    }
}
