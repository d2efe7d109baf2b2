/*
 * Writes a printout page for one model element: an HTML file with a numbered heading and
 * documentation for the element and, recursively, for its nested elements of handled kinds, with
 * diagram sections written before each level's children. The constructor sets up the image
 * registry, the element tracker and the property renderer. writePage opens the output file into
 * the out field, which writeElementTree and writeDiagrams share, and closes it again. dispose
 * releases the image registry once pages are written.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.html2.FileUtils;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.html2.PageKind;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;

class ModelReportWriter
{
    /**
     * Joined to content with no separator added, so it must end with a file separator for pages
     * and images to land inside it.
     */
    private final String path;

    private final String title;

    /**
     * Non-null only while writePage is writing a file.
     */
    private PrintWriter out;

    private final ImageRegistry imageFolder;

    private final ElementTracker reader;

    /**
     * Every item kind except UNHANDLED_ITEM; the tree walk only descends into elements of these
     * kinds.
     */
    private final Set kinds;

    protected final ReportOptions options;

    private PropertyRenderer renderer;

    ModelReportWriter(Set guidelines, ReportOptions options,
        String reportFolder, String reportName)
    {
        this.kinds = new HashSet();
        this.path = reportFolder;
        this.title = reportName;
        this.options = options;
        String imagesFolderPath = new StringBuilder().append(this.path).append(
            "content").append(File.separator).append("images").toString();

        this.imageFolder = new ImageRegistry(imagesFolderPath, "images");

        this.reader = new ElementTracker(guidelines);
        this.reader.stopCollecting();
        this.reader.excludeModelRoots();

        this.renderer = new PropertyRenderer(this.reader, this.imageFolder,
            options.imageFormat);

        this.kinds.addAll(ItemKind.getAllItemKinds());
        this.kinds.remove(ItemKind.UNHANDLED_ITEM);
    }

    void writePage(EModelElement element)
    {
        // This is the same file name that fileNameFor returns, so links built with fileNameFor
        // point at this page.
        String pageName = PageKind.PRINTOUT.getFileName(HtmlUtil
            .elementKey(element));

        this.out = FileUtils.openUtf8Writer(new StringBuilder().append(
            this.path).append("content").append(File.separator)
            .append(pageName).toString());
        // If the writer cannot be opened, the page is skipped without any output.
        if (this.out != null)
        {
            String stylesheet = new StringBuilder().append("..").append(
                HtmlUtils.slash).append("printout.css").toString();
            this.out
                .println(HtmlUtil.startDocument(stylesheet, "MMA Model Report",
                    "", null, this.imageFolder));

            // The walk starts at level 1 with an empty ancestor stack, so the element itself gets
            // the first heading.
            writeElementTree(new Stack(), element, 1);

            String footer = HtmlUtil.footerBlock("Model report",
                this.imageFolder, this.title);
            this.out.println(footer);
            this.out.println(HtmlUtil.endDocument());
            this.out.close();
            this.out = null;
        }
    }

    static String fileNameFor(EModelElement element)
    {
        return PageKind.PRINTOUT.getFileName(HtmlUtil.elementKey(element));
    }

    private void writeElementTree(Stack ancestors, EModelElement element,
        int level)
    {
        Set nested = ModelLabels
            .retainKindsDeep(element, this.kinds);

        // An element is skipped only when it has no nested elements of the handled kinds and the
        // tracker also reports it not visible; either condition alone keeps it.
        if ((nested.isEmpty()) && (!this.reader.isVisible(element)))
            return;

        boolean isDiagram = ToolAccessRegistry.getDiagramAccess().isDiagram(element);
        // Diagrams get no heading or documentation of their own; they appear as sections written
        // by writeDiagrams at their parent's child level.
        if (!isDiagram)
        {
            String heading = elementHeading(element, Integer.valueOf(level));
            this.out.println(heading);

            String html = documentationBlock(element);
            this.out.println(html);
        }

        List allContent = new ArrayList();

        int childLevel = level + 1;

        // Diagrams are written before the recursion, so they come before the headings of sibling
        // elements; a diagram is still visited again in the loop below, where it prints only its
        // own nested diagrams and children.
        writeDiagrams(nested, childLevel);

        this.out.flush();

        if (nested.size() > 0)
        {
            allContent.addAll(nested);

            // Ancestors on the stack are skipped to avoid endless recursion
            ancestors.push(element);

            // Children are visited in the order given by options.sortOrder, each one level deeper:
            // a root at level 1 gives its children level 2 and its grandchildren level 3.
            List allContentReordered = ElementGroups.sortedBy(
                allContent, this.options.sortOrder);

            Iterator iOwned = allContentReordered.iterator();
            while (iOwned.hasNext())
            {
                EModelElement nextChild = (EModelElement) iOwned.next();
                if (ancestors.contains(nextChild))
                    continue;

                writeElementTree(ancestors, nextChild, childLevel);
            }

            ancestors.pop();
        }
    }

    private String elementHeading(EModelElement element, Integer level)
    {
        // The depth as text is the number passed to renderNumberedLink, so headings carry 1, 2, 3
        // by depth rather than outline numbers such as 1.2.
        String number = level.toString();
        return this.renderer.renderNumberedLink(element, number);
    }

    private String documentationBlock(EModelElement element)
    {
        String documentation = this.renderer.documentationHtml(element,
            "documentation", true);

        documentation = new StringBuilder().append(documentation).append(
            marksBlock(element)).toString();

        return documentation;
    }

    private String marksBlock(EModelElement element)
    {
        LineBuilder marksBlock = new LineBuilder();
        String html = "";

        MetaClass metaClass = ActivationManager.getDefaultManager()
            .metaClassOf(element);
        // An element without a meta class gets an empty string, and so does one whose meta class
        // has no properties or defines none of the listed marks.
        if (metaClass == null)
            return html;

        ExcludedMarkSet excludedMarks = new ExcludedMarkSet(this, metaClass);

        if (!metaClass.getProperties().isEmpty())
        {
            List markNames = excludedMarks.getMarks();
            Iterator iterator = markNames.iterator();

            while (iterator.hasNext())
            {
                MarkKind markKind = (MarkKind) iterator.next();
                MetaProperty metaAttribute = metaClass.getProperty(markKind);
                if (metaAttribute != null)
                    marksBlock.appendLine(this.renderer.propertyHtml(metaAttribute,
                        element));
            }
            // The properties block wrapper is added only when at least one mark produced a line.
            if (marksBlock.length() > 0)
                html = this.renderer.propertiesBlock(marksBlock.toString());
        }

        return html;
    }

    private void writeDiagrams(Collection modelItems, int headingLevel)
    {
        Iterator iDiagrams = modelItems.iterator();
        while (iDiagrams.hasNext())
        {
            EModelElement child = (EModelElement) iDiagrams.next();
            if (ToolAccessRegistry.getDiagramAccess().isDiagram(child))
            {
                MetaClass metaDiagram = ActivationManager.getDefaultManager()
                    .metaClassOf(child);
                String html = this.renderer.diagramSection(this.path,
                    metaDiagram, child, this.options.imageFormat.getLabel(),
                    headingLevel, null);

                this.out.println(html);
            }
        }
    }

    void dispose()
    {
        this.imageFolder.dispose();
    }
}
