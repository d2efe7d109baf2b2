/*
 * Builds the Diagrams section and a separate page for each diagram. Elements the diagram access
 * recognizes as diagrams are handled in name order. Writing a diagram's page exports its image and
 * collects the part positions used for the image map. A panel pointing at that image file is then
 * appended to the section, which is flagged as having content once any diagram is added.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.DiagramExportService;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import java.io.File;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;

class DiagramPages extends Section {
	private final DiagramExportService exporter;
	private final OutputTracker fileFactory;

	DiagramPages(final OutputTracker factory, final ItemHtmlRenderer renderer, final PublishOptions resources, final Collection diagrams, final String targetDir, final DiagramExportService exporter) {
		super(renderer, resources, "Diagrams");
		this.exporter = exporter;
		this.fileFactory = factory;

		for (Iterator iter = ModelElementHelper.sortedByName(diagrams).iterator(); iter.hasNext();) {
			EModelElement item = (EModelElement) iter.next();
			if (ToolAccessRegistry.getDiagramAccess().isDiagram(item)) {
				addDiagram((Diagram) item, targetDir);
				markHasContent();
			}
		}
	}

	private void addDiagram(final Diagram diagram, final String targetDir) {
		Metaclass kind = ActivationManager.getInstance().getKind(diagram);
		// The image export happens inside writePage. The panel built afterwards names the same
		// file, derived from the diagram and the image format label.
		writePage(diagram, kind, targetDir);
		String imageFilePath = targetDir + WebOutputFiles.DIAGRAMS_PATH + HtmlPublishHelper.getImageFileName(diagram, o.imageFormat.getLabel());
		out.appendStringLine(h.renderDiagramPanel(imageFilePath, kind, diagram, 3));
	}

	private void writePage(final Diagram diagram, final Metaclass kind, final String targetDir) {
		final String name = targetDir + "content" + File.separator + HtmlPublishHelper.getHtmlFileName(diagram);

		// A null writer means neither the page nor the image export happens for this diagram.
		PrintWriter writer = fileFactory.openPageWriter(diagram, name);
		if (writer != null) {
			HtmlBuffer buf = new HtmlBuffer();
			// Page script defining overlay and closePopup. The hyperlink icons and popups from the
			// image map call these to show or hide a popup div by its id.
			buf.appendStringLine("function overlay(id) {");
			buf.appendStringLine("   el = document.getElementById(id);");
			buf.appendStringLine("   el.style.visibility = \"visible\";}");
			buf.appendStringLine("function closePopup(id) {");
			buf.appendStringLine("   el = document.getElementById(id);");
			buf.appendStringLine("   el.style.visibility = \"hidden\";}");

			String header = HtmlPages.buildPageWithFlag("documentation.css", ModelElementHelper.getDisplayName(diagram), buf.toString(), null, h.getView(), false);
			writer.println(header);
			String imageFile = HtmlPublishHelper.getImagePath(diagram, targetDir, o.imageFormat.getLabel());
			// The positions returned by the export become the image map areas built by
			// renderDiagramTable.
			List positionInfo = exporter.exportDiagram(diagram, imageFile, o.imageFormat.getLabel());
			writer.println(h.renderDiagramTable(targetDir, diagram, positionInfo));
			writer.println("</body>");
			writer.println("</html>");
			writer.flush();
			writer.close();
		}
	}
}
