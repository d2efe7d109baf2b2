/*
 * Writes a framed HTML guideline site for one metamodel as a report task. generate creates the
 * output folder, copies icons and writes the frameset index. It then walks the package tree to
 * write folder, item and enumeration pages, then one printout page, then the navigation menu. Two
 * renderers share the image registry and occurrence index. pageRenderer with guidelineWriter makes
 * separate pages linked by file name, and anchorRenderer with printoutWriter makes the printout
 * with in-page anchors. progressMonitor is only assigned in generate, so the page writers that
 * report progress must run from there.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.PageOptions;
import com.jalroria.mma.html2.ReportTask;
import com.jalroria.mma.html2.ReportOutput;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.core.runtime.IProgressMonitor;

public class GuidelinesGenerator implements ReportTask {
	private final String outputRootName;
	private final String outputDir;
	/**
	 * Computed once at construction, so every page written by one generator carries the same
	 * footer text.
	 */
	private final String footerText = HtmlUtil.currentDate();
	private final MarkKindRegistry model;
	private IProgressMonitor progressMonitor;
	private final GuidelineHtmlWriter anchorRenderer;
	private final GuidelineHtmlWriter pageRenderer;
	private final ElementReport printoutWriter;
	private final ElementReport guidelineWriter;
	private final ImageRegistry imageResources;
	private final OccurrenceIndex occurrenceIndex;
	/**
	 * Stylesheet and script paths start with ".." because every page is written into the content
	 * folder under the output root, and ".." leads back to that root.
	 */
	private static final String pageCss = new StringBuilder("..").append(HtmlUtils.slash).append("guidelines_page.css").toString();
	private static final String printoutCss = new StringBuilder("..").append(HtmlUtils.slash).append("guidelines_printout.css").toString();
	private static final String pageTitle = "Model Guidelines";
	private final String[] scriptPaths = { new StringBuilder("..").append(HtmlUtils.slash).append("documentation.js").toString() };
	private final PageOptions settings;

	public GuidelinesGenerator(String rootDir, String outputRootName, MarkKindRegistry model,
			OccurrenceIndex occurrenceIndex, PageOptions settings) {
		// Images go under rootDir/content/images and are referenced as "images", a path relative
		// to the content folder where the pages are.
		imageResources = new ImageRegistry(new StringBuilder(String.valueOf(rootDir)).append(File.separator)
				.append("content").append(File.separator).append("images").toString(),
				"images");
		outputDir = new StringBuilder(String.valueOf(rootDir)).append(File.separator).toString();
		this.outputRootName = outputRootName;
		this.model = model;
		anchorRenderer = new AnchorRenderer(imageResources, occurrenceIndex);
		pageRenderer = new GuidelineHtmlWriter(imageResources, occurrenceIndex);
		// The printout pair gets a null output folder; the page pair gets outputDir.
		printoutWriter = new ElementReport(anchorRenderer, null, occurrenceIndex);
		guidelineWriter = new ElementReport(pageRenderer, outputDir, occurrenceIndex);
		this.settings = settings;
		this.occurrenceIndex = occurrenceIndex;
	}

	/**
	 * Example: folder "/out/" and name "printout" give "/out/content/printout.html", so folder
	 * must end with a separator.
	 */
	private String pagePath(String folder, String name) {
		return new StringBuilder(String.valueOf(folder)).append("content").append(File.separator)
				.append(name).append(".html").toString();
	}

	@Override
	public String getLabel() {
		return new StringBuilder("Generating ").append(model.getName()).toString();
	}

	@Override
	public int getSortOrder() {
		// Two per meta-class plus one; for example 10 meta-classes give 21.
		return model.getMetaClasses().size() * 2 + 1;
	}

	@Override
	public ReportOutput generate(IProgressMonitor progressMonitor) {
		try {
			this.progressMonitor = progressMonitor;
			// mkdir creates only the last folder and its result is not checked; an existing folder
			// is fine.
			new File(outputDir).mkdir();
			progressMonitor.subTask("Copying graphics");
			boolean iconsCopied = FileUtils.copyIcons(outputDir, outputRootName);
			if (iconsCopied) {
				// The frameset points at content/menu.html and at the model's own folder page,
				// which is named by kindKey in the same way as writeFolderPage names it, so the
				// first view resolves.
				HtmlUtil.writeFramesetPage(model.getName(), outputDir,
						new StringBuilder("content").append(HtmlUtils.slash).append("menu.html").toString(),
						"index.html",
						new StringBuilder("content").append(HtmlUtils.slash).append(HtmlUtil.kindKey(model))
								.append(".html").toString());
				HtmlUtil.kindKey(model);
				writeFolderTree(model);
				progressMonitor.subTask("Generating PrintOut page");
				// The printout is written after the folder tree, and writePrintOut reports one
				// unit of progress for each meta-class it includes.
				writePrintOut();
				progressMonitor.subTask("Generating Guidelines Navigation Menu");
				// The menu goes into outputDir/content, next to the pages it links to, under the
				// name the frameset expects.
				NavigationMenuWriter menuWriter = new NavigationMenuWriter("menu.html",
						new StringBuilder(String.valueOf(outputDir)).append("content").toString(),
						occurrenceIndex, settings);
				menuWriter.writeMenu(model);
				// The menu writer has its own image registry, which is released here.
				menuWriter.dispose();
				progressMonitor.worked(1);
				return ReportOutput.FINISHED;
			}
			return ReportOutput.WRITE_PROTECTED;
		} catch (Exception e1) {
			DialogUtils.showError(ErrorCode.PUBLISHING_GUIDELINES_FAILURE, e1);
			return ReportOutput.OTHER;
		}
	}

	/**
	 * Writes one page holding the model title and documentation, every listed meta-class in name
	 * order, then every group item. If the writer cannot be opened, nothing is written and no
	 * progress is reported.
	 */
	private void writePrintOut() {
		PrintWriter writer = FileUtils.openUtf8Writer(pagePath(outputDir, "printout"));
		if (writer != null) {
			writer.println(HtmlUtil.startDocument(printoutCss, "", "", null, imageResources));
			writer.println(anchorRenderer.titledName(model));
			writer.println(anchorRenderer.documentationOf((NamedElement2) model));
			Iterator iterator = ReportUtils.sortedByName(model.getMetaClasses()).iterator();
			while (iterator.hasNext()) {
				MetaClass metaClass = (MetaClass) iterator.next();
				// Abstract, external and private classes get no heading, which is why
				// AnchorRenderer does not link abstract ones.
				if (!(metaClass.isAbstract() || metaClass.isExternal() || metaClass.isPrivate())) {
					writer.println(anchorRenderer.metaClassHeader(metaClass));
					writer.println(printoutWriter.describe(metaClass, false));
					progressMonitor.worked(1);
				}
			}
			iterator = model.getGroupItems().iterator();
			while (iterator.hasNext()) {
				GroupItem group = (GroupItem) iterator.next();
				writer.println(anchorRenderer.enumerationSection(group));
				writer.println(printoutWriter.describeModel(group));
			}
			writer.println(HtmlUtil.footerBlock(pageTitle, imageResources, footerText));
			writer.println(HtmlUtil.endDocument());
			writer.close();
			Object o = null;
		}
	}

	/**
	 * Depth-first: this folder's page, its non-abstract classes, then visible children sorted by
	 * ReportUtils, then enumeration pages for the model's group items.
	 */
	private void writeFolderTree(MetaPackage folder) {
		writeFolderPage(folder);
		Iterator iterator = folder.getMetaClasses().iterator();
		while (iterator.hasNext()) {
			MetaClass metaClass = (MetaClass) iterator.next();
			if (!metaClass.isAbstract()) {
				writeItemPage(metaClass);
			}
		}
		iterator = ReportUtils.filterVisibleSorted(folder.getChildren()).iterator();
		while (iterator.hasNext()) {
			MetaPackage child = (MetaPackage) iterator.next();
			writeFolderTree(child);
		}
		iterator = model.getGroupItems().iterator();
		while (iterator.hasNext()) {
			GroupItem group = (GroupItem) iterator.next();
			writeEnumPage(pageRenderer, group);
		}
	}

	/**
	 * The file is named by HtmlUtil.kindKey, the same key ItemLinkRenderer uses for package links
	 * and generate uses for the start page.
	 */
	private void writeFolderPage(MetaPackage folder) {
		PrintWriter writer = FileUtils.openUtf8Writer(pagePath(outputDir, HtmlUtil.kindKey(folder)));
		if (writer != null) {
			writer.println(HtmlUtil.startDocument(pageCss, folder.getName(), "", scriptPaths, imageResources));
			writer.println(pageRenderer.packageSection(folder));
			// Help links appear only when an occurrence index was supplied.
			if (occurrenceIndex != null) {
				writer.println(pageRenderer.helpLink("../../", "folder", "Show help for a Guidelines Folder Page"));
			}
			writer.println(pageRenderer.documentationOf((NamedElement2) folder));
			writer.println(new IllustrationSection(pageRenderer, null, folder, outputDir).render(false));
			// Only the registry root gets the "Top elements" section, built from candidate
			// packages sorted by order.
			if (folder instanceof MarkKindRegistry) {
				SortedSet set = ReportUtils.namesOfConcrete(
						MetamodelUtils.sortedByOrder(MetamodelUtils.collectCandidatePackages((MarkKindRegistry) folder)));
				writer.println(new SortedElementSection(pageRenderer, null, "Top elements", set).render(false));
			}
			// Classes are grouped by category and the categories are sorted, each giving a section
			// titled by its name plus "s", so a category named Item gives "Items".
			Map map = ReportUtils.groupByCategory(folder.getMetaClasses());
			List list = new ArrayList<>(map.keySet());
			Collections.sort(list);
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				ItemKindCategory category = (ItemKindCategory) iterator.next();
				SortedSet set = ReportUtils.namesOfConcrete((Collection) map.get(category));
				writer.println(new SortedElementSection(pageRenderer, null, new StringBuilder(String.valueOf(category.getName()))
						.append("s").toString(), set).render(false));
			}
			// Sub-folders are listed by NestedSection, which leaves its body empty when none are
			// visible.
			writer.println(new NestedSection(pageRenderer, null, folder.getChildren()).render(false));
			writer.println(HtmlUtil.footerBlock(pageTitle, imageResources, footerText));
			writer.println(HtmlUtil.endDocument());
			writer.close();
			Object o = null;
		}
	}

	private void writeItemPage(MetaClass metaClass) {
		// Private classes get no page even when writeFolderTree asks for one, which matches the
		// menu leaving them out.
		if (!metaClass.isAbstract() && !metaClass.isPrivate()) {
			// Named by modelItemKey, the key ItemLinkRenderer.renderItemLink uses in its href.
			PrintWriter writer = FileUtils.openUtf8Writer(pagePath(outputDir, HtmlUtil.modelItemKey(metaClass)));
			if (writer != null) {
				writer.println(HtmlUtil.startDocument(pageCss, HtmlUtils.escapeText(metaClass.getName()), "", scriptPaths,
						imageResources));
				writer.println(pageRenderer.metaClassHeader(metaClass));
				if (occurrenceIndex != null) {
					writer.println(
							pageRenderer.helpLink("../../", "guidelines", "Show help for an Item Guidelines Page"));
				}
				writer.println(guidelineWriter.describe(metaClass, false));
				writer.println(HtmlUtil.footerBlock(pageTitle, imageResources, footerText));
				writer.println(HtmlUtil.endDocument());
				writer.close();
				Object o = null;
			}
			// Progress is counted even when the file could not be opened.
			progressMonitor.worked(1);
			progressMonitor.subTask(new StringBuilder("Generate guideline for: ").append(metaClass.getName()).toString());
		}
	}

	private void writeEnumPage(GuidelineHtmlWriter htmlWriter, GroupItem group) {
		// Named by dataKey, the key ItemLinkRenderer.renderEnumLink links to.
		PrintWriter writer = FileUtils.openUtf8Writer(pagePath(outputDir, HtmlUtil.dataKey(group)));
		if (writer != null) {
			writer.println(HtmlUtil.startDocument(pageCss, group.getName(), "", scriptPaths, imageResources));
			writer.println(htmlWriter.enumerationSection(group));
			// The footer is written inside the content div, before it closes.
			writer.println("<div class=\"content\">");
			writer.println(guidelineWriter.describeModel(group));
			writer.println(HtmlUtil.footerBlock(pageTitle, imageResources, footerText));
			writer.println("</div>");
			writer.println(HtmlUtil.endDocument());
			writer.close();
			Object o = null;
		}
	}

	@Override
	public Set getDependencies() {
		// A new empty set on each call: this task depends on no other task.
		return new HashSet<>();
	}

	@Override
	public String getId() {
		// The task id is the element key of the model's underlying Ecore element.
		return HtmlUtil.elementKey(model.getEcoreElement());
	}

	@Override
	public void dispose() {
		// Releases the generator's image registry; the menu writer has already released its own.
		imageResources.dispose();
	}
}
