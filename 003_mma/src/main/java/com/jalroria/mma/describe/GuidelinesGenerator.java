/*
 * Runs the guideline export for a metamodel: it copies resources and writes a frameset, then
 * recursive folder pages, item pages, enumeration pages, one printout page holding every item, and
 * finally a navigation menu. Two renderer pairs are used. folderRenderer, through enumContent,
 * links between separate files for the folder, item and enumeration pages. itemRenderer, through
 * itemContent, links through in-page anchors for the printout. execute must run first, because it
 * stores the progress monitor that the page writers report to. Progress is counted per item page
 * and per printout section plus one at the end, which is what getPageCount estimates.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.html.ExportResult;
import com.jalroria.mma.html.ExportTask;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.PublishOptions;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.IconCache;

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

public class GuidelinesGenerator implements ExportTask {
    /**
     * pagePath appends "content" directly, so this path is expected to end with a separator.
     */
    private final String outputPath;
    private final String resourceDir;
    private final MetaModel model;
    /**
     * Uses the anchor renderer; only the printout page renders through it.
     */
    private final ElementRenderer itemContent;
    /**
     * Uses the file-linking folderRenderer for both item pages and enumeration pages.
     */
    private final ElementRenderer enumContent;
    private final GuidelineLinkRenderer folderRenderer;
    private final GuidelineLinkRenderer itemRenderer;
    private final IconCache iconSet;
    private static final String PAGE_CSS = "guidelines_page.css";
    private static final String PRINTOUT_CSS = "guidelines_printout.css";
    private static final String TITLE = "Model Guidelines";
    /**
     * Added to folder, item and enumeration pages; the printout page passes null instead.
     */
    private final String[] scripts = { "documentation.js" };
    /**
     * Taken once at construction, so every footer of one export shows the same date.
     */
    private final String generatedStamp = HtmlPages.currentDate();
    private final PublishOptions settings;
    private final OccurrenceProvider occurrenceProvider;
    /**
     * Set by execute; the page writers call it without a null check.
     */
    private IProgressMonitor progressMonitor;

    /**
     * occurrencesIndex may be null, in which case help links are omitted from folder and item
     * pages.
     */
    public GuidelinesGenerator(String outputPath, String sourcePath, MetaModel model, OccurrenceProvider occurrencesIndex, PublishOptions settings) {
        this.iconSet = new IconCache(outputPath + WebOutputFiles.ICONS_PATH, "icons");
        this.outputPath = outputPath;
        this.resourceDir = sourcePath;
        this.model = model;
        this.itemRenderer = new AnchorLinkRenderer(iconSet, occurrencesIndex);
        this.folderRenderer = new GuidelineLinkRenderer(iconSet, occurrencesIndex);
        this.itemContent = new ElementRenderer(itemRenderer, this.outputPath, occurrencesIndex);
        this.enumContent = new ElementRenderer(folderRenderer, this.outputPath, occurrencesIndex);
        this.settings = settings;
        this.occurrenceProvider = occurrencesIndex;
    }

    private String pagePath(String outputPath, String pageName) {
        // Example: "/out/" and "Core" give "/out/content/Core.html" on a system whose separator is
        // "/".
        return outputPath + "content" + File.separator + pageName + ".html";
    }

    @Override
    public String getTitle() {
        return "Generating " + model.getName();
    }

    @Override
    public int getPageCount() {
        // Two units per metaclass (item page plus printout section) plus one final unit; example:
        // 10 metaclasses give 21.
        return 2 * model.getAllMetaclasses().size() + 1;
    }

    @Override
    public ExportResult execute(IProgressMonitor progressMonitor) {
        try {
            this.progressMonitor = progressMonitor;

            (new File(outputPath)).mkdir();

            progressMonitor.subTask("Copying graphics");
            // If copying fails, nothing else is written and the write-protected result is
            // returned.
            if (!WebOutputFiles.copyResources(outputPath, resourceDir)) {
                return ExportResult.WRITE_PROTECTED;
            }

            // The initial content page is the root model's folder page, named by the same nodeId
            // that writeFolderPage uses for it.
            HtmlPages.writeFrameset(model.getName(), outputPath,
                    "content" + HtmlUtils.slash + "menu.html",
                    "index.html",
                    "content" + HtmlUtils.slash + HtmlPages.nodeId(model) + ".html");

            String name = HtmlPages.nodeId(model);
            // Writes every folder, item and enumeration page before the printout and the menu.
            writeFolderPages(model);

            // writing page with all Explanations (for Printing).
            progressMonitor.subTask("Generating PrintOut page");
            writePrintout();

            // writing (recursive) Guidelines navigation menu.
            progressMonitor.subTask("Generating Guidelines Navigation Menu");
            // The menu writer keeps its own icon cache and is disposed here right after use.
            MenuPageWriter navigationWriter = new MenuPageWriter("menu.html", outputPath, occurrenceProvider, settings);
            navigationWriter.writeMenu(model);
            navigationWriter.dispose();

            progressMonitor.worked(1);

        } catch (Exception e) {
            // Any exception is reported through the common UI and ends the run; pages written so
            // far stay on disk.
            CommonUi.showErrorStatus(ErrorCode.PUBLISHING_GUIDELINES_FAILURE, e);
            return ExportResult.OTHER;
        }

        return ExportResult.FINISHED;
    }

    /**
     * Writes one page with the model title and documentation, a section per metaclass sorted by
     * name, and then every public type as an enumeration block. If the writer cannot be created,
     * the page is skipped silently.
     */
    private void writePrintout() {
        PrintWriter writer = WebOutputFiles.createUtf8Writer(pagePath(outputPath, "printout"));

        if (writer != null) {
            writer.println(HtmlPages.buildPage(PRINTOUT_CSS, "", "", null, iconSet));
            writer.println(itemRenderer.packageTitle(model));
            writer.println(itemRenderer.documentationOf(model));

            for (Iterator metaclasses = GuidelineUtils.sortedItems(model.getAllMetaclasses()).iterator(); metaclasses.hasNext();) {
                Metaclass meta = (Metaclass) metaclasses.next();
                // Private, interface and public-flag metaclasses get no section, so no anchor
                // exists for them.
                if (!meta.isPrivate() && !meta.isInterfaceFlag() && !meta.isPublicFlag()) {
                    writer.println(itemRenderer.elementHeader(meta));
                    writer.println(itemContent.renderElement(meta, false));
                    // One progress unit per written section, matching half of getPageCount's
                    // per-metaclass share.
                    progressMonitor.worked(1);
                }
            }

            for (Iterator enumerations = model.getPublicTypes().iterator(); enumerations.hasNext();) {
                MemberGroup group = (MemberGroup) enumerations.next();
                writer.println(itemRenderer.enumerationBlock(group));
                writer.println(itemContent.renderDocument(group));
            }

            writer.println(HtmlPages.buildFooter(TITLE, iconSet, generatedStamp));
            writer.println(HtmlPages.closePage());
            writer.close();
            writer = null;
        }
    }

    /**
     * Depth first: this folder's page, then item pages for its non-private metaclasses, then each
     * visible subfolder in name order.
     */
    private void writeFolderPages(MetaPackage metaPackage) {
        writeFolderPage(metaPackage);

        for (Iterator metaclasses = metaPackage.getOwnedMetaclasses().iterator(); metaclasses.hasNext();) {
            Metaclass metaclass = (Metaclass) metaclasses.next();
            if (!metaclass.isPrivate()) {
                writeItemPage(metaclass);
            }
        }

        // The same visibility filter is used by the menu, so every folder listed there gets a
        // page.
        for (Iterator packages = GuidelineUtils.sortedFolders(metaPackage.getSubPackages()).iterator(); packages.hasNext();) {
            MetaPackage pkg = (MetaPackage) packages.next();
            writeFolderPages(pkg);
        }

        // This runs inside every recursive call and iterates the whole model's public referrers,
        // not only this folder's.
        for (Iterator referrers = model.getAllPublicReferrers().iterator(); referrers.hasNext();) {
            MemberGroup group = (MemberGroup) referrers.next();
            writeEnumPage(folderRenderer, group);
        }
    }

    /**
     * Page layout: name link, optional help link, documentation, illustrations, top elements for
     * the root model only, one list per item category, then the nested subfolders.
     */
    private void writeFolderPage(MetaPackage metaPackage) {
        PrintWriter writer = WebOutputFiles.createUtf8Writer(pagePath(outputPath, HtmlPages.nodeId(metaPackage)));

        if (writer != null) {
            writer.println(HtmlPages.buildPage(PAGE_CSS, metaPackage.getName(), "", scripts, iconSet));
            writer.println(folderRenderer.packageNameLink(metaPackage));
            if (occurrenceProvider != null) {
                // The help link is shown only when an occurrence index was supplied.
                writer.println(folderRenderer.helpLink(HtmlPages.HELP_RELATIVE_PATH, "folder", "Show help for a Guidelines Folder Page"));
            }
            writer.println(folderRenderer.documentationOf(metaPackage));
            // Building this section already exports the folder's free-form diagrams as image
            // files.
            writer.println((new IllustrationSection(folderRenderer, null, metaPackage, outputPath)).render(false));
            SortedSet items;
            if (metaPackage instanceof MetaModel) {
                items = GuidelineUtils.toSortedNames(ModelUtils.selectNamedItems((MetaModel) metaPackage));
                writer.println((new ElementListSection(folderRenderer, null, "Top elements", items)).render(false));
            }

            // Only container items are grouped; each list title is the category name with "s"
            // appended.
            Map itemMap = GuidelineUtils.groupByCategory(metaPackage.getOwnedMetaclasses());
            List categories = new ArrayList(itemMap.keySet());
            // Categories are sorted by their natural ordering so the section order is stable
            // across runs.
            Collections.sort(categories);
            Iterator categoryIterator = categories.iterator();
            while (categoryIterator.hasNext()) {
                ItemKindCategory category = (ItemKindCategory) categoryIterator.next();
                items = GuidelineUtils.toSortedNames((Collection) itemMap.get(category));
                writer.println((new ElementListSection(folderRenderer, null, category.getName() + "s", items)).render(false));
            }

            writer.println((new NestedGuidelines(folderRenderer, null, metaPackage.getSubPackages())).render(false));
            writer.println(HtmlPages.buildFooter(TITLE, iconSet, generatedStamp));
            writer.println(HtmlPages.closePage());
            writer.close();
            writer = null;
        }
    }

    private void writeItemPage(Metaclass metaclass) {
        // Public-flag metaclasses are skipped here as well, although the caller already skipped
        // the private ones.
        if (!metaclass.isPrivate() && !metaclass.isPublicFlag()) {

            // The file name comes from metaclassKey, the same key that HtmlPageBuilder.itemLink
            // targets.
            PrintWriter writer = WebOutputFiles.createUtf8Writer(pagePath(outputPath, HtmlPages.metaclassKey(metaclass)));

            if (writer != null) {
                writer.println(HtmlPages.buildPage(PAGE_CSS, HtmlUtils.escapeText(metaclass.getName()), "", scripts, iconSet));
                writer.println(folderRenderer.elementHeader(metaclass));
                if (occurrenceProvider != null) {
                    writer.println(folderRenderer.helpLink(HtmlPages.HELP_RELATIVE_PATH, "guidelines", "Show help for an Item Guidelines Page"));
                }
                writer.println(enumContent.renderElement(metaclass, false));
                writer.println(HtmlPages.buildFooter(TITLE, iconSet, generatedStamp));
                writer.println(HtmlPages.closePage());
                writer.close();
                writer = null;
            }

            // Progress is reported even when the writer could not be created, so the count stays
            // aligned with getPageCount.
            progressMonitor.worked(1);
            progressMonitor.subTask("Generate guideline for: " + metaclass.getName());
        }
    }

    private void writeEnumPage(GuidelineLinkRenderer renderer, MemberGroup group) {
        // Named by dataElementId, the key that HtmlPageBuilder.enumLink points to.
        PrintWriter writer = WebOutputFiles.createUtf8Writer(pagePath(outputPath, HtmlPages.dataElementId(group)));

        if (writer != null) {
            writer.println(HtmlPages.buildPage(PAGE_CSS, group.getName(), "", scripts, iconSet));
            writer.println(renderer.enumerationBlock(group));
            // Unlike the other pages, the footer is written inside this content div.
            writer.println("<div class=\"content\">");
            writer.println(enumContent.renderDocument(group));
            writer.println(HtmlPages.buildFooter(TITLE, iconSet, generatedStamp));
            writer.println("</div>");
            writer.println(HtmlPages.closePage());
            writer.close();
            writer = null;
        }
    }

    @Override
    public Set getEntries() {
        // Returns a new empty set on each call.
        return new HashSet();
    }

    @Override
    public String getOutputPath() {
        // Returns the element id of the model element rather than the file system output path.
        return HtmlPages.elementId(model.getElement());
    }

    @Override
    public void dispose() {
        // Only this task's icon cache is released; the menu writer disposes its own cache in
        // execute.
        this.iconSet.dispose();
    }
}
