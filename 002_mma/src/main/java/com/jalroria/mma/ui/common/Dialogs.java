package com.jalroria.mma.ui.common;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Written from its callers: the fonts and widget styles of 002's views and dialogs, and the texts
 * they put on menus and the clipboard (their message dialogs are {@link CommonUi}'s), and the metamodel problems
 * an activation reports (no metaclass of the metamodel fits the element).
 */
public class Dialogs
{
  /** Plain text: values, cells and labels. */
  public static final Font PLAIN_FONT = JFaceResources.getFontRegistry ().defaultFont ();

  public static final Font FONT_DEFAULT = PLAIN_FONT;

  public static final Font VALUE_FONT = PLAIN_FONT;

  public static final Font LABEL_FONT = PLAIN_FONT;

  /** Emphasised text: keys, headings, meaningful values and highlighted nodes. */
  public static final Font BOLD_FONT = JFaceResources.getFontRegistry ().getBold (JFaceResources.DEFAULT_FONT);

  public static final Font KEY_FONT = BOLD_FONT;

  public static final Font EMPHASIS_FONT = BOLD_FONT;

  public static final Font FONT_HIGHLIGHT = BOLD_FONT;

  public static final Font highlightFont = BOLD_FONT;

  public static final Font ERROR_FONT = BOLD_FONT;

  /** Links to elements and relation names. */
  public static final Font LINK_FONT = JFaceResources.getFontRegistry ().getItalic (JFaceResources.DEFAULT_FONT);

  public static final Font FONT_RELATION = LINK_FONT;

  /**
   * The text of a menu entry or action: an ampersand stands for itself, not for a mnemonic. For
   * example "Save & Close" gives "Save && Close"; null gives "".
   */
  public static String toMenuText (String text)
  {
    return text == null ? "" : text.replace ("&", "&&");
  }

  /** A tool bar on a dialog area takes the area's background. */
  public static void configureToolBar (ToolBar toolBar)
  {
    toolBar.setBackground (toolBar.getParent ().getBackground ());
  }

  /** A label of a panel is drawn in the plain font. */
  public static void applyLabelStyle (Control label)
  {
    label.setFont (LABEL_FONT);
  }

  /** A label that opens something: the link font and colour and the hand cursor. */
  public static void styleAsLink (Control label)
  {
    label.setFont (LINK_FONT);
    label.setForeground (label.getDisplay ().getSystemColor (SWT.COLOR_LINK_FOREGROUND));
    CommonUi.setBusyCursor (label);
  }

  /** Whether the widgets show light text on a dark background (then icons come in their white form). */
  public static boolean isLightOnDark ()
  {
    RGB back = Display.getCurrent ().getSystemColor (SWT.COLOR_WIDGET_BACKGROUND).getRGB ();
    RGB fore = Display.getCurrent ().getSystemColor (SWT.COLOR_WIDGET_FOREGROUND).getRGB ();
    return brightness (back) < brightness (fore);
  }

  private static int brightness (RGB rgb)
  {
    return rgb.red * 299 + rgb.green * 587 + rgb.blue * 114;
  }

  /**
   * Puts the text on the clipboard. <code>description</code> names what was copied in the message
   * shown when the clipboard cannot take it.
   */
  public static void copyToClipboard (Display display, String text, String description)
  {
    Clipboard clipboard = new Clipboard (display);
    try
    {
      clipboard.setContents (new Object[] { text }, new Transfer[] { TextTransfer.getInstance () });
    }
    catch (RuntimeException e)
    {
      CommonUi.showError ("Copy", "The " + description + " could not be copied to the clipboard: " + e.getMessage ());
    }
    finally
    {
      clipboard.dispose ();
    }
  }

  /** Reports that none of the applicable metaclasses of the metamodel is compatible with the element's owner. */
  public static void reportNoMatch (MetaModel library, EModelElement element)
  {
    reportMetamodelProblem ("No matching metaclass", library, element);
  }

  /** Reports that the metamodel gives no single metaclass for the element (none, or several the user did not choose from). */
  public static void reportMetamodelProblem (String title, MetaModel library, EModelElement element)
  {
    CommonUi.showError (title, "No single metaclass of the metamodel '" + library.getName () + "' applies to "
        + ModelElementAccess.getItemKind (element).getLabel () + " '" + ModelElementHelper.getDisplayName (element) + "'.");
  }
}
