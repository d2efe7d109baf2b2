/*
 * Writes an HTML documentation site for a non-empty set of selected model elements, as a report
 * task. generate() runs in a fixed order: copy icons and stylesheets, write the menu page, collect
 * cross references and the reference index, write the frameset, write element pages level by level
 * through the ElementTracker, write one tree page per indexed element plus an "all" index, and
 * finally write the home page. The home page step also writes per-model Metaclass indexes,
 * property search pages and model pages. Element pages read crossReferences and referenceIndex,
 * and writeGroup reads occurrences, so each of these fields must be filled before the step that
 * uses it.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ElementReferenceIndex;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.guideline.html.GuidelinesGenerator;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.html2.ReportOutput;
import com.jalroria.mma.html2.ReportTask;
import com.jalroria.mma.html2.TimedImageExporter;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.decorators.ElementDecorator;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.notation.Diagram;

/**
 * Controls generation of the web documentation. 
 */
public class ModelDocumentationGenerator implements ReportTask {

	/** Scripts included in the generated pages. */
	private static final String[] scripts = new String[]{
		"..{0}sorttable.js".replace("{0}", HtmlUtils.slash),
		"..{0}documentation.js".replace("{0}", HtmlUtils.slash) 
	};

	/**
	 * The selected elements; they also seed the tracker, and the constructor reads their first
	 * element, so an empty set throws NoSuchElementException.
	 */
	private final Set selection;
	/**
	 * Created in generate just before the home page is written; writeGroup and getDependencies
	 * pass on whatever value it holds when they run.
	 */
	private OccurrenceLinks occurrences;
	private final String base;
	/**
	 * The title followed by a separator; every page goes under outputDir + "content", and
	 * index.html goes directly under outputDir.
	 */
	private final String outputDir;
	private final ImageRegistry images;
	private final ReportContext context;
	private final HtmlItemRenderer renderer;
	private final KeyedWriterRegistry writers;
	private final TimedImageExporter exporter;
	private final MarkListRegistry markLists;
	private final ReportOptions options;
	private final ElementTracker tracker;
	/**
	 * Ecore root elements whose model group writeGroup has already written; the second pass of
	 * writeHomePage skips packaged models whose root is in here.
	 */
	private final Set writtenOwners = new HashSet();
	private final Set openModels;
	/**
	 * Maps an element to the set of elements referring to it; filled in generate before element
	 * pages are written, because referencersIn reads it.
	 */
	private Map crossReferences;
	private ElementReferenceIndex referenceIndex;
	/**
	 * The tracker's pending count taken right after construction, before any page is written; only
	 * getSortOrder uses it.
	 */
	private final int initialPending;
	/**
	 * Computed once, so every page of one run shows the same footer date.
	 */
	private final String footerText = HtmlUtil.currentDate();
	private IProgressMonitor monitor;

	/**
	 * Constructor for ModelDocumentationGenerator. 
	 * @param writers Provides the writers for the element pages.  
	 */
	public ModelDocumentationGenerator(final KeyedWriterRegistry writers, 
			final String base, final Set selection, final ReportOptions options) 
	{
		this.writers = writers;
		tracker = new ElementTracker(selection);
		this.options = options;
		markLists = new MarkListRegistry();
		context = new ReportContext(tracker, options, markLists);
		// Relative to the working directory; the report title doubles as the output folder name.
		outputDir = options.title + File.separator;
		this.selection = selection;
		this.base = base;
		// Images are stored under title/content/images and referenced from pages by the relative
		// path "images".
		images = new ImageRegistry(
			options.title + File.separator + "content" + File.separator + "images", 
			"images");
		exporter = new TimedImageExporter();
		renderer = new HtmlItemRenderer(tracker, images, options);
		initialPending = tracker.pendingCount();
		// The editing domain comes from whichever selected element the set's iterator yields
		// first; all models open in that domain are later scanned for cross references.
		TransactionalEditingDomain domain = 
			ModelElementAccess.getEditingDomain((EModelElement) selection.iterator().next());
		openModels = ToolAccessRegistry.getModelAccess().getAllOpenedModels(domain);
	}

