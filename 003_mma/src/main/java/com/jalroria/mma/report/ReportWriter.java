/*
 * Writes a printable HTML report for one element and everything nested under it. writePrintout
 * opens the output file, stores the writer in the out field that writeElement, writeDiagrams and
 * the describe methods rely on, and clears it again once the page is closed. writeElement walks
 * the tree depth first: each element gets a heading and its documentation plus a property block,
 * its diagrams are rendered first, then its children follow in the configured sort order with
 * increasing heading level. A stack of elements on the current path stops an element from being
 * written again inside itself.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.html.WebOutputFiles;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.IconCache;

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

class ReportWriter {

    private final String rootPath;
    private final String title;
    private PrintWriter out;
    private HtmlPropertyRenderer renderer;
    private final IconCache iconResources;
    private final ReportContext filter;
    /**
     * Item kinds whose children are collected while walking the tree; the constructor fills it
     * with every kind except UNHANDLED_ITEM.
     */
    private final Set includedKinds = new HashSet();

    final PublishOptions options;

    ReportWriter(Set modelsToInclude, PublishOptions options, String reportPath,
        String title) {
        rootPath = reportPath;
        this.title = title;
        this.options = options;
        iconResources = new IconCache(rootPath + WebOutputFiles.ICONS_PATH, "icons");

        filter = new ReportContext(modelsToInclude);
        
        // The report context is built with the chosen models and then has its filter disabled and
        // its included models cleared before the renderer receives it.
        filter.disableFilter();
        filter.clearIncludeModels();

        renderer = new HtmlPropertyRenderer(filter, iconResources, options.imageFormat);
        includedKinds.addAll(ItemKind.getAllItemKinds());
        includedKinds.remove(ItemKind.UNHANDLED_ITEM);
    }

    void writePrintout(EModelElement e) {
        // The file name comes from the element's id, the same way printoutFileName builds it.
        String fileRef = IndexFileKind.PRINTOUT.fileNameFor(HtmlPages.elementId(e));

        out = WebOutputFiles.createUtf8Writer(rootPath + "content"
                + File.separator + fileRef);

        // If the writer cannot be created nothing is written and out stays null.
        if (out != null) {
            String htmlHeader = HtmlPages.buildPage("printout.css", "MMA Model Report", "",
                null, iconResources);

            out.println(htmlHeader);
            // Starts the walk at heading level 1 with an empty path stack.
            writeElement(new Stack(), e, 1);
            String footerHTMLTxt = HtmlPages.buildFooter("Model report", iconResources, title);
            out.println(footerHTMLTxt);
            out.println(HtmlPages.closePage());
            out.close();
            // Clearing the field after closing ensures no later write goes to a closed stream.
            out = null;
        }
    }

    static String printoutFileName(EModelElement baseObject) {
        return IndexFileKind.PRINTOUT.fileNameFor(HtmlPages.elementId(baseObject));
    }

    private void writeElement(Stack visitedElements, EModelElement element, int level) {
        Set nestedAll = ModelElementHelper.getAllChildrenOfKinds(element, includedKinds);
        // An element with no collected children is skipped unless the report context treats it as
        // relevant; an element with children is always written, so relevant descendants keep their
        // surrounding headings.
        if (nestedAll.isEmpty() && !filter.isRelevant(element)) {
            return;
        }

        // Diagrams get no heading or documentation here; writeDiagrams renders them.
        if (!ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
            out.println(indentedLine(element, new Integer(level)));
            out.println(describeDocumentation(element));
        }

        List diagramsAndElements = new ArrayList();
        // Diagrams and children are written one heading level below this element, for example
        // children of a level-1 element get level 2.
        level++;

        // Diagrams among the children are rendered before any child element is written.
        writeDiagrams(nestedAll, level);
        out.flush();

        if (nestedAll.size() > 0) {
            diagramsAndElements.addAll(nestedAll);

            // The element stays on the stack while its children are written, so a child that leads
            // back to an element already on the path is not written again.
            visitedElements.push(element);
            List sortedDiagsAndElems = ElementUtils.sortElements(diagramsAndElements,
                options.sortOrder);
            for (Iterator elemIter = sortedDiagsAndElems.iterator(); elemIter.hasNext();) {
                EModelElement member = (EModelElement) elemIter.next();
                // Diagrams are also in this list; for them writeElement writes no heading, so they
                // are not printed twice.
                if (!visitedElements.contains(member)) {
                    writeElement(visitedElements, member, level);
                }
            }
            // Popping after the loop lets the same element appear again under a different branch.
            visitedElements.pop();
        }
    }

    private String indentedLine(EModelElement element, Integer level) {
        return renderer.renderAtDepth(element, level.toString());
    }

    private String describeDocumentation(EModelElement element) {
        String html = renderer
            .renderDocumentation(element, "documentation", true);
        // The property block follows the documentation, which is why ReportMarkSelection leaves
        // the documentation mark out.
        html += describeMarks(element);
        return html;
    }

    private String describeMarks(EModelElement element) {
        HtmlBuffer attributeBuffer = new HtmlBuffer();
        String propsHtml = "";
        Metaclass elemMetaClass = ActivationManager.getInstance().getKind(element);
        // Elements without a metaclass or without properties get no property block.
        if (elemMetaClass != null) {
            ReportMarkSelection reportMarkSelector = new ReportMarkSelection(this, elemMetaClass);
            if (!elemMetaClass.getProperties().isEmpty()) {
                for (Iterator propIter = reportMarkSelector.getItems().iterator(); propIter.hasNext();) {
                    MarkKind markKind = (MarkKind) propIter.next();
                    PropertyDefinition markProp = elemMetaClass.getPropertyByKind(markKind);
                    if (markProp != null) {
                        // Rows for empty or unavailable values come back empty from
                        // renderPropertyRow, so attributeBuffer stays empty when nothing is worth
                        // showing.
                        attributeBuffer.appendStringLine(renderer.renderPropertyRow(markProp, element));
                    }
                }
                // The properties block wrapper is added only when at least one row produced
                // output.
                if (attributeBuffer.length() > 0) {
                    propsHtml = renderer.renderPropertiesBlock(attributeBuffer.toString());
                }
            }
        }
        return propsHtml;
    }

    private void writeDiagrams(Collection elements, int level) {
        for (Iterator elemIter = elements.iterator(); elemIter.hasNext();) {
            EModelElement curElem = (EModelElement) elemIter.next();
            if (ToolAccessRegistry.getDiagramAccess().isDiagram(curElem)) {
                Metaclass elementKind = ActivationManager.getInstance().getKind(curElem);
                // Each diagram is rendered with the report root path and the image format label
                // from the options.
                out.println(renderer.renderDiagramBody(rootPath, elementKind, curElem,
                    options.imageFormat.getLabel(), level, null));
            }
        }
    }

    void dispose() {
        // Releases the icon cache; it is a separate call, so the cache stays usable for several
        // printouts until it is called.
        iconResources.dispose();
    }
}
