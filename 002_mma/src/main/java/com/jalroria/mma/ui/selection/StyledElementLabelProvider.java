/*
 * Draws each tree entry with an icon, a name and colors that show how the filter judges it.
 * Accepted model elements use the normal foreground. Ones that only match get a mark background
 * for the filter's profile kind, and the rest get the shadow color. When a metaclass is found, its
 * name follows the display name in brackets. Unloaded libraries show the model icon and their
 * plain name.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ColorKind;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;

/**
 * A label provider for returning icons and coloring for tree viewers, for
 * example in the {@link ModelElementSelectionDialog}.
 *
 */
class StyledElementLabelProvider extends StyledCellLabelProvider {

  private final Shell shell;

  /**
   * Created once in the constructor; the matching and rejected branches call
   * ColorScheme.forControl again for each cell.
   */
  private final ColorScheme colorManager;

  private final ElementFilter selector;

  public StyledElementLabelProvider(Shell aShell, ElementFilter selector) {
    super();
    shell = aShell;
    colorManager = ColorScheme.forControl(shell, true);
    this.selector = selector;
  }

  public void update(ViewerCell cell) {
      Object element = cell.getElement();
      if((element instanceof EModelElement)) {
        cell.setImage(ImageProvider.getModelImage(shell.getDisplay(), (EModelElement) element));
        Metaclass metaclass = ModelHelper.findElement((EModelElement) element);
        String name = ModelElementHelper.getDisplayName((EModelElement) element);
        Color bg = null;
        Color fg = null;
        if (selector.isAccepted(element)) {
        	fg = colorManager.getForeground();
        }
        else if (selector.matchesItem(element)) {
	          fg = ColorScheme.forControl(shell, true).getForeground();
        	  bg = ColorScheme.forControl(shell, true).getMarkColor(selector.getProfileKind());
        } else {
            // neither allowed nor suggested
        	fg = ColorScheme.forControl(shell, true).getShadowColor();
        }
        // Without a metaclass the suffix passed for styling is "", so only the name is styled.
        if (metaclass == null) {
        	cell.setText(name);
        	cell.setStyleRanges(colorManager.createStyleRangesWithBackground(name, fg, bg, "", ColorKind.COLOR_METACLASS));
        } else {
	      // For example, name "Order" with metaclass "Class" gives "Order [Class]", and the suffix
	      // gets the metaclass color.
	      String ext = " [" + metaclass.getName() + "]";
	      cell.setText(name + ext);
	      cell.setStyleRanges(colorManager.createStyleRangesWithBackground(name, fg, bg, ext, ColorKind.COLOR_METACLASS));
        }
      } else if((element instanceof UnloadedItem)) {
  	    cell.setImage(ImageProvider.getItemImage(UmlItemKinds.MODEL));
  	    cell.setText(((UnloadedItem) element).getName());
  	    // Clearing the ranges leaves no styling from an earlier rendering of this cell.
  	    cell.setStyleRanges(null);
      }
      // The superclass update runs for every element, including ones neither branch handles.
      super.update(cell);
  }
}