	/** @see ReportTask#getLabel() */
	@Override
	public String getLabel() {
		return "Generating model documentation";
	}

	@Override
	public int getSortOrder() {
		// Only a depth of exactly 1 gives a real sort value; for example, 5 pending elements give
		// 7. Any other depth gives -1.
		return options.depth == 1 ? initialPending + 2 : -1;
	}

	@Override
	public ReportOutput generate(final IProgressMonitor progressMonitor) 
	{
		try {
			this.monitor = progressMonitor;
			// Every exit path resets these overlay options again: the write-protected return, the
			// normal end and both catch blocks.
			ElementDecorator.setOverlayOptions(
					options.includeModels, options.includeGuidelines);
			progressMonitor.worked(1);
			progressMonitor.subTask("Copying graphics and stylesheets...");
			// If the icons cannot be copied, nothing is written and the result is WRITE_PROTECTED.
			if (!FileUtils.copyIcons(outputDir, base)) {
				ElementDecorator.resetOverlayOptions();
				images.dispose();
				return ReportOutput.WRITE_PROTECTED;
			}
			writeMenuPage();
			progressMonitor.worked(1);
			progressMonitor.subTask("Collecting cross references...");
			// The cross references must exist before writeElementPages, since each page's incoming
			// relations come from them.
			crossReferences = ModelElementAccess.collectCrossReferences(openModels);
			referenceIndex = new ElementReferenceIndex(
					openModels, new ReferenceMarkProvider(this));
			// Turned off again on the normal path and in both catch blocks, so it stays on only
			// while the pages are being written.
			ModelElementAccess.setBypassTransactions(true);
			// create the frame set
			Object firstPage = null;
			// The frameset title stays empty unless exactly one element is selected; in that case
			// it is that element's label.
			String target = "";
			if (selection.size() == 1) { 
				target = ModelLabels.getElementLabel(
						(EModelElement) selection.iterator().next());
			}
			final String startPage = "content".concat(HtmlUtils.slash).concat("home.html");
			// The frameset in index.html points at the same menu file that writeMenuPage produced,
			// and opens on content/home.html.
			HtmlUtil.writeFramesetPage(
					target, outputDir, "content".concat(HtmlUtils.slash).concat(
					PageKind.MENU.getFileName("")), "index.html", startPage);
			// and pages for the model elements
			writeElementPages();
			progressMonitor.worked(1);
			// create the Index
			Set indexed = new HashSet(selection);
			// Above depth 20 the tracker's top-level elements join the selection. Otherwise only
			// selected elements not nested in another selected element are kept; selecting a
			// package and a class inside it indexes only the package.
			if (options.depth > 20) {
				indexed.addAll(tracker.getTopLevelElements());
			} else {
				indexed = new HashSet(ElementGroups.removeNested(selection));
			}
			Iterator i = indexed.iterator();
			while (i.hasNext()) {
				final EModelElement element = (EModelElement) i.next();
				final String key = HtmlUtil.elementKey(element);
				// One tree page per indexed element, named by its key; the last argument of
				// writeDocument tells whether the element itself was selected rather than added as
				// a top-level element.
				HtmlTreeWriter writer = new HtmlTreeWriter(PageKind.MENU.getFileName(key), 
						outputDir + "content", options, tracker);
				writer.writeDocument(element, tracker, selection.contains(element));
				writer.dispose();
			}
			// Then a single combined tree index over all indexed elements, written under the key
			// "all".
			HtmlTreeWriter writer =
				new HtmlTreeWriter(PageKind.MENU.getFileName("all"), outputDir + "content", options, tracker);
			writer.writeIndex(indexed, tracker, "all");
			writer.dispose();
			progressMonitor.worked(1);
			progressMonitor.subTask("Generating search indexes and printout pages...");
			// Must be created here, before writeHomePage, because writeGroup hands it to each
			// SearchPageWriter.
			occurrences = new OccurrenceLinks(selection, outputDir, renderer, context);
			writeHomePage(indexed);
			ModelElementAccess.setBypassTransactions(false);
			ElementDecorator.resetOverlayOptions();
			images.dispose();
		} 
		catch (final InterruptedException e) {
			ModelElementAccess.setBypassTransactions(false);
			ElementDecorator.resetOverlayOptions();
			return ReportOutput.ABORTED;
		}
		catch (final Exception ex) {
			ModelElementAccess.setBypassTransactions(false);
			ex.printStackTrace();
			DialogUtils.reportFailure(ErrorCode.PUBLISH_DOCUMENTATION_FAILURE, ex);
			ElementDecorator.resetOverlayOptions();
			return ReportOutput.OTHER;
		}		
		return ReportOutput.FINISHED;
	}

