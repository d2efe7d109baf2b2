/*
 * Base HTML renderer that holds an icon cache and a shared HtmlTags helper, and HTML-escapes names
 * when formatting labels. The other methods build fragments from these two. sectionToggle and
 * sectionBlock are meant to be used together: the toggle's script names the id "Section"+name that
 * sectionBlock gives its div, plus the ids of its own "Expand"/"Collapse" spans. Documentation
 * text comes from the tool adapters and is turned into HTML paragraphs, with failures reduced to
 * empty text.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.business.description.LabelFormatter;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelException;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.IconCache;
import com.jalroria.mma.ui.common.IconResource;
import com.jalroria.mma.util.HtmlUtils;

import org.eclipse.emf.ecore.EModelElement;

public class HtmlRenderBase extends LabelFormatter
{

  /**
   * spacerFor copes with a null cache, but the other icon-based methods dereference it directly.
   */
  public final IconCache context;

  protected final HtmlTags htmlHelper = new HtmlTags();

  public HtmlRenderBase(final IconCache context)
  {
    this.context = context;
  }

  public HtmlTags getHtmlHelper()
  {
    return htmlHelper;
  }

  @Override
  public String getClassifierName(final Metaclass classifier)
  {
    try
    {
      return HtmlUtils.escapeText(classifier.getName());
    }
    catch (final ModelException ex)
    {
      // When the name cannot be resolved, the bare name is returned as is, without HTML escaping.
      return classifier.getBareName();
    }
  }

  @Override
  public String getNamedName(final MetaModel named)
  {
    try
    {
      return HtmlUtils.escapeText(named.getName());
    }
    catch (final ModelException ex)
    {
      // An unresolvable model name turns into an empty string rather than an error.
      return "";
    }
  }

  // optional icon to have every element starting to the same character
  public String spacerFor(final Metaclass classifierIn)
  {
    String spacer = "";
    if (classifierIn == null)
    {
      return spacer;
    }
    final Metaclass classifier = classifierIn;
    if (ItemKind.ITEM.equals(classifier.getItemKind()))
    {
      // no spacer for sub-list elements
      return "";
    }

    if (context == null)
    {
      return spacer;
    }
    // get the alt title for spacer icon
    final String spacerTitle = HtmlUtils.escapeText(classifier.getName());

    // Both a missing cache and a classifier without an icon URL give an empty spacer instead of a
    // broken image.
    final String iconUrl = context.iconUrlFor(classifier);
    if (iconUrl == null)
    {
      return spacer;
    }

    // The image gets the "space" style and the escaped classifier name as its alt text, with no
    // tooltip title.
    spacer = htmlHelper.makeImageWithTitle("space", iconUrl, spacerTitle, null);
    return spacer;
  }

  public String sectionToggle(final String sectionName, final boolean shown)
  {
    // Both buttons are always emitted, with ids "Expand"+name and "Collapse"+name. shown selects
    // which one is visible and changes their order.
    String expandButton = coloredCell(null, context.collapsedIcon, "Expand section");
    String collapseButton = coloredCell(null, context.expandedIcon, "Collapse section");

    collapseButton = htmlHelper.makeSpanWithId(shown ? "visible_button" : "hidden_button", "Collapse" + sectionName, collapseButton);
    expandButton = htmlHelper.makeSpanWithId(shown ? "hidden_button" : "visible_button", "Expand" + sectionName, expandButton);

    String buttons = "";

    if (shown)
    {
      buttons = expandButton + collapseButton;
    }
    else
    {
      buttons = collapseButton + expandButton;
    }

    // calls the JavaScript functions 'foldSection' , 'switchButton'
    String function = "foldSection(" + "Section" + sectionName + ")" + ";" + "switchButton(" + "Expand" + sectionName + ")" + ";"
        + "switchButton(" + "Collapse" + sectionName + ")" + ";";
    final String onClick = null;
    final String title = null;

    return htmlHelper.makeTitledSpan(null, onClick, title, function, buttons);

  }

  public String sectionBlock(final String sectionName, final String content, final boolean shown)
  {

    // the DIV style
    String style = "section_collapsed";
    // The div starts expanded or collapsed to agree with the button visibility chosen in
    // sectionToggle for the same shown flag.
    if (shown)
    {
      style = "section_expanded";
    }

    return htmlHelper.makeDivWithId(style, "Section" + sectionName, content);
  }

  public String helpLink(final String pathToRoot, final String section, final String title)
  {
    final String helpName = "help.html";

    String linkEnd = "";
    // An anchor is added only for a non-null, non-empty section. For example, "search" gives
    // "help.html#search", while null gives plain "help.html".
    if ((section != null) && !"".equals(section))
    {
      linkEnd = "#" + section;
    }

    final String styleClass = null;

    final String target = "content";
    final String titleStr = "Help";

    final String labelHelp = coloredCell(styleClass, context.helpWebIcon, title);

    final String helpLink = htmlHelper.makeLink(styleClass, pathToRoot + helpName + linkEnd, target, labelHelp, titleStr);

    return htmlHelper.makeDivWithId(null, "help", helpLink);
  }

  public String coloredCell(final String cellStyle, final IconResource cellIcon, final String cellTitle)
  {
    String image = cellIcon.getUrl();
    // A null or empty icon URL falls back to "Transparent". The icon's value becomes the alt text
    // and cellTitle the tooltip; cellIcon itself must not be null.
    if ((image == null) || (image.length() == 0))
    {
      image = "Transparent";
    }

    return htmlHelper.makeImageWithTitle(cellStyle, image, cellIcon.getValue(), cellTitle);
  }

  public String labelCell(final IconResource label)
  {
    return coloredCell(null, label, label.getValue());
  }

  protected String getDocumentation(final EModelElement eObject)
  {
    try
    {
      // Diagrams take their documentation from the diagram access, and other elements take all
      // their documentation from the model access. Any exception, including a failed lookup,
      // yields an empty string.
      if (ToolAccessRegistry.getDiagramAccess().isDiagram(eObject))
      {
        return HtmlUtils.toParagraphs(ToolAccessRegistry.getDiagramAccess().getDiagramDocumentation(eObject));
      }
      else
      {
        return HtmlUtils.toParagraphs(ToolAccessRegistry.getUnsafeModelAccess().getAllDocumentation(eObject));
      }
    }
    catch (final Exception e)
    {
      return "";
    }
  }

}
