/*
 * Renders single-page documentation, with all report extras switched off. Item links become "#"
 * anchors, and numbered headings carry the anchors those links point to. Property rows are
 * rendered as small two-cell tables. A value is suppressed when it is false or displays as empty,
 * unless a problem annotation was produced for it.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.report.ImageFormat;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;

/**
 * An HtmlItemRenderer variant that links items through in-page anchors keyed by element.
 */
class PropertyRenderer extends HtmlItemRenderer {

    PropertyRenderer(ElementTracker tracker, ImageRegistry registry, ImageFormat format) {
        super(tracker, registry, defaultOptions(format));
    }

    /**
     * Starts from a fresh ReportOptions and turns off depth, links, titles, header, footer,
     * models, guidelines and framed links. Only the image format comes from the caller.
     */
    private static ReportOptions defaultOptions(ImageFormat format) {
        ReportOptions options = new ReportOptions();

        options.depth = 0;
        options.showLinks = false;

        options.showTitles = false;

        options.imageFormat = format;
        options.showHeader = false;
        options.includeModels = false;
        options.includeGuidelines = false;

        options.useFramedLinks = false;
        options.showFooter = false;
        options.title = "";

        return options;
    }

    @Override
    protected String openItemLink(EModelElement element) {
        // The href is the element key after "#", so it resolves to an anchor within the same page.
        return "<a href=\"#" + HtmlUtil.elementKey(element) + "\">";
    }

    @Override
    public String propertyHtml(MetaProperty prop, EModelElement element) {
        try {
            MarkKind kind = prop.getMetaclass();
            // The severity comes from the element's mark value. A non-null severity is what
            // enables the problem cell below.
            Severity severity = ModelElementHelper.findMarkValue(element, kind);
            String htmlValue = "";
            // The problem cell holds the severity icon, a non-breaking space and the described
            // value. It is built only when options.includesContent() is true.
            if (this.options.includesContent() && severity != null) {
                ElementContext context = new ElementContext(element);
                htmlValue = this.htmlBuilder.tableCell(null, "top",
                        this.htmlBuilder.span("problem", this.getImageTagFor(this.imageProvider.getSeverityImage(severity)) + "&nbsp;"
                                + this.linkResolver.describeValue(prop, context)));
            }

            Object value = ModelElementAccess.getMarkValue(element, kind);
            // A false Boolean or a value that displays as an empty string yields no row, unless a
            // problem cell was produced. For example, false with no severity returns "".
            if ((value instanceof Boolean) && Boolean.FALSE.equals(value) && "".equals(htmlValue)) {
                return "";
            } else if ("".equals(ModelElementAccess.toDisplayString(value)) && "".equals(htmlValue)) {
                return "";
            }

            String html = "";
            // The body-text mark uses the "sourceCode" div style. Every other mark uses
            // "propertyValue". Otherwise the layout is the same.
            if (UmlMarkRegistry.bodyTextProperty.equals(kind)) {
                html = this.htmlBuilder.table(null,
                        this.htmlBuilder.tableCell(null, "top", this.htmlBuilder.div("propertyLabel", kind.getLabel() + ":")) +
                                this.htmlBuilder.tableCell(null, null,
                                        this.htmlBuilder.div("sourceCode", this.valueHtml(value, true) + htmlValue)));
            } else {
                html = this.htmlBuilder.table(null,
                        this.htmlBuilder.tableCell(null, "top", this.htmlBuilder.div("propertyLabel", kind.getLabel() + ":")) +
                                this.htmlBuilder.tableCell(null, null,
                                        this.htmlBuilder.div("propertyValue", this.valueHtml(value, true) + htmlValue)));
            }

            return html;
        } catch (UndefinedPropertyException ex) {
            // Undefined and unavailable properties both render as an empty string rather than
            // propagating.
            return "";
        } catch (UnavailablePropertyException ex) {
            return "";
        }
    }

    /*
     * Render a heading that carries an anchor with the item's key, followed by the item label.
     */
    String renderNumberedLink(EModelElement element, String title) {
        int level;
        try {
            // The title text is read as the heading level. "2" gives a level-2 heading, while any
            // non-numeric title falls back to level 0.
            level = Integer.parseInt(title);
        } catch (NumberFormatException ex) {
            level = 0;
        }

        return this.htmlBuilder.heading(level, null,
                this.htmlBuilder.anchor(null, null, null, HtmlUtil.elementKey(element),
                        this.itemLink("space", element, ModelElementHelper.findClassifier(element)), "", null)
                        + this.itemLabel(element, false, true));
    }

    /**
     * Builds a same-page fragment reference from HtmlUtil.elementKeyFor.
     */
    protected String fragmentHref(EModelElement element) {
        return "#" + HtmlUtil.elementKeyFor(element);
    }

}