	/** Writes the pages of the collected elements, level by level up to the chosen depth. */
	private void writeElementPages() throws InterruptedException {
		// Each pass writes the elements the tracker hands over, then asks it for the next batch.
		// The loop runs at most depth + 1 passes and stops early when a batch is empty.
		int level=0;
		Set elements = tracker.takeCollected();
		while (!elements.isEmpty() && level <= options.depth) {
			// On the last allowed level the tracker is told to stop collecting before that level's
			// pages are written; with depth 0 this happens in the first pass.
			if (level == options.depth) {
				tracker.stopCollecting();
			}
			int i=0;
			Iterator elementIterator = elements.iterator();
			while(elementIterator.hasNext()) {
				final EModelElement next = (EModelElement)elementIterator.next();
				// Progress advances once per element, including elements skipped further down.
				monitor.worked(1);
				// Only every tenth element (i = 0, 10, 20…) updates the status text and checks for
				// cancellation, so a cancel is noticed at most ten elements late; for example,
				// "Level 1: Generating element 10 of 35".
				if (i % 10 == 0) {
					String section = "";
					if (options.depth > 0) {
						section = "Level " + Integer.toString(level) + ": ";
					}
					monitor.subTask(section 
							+ "Generating element " + Integer.toString(i) 
							+ " of " + Integer.toString(elements.size()));
					if (monitor.isCanceled()) {
						throw new InterruptedException("The web publishing was cancelled");
					}
				}
				i++;
				// A null entry still counts toward i, so the status numbering includes it.
				if (next == null) {
					continue;
				}
				final ItemKind type = ModelElementAccess.getItemKind(next);
				// Unknown or unhandled kinds, hidden elements and diagrams get no page of their
				// own.
				if (type == null 
						|| ItemKind.UNHANDLED_ITEM.equals(type) 
						|| PublishHelper.isHidden(next)
						|| next instanceof Diagram) {
					continue;
				}
				writeElementPage(next);
			}
			elements = tracker.takeCollected();
			level++;
		}
	}

