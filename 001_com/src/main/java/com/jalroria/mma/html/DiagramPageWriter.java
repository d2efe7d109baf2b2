/*
 * Builds the "Diagrams" section of the report and writes one standalone HTML page per diagram. The
 * constructor walks a label-sorted copy of the given elements and keeps only those the diagram
 * access accepts. For each kept diagram, writeDiagramEntry resolves the metaclass once and passes
 * it both to the page writer and to the image block added to this section's html. If nothing
 * qualifies, the section is marked empty. Page files are opened through the shared registry.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.html2.TimedImageExporter;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

class DiagramPageWriter extends Section {
	private final TimedImageExporter linkResolver;
	private final KeyedWriterRegistry registry;

	DiagramPageWriter(KeyedWriterRegistry registry, HtmlItemRenderer htmlItemRenderer, ReportOptions context,
			Collection diagrams, String outputDir, TimedImageExporter linkResolver) {
		super(htmlItemRenderer, context, "Diagrams");
		this.linkResolver = linkResolver;
		this.registry = registry;

		// Stays false for an empty collection or when no element passes isDiagram, which is the
		// only case that reaches markEmpty.
		Boolean hasDiagrams = false;

		// Sorting a copy fixes the order of entries by label; the cast below requires every
		// element of the collection to be an EModelElement.
		List sortedCopy = ModelLabels.sortedCopy(diagrams);
		Iterator iterator = sortedCopy.iterator();
		while (iterator.hasNext()) {
			EModelElement entity = (EModelElement) iterator.next();
			if (ToolAccessRegistry.getDiagramAccess().isDiagram(entity)) {
				hasDiagrams = true;
				writeDiagramEntry((Diagram) entity, outputDir);
			}
		}

		if (!hasDiagrams) {
			markEmpty();
		}
	}

	private void writeDiagramEntry(Diagram diagram, String outputDir) {
		MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(diagram);
		writeDiagramPage(diagram, metaClass, outputDir);

		// The image path is outputDir + "content" + separator + "images" + separator + the file
		// name for this diagram in the configured format. outputDir is used as a prefix without
		// adding a separator, so it must already end with one.
		StringBuilder sb = new StringBuilder(outputDir);
		sb.append("content");
		sb.append(File.separator);
		sb.append("images");
		sb.append(File.separator);
		sb.append(PublishHelper.getImageFileName(diagram, context.imageFormat.getLabel()));
		String imagePath = sb.toString();

		html.appendStringLine(owner.diagramBlock(imagePath, metaClass, diagram, 3));
	}

	private void writeDiagramPage(Diagram diagram, MetaClass metaClass, String outputDir) {
		StringBuilder outPathBuilder = new StringBuilder(outputDir);
		outPathBuilder.append("content");
		outPathBuilder.append(File.separator);
		outPathBuilder.append(PublishHelper.getHtmlFileName(diagram));

		// A null writer skips the page, but writeDiagramEntry still appends the diagram block to
		// the section.
		PrintWriter writer = registry.writerFor(diagram, outPathBuilder.toString());
		if (writer != null) {
			// Inline script defining overlay(id) and closePopup(id), which show or hide an element
			// by id through its visibility style.
			LineBuilder script = new LineBuilder();
			script.appendStringLine("function overlay(id) {");
			script.appendStringLine("   el = document.getElementById(id);");
			script.appendStringLine("   el.style.visibility = \"visible\";}");
			script.appendStringLine("function closePopup(id) {");
			script.appendStringLine("   el = document.getElementById(id);");
			script.appendStringLine("   el.style.visibility = \"hidden\";}");

			// The page lives under "content", so the stylesheet is referenced one directory up.
			writer
					.println(HtmlUtil.startDocument(".." + HtmlUtils.slash + "documentation.css",
							ModelLabels.getElementLabel(diagram), script.toString(), null, owner
									.getUiContext(), false));

			String baseImagePath = PublishHelper.getImagePath(diagram, outputDir, context.imageFormat.getLabel());
			// Exporting the image returns the popup areas, and diagramItems renders them together
			// with the page body.
			List popupAreas = linkResolver.export(diagram, baseImagePath, context.imageFormat.getLabel());
			writer.println(owner.diagramItems(outputDir, diagram, popupAreas));

			// These lines close the tags opened by startDocument, and closing the writer finishes
			// the file.
			writer.println("</body>");
			writer.println("</html>");
			writer.flush();
			writer.close();
		}
	}
}
