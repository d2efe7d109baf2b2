/*
 * Writes the navigation menu page once. It writes a header through HtmlPageBuilder, then a nested
 * list with one section per visible folder, taken depth-first with subfolders before the folder's
 * own item links, and then a footer. Clearing menuFileName after the write makes any later
 * writeMenu call return without doing anything. The writer owns its icon cache, and dispose must
 * be called to release it.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.PublishOptions;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.ui.common.IconCache;

import java.io.File;
import java.io.PrintWriter;
import java.util.Iterator;

class MenuPageWriter {
    private final String outputRoot;
    /**
     * Cleared after the first write, which is why it is not final.
     */
    private String menuFileName;
    private final HtmlPageBuilder menuRenderer;
    private final IconCache iconSet;
    /**
     * Numbers sections in pre-order; example: a root with subfolders A and B gives root 1, A 2, B
     * 3.
     */
    private int pageCounter = 0;
    private final PublishOptions settings;

    MenuPageWriter(String fileName, String sourcePath, OccurrenceProvider occurrencesIndex, PublishOptions settings) {
        this.menuFileName = fileName;
        this.outputRoot = sourcePath;
        this.settings = settings;
        this.iconSet = new IconCache(sourcePath + WebOutputFiles.ICONS_PATH, "icons");
        this.menuRenderer = new HtmlPageBuilder(iconSet, occurrencesIndex, settings);
    }

    void writeMenu(MetaModel model) {
        if (menuFileName == null) {
            return;
        }

        // outputRoot must end with a separator; when it is null, the bare file name is used.
        String targetPath = outputRoot != null ? outputRoot + "content" + File.separator + menuFileName : menuFileName;
        PrintWriter out = WebOutputFiles.createUtf8Writer(targetPath);

        out.println(menuRenderer.buildPage("guidelinesmenu.css", "Contents", model));
        out.println(menuRenderer.openList());

        writeNode(out, model);

        out.println(menuRenderer.closeList());
        out.println("<p></p>");
        out.println(menuRenderer.pageFooter());
        out.close();
        out = null;
        this.menuFileName = null;
    }

    private void writeNode(PrintWriter out, MetaPackage node) {
        ++pageCounter;
        String heading = menuRenderer.coloredCell("navIcon", iconSet.guidelinePackageIcon, "Guideline Package") + menuRenderer.folderLink(node);
        // The last argument is true only for the root model's section.
        out.println(menuRenderer.sectionStart(pageCounter, heading, node instanceof MetaModel));

        // Subfolder sections are nested before this folder's item links, in name order, using the
        // same visibility filter as the generated pages.
        for (Iterator packages = GuidelineUtils.sortedFolders(node.getSubPackages()).iterator(); packages.hasNext();) {
            MetaPackage pkg = (MetaPackage)packages.next();
            writeNode(out, pkg);
        }

        out.println(buildItemLinks(node));
        out.println(menuRenderer.sectionEnd());
        // Flushing after each section pushes the output out as the tree is walked.
        out.flush();
    }

    private String buildItemLinks(MetaPackage node) {
        HtmlBuffer content = new HtmlBuffer();

        for (Iterator metaclasses = GuidelineUtils.sortedItems(node.getOwnedMetaclasses()).iterator(); metaclasses.hasNext();) {
            Metaclass meta = (Metaclass)metaclasses.next();
            // Only container items that are neither private nor public-flagged are listed, in name
            // order.
            if (!meta.isPrivate() && !meta.isPublicFlag()
                    && ModelUtils.isContainerItem(meta)) {
                content.appendStringLine(menuRenderer.wrapNoBreak(menuRenderer.itemLink(meta, settings.showHeader)));
            }
        }

        return content.toString();
    }

    void dispose() {
        this.iconSet.dispose();
    }
}
