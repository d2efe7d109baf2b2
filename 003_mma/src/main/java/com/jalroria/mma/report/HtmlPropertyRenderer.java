/*
 * Renders element properties and headings as HTML for a single printable page. The options built
 * in createOptions turn off links, diagrams, index, error and warning display, headers and
 * per-model output, and links become in-page fragment anchors. renderPropertyRow returns an empty
 * string for properties that are undefined, unavailable, false or empty, so callers can append
 * every row and get output only for meaningful values; a problem attached to the property still
 * forces its row to appear.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.ui.common.IconCache;

import org.eclipse.emf.ecore.EModelElement;

class HtmlPropertyRenderer extends ItemHtmlRenderer {

    HtmlPropertyRenderer(ReportContext filter, IconCache iconResources, ImageFormat imageFormat) {
        super(filter, iconResources, createOptions(imageFormat));
    }

    /**
     * Depth 0 and an empty footer together with the flags below set up the single-page layout this
     * renderer is built for.
     */
    private static PublishOptions createOptions(ImageFormat imageFormat) {
        PublishOptions options = new PublishOptions();
        options.depth = 0;
        options.includeLinks = false;
        options.includeDiagrams = false;
        options.imageFormat = imageFormat;
        options.showIndex = false;
        options.showErrors = false;
        options.showWarnings = false;
        options.perModelOutput = false;
        options.showHeader = false;
        options.footer = "";
        return options;
    }

    @Override
    protected String anchorOpen(EModelElement element) {
        // Links point to an anchor on the same page, built from the element's id, rather than to a
        // separate page.
        StringBuffer buf = new StringBuffer();
        buf.append("<a href=\"#");
        buf.append(HtmlPages.elementId(element));
        buf.append("\">");
        return buf.toString();
    }

    @Override
    public String renderPropertyRow(PropertyDefinition property, EModelElement ownerObject) {
        try {
            MarkKind mark = property.getMarkKind();
            RuleLevel markValue = ModelHelper.getMarkValue(ownerObject, mark);
            String errorsFor = "";
            // A problem block is built only when problem filtering is active and the mark carries
            // a rule level; its text combines the level's icon and the rule description.
            if (options.hasProblemFilter() && markValue != null) {
                ElementContext context = new ElementContext(ownerObject);
                String buffer = labelCell(getView().iconFor(markValue)) + "&nbsp;"
                    + ruleFormatter.describeValue(property, context);
                errorsFor = htmlHelper.makeDivWithId(null, "top", htmlHelper
                        .makeSpan("problem", buffer));
            }
            Object value = ModelElementAccess.getMarkValue(ownerObject, mark);
            if (value instanceof Boolean) {
                // A false boolean value with no problem attached produces no row, so unset flags
                // are omitted from the printout.
                if (Boolean.FALSE.equals(value) && "".equals(errorsFor)) {
                    return "";
                }
            }

            // Values that display as empty are skipped unless a problem block needs to be shown.
            if ("".equals(ModelElementAccess.toDisplayString(value)) && "".equals(errorsFor)) {
                return "";
            }
            String tableBuffer;
            // The body-text mark gets the sourceCode cell class; every other mark uses
            // propertyValue, while the label cell and table layout are the same in both branches.
            if (UmlMarkRegistry.bodyTextProperty.equals(mark)) {
                tableBuffer = htmlHelper.makeDivWithId(null, "top", htmlHelper
                        .makeTableCell("propertyLabel", null, mark.getLabel() + ":"));
                tableBuffer += htmlHelper.makeDivWithId(null, null, htmlHelper.makeTableCell("sourceCode", null,
                        renderValue(value, true) + errorsFor));
                return htmlHelper.makeTable(null, tableBuffer);
            } else {
                tableBuffer = htmlHelper.makeDivWithId(null, "top", htmlHelper
                        .makeTableCell("propertyLabel", null, mark.getLabel() + ":"));
                tableBuffer += htmlHelper.makeDivWithId(null, null, htmlHelper.makeTableCell(
                    "propertyValue", null, renderValue(value, true) + errorsFor));
                return htmlHelper.makeTable(null, tableBuffer);
            }
        } catch (UndefinedPropertyException e) {
            // A property the element does not define or cannot supply yields no row instead of an
            // error.
            return "";
        } catch (UnavailablePropertyException e2) {
            return "";
        }
    }

    /**
     * The level text sets the heading level; a non-numeric value falls back to 0, for example "3"
     * gives a level-3 heading and "x" a level-0 one.
     */
    String renderAtDepth(EModelElement element, String level) {
        int itemLevel = 0;
        try {
            itemLevel = Integer.parseInt(level);
        } catch (NumberFormatException e) {
            // Not a number; fall back to level 0.
        }
        // The heading is a link to the element's own id, labelled with its item label, followed by
        // the element label.
        String line = htmlHelper.makeFullLink(null, null, null, HtmlPages.elementId(element) , renderItemLabel("space", element,
            ModelHelper.findElement(element)), "", null);
        line += renderLabel(element, false, true);
        return htmlHelper.makeHeading(itemLevel, null, line);
    }

    protected String fragmentLink(EModelElement linkTarget) {
        // Adding the character to a String makes a string, so the result is "#" followed by the
        // element's DOM id.
        return '#' + HtmlPages.elementDomId(linkTarget);
    }
}
