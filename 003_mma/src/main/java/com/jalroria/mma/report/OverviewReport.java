/*
 * Produces the pieces of the report's overview page. These are a header with an explorer link and
 * the generation date, collapsible entries for guidelines and model items, and tables of models
 * and inactivated models. Item links point to menu pages opened in the "explorer" frame. Entry ids
 * strip spaces and hyphens from model keys, as Section does for its anchors, and each toggle and
 * its block share that id.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.html.IndexFileKind;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class OverviewReport extends ItemHtmlRenderer {

   OverviewReport(ReportContext context, IconCache cache, PublishOptions options) {
      super(context, cache, options);
   }

   @Override
   protected String itemLinkPath(EModelElement item) {
      return IndexFileKind.MENU.pageFor(HtmlPages.elementId(item));
   }

   @Override
   protected String contentTarget() {
      return "explorer";
   }

   String renderGuidelineEntry(MetaModel guideline, String filename) {
      HtmlBuffer b = new HtmlBuffer();

      String uniqueId = HtmlPages.modelKey(guideline).replace(" ", "").replace("-", "");

      // With per-model output the heading links to the menu page under that model's content path.
      // Otherwise it shows only the name in a span.
      if (options.perModelOutput) {
         b.appendStringLine(htmlHelper.makeHeading(2, null, sectionToggle(uniqueId, true) + buildGuidelineLink(guideline, filename)));
      } else {
         b.appendStringLine(htmlHelper.makeHeading(2, null, sectionToggle(uniqueId, true) + htmlHelper.makeSpanWithId("guideline", null, getNamedName(guideline))));
      }
      // The block body is the guideline's type name converted to paragraphs.
      b.appendStringLine(sectionBlock(uniqueId, HtmlUtils.toParagraphs(guideline.getTypeName()), true));

      return b.toString();
   }

   String renderElementEntry(EModelElement item) {
      HtmlBuffer b = new HtmlBuffer();

      String uniqueId = HtmlPages.elementId(item).replace(" ", "").replace("-", "");

      b.appendStringLine(htmlHelper.makeHeading(2, null, sectionToggle(uniqueId, true) + buildItemLink(item)));
      b.appendStringLine(sectionBlock(uniqueId, getDocumentation(item), true));

      return b.toString();
   }

   private String buildItemLink(EModelElement item) {
      String queryName = HtmlUtils.escapeText(ModelElementHelper.getDisplayName(item));
      // The label puts the icon for the item's kind, as reported by ActivationManager, before its
      // escaped display name.
      String icon = renderItemLabel("space", item, ActivationManager.getInstance().getKind(item));
      return htmlHelper.makeFullLink("item_link", itemLinkPath(item), "explorer", HtmlPages.elementDomId(item), icon + queryName, getDocumentation(item), null);
   }

   private String buildGuidelineLink(MetaModel guideline, String filename) {
      String path = HtmlPages.contentPathFor(filename);
      // The menu page for an empty id under the content path serves as the guideline's landing
      // link.
      String menuFile = path + IndexFileKind.MENU.pageFor("");

      return htmlHelper.makeFullLink("guideline_link", menuFile, "explorer", "", getNamedName(guideline), getNamedName(guideline), null);
   }

   @Override
   public String renderHeaderPair(String date) {
      // The header links to the menu page for "all", opened in the explorer frame.
      String explorerOpenHref = IndexFileKind.MENU.pageFor("all");

      HtmlBuffer b = new HtmlBuffer();
      b.appendStringLine(htmlHelper.makeHeading(1, null, "Model&nbsp;Report&nbsp;Overview"));
      b.appendStringLine("<div class=\"subheader\">");
      // open explorer....
      b.appendStringLine(htmlHelper.makeLink(null, explorerOpenHref, "explorer", coloredCell(null, context.navigatorIcon, "Populate Explorer View with all models"), "Explorer"));
      b.appendStringLine("&nbsp;Generated: " + date);
      b.appendStringLine("</div>");

      // The built subheader HTML is passed to the superclass in place of the date string.
      return super.renderHeaderPair(b.toString());
   }

   String renderOverviewTable(Map guidelineModels) {
      HtmlBuffer b = new HtmlBuffer();
      b.appendStringLine("<table class=\"overview\">");
      b.appendStringLine("<tr><th class=\"report\"><h2>Models</h2></th><th class=\"guidelines\"><h2>Guidelines</h2></th>");

      // Keys are sorted, so the key order does not depend on map order. Each value list gives one
      // row per entry.
      List guidelineList = new ArrayList(guidelineModels.keySet());
      Collections.sort(guidelineList);
      for (Object element : guidelineList) {
         String model = (String) element;

         List modelList = (List) guidelineModels.get(model);
         int listSize = modelList.size();
         boolean isFirst = true;

         for (Object element2 : modelList) {
            b.appendStringLine("<tr>");
            b.appendStringLine("<td class=\"report\">");
            b.appendStringLine((String) element2);
            b.appendStringLine("</td>");
            // Only the first row of a group carries the key cell, spanning all of that group's
            // rows. For example, a key with [m1, m2] gives two rows, the first with rowspan="2". A
            // key with an empty list produces no rows and does not appear.
            if (isFirst) {
               isFirst = false;
               b.appendStringLine("<td rowspan=\"" + listSize + "\" class=\"guidelines\">");
               b.appendStringLine(model);
               b.appendStringLine("</td>");
            }
            b.appendStringLine("</tr>");
         }
      }

      b.appendStringLine("</table>");

      return b.toString();
   }

   String renderInactivatedTable(Set inactivatedModels) {
      HtmlBuffer b = new HtmlBuffer();
      // Null yields an empty string, while an empty set still yields the table with its header
      // row.
      if (inactivatedModels != null) {
         b.appendStringLine("<table class=\"overview\">");
         b.appendStringLine("<tr><th class=\"report\"><h2>Referred inactivated models</h2></th>");

         for (Object modelName : inactivatedModels) {
            b.appendStringLine("<tr>");
            b.appendStringLine("<td class=\"report\">");
            b.appendStringLine((String) modelName);
            b.appendStringLine("</td>");
            b.appendStringLine("</tr>");
         }

         b.appendStringLine("</table>");
      }

      return b.toString();
   }
}
