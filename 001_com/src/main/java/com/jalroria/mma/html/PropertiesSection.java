/*
 * Fills the Properties section for one element. Elements without a metaclass get an "inactivated"
 * notice, but only when they have no activation targets. Elements with a metaclass list their
 * properties, either grouped under sorted category headers (when showLinks is set) or as one flat
 * list. Both paths draw marks from the same reduced mark set. Marks the metaclass has no property
 * for are skipped, and the owner renderer produces the row and block HTML.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.LineBuilder;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Rendering class for the properties section of the documentation for an ItemKind.
 */
class PropertiesSection extends Section {

    PropertiesSection(HtmlItemRenderer renderer, ReportOptions options, EModelElement element) {
        super(renderer, options, "Properties");

        // A null metaclass together with non-empty activation targets appends nothing, so the
        // section stays blank.
        MetaClass metaclass = ActivationManager.getDefaultManager().metaClassOf(element);
        if (metaclass == null) {
            if (ActivationManager.getDefaultManager().getTargets(element).isEmpty()) {
                ItemKind kind = ModelElementAccess.getItemKind(element);
                String itemKindName;
                if (kind != null) {
                    itemKindName = HtmlUtils.escapeText(kind.getLabel());
                } else {
                    itemKindName = "item";
                }

                // The notice text depends on why the element is unrepresented. An unresolved proxy
                // was not loaded, while any other element was simply not in an activation.
                if (ModelElementAccess.isUnresolvedProxy(element)) {
                    this.html.appendStringLine("<div class=\"inactivated\">This " + itemKindName
                            + " was not loaded when published.</div>");
                } else {
                    this.html.appendStringLine("<div class=\"inactivated\">This " + itemKindName
                            + " was not part of any activation when published.</div>");
                }
            }
        } else if (options.showLinks) {
            this.renderByCategory(metaclass, element);
        } else {
            this.renderMarks(metaclass, element);
        }
    }

    private void renderMarks(MetaClass metaClass, EModelElement element) {
        MarkProvider marks = new ReducedMarkSet(this, metaClass);
        // The empty check looks at marks, not properties. If every mark lacks a property, an empty
        // properties block is still emitted rather than the empty marker.
        if (!marks.getMarks().isEmpty()) {
            LineBuilder builder = new LineBuilder();
            for (Iterator it = marks.getMarks().iterator(); it.hasNext();) {
                MarkKind mark = (MarkKind) it.next();
                MetaProperty property = metaClass.getProperty(mark);
                // Marks the metaclass has no property for are dropped silently.
                if (property != null) {
                    builder.appendStringLine(this.owner.propertyHtml(property, element) + HtmlUtil.newline);
                }
            }
            this.html.appendStringLine(this.owner.propertiesBlock(builder.toString()));
        } else {
            this.markEmpty();
        }
    }

    private void renderByCategory(MetaClass metaClass, EModelElement element) {
        Map byCategory = this.groupByCategory(metaClass);
        List categories = new ArrayList(byCategory.keySet());
        // Category names sort in natural string order before "Standard" is moved to the front. For
        // example, Advanced, Standard, Style becomes Standard, Advanced, Style.
        Collections.sort(categories);

        // Ensure "Standard" comes first.

        if (categories.remove("Standard")) {
            categories.add(0, "Standard");
        }

        // The map is empty only when no mark has a property. In that case the section is marked
        // empty instead of rendered.
        if (!byCategory.isEmpty()) {
            String rows = "";
            for (Iterator ic = categories.iterator(); ic.hasNext();) {
                String category = (String) ic.next();

                // Output the category header.
                rows = rows + this.owner.categoryRow(category) + HtmlUtil.newline;

                // Output the properties in that category
                List props = (List) byCategory.get(category);

                // Within each category, properties are reordered with ReferenceLabelComparator.
                // The list is sorted in place inside the map.
                Collections.sort(props, new ReferenceLabelComparator(this));
                for (Iterator it = props.iterator(); it.hasNext();) {
                    MetaProperty property = (MetaProperty) it.next();
                    rows = rows + this.owner.propertyHtml(property, element) + HtmlUtil.newline;
                }
            }

            this.html.appendStringLine(this.owner.propertiesBlock(rows.toString()));
        } else {
            this.markEmpty();
        }
    }

    /**
     * Categories appear as keys only when at least one property falls into them, so no empty group
     * is ever rendered.
     */
    private Map groupByCategory(MetaClass metaClass) {
        Map byCategory = new HashMap();
        MarkProvider marks = new ReducedMarkSet(this, metaClass);
        for (Iterator it = marks.getMarks().iterator(); it.hasNext();) {
            MarkKind mark = (MarkKind) it.next();
            MetaProperty property = metaClass.getProperty(mark);
            if (property != null) {
                String category = mark.getCategory();
                List list = (List) byCategory.get(category);
                if (list == null) {
                    list = new ArrayList();
                    byCategory.put(category, list);
                }

                list.add(property);
            }
        }

        return byCategory;
    }

}
