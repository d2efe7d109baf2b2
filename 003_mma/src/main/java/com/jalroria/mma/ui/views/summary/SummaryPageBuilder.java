/*
 * Assembles complete HTML pages for the summary browser. Each page has a header with scripts, a
 * stylesheet and a title taken from the label provider's id registry, then a body rendered by
 * ElementDocumenter or a short message, then a footer. One SummaryLabelProvider and one
 * PublishOptions, configured in the constructor, are reused for every page. elementPage notifies
 * the optional SelectionHandler before building; summaryForId turns a clicked link id back into an
 * element through the same static registry, and otherwise falls back to the unsupported-selection
 * page.
 */
package com.jalroria.mma.ui.views.summary;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.platform.PluginPaths;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.lm.flexnet.manager.LicenseManager;
import com.jalroria.mma.html.HtmlBuffer;
import com.jalroria.mma.html.HtmlPages;
import com.jalroria.mma.report.ElementDocumenter;
import com.jalroria.mma.report.PublishOptions;
import com.jalroria.mma.report.SortOrder;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.preferences.RealTimeSupportSettings;
import com.jalroria.mma.util.HtmlUtils;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;

/**
 * Builds the HTML pages shown in the summary view.
 */
public class SummaryPageBuilder {

  /**
   * The icon, script and stylesheet folders are resolved from the plugin path when the builder is
   * constructed and reused in every page header.
   */
  private final String iconsPath =
    PluginPaths.getPluginPath() + "icons" + HtmlUtils.slash + "web" + HtmlUtils.slash;

  private final String scriptsPath =
    PluginPaths.getPluginPath() + "javascripts" + HtmlUtils.slash;

  private final String stylesPath =
    PluginPaths.getPluginPath() + "stylesheets" + HtmlUtils.slash;

  private final SummaryLabelProvider labelProvider;

  /**
   * This same instance is passed to the label provider and to each ElementDocumenter created
   * below.
   */
  PublishOptions publishOptions = new PublishOptions();

  private final IconCache iconCache = IconCache.getInstance();

  private static final String HOME_TITLE = "Home";

  /**
   * Optional; while it is null, elementPage notifies nobody.
   */
  private SelectionHandler selectionHandler = null;

  public SummaryPageBuilder() {
    publishOptions.includeLinks = true;
    publishOptions.depth = 0;
    publishOptions.sortOrder = SortOrder.SORT_ORDER_NAME;
    // ElementDocumenter.acceptAll is supplied as the report context.
    labelProvider = new SummaryLabelProvider(ElementDocumenter.acceptAll, iconCache, publishOptions);
  }

  public void setSelectionHandler(SelectionHandler handler) {
    selectionHandler = handler;
  }

  private String pageHeader(Object object) {
    String body;
    // Evaluation licences get a watermark background image, and all others a plain body.
    if (LicenseManager.isEvaluation()) {
      body = "<body background=\"" + iconsPath + "watermark.png\">";
    }
    else {
      body = "<body>";
    }
    HtmlBuffer scripts = new HtmlBuffer();
    scripts.append("<script type=\"text/javascript\" src=\"" + scriptsPath + "documentation.js\"></script>");
    scripts.append("<script type=\"text/javascript\" src=\"" + scriptsPath + "sorttable.js\"></script>");
    String styles = "<LINK href=\"" + stylesPath + "summaryView.css\" rel=\"stylesheet\" type=\"text/css\">\n";
    // The page title is the object's registry id, so building a header registers the object; the
    // string "Home" and the empty string each get a numeric id this way.
    String title = SummaryLabelProvider.idFor(object);
    return HtmlPages.DOCTYPE_TRANSITIONAL + "\n<html><head><Title>" + title + "</title>\n"
      + scripts.toString() + styles + "</head>\n" + body + "\n";
  }

  private String pageFooter() {
    return "<p class=\"footer\"></p></body></html>";
  }

  /**
   * Text is inserted as-is, so callers pass ready-made HTML such as the bold label on the home
   * page.
   */
  private String pageFooter(String text) {
    return "<p class=\"footer\">" + text + "</p></body></html>";
  }

  public String homePage() {
    HtmlBuffer page = new HtmlBuffer();
    page.append(pageHeader(HOME_TITLE));
    // renderHeaderPair returns its argument unchanged, so the welcome line is emitted without
    // heading markup.
    page.append(labelProvider.renderHeaderPair("Welcome to Examplesoft MetaModelAgent"));
    page.append("<p>This is the Guidance View that shows current guidelines and problem explanations");
    page.append(" when MetaModelAgent is activated for a model or part of a model.</p>");
    page.append(pageFooter("<b>Examplesoft MetaModelAgent</b> version: " + MetaModelAgentPlugin.getVersion()));
    return page.toString();
  }

  /**
   * Checks the metaclass of the element, or of its nearest owner that has one,
   * for being ignored.
   */
  private static boolean isIgnored(EModelElement element) {
    // An element without an owner counts as not ignored even if it has a metaclass; otherwise the
    // first metaclass found walking up the owner chain decides through isPublicFlag.
    EModelElement owner = ModelElementAccess.getOwnerElement(element);
    if (owner == null) {
      return false;
    }
    Metaclass kind = ActivationManager.getInstance().getKind(element);
    if (kind == null) {
      return isIgnored(owner);
    }
    return kind.isPublicFlag();
  }