	/**
	 * Writes the documentation page of one element: the header with its path 
	 * and section menu, followed by all the sections of the element.
	 */
	private void writeElementPage(EModelElement element) 
	{
		final String fileName = PublishHelper.getHtmlFileName(element);
		// Elements without an HTML file name get no page.
		if (fileName == null) {
			return;
		}
		final String pathName = outputDir + "content" + File.separator + fileName;
		// The registry may return null, in which case no page is written for the element.
		PrintWriter writer = writers.writerFor(element, pathName);
		if (writer != null) {
			final String style	= 
				".." + HtmlUtils.slash + "documentation.css";
			writer.println(HtmlUtil.startDocument(
					style, ModelLabels.getElementLabel(element), "", scripts, images));
			// These related elements feed the diagram, nested-element and outgoing-relation
			// sections.
			final Set markedElements = ModelElementAccess.getRelatedElements(element, Boolean.valueOf(true));
			// This local list shadows the writers field, so the diagram section receives the field
			// explicitly through this.writers.
			List writers = new ArrayList();
			// The order of this list is the order of the sections on the page and in its section
			// menu.
			writers.add(new PropertiesSection(renderer, options, element));
			writers.add(new DiagramPageWriter(this.writers, renderer, options, markedElements, outputDir, exporter));
			writers.add(new ReferredItemsSection(renderer, options, element));
			// Only visible items are listed as nested: diagram, relation, association, unhandled
			// and generic item kinds are dropped, as are items the tracker does not report
			// visible.
			writers.add(new NestedElementsSection(renderer, context, element, ElementGroups.visibleItems(tracker, markedElements)));
			writers.add(new ReferencesSection(renderer, context, element));
			// Outgoing relations: only relation kinds that have both a source and a target are
			// kept.
			writers.add(new RelationsSection(renderer, options, markLists, element, ElementGroups.keepValidRelations(markedElements), true));
			writers.add(new ConnectedElementsSection(renderer, context, element));
			// Incoming relations: elements referring to this one whose owner lies inside the
			// selection.
			writers.add(new RelationsSection(renderer, options, markLists, element, this.referencersIn(element), false));
			writers.add(new ReferencersSection(renderer, options, element, referenceIndex));
			writers.add(new ExternalReferencesSection(renderer, options, element));
			writers.add(new ProblemsSection(renderer, options, element));
			final LineBuilder header = new LineBuilder();
			// start page content
			header.appendStringLine(renderer.namingProblemHtml(element));
			// The path starts from a selected ancestor if one exists; otherwise it starts from the
			// topmost owner, or from nothing at depth 3 or less.
			EModelElement owner = resolvePageOwner(element);
			header.appendStringLine(renderer.pathHtml(owner, element));
			// menuHtml renders every section to decide whether to list it, and the loop below
			// renders them again, so each section's render must give the same result both times.
			header.appendStringLine(menuHtml(writers));
			writer.println(renderer.headerHtml(header.toString()));
			String link = 
				"../";
			writer.println(renderer.helpLink(link, "item", 
					"Show help for a Published Item Page"));
			writer.println(renderer.namingProblemHtmlForElement(element));
			writer.println(renderer.documentationHtml(element, "documentationInline", true));
			Iterator sections = writers.iterator();
			while (sections.hasNext()) {
				final Section section = (Section) sections.next();
				writer.println(section.render());
			}
			writer.println(HtmlUtil.footerBlock("Model Report", images, footerText));
			writer.println(HtmlUtil.endDocument());
			writer.close();
			owner = null;
		}
	}

	/** Preferably the page owner is a selected element. */
	private EModelElement resolvePageOwner(EModelElement element)
	{
		// The element itself counts as selected; for example, a class inside a selected package
		// resolves to that package.
		final EModelElement selected = selectedAncestor(element);
		if (selected == null) {
			if (options.depth > 3) {
				return topmostOwner(element);
			} else {
				return null;
			}
		} else {
			return selected;
		}
	}

	/** Returns top level parent of element. */
	private EModelElement topmostOwner(EModelElement element) {
		// Follows owners upward until one has no owner; an element without an owner is returned as
		// is.
		final EModelElement owner = ModelElementAccess.getOwnerElement(element);
		if (owner == null) {
			return element;
		} else {
			return topmostOwner(owner);
		}
	}

	/** Traverses up the ownership chain looking for a selected element. */
	private EModelElement selectedAncestor(EModelElement element) {
		// The search checks the element itself first and ends with null once the ownership chain
		// runs out.
		if (element == null) {
			return null;
		} else {
			if (selection.contains(element)) {
				return element;
			} else {
				return selectedAncestor(ModelElementAccess.getOwnerElement(element));
			}
		}
	}

	/** Composes a list of link elements from the rendered sections. */
	private String menuHtml(List writers) {
		// A section whose render result is empty gets no menu entry; every other section gets a
		// link to the anchor given by its id.
		final LineBuilder snippet = new LineBuilder();
		snippet.appendStringLine("<ul class=\"menu\">");
		Iterator i = writers.iterator();
		while (i.hasNext()) {
			final Section section = (Section)i.next();
			if (!"".equals(section.render())) {
				snippet
					.appendStringLine("<li class=\"menu\"><a href=\"#" + section.getId() + "\">"
				+ section.getLabel() + "</a></li>");
			}
		}
		snippet.appendStringLine("</ul>");
		return snippet.toString();
	}

