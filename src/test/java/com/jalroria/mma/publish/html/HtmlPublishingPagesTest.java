/*
 * Builds a two-class UML model in memory and assembles an explorer page by hand from
 * TreeNavigation's page, list and section pieces, with one link per class taken from DiagramLinks.
 * It writes that page and the HtmlPages frameset into a temporary folder, then reads both files
 * back and checks their text. The checks cover the frameset's title and frame pages, the
 * explorer's stylesheet, foldable section and icon, and the link of each element's page.
 */
package com.jalroria.mma.publish.html;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalroria.mma.html.PublishOptions;
import com.jalroria.mma.ui.common.IconCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 002_mma's HTML publishing (publish/html) of a small model into a folder: the frameset page and an
 * explorer page whose foldable section links each element's page by its file name.
 */
class HtmlPublishingPagesTest {
	@TempDir
	Path dir;

	@Test
	void writesTheFramesetAndAnExplorerLinkingEachElementsPage() throws Exception {
		Model plant = UMLFactory.eINSTANCE.createModel();
		plant.setName("Plant");
		// The model is put into a resource before its classes are created, so the classes are
		// created inside a resource.
		new XMIResourceImpl(URI.createURI("test:/plant.uml")).getContents().add(plant);
		Class pump = plant.createOwnedClass("Pump", false);
		Class valve = plant.createOwnedClass("Valve", false);
		// The folder is passed with a trailing separator to IconCache and to writeFrameset.
		String folder = dir.toString() + File.separator;

		TreeNavigation explorer = new TreeNavigation(new IconCache(folder, "icons"), new PublishOptions());
		DiagramLinks links = new DiagramLinks("png", false);
		StringBuilder page = new StringBuilder(explorer.pageStart("explorer.css", "Plant", "Explorer"));
		// Section number 1 shows up in the checks as Section1, fold(Section1) and Minus1; with the
		// true flag the page is expected to show the minus icon.
		page.append(explorer.listStart()).append(explorer.sectionStart(1, "Plant", true));
		for (Class each : Arrays.asList(pump, valve)) {
			page.append(explorer.nobrLine("<a href=\"" + links.linkTo(each) + "\">" + each.getName() + "</a>"));
		}
		page.append(explorer.sectionEnd()).append(explorer.listEnd()).append(explorer.pageEnd());
		Files.writeString(dir.resolve("explorer.html"), page);
		// The frameset is written into the same folder and names explorer.html as its explorer
		// page beside HtmlPages' index and home pages.
		HtmlPages.writeFrameset("Plant", folder, "explorer.html", HtmlPages.INDEX_PAGE, HtmlPages.HOME_PAGE);

		String index = Files.readString(dir.resolve(HtmlPages.INDEX_PAGE));
		assertTrue(index.contains("<title>Plant</title>") && index.contains("explorer.html") && index.contains("home.html"), index);
		String written = Files.readString(dir.resolve("explorer.html"));
		// The stylesheet is expected one folder above the page, under stylesheets.
		assertTrue(written.contains("../stylesheets/explorer.css") && written.contains("id=\"Section1\""), written);
		assertTrue(written.contains("fold(Section1)") && written.contains("Minus1") && written.contains("../icons/minus.png"), written);
		// Pump's expected page name is its element file name plus the HTML extension, and it must
		// take the form M followed by word characters or dashes, then .html.
		String pumpPage = HtmlPages.elementFileName(pump, false) + HtmlPages.HTML_EXTENSION;
		// Two different classes must not share a page link.
		assertNotEquals(pumpPage, links.linkTo(valve));
		assertTrue(written.contains("href=\"" + pumpPage + "\">Pump</a>") && pumpPage.matches("M[\\w-]+\\.html"), written);
	}
}