  String summaryFor(EModelElement element) {
    HtmlBuffer page = new HtmlBuffer();
    // Both branches render the documenter page, but only elements with an activation get the
    // diagnostic messages.
    if (ActivationManager.getInstance().getActivationOf(element) != null) {
      page.append(pageHeader(element));
      page.append(new ElementDocumenter(labelProvider, publishOptions, iconCache).renderElementPage(element));
      // Diagnostics are added only for resolved, unconstrained, non-ignored elements, and at most
      // one of the three messages follows the documenter output.
      if (!ModelElementAccess.isUnresolvedProxy(element) && !ModelElementAccess.isConstrainedElement(element, false) && !isIgnored(element)) {
        // Unhandled items get a no-summary notice naming the element's EClass, or for a shortcut
        // annotation the item kind of its single referenced target.
        if (ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element))) {
          if (element instanceof EAnnotation) {
            EAnnotation annotation = (EAnnotation) element;
            // Shortcuts are recognised by this source string; zero or several references, or a
            // target that is not a model element, give the generic shortcut text.
            if ("eObjectShortcut".equals(annotation.getSource())) {
              if (annotation.getReferences().size() == 1) {
                EObject target = annotation.getReferences().get(0);
                if (target instanceof EModelElement) {
                  ItemKind kind = ModelElementAccess.getItemKind((EModelElement) target);
                  page.append("<p>There are no summary available for the selected "
                    + kind.getValue() + " shortcut.</p>");
                }
                else {
                  page.append("<p>There are no summary available for the selected shortcut.</p>");
                }
              }
              else {
                page.append("<p>There are no summary available for the selected shortcut.</p>");
              }
            }
            else {
              page.append("<p>There are no summary available for the selected "
                + element.eClass().getName() + ".</p>");
            }
          }
          else {
            page.append("<p>There are no summary available for the selected "
              + element.eClass().getName() + ".</p>");
          }
        }
        else if (RealTimeSupportSettings.isRealTimeSupportEnabled() && TypeMarkWriter.isExcludedElement(element)) {
          page.append(labelProvider.renderHeaderPair(
            labelProvider.icon(iconCache.informationIcon.getUrl(), "Info") + " Exluded feature"));
          String label = ModelElementAccess.getItemKind(element).getLabel();
          page.append("<p>The " + label + " represents an excluded inherited " + label + ".</p>");
        }
        else if (ActivationManager.getInstance().getKind(element) == null) {
          // An item without a metaclass is reported as unidentified by the metamodel.
          page.append(labelProvider.renderHeaderPair(
            labelProvider.icon(iconCache.errorIcon.getUrl(), "Error") + " Unidentified item"));
          page.append("<p>The " + ModelElementAccess.getItemKind(element).getLabel()
            + " could not be identified by the metamodel.</p>");
        }
      }
      // The footer is appended whether or not a diagnostic was added.
      page.append(pageFooter());
    }
    else {
      // Elements without an activation get the plain documenter page with no diagnostics.
      page.append(pageHeader(element));
      page.append(new ElementDocumenter(labelProvider, publishOptions, iconCache).renderElementPage(element));
      page.append(pageFooter());
    }
    return page.toString();
  }

  String unsupportedPage(boolean multiSelection) {
    HtmlBuffer page = new HtmlBuffer();
    // The empty title string is registered in the id table like any other object.
    page.append(pageHeader(""));
    page.append("<h1>" + labelProvider.icon(iconCache.informationIcon.getUrl(), "Information")
      + "Unsupported selection</h1>");
    page.append("<br><p>Summaries are only available for a single-selected model element in a diagram or in a view.</p>");
    page.append(pageFooter());
    return page.toString();
  }

  public String elementPage(EModelElement element) {
    // The handler is told about every call, including ones with a null element; without a handler,
    // a null element yields an empty string instead of a page.
    if (selectionHandler != null) {
      selectionHandler.onElementSelected(element);
    }
    else if (element == null) {
      return "";
    }
    HtmlBuffer page = new HtmlBuffer();
    // findElement supplies the metaclass; predefined items other than UNKNOWN get a page built
    // from their name and full description, and every other case gets the documenter page.
    Metaclass kind = ModelHelper.findElement(element);
    if (kind != null && !kind.equals(PredefinedItem.UNKNOWN)) {
      if (kind instanceof PredefinedItem) {
        page.append(pageHeader(element));
        page.append(labelProvider.renderHeaderPair(HtmlUtils.escapeText(kind.getName())));
        // The description is escaped, so any markup in it shows as text.
        page.append("<p>" + HtmlUtils.escapeText(kind.getFullDescription()) + "<p>");
        page.append(pageFooter());
      }
      else {
        page.append(pageHeader(element));
        page.append(new ElementDocumenter(labelProvider, publishOptions, iconCache).renderElementPage(element));
        page.append(pageFooter());
      }
    }
    else {
      page.append(pageHeader(element));
      page.append(new ElementDocumenter(labelProvider, publishOptions, iconCache).renderElementPage(element));
      page.append(pageFooter());
    }
    return page.toString();
  }

  public String summaryForId(String id) {
    // Looks the id up in the static registry that SummaryLabelProvider fills while rendering
    // links; unknown ids and objects that are not model elements, such as model nodes or
    // registered strings, give the unsupported-selection page.
    Object object = SummaryLabelProvider.objectForId(id);
    if (object instanceof EModelElement) {
      return elementPage((EModelElement) object);
    }
    return unsupportedPage(false);
  }

  public String errorMessage(String text) {
    // Returns an escaped, bold red paragraph fragment rather than a full page, for embedding in
    // other HTML.
    return "<p><font color=\"#FF0000\"><b>" + HtmlUtils.escapeText(text) + "</b></font></p>";
  }

  public String infoMessage(String text) {
    // Blue, non-bold counterpart of errorMessage, also escaped.
    return "<p><font color=\"#0000FF\">" + HtmlUtils.escapeText(text) + "</font></p>";
  }

}