	/** Writes the home page for the generated site. */
	private void writeHomePage(Set allElements) {
		final String pathName = outputDir + "content" + File.separator + "home.html";
		final OverviewReport overview = new OverviewReport(tracker, images, options);
		// Groups are keyed by root-model key; the empty key holds the elements without a
		// Metaclass, which are listed separately as inactive.
		final Map groups = groupByOwner(allElements);
		final Set deactive = (Set) groups.get("");
		final Map main = new HashMap();
		final Iterator sortedOwners = groups.entrySet().iterator();
		// Collect Main Section
		while (sortedOwners.hasNext()) {
			final Map.Entry entry = (Map.Entry)sortedOwners.next();
			if ("".equals(entry.getKey())) {
				continue;
			}
			final Collection ownedElements = (Collection)entry.getValue(); 
			// Each element of a group adds a link to the column and gets its own index pages and
			// model page.
			final List sorted = ModelLabels.sortedCopy(ownedElements);
			final List column = new ArrayList();
			final Iterator i = sorted.iterator();
			while (i.hasNext()) {
				final EModelElement modelElement = (EModelElement)i.next();
				column.add(overview.buildItemLinks(modelElement));
				// and the index and model pages of the element
				writeElementIndexes(modelElement);
				writeModelPage(modelElement);
			}
			// All elements of a group share one root-model key, so the first sorted element gives
			// the root; a group is never empty, so get(0) always finds an element.
			final MarkKindRegistry owner = ActivationManager.getDefaultManager()
				.metaClassOf((EModelElement)sorted.get(0)).getRootModel();
			final String key = tracker.keyOf(owner);
			final String compare = overview.buildModelLinks(owner, key);
			// The rendered model links become the key, and the column of item links for that model
			// becomes the value.
			main.put(compare, column);
			writeGroup(sorted);
		}
		// Write the groups of the other packaged models
		final Set other = new HashSet(tracker.getPackagedModels());
		other.removeAll(allElements);
		Map index = new HashMap();
		Iterator iterator = other.iterator();
		while (iterator.hasNext()) {
			EModelElement element = (EModelElement) iterator.next();
			MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(element);
			if (metaClass == null) {
				continue;
			}
			EModelElement root = metaClass.getRootModel().getEcoreElement();
			if (!writtenOwners.contains(root)) {
				Set mainModelElements = (Set) index.get(root); 
				if (mainModelElements == null) {
					mainModelElements = new HashSet();
					index.put(root, mainModelElements);
				} 
				mainModelElements.add(element);
			}
		}
		Iterator elements = index.values().iterator();
		while (elements.hasNext()) {
			Set mainElements = (Set) elements.next();
			writeGroup(mainElements);
		}
		PrintWriter writer = FileUtils.openUtf8Writer(pathName);
		if (writer != null) {
			final String filePart = ".." + HtmlUtils.slash + "home.css";
			writer.println(HtmlUtil.startDocument(filePart, "Home", "", scripts, images));
			writer.println(overview.headerHtml(footerText));
			writer.println(overview.helpLink("../", null, 
					"Show help page for the published web site"));
			writer.println(overview.buildModelTable(main));
			// Write list of elements without loaded models
			if (deactive != null) {
				final Set inactive = new HashSet();
				Iterator ei = deactive.iterator();
				while (ei.hasNext()) {
					final EModelElement element = (EModelElement)ei.next();
					inactive.add(overview.buildItemLinks(element));
					writeModelPage(element);
				}
				writer.println(overview.buildInactiveTable(inactive));
			}
			writer.println(HtmlUtil.footerBlock("Model Report", images, footerText));
			writer.println(HtmlUtil.endDocument());
			writer.close();
		}
	}

	/** 
	 * Groups the elements by the key of their root model; elements without a 
	 * Metaclass are grouped under the empty key. 
	 */
	private Map groupByOwner(Set allElements) {
		final Map groups = new HashMap();
		Iterator iterator = allElements.iterator();
		while (iterator.hasNext()) {
			EModelElement modelElement = (EModelElement)iterator.next();
			MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(modelElement);
			String key;
			if (metaClass == null) {
				key = "";
			} else {
				final MarkKindRegistry root = metaClass.getRootModel();
				key = tracker.keyOf(root);
			}
			Set group = (Set) groups.get(key);
			if (group == null) {
				group = new HashSet();
				groups.put(key, group);
			}
			group.add(modelElement);
		}
		return groups;
	}

