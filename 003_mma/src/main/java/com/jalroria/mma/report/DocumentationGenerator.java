/*
 * Publishes a selection of model elements as a framed HTML site and serves as one export task. The
 * constructor builds the state shared by all writers (a ReportContext seeded with the selection,
 * the PageContext, the renderer and the icon cache) and prunes the opened models used for cross
 * references. execute runs a fixed sequence: copy resources, write the menu frame, build the
 * ReferenceIndex, write the frameset, and generate element pages level by level from the
 * ReportContext's pending set. It then writes the menu pages, builds the OccurrenceIndex and
 * finally writes the home page with its group, search and printout pages. The order matters
 * because element pages read crossReferences and group pages read searchIndex.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ResourceUriRegistry;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.uml.ClassHierarchy;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ReferenceIndex;
import com.jalroria.mma.html.DiagramExportService;
import com.jalroria.mma.html.ExportResult;
import com.jalroria.mma.html.ExportTask;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.HtmlPublishHelper;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.describe.GuidelinesGenerator;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.ui.decorators.StatusDecorator;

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

public class DocumentationGenerator implements ExportTask {

    /** The opened models used for the cross references */
    private final Set openModels;

    /** The page context for writing pages */
    private final PageContext pageContext;

    /** The factory for the element page writers */
    private final OutputTracker writerFactory;

    /** Data structure for collecting meta-models */
    private final ReportContext modelIndex;

    /**
     * One instance shared through PageContext and also handed directly to the outgoing and
     * incoming relation sections of every element page.
     */
    private final CachingItemPageFactory referenceCache;

    /** The elements selected for publishing */
    private final Set selectedElements;

    /**
     * Owner elements of meta-models whose group pages writeGroupPages has already written.
     * writeHomePage skips remaining elements of these meta-models, so their group pages are not
     * written a second time.
     */
    private final Set processedRoots = new HashSet();

    /** The title to use for this report */
    private final String reportTitle;

    /**
     * Computed once at construction, so the home header and every footer show the same label.
     */
    private final String reportLabel = HtmlPages.currentDate();

    /** The output path */
    private final String outputDir;

    /** The base name of the html home page */
    private static final String HOME_FILE_NAME = "home";

    private final ItemHtmlRenderer htmlHelper;

    /**
     * Scripts referenced by both element pages and the home page.
     */
    private static final String[] scriptFiles = { "sorttable.js",
            "documentation.js" };

    private final PublishOptions options;

    private final IconCache icons;

    /**
     * Pending element count taken right after the ReportContext is seeded. getPageCount uses it
     * only for depth 1.
     */
    private final int totalWork;

    /**
     * Set at the start of execute. generateElements reports progress and checks cancellation
     * through it, so it must not run before execute.
     */
    private IProgressMonitor progressMonitor;

    /**
     * Shared by every DiagramPages section. Its counters are what getReferenceCount and
     * getMissingCount return.
     */
    private final DiagramExportService statistics;

    /**
     * Built in execute before any element page is written, since the referencers and
     * appears-in-diagrams sections read it.
     */
    private ReferenceIndex crossReferences;

    /**
     * Stays null until execute has written the menu pages. writeGroupPages and getEntries pass it
     * on, so both depend on that step having run.
     */
    private OccurrenceIndex searchIndex;

    /**
     * Constructor
     */
    public DocumentationGenerator(OutputTracker writerFactory,
            String reportTitle, Set selectedElements, PublishOptions options) {
        this.writerFactory = writerFactory;
        this.modelIndex = new ReportContext(selectedElements);
        this.options = options;
        this.referenceCache = new CachingItemPageFactory();
        this.pageContext = new PageContext(modelIndex, options, referenceCache);
        // options.footer serves as the output root. Every path below is built by appending to this
        // separator-terminated string.
        this.outputDir = options.footer + File.separator;
        this.selectedElements = selectedElements;
        this.reportTitle = reportTitle;
        icons = new IconCache(options.footer + File.separator
                + WebOutputFiles.ICONS_PATH, "icons");
        statistics = new DiagramExportService();
        htmlHelper = new ItemHtmlRenderer(modelIndex, icons, options);
        totalWork = modelIndex.pendingCount();
        // The editing domain comes from the first selected element, so the selection must not be
        // empty; an empty set makes iterator().next() throw NoSuchElementException.
        TransactionalEditingDomain ed = ModelElementAccess
                .getEditingDomain((EModelElement) selectedElements.iterator().next());
        openModels = ToolAccessRegistry.getModelAccess().getAllOpenedModels(ed);
        // containsOne becomes true as soon as any selected element carries the meta-model
        // stereotype.
        boolean containsOne = false;
        Iterator iter = selectedElements.iterator();
        while (iter.hasNext()) {
            EModelElement eme = (EModelElement) iter.next();
            if (ClassHierarchy.hasMmaStereotype(eme, false)) {
                containsOne = true;
                break;
            }
        }
        // Prunes the opened models in place. A model with a registered resource URI is always
        // dropped, and a stereotyped meta-model is dropped unless some stereotyped element was
        // selected.
        iter = openModels.iterator();
        while (iter.hasNext()) {
            EModelElement eme = (EModelElement) iter.next();
            if (ResourceUriRegistry.hasUri(eme)) {
                iter.remove();
            } else if (!containsOne && ClassHierarchy.hasMmaStereotype(eme, false)) {
                // Add meta-model only if explicitly selected
                iter.remove();
            }
        }
    }

    /**
     * @see com.jalroria.mma.html.ExportTask#getTitle()
     */
    @Override
    public String getTitle() {
        return "Generating model documentation";
    }

    /**
     * @see com.jalroria.mma.html.ExportTask#getPageCount()
     */
    @Override
    public int getPageCount() {
        // With depth 1 the amount of work is known in advance: the pending count plus 2, so 10
        // pending elements give 12. Any other depth reports -1, because deeper levels are only
        // discovered while generating.
        if (options.depth == 1) {
            return this.totalWork + 2;
        }
        // Currently we do not know how many elements will be in the model
        return -1;
    }

    @Override
    public ExportResult execute(IProgressMonitor monitor) {
        try {
            progressMonitor = monitor;
            // The status decorator flags follow the problem options during generation and are
            // reset on every return path below.
            StatusDecorator.setFlags(options.showErrors,
                    options.showWarnings);
            monitor.worked(1);

            // Copy all the needed graphics and stylesheets
            monitor.subTask("Copying graphics and stylesheets...");
            // If the resources cannot be copied, the run ends as write-protected after resetting
            // the flags and releasing the icons, before anything else is written.
            boolean copied = WebOutputFiles.copyResources(outputDir, reportTitle);
            if (!copied) {
                StatusDecorator.resetFlags();
                icons.dispose();
                return ExportResult.WRITE_PROTECTED;
            }
            // The menu frame is written before the frameset that points to it.
            writeMenuFrame();
            monitor.worked(1);

            // Collect and cache the cross references
            monitor.subTask("Collecting cross references...");
            // Cross references are collected over the pruned open models, and ItemMarkProvider
            // decides which marks of each element count as references.
            crossReferences = new ReferenceIndex(this.openModels, new ItemMarkProvider(this));

            // Transactions are bypassed for the rest of generation. Each of the three return paths
            // turns the bypass off again.
            ModelElementAccess.setBypassTransactions(true);
            // Take the title from a single selected element
            EModelElement parent = null;
            String parentTitle = "";
            // Only a single selected element gives the frameset its title. With several selected
            // elements the title stays empty.
            if (selectedElements.size() == 1) {
                parent = (EModelElement) selectedElements.iterator().next();
                parentTitle = ModelElementHelper.getDisplayName(parent);
            }
            // The start page is content/home.html, which writeHomePage produces at the end of the
            // run.
            String startPage = "content" + HtmlUtils.slash + HOME_FILE_NAME
                    + ".html";
            HtmlPages.writeFrameset(parentTitle, outputDir,
                    "content" + HtmlUtils.slash + IndexFileKind.MENU.pathFor(""), "index.html",
                    startPage);
            // Generate the pages for the elements
            generateElements();
            // Pages written from here on link only the elements that got a page, also when the
            // closure ran out before the last allowed level.
            modelIndex.disableFilter();

            monitor.worked(1);
            // Determine the top elements for the menus
            Set elements = new HashSet(selectedElements);
            // Above depth 20 the menus cover the selection plus the orphan packagers that the
            // index collected. Otherwise they use the selection reduced by
            // ElementUtils.removeSubsumedElements.
            if (options.depth > 20) {
                elements.addAll(modelIndex.getOrphanPackagers());
            } else {
                Set cleaned = ElementUtils.removeSubsumedElements(selectedElements);
                elements = new HashSet(cleaned);
            }

            // Generate the menu pages for the elements
            Iterator iter = elements.iterator();
            // Each top element gets its own menu file named after its element id, and the writer
            // is told whether that element was itself selected.
            while (iter.hasNext()) {
                EModelElement eme = (EModelElement) iter.next();
                String elemId = HtmlPages.elementId(eme);
                ContentsMenuWriter menu = new ContentsMenuWriter(IndexFileKind.MENU
                        .pathFor(elemId), outputDir, options, modelIndex);
                menu.writeMenu(eme, modelIndex, this.selectedElements
                        .contains(eme));
                menu.dispose();
            }
            // A further menu named "all" covers every top element at once.
            ContentsMenuWriter menu = new ContentsMenuWriter(IndexFileKind.MENU
                    .pathFor("all"), outputDir, options, modelIndex);
            menu.writeMenuFor(elements, modelIndex, "all");
            menu.dispose();
            monitor.worked(1);
            monitor.subTask("Generating search indexes and printout pages...");

            // Generate search indexes
            this.searchIndex = new OccurrenceIndex(selectedElements, outputDir, htmlHelper, this.pageContext);

            // Write the home page.
            writeHomePage(elements);
            ModelElementAccess.setBypassTransactions(false);
            StatusDecorator.resetFlags();
            icons.dispose();
            return ExportResult.FINISHED;
        } catch (InterruptedException e) {
            // Generation cancelled
            ModelElementAccess.setBypassTransactions(false);
            // Cancellation arrives as the InterruptedException thrown by generateElements, and the
            // run ends as aborted.
            StatusDecorator.resetFlags();
            return ExportResult.ABORTED;
        } catch (Exception e) {
            // Unexpected error
            ModelElementAccess.setBypassTransactions(false);
            // Any other failure is printed, shown to the user with the publishing error code, and
            // ends the run as OTHER.
            e.printStackTrace();
            CommonUi.showErrorStatus(
                    ErrorCode.PUBLISH_DOCUMENTATION_FAILURE, e);
            StatusDecorator.resetFlags();
            return ExportResult.OTHER;
        }
    }

    /**
     * Generate html pages for the model elements
     */
    private void generateElements() throws InterruptedException {
        // Generates pages breadth first. Level 0 drains the elements pending at the start, and
        // writing their pages queues further elements in the ReportContext for the next drain. The
        // loop stops when nothing is pending or after level options.depth, so depth 2 processes
        // levels 0, 1 and 2 at most.
        int level = 0;
        Set generateIds = modelIndex.drainPending();
        while (!generateIds.isEmpty() && level <= options.depth) {
            // On the last allowed level the filter is disabled, so those pages link to all
            // elements. With depth 0 this happens on the first pass.
            if (level == options.depth) {
                modelIndex.disableFilter();
            }
            // Generate the pages for the elements that we have found
            Iterator iter = generateIds.iterator();
            int count = 0;
            while (iter.hasNext()) {
                EModelElement eme = (EModelElement) iter.next();
                // One unit of work is reported per drained element, whether or not it gets a page.
                progressMonitor.worked(1);
                // Issue a sub task message for every 10th element
                if (count % 10 == 0) {
                    String levelMessage = "";
                    if (options.depth > 0) {
                        levelMessage = "Level " + Integer.toString(level) + ": ";
                    }
                    String message = levelMessage + "Generating element "
                            + Integer.toString(count) + " of "
                            + Integer.toString(generateIds.size());
                    progressMonitor.subTask(message);
                    if (progressMonitor.isCanceled()) {
                        throw new InterruptedException(
                                "The web publishing was cancelled");
                    }
                }
                count++;

                // Pages are written only for non-null elements of a handled item kind that are not
                // excluded and are not diagrams.
                if (eme != null) {
                    ItemKind itemKind = ModelElementAccess
                            .getItemKind(eme);
                    if (itemKind != null
                            && !ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
                        if (!HtmlPublishHelper.isExcluded(eme)
                                && !(eme instanceof Diagram)) {
                            writeElementPage(eme);
                        }
                    }
                }
            }
            // Get the next set of pending elements
            level++;
            generateIds = modelIndex.drainPending();
        }
    }

    /**
     * Writes one element page in this order: header, breadcrumb path, a menu of section links,
     * help link, name problems, inline documentation, every section, then the footer.
     */
    private void writeElementPage(EModelElement eme) {
        String fileName = HtmlPublishHelper.getHtmlFileName(eme);
        // Elements without a page file name, or for which the writer factory returns no writer,
        // produce nothing.
        if (fileName == null) {
            // No page file name for this element
            return;
        }
        // Pages are stored under outputDir/content, using the same file name that links in other
        // pages use.
        String baseName = outputDir + "content" + File.separator + fileName;
        PrintWriter pw = writerFactory
                .openPageWriter(eme, baseName);
        if (pw == null) {
            return;
        }
        // Write the page and header
        pw.println(HtmlPages.buildPage("documentation.css",
                ModelElementHelper.getDisplayName(eme), "",
                DocumentationGenerator.scriptFiles, icons));

        // Write the menu
        List sections = new ArrayList();
        // The related elements, fetched with the TRUE flag, feed the diagram pages directly. The
        // elements section gets only those that are visible in the ReportContext.
        Set children = ModelElementAccess.getRelatedElements(eme, Boolean.TRUE);
        // The list order is the order of both the menu entries and the rendered sections.
        sections.add(new PropertiesSection(this.htmlHelper, options, eme));
        sections.add(new DiagramPages(this.writerFactory, this.htmlHelper,
                options, children, this.outputDir, statistics));
        sections.add(new DiagramContentSection(this.htmlHelper, pageContext,
                options, eme));
        sections.add(new ElementsSection(this.htmlHelper, pageContext, eme,
                ElementUtils.filterVisible(modelIndex, children)));
        sections.add(new OutgoingRelationsSection(this.htmlHelper, options,
                this.referenceCache, eme));
        sections.add(new ConnectedElementsSection(this.htmlHelper, pageContext,
                eme));
        sections.add(new IncomingRelationsPage(this.htmlHelper, options,
                this.referenceCache, eme));
        sections.add(new ReferencersSection(this.htmlHelper, options, eme,
                this.crossReferences));
        sections.add(new AppearsInDiagramsSection(this.htmlHelper, pageContext,
                options, eme, this.crossReferences));
        sections.add(new ExternalReferencesSection(this.htmlHelper, options,
                eme));
        sections.add(new OtherProblemsSection(this.htmlHelper, options, eme));

        HtmlBuffer buff = new HtmlBuffer();
        buff.appendStringLine(htmlHelper.renderHeaderLink(eme));
        // The breadcrumb path starts at the element returned by resolveTopElement, which may be
        // null.
        EModelElement topElement = resolveTopElement(eme);
        buff.appendStringLine(htmlHelper.renderPath(topElement, eme));
        // buildMenu renders each section to test whether it is empty, and the loop below renders
        // it again. render must therefore give the same output when called twice.
        buff.appendStringLine(buildMenu(sections));
        pw.println(htmlHelper.renderHeaderPair(buff.toString()));
        pw.println(htmlHelper.helpLink(HtmlPages.HELP_PATH, "item",
                "Show help for a Published Item Page"));
        pw.println(htmlHelper.renderNameProblem(eme));
        pw.println(htmlHelper.renderDocumentation(eme, "documentationInline",
                true));

        // Write all the sections
        Iterator iter = sections.iterator();
        while (iter.hasNext()) {
            Section section = (Section) iter.next();
            pw.println(section.render());
        }
        pw.println(HtmlPages.buildFooter("Model Report", icons, this.reportLabel));
        pw.println(HtmlPages.closePage());
        pw.close();
        pw = null;
    }

    /**
     * Returns the element itself or its nearest selected owner. If there is none and depth is
     * above 3, it returns the outermost semantic owner; otherwise it returns null.
     */
    private EModelElement resolveTopElement(EModelElement eme) {
        EModelElement topElement = findSelectedOwner(eme);
        if (topElement == null) {
            if (options.depth > 3) {
                topElement = findRootOwner(eme);
            }
        }
        return topElement;
    }

    private EModelElement findRootOwner(EModelElement eme) {
        // Walks up through semantic owners until one has no owner. For a chain of element, package
        // and model it returns the model.
        EModelElement owner = ModelElementAccess.getSemanticElement(eme);
        if (owner == null) {
            return eme;
        } else {
            return findRootOwner(owner);
        }
    }

    private EModelElement findSelectedOwner(EModelElement eme) {
        if (eme == null) {
            return null;
        }
        // The element itself counts, so a selected element is its own owner. Reaching a null owner
        // ends the search with null.
        if (this.selectedElements.contains(eme)) {
            return eme;
        }
        return findSelectedOwner(ModelElementAccess.getSemanticElement(eme));
    }

    private String buildMenu(List sections) {
        HtmlBuffer html = new HtmlBuffer();
        html.appendStringLine("<ul class=\"menu\">");
        Iterator iter = sections.iterator();
        while (iter.hasNext()) {
            Section section = (Section) iter.next();
            // Sections whose rendered HTML is empty get no menu entry, so the menu links only
            // sections with content.
            if (!"".equals(section.render())) {
                html.appendStringLine("<li class=\"menu\"><a href=\"#"
                        + section.getAnchorId() + "\">" + section.getLabel()
                        + "</a></li>");
            }
        }
        html.appendStringLine("</ul>");
        return html.toString();
    }

    /**
     * Write the home page for the site
     *
     * @param elements the top elements of the report
     */
    private void writeHomePage(Set elements) {
        String fileName = outputDir + "content" + File.separator
                + HOME_FILE_NAME + ".html";
        OverviewReport overview = new OverviewReport(modelIndex, icons, options);
        // Group elements by meta-model
        Map metaModelMap = groupByKind(elements);
        Set inactivated = (Set) metaModelMap.get("");
        // Render the activated meta-models
        Map group2group = new HashMap();
        Iterator iter = metaModelMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String label = (String) entry.getKey();
            // For each activated group, the items are sorted by name, and every item gets an
            // overview entry, item search pages and a printout.
            if (!"".equals(label)) {
                List items = ModelElementHelper.sortedByName((Collection) entry
                        .getValue());
                List links = new ArrayList();
                Iterator iter2 = items.iterator();
                while (iter2.hasNext()) {
                    EModelElement eme = (EModelElement) iter2.next();
                    String name = overview.renderElementEntry(eme);
                    links.add(name);
                    writeItemPages(eme);
                    writePrintout(eme);
                }
                // The meta-model of the first element gives the group's guideline
                MetaModel mm = ActivationManager.getInstance()
                        .getKind((EModelElement) items.get(0)).getOwnerModel();
                String guideline = modelIndex
                        .guidelineLabel(mm);
                String value = overview.renderGuidelineEntry(mm, guideline);
                // The rendered guideline entry becomes the key for its list of element links in
                // the overview table.
                group2group.put(value, links);
                // writeGroupPages records the group's meta-model in processedRoots, which the pass
                // below consults.
                writeGroupPages(items);
            }
        }

        // Process all other selected elements that have not been written for any meta-model
        Set remaining = new HashSet(modelIndex.getModelsToDescribe());
        // Elements still to describe that are not top elements are grouped by the element of their
        // metaclass's owner meta-model. Elements without a metaclass, or whose meta-model already
        // has group pages, are skipped.
        remaining.removeAll(elements);
        Map mm2elements = new HashMap();
        Iterator iter2 = remaining.iterator();
        while (iter2.hasNext()) {
            EModelElement eme = (EModelElement) iter2.next();
            Metaclass mc = ActivationManager.getInstance()
                    .getKind(eme);
            if (mc == null) {
                continue;
            }
            EModelElement owner = mc.getOwnerModel().getElement();
            if (!processedRoots.contains(owner)) {
                Set peers = (Set) mm2elements.get(owner);
                if (peers == null) {
                    peers = new HashSet();
                    mm2elements.put(owner, peers);
                }
                peers.add(eme);
            }
        }

        // Each collected group gets the search and property pages of its own meta-model.
        iter = mm2elements.values().iterator();
        while (iter.hasNext()) {
            Set set = (Set) iter.next();
            writeGroupPages(set);
        }

        // If the home page writer cannot be created, no home page is written and the printouts of
        // inactivated elements are skipped, although all group pages above are already written.
        PrintWriter pw = WebOutputFiles.createUtf8Writer(fileName);
        if (pw != null) {
            // Write the page and header
            pw.println(HtmlPages.buildPage("home.css", "Home", "",
                    DocumentationGenerator.scriptFiles, icons));

            // Write the header
            String html = overview.renderHeaderPair(this.reportLabel);
            pw.println(html);

            // Write the help link
            html = overview.helpLink(HtmlPages.HELP_PATH, null,
                    "Show help page for the published web site");
            pw.println(html);

            // Write the tables for activated elements grouped by meta-model
            html = overview.renderOverviewTable(group2group);
            pw.println(html);

            // Write the list of inactivated elements
            if (inactivated != null) {
                // Links are held in a HashSet, so identical entries collapse into one and the
                // table order is unspecified.
                Set inactiveLinks = new HashSet();
                iter2 = inactivated.iterator();
                while (iter2.hasNext()) {
                    EModelElement eme = (EModelElement) iter2.next();
                    String link = overview.renderElementEntry(eme);
                    inactiveLinks.add(link);
                    writePrintout(eme);
                }
                html = overview.renderInactivatedTable(inactiveLinks);
                pw.println(html);
            }

            pw.println(HtmlPages.buildFooter("Model Report", icons, this.reportLabel));
            pw.println(HtmlPages.closePage());
            pw.close();
            pw = null;
        }
    }

    /**
     * Maps each guideline label to the set of elements that use it. For example, two elements of
     * one meta-model and one element without a metaclass give two keys: that label and "".
     */
    private Map groupByKind(Set elements) {
        Map map = new HashMap();
        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            EModelElement eme = (EModelElement) iter.next();

            Metaclass mc = ActivationManager.getInstance()
                    .getKind(eme);
            String guideline = "";
            if (mc != null) {
                guideline = modelIndex.guidelineLabel(mc
                        .getOwnerModel());
            }
            Set set = (Set) map.get(guideline);
            if (set == null) {
                set = new HashSet();
                map.put(guideline, set);
            }
            set.add(eme);
        }
        return map;
    }

    /**
     * Expects a non-empty collection whose first element has a metaclass; that element's
     * meta-model stands for the whole collection. It writes the meta-model's search page from the
     * shared search index, then a property search over the collection with the selected elements
     * passed to buildPropertySearch.
     */
    private void writeGroupPages(Collection collection) {
        Iterator iter = collection.iterator();
        EModelElement first = (EModelElement) iter.next();
        Metaclass mc = ActivationManager.getInstance()
                .getKind(first);
        MetaModel mm = mc.getOwnerModel();
        processedRoots.add(mm.getElement());
        MetaclassSearchIndex search = new MetaclassSearchIndex(mm,
                this.htmlHelper, outputDir, this.searchIndex);
        search.writeSearchPage();
        PropertyIndexWriter props = new PropertyIndexWriter(collection, this.htmlHelper,
                outputDir, this.pageContext);
        props.buildPropertySearch(this.selectedElements);
    }

    private void writePrintout(EModelElement eme) {
        // Each printout is written by its own single-element ReportWriter, which is disposed right
        // after.
        Set set = Collections.singleton(eme);
        ReportWriter rw = new ReportWriter(set, options, outputDir, this.reportLabel);
        rw.writePrintout(eme);
        rw.dispose();
    }

    private void writeItemPages(EModelElement eme) {
        // Per-element counterparts of the group pages, built from the page context instead of the
        // shared search index.
        MetaclassSearchIndex search = new MetaclassSearchIndex(eme,
                this.htmlHelper, outputDir, this.pageContext);
        search.writeSearchPage();
        PropertyIndexWriter props = new PropertyIndexWriter(eme, this.htmlHelper,
                outputDir, this.pageContext);
        props.buildPropertySearch(Collections.singleton(eme));
    }

    /**
     * Get the report entries for this export task
     */
    @Override
    public Set getEntries() {
        // Only with perModelOutput does the task yield follow-up entries: one GuidelinesGenerator
        // per guideline meta-model, writing into a subdirectory named by its label. For example,
        // output root "out/" and label "Core" give "out/Core/".
        Set result = new HashSet();
        if (options.perModelOutput) {
            // Write a guidelines root for every model
            Set models = modelIndex.getGuidelines();
            Iterator iter = models.iterator();
            while (iter.hasNext()) {
                MetaModel mm = (MetaModel) iter.next();
                String name = modelIndex
                        .guidelineLabel(mm);
                String outDir = this.outputDir + name + File.separator;
                result.add(new GuidelinesGenerator(outDir, reportTitle,
                        mm, searchIndex, options));
            }
        }
        return result;
    }

    @Override
    public String getOutputPath() {
        return null;
    }

    /**
     * Method to write the frame for the left hand menu
     */
    private void writeMenuFrame() {
        PrintWriter pw = null;
        // This is the menu file with an empty id, the same path the frameset points to;
        // per-element menus use their element ids instead.
        String fileName = outputDir + "content" + File.separator
                + IndexFileKind.MENU.pathFor("");
        pw = WebOutputFiles.createUtf8Writer(fileName);
        if (pw != null) {
            ContentsPageWriter menuWriter = new ContentsPageWriter(htmlHelper
                    .getView(), options);
            String page = menuWriter.buildContentsPage();
            pw.println(page);
            pw.close();
            pw = null;
        }
    }

    @Override
    public void dispose() {
        // Releases the icon cache, which the success and write-protected paths of execute also
        // release.
        this.icons.dispose();
    }

    /**
     * Get the current count of elements that were processed
     * 
     * @return The current count of elements that were processed
     */
    public int getElementCount() {
        // Delegates to the ReportContext, which counts the elements processed so far.
        return modelIndex.countProcessed();
    }

    /**
     * Get the export count collected by the diagram statistics
     * 
     * @return The export count of the diagram statistics
     */
    public int getReferenceCount() {
        // Forwards the diagram export count gathered by the DiagramPages sections.
        return this.statistics.getExportCount();
    }

    /**
     * Get the total export seconds collected by the diagram statistics
     * 
     * @return The total export seconds of the diagram statistics
     */
    public int getMissingCount() {
        // Forwards the total export seconds gathered by the same diagram statistics.
        return this.statistics.getTotalExportSeconds();
    }
}
