/*
 * Writes the menu page once: a header with buttons, then a nested list that starts at the registry
 * root. Each package node holds its visible sub-packages first and then links to its item classes.
 * Links come from ItemLinkRenderer and point at pages GuidelinesGenerator writes into the same
 * folder.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageOptions;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

class NavigationMenuWriter {
	private int depth = 0;
	private String outputName;
	private final String path;
	private final ItemLinkRenderer navRenderer;
	private final ImageRegistry imageResources;
	private final PageOptions settings;

	NavigationMenuWriter(String outputName, String rootDir,
			OccurrenceIndex occurrenceIndex, PageOptions settings) {
		this.outputName = outputName;
		// path always ends with a separator, so the file name can be appended directly.
		path = new StringBuilder(String.valueOf(rootDir)).append(File.separator).toString();
		this.settings = settings;
		// rootDir is the content folder here, so menu icons are read from content/images.
		imageResources = new ImageRegistry(new StringBuilder(String.valueOf(rootDir)).append(File.separator)
				.append("images").toString(), "images");
		navRenderer = new ItemLinkRenderer(imageResources, occurrenceIndex, settings);
	}

	void writeMenu(MarkKindRegistry model) {
		// outputName is cleared after writing, so a second call does nothing.
		if (outputName == null) {
			return;
		}
		String target;
		if (path != null) {
			target = new StringBuilder(String.valueOf(path)).append(outputName).toString();
		} else {
			target = outputName;
		}
		PrintWriter writer = FileUtils.openUtf8Writer(target);
		writer.println(navRenderer.renderHeader(
				new StringBuilder("..").append(HtmlUtils.slash).append("guidelinesmenu.css").toString(),
				"Contents", model));
		writer.println(navRenderer.openList());
		writeNavNode(writer, model);
		writer.println(navRenderer.closeList());
		writer.println("<p></p>");
		writer.println(navRenderer.pageFooter());
		writer.close();
		Object o = null;
		outputName = null;
	}

	private void writeNavNode(PrintWriter writer, MetaPackage folder) {
		depth++;
		// The third argument is true only for the registry root, telling sectionStart which node
		// is the top.
		writer.println(navRenderer.sectionStart(depth,
				new StringBuilder(String.valueOf(navRenderer.buildImageTag("navIcon", imageResources.packageIcon, "Guideline Package")))
						.append(navRenderer.renderPackageLink(folder)).toString(),
				folder instanceof MarkKindRegistry));
		// Sub-packages are written before this folder's own item links, so they appear above them
		// in the list.
		Iterator iterator = ReportUtils.filterVisibleSorted(folder.getChildren()).iterator();
		while (iterator.hasNext()) {
			MetaPackage child = (MetaPackage) iterator.next();
			writeNavNode(writer, child);
		}
		writer.println(buildElementLinks(folder));
		writer.println(navRenderer.sectionEnd());
		// Flushed after each node, so output reaches the file as the tree is walked.
		writer.flush();
	}

	private String buildElementLinks(MetaPackage folder) {
		LineBuilder lines = new LineBuilder();
		Iterator iterator = ReportUtils.sortedByName(folder.getMetaClasses()).iterator();
		while (iterator.hasNext()) {
			MetaClass itemLink = (MetaClass) iterator.next();
			// Only non-abstract, non-private container classes are listed, which is a subset of
			// the classes that get item pages.
			if (!itemLink.isAbstract() && !itemLink.isPrivate() && MetamodelUtils.isContainer(itemLink)) {
				lines.appendStringLine(navRenderer.nobrSpan(navRenderer.renderItemLink(itemLink, settings.showFooter)));
			}
		}
		return lines.toString();
	}

	void dispose() {
		// Releases the registry made in the constructor.
		imageResources.dispose();
	}
}