	/**
	 * Writes the Metaclass index of the root model of the group and the 
	 * property search pages for the group.
	 */
	private void writeGroup(Collection mainSet) {
		// The root model comes from the first element of the collection, so the collection must be
		// non-empty and that element must have a Metaclass; both callers ensure this.
		final MarkKindRegistry root = 
			ActivationManager.getDefaultManager().metaClassOf((EModelElement)mainSet.iterator().next()).getRootModel();
		// Recording the root here is what lets the second pass of writeHomePage skip models
		// already written.
		writtenOwners.add(root.getEcoreElement());
		final SearchPageWriter searcher = new SearchPageWriter(root, renderer, outputDir, occurrences);
		searcher.writeMetaclassIndex();
		final PropertySearchWriter propertyWriter = new PropertySearchWriter(mainSet, renderer, outputDir, context);
		propertyWriter.writeSearchPages(selection);

	}

	/**
	 * Writes the model report page for a single element through its own writer, which is disposed
	 * right afterwards.
	 */
	private void writeModelPage(final EModelElement mainElement) {
		final ModelReportWriter modelWriter
			= new ModelReportWriter(
					Collections.singleton(mainElement), options, outputDir, footerText);
		modelWriter.writePage(mainElement);
		modelWriter.dispose();
	}

	private void writeElementIndexes(final EModelElement mainElement) {
		// Unlike writeGroup, these per-element indexes receive the report context rather than the
		// occurrence links.
		final SearchPageWriter searcher = new SearchPageWriter(mainElement, renderer, outputDir, context);
		searcher.writeMetaclassIndex();
		final PropertySearchWriter propertyWriter = new PropertySearchWriter(mainElement, renderer, outputDir, context);
		propertyWriter.writeSearchPages(Collections.singleton(mainElement));
	}

	/**
	 * Returns the relations that refer to this element and whose owner lies
	 * within the selection. 
	 */
	private Set referencersIn(final EModelElement target) {
		// For example, if three relations refer to the target and only one is owned inside the
		// selection, the result holds that one; an element without referrers gives an empty set.
		Set referencers = (Set) crossReferences.get(target);
		Set result = new HashSet();
		if (referencers == null || referencers.isEmpty()) {
			return result;
		}
		Iterator i = referencers.iterator(); 
		while (i.hasNext()) {
			final EModelElement relation = (EModelElement) i.next();
			if (ElementGroups.hasOwnerIn(selection, relation)) {
				result.add(relation);
			}
		}
		return result;
	}
	
	@Override
	public Set getDependencies() {
		// Only with framed links does each guideline from the tracker get its own
		// GuidelinesGenerator, writing to outputDir plus the guideline's key; otherwise the set
		// stays empty.
		final Set tasks = new HashSet();
		if (options.useFramedLinks) {
			final Iterator i = tracker.getGuidelines().iterator();
			while (i.hasNext()) {
				final MarkKindRegistry guideline = (MarkKindRegistry)i.next();
				final String key = tracker.keyOf(guideline);
				final String link = outputDir + key;
				final GuidelinesGenerator generator = new GuidelinesGenerator(link, base, guideline, occurrences, options);
				tasks.add(generator);
			}
			return tasks;
		} else {
			return tasks;
		}
	}
	
	/** @see ReportTask#getId() */
	@Override
	public String getId() {
		return null;
	}
	
	private void writeMenuPage() {
		// Written under the same file name the frameset in generate points at.
		final PrintWriter writer = 
			FileUtils.openUtf8Writer(outputDir + "content" + File.separator + PageKind.MENU.getFileName(""));
		if (writer != null) {
			final NavigationPageWriter navigationWriter = 
				new NavigationPageWriter(renderer.getUiContext(), options);
			writer.println(navigationWriter.contentsPage());
			writer.close();
		}
	}
	
	@Override
	public void dispose() { images.dispose(); }
	
	public int visitedCount() {
		return tracker.visitedCount();
	}
	
	public int exportCount() {
		return exporter.getExportCount();
	}
	
	public int totalSeconds() {
		return exporter.getTotalSeconds();
	}

}
