package com.jalroria.mma.report;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlBuffer;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Common superclass of sections listing relations, grouped by
 * metaclass, each group with a property table and a list of names.
 */
abstract class RelationTableSection extends Section {
    /** HTML renderer specific to the report. */
    private final ItemHtmlRenderer h;

    /******************************************************************
     * Options associated with the report. 
     ******************************************************************/
    private final PublishOptions o;
    
    /******************************************************************
     * Tables provider for the meta-description of the items
     ******************************************************************/
    private final CachingItemPageFactory tables;
    
    /******************************************************************
     * Prefix used to obtain unique identifiers to show/hide the tables.
     ******************************************************************/
    private final String tableIdPrefix;
    
    /******************************************************************
     * Whether the element lists are produced with details.
     ******************************************************************/
    private final boolean listDetails;

    /**
     * Constructor. The superclass writes the section header and the
     * opening of the section DIV.
     * @param h HTML renderer to support HTML tags
     * @param resources report options
     * @param tables Cache gives access to the description tables
     * @param title section title
     * @param listDetails <code>true</code> : the list of elements should
     *        show details
     * @param tableIdPrefix Prefix used to obtain unique identifiers to show/hide the tables.
     */
    RelationTableSection(
        ItemHtmlRenderer h, 
        PublishOptions resources,
        CachingItemPageFactory tables,
        String title,
        boolean listDetails,
        String tableIdPrefix)
    {
        // The superclass has already written the title and opened the section DIV before these
        // fields are set.
        super(h, resources, title);
        this.h = h;
        this.o = resources;
        this.tables = tables;
        this.tableIdPrefix = tableIdPrefix;
        this.listDetails = listDetails;
    }

    /**
     * Produces all the content of the section.
     * 
     * @param sem model element to describe
     * @param sourceOrTarget set of relations to describe
     */
    protected final void writeRelationTables(EModelElement sem, Set sourceOrTarget) {
        // Nothing to write for an empty set
        if (sourceOrTarget.isEmpty()) return;

        // Groups are shown in the order of the metaclasses. Unknowns
        // are shown at the end of the list.
        final ElementGrouper grouper = new ElementGrouper(sourceOrTarget);
        // Groups follow metaclass names; UNKNOWN is skipped in the loop and written after all the
        // others.
        final List types = ModelUtils.sortedByName(grouper.collectOwners());
        // Let's handle the unknown elements at the end
        int i = 0;
        for (Iterator ittype = types.iterator(); ittype.hasNext();) {
            final Metaclass type = (Metaclass)ittype.next();
            if (PredefinedItem.UNKNOWN.equals(type))  {
                continue;
            }
            
            final List list = ModelElementHelper.sortedByName(grouper.elementsOf(type));
            if (!list.isEmpty()) {
                // tableIdPrefix must differ between sections on one page, or the table and list
                // ids would collide.
                final String unique = tableIdPrefix + Integer.toString(i++);
                out.appendStringLine(h.renderTypedItems(type, unique));

                // Definition table of properties
                out.appendStringLine("<div class=\"table-closed\" id=\"table" + unique + "\">");
                MarkCollection markReport = tables.itemPageFor(type, o.includeDiagrams);
                out.appendStringLine(h.renderMarkTable(markReport, null, ModelElementHelper.sortedByName(list), false));
                out.appendStringLine("</div>");

                // List of element names
                out.appendStringLine("<div class=\"list-opened\" id=\"list" + unique + "\">");
                writeElements(list, listDetails);
                out.appendStringLine("</div>");
                out.appendStringLine("<p></p>");
                markHasContent();
            }
        }

        // Elements of unknown metaclass
        Set conflicting = grouper.elementsOf(PredefinedItem.UNKNOWN);
        // elementsOf may return null when no element has an unknown metaclass.
        if (conflicting != null && !conflicting.isEmpty()) {
            List paragraph = ModelElementHelper.sortedByName(conflicting);
            // Whether the described element can be edited is passed on to renderUnknown.
            final boolean editable = ModelHelper.isEditable(sem);
            out.appendStringLine(h.renderUnknown(editable, "relations"));
            writeElements(paragraph, listDetails);
            markHasContent();
        }
    }

    /**
     * Produces an HTML block listing the given elements.
     * @param list elements to be enumerated
     * @param details <code>true</code> : the list of elements should
     *        show details
     */
    private void writeElements(List list, boolean details) {
        // All entries collect in one buffer and are wrapped in a single block.
        final HtmlBuffer b = new HtmlBuffer();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            final EModelElement element = (EModelElement)iterator.next();

            // Link(s) on the other end(s)
            final EModelElement end = ElementUtils.getEndOrOwner(element, details);
            b.appendStringLine(h.renderRelationEnd(element, end, details));
        }
        out.appendStringLine(h.renderWrapperBlock(b.toString()));
    }
}
