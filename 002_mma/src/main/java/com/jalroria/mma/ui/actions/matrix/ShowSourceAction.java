/*
 * Menu action "Element Visibility..." that lets the user pick diagrams from the selection. It then
 * opens the Matrix View on an ElementVisibilityMatrix of the selected elements against those
 * diagrams.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.selection.ItemSelectionDialog;
import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

class ShowSourceAction extends MatrixAction {
  public ShowSourceAction(Set items, Shell shell) {
    super(items, shell, "Element Visibility...", Icons.elementVisibleIcon.getDescriptor());
  }

  @Override
  public void run() {
      Set diagrams = new HashSet();
      // The elements are turned into wrapper metaclasses so that their item kind category can be
      // tested; only wrappers in the DIAGRAM category are offered.
      Set boundItems = ModelElementHelper.toWrappers(elements);
      for (Iterator it = boundItems.iterator(); it.hasNext();) {
        Metaclass modelItem = (Metaclass)it.next();
        if (ItemKindCategory.DIAGRAM.equals(modelItem.getItemKind().getCategory()))
          diagrams.add(modelItem);
      }
      if (diagrams.isEmpty()) {
        CommonUi.showWarning("No diagrams to display", ""
                + "There are no diagrams in the current selection");
      } else {
        // The empty set starts the dialog with nothing preselected.
        ItemSelectionDialog sel = new ItemSelectionDialog(shell,
                "Trace Matrix View - Diagram Selection", diagrams, new HashSet());
        if (sel.open() == Window.OK) {
          Set selectedDiagrams = sel.getSelectedItems();
          // An OK with no diagram chosen opens nothing.
          if (!selectedDiagrams.isEmpty()) {
            MatrixView.openView();
            MatrixView.instance.setMatrix(new ElementVisibilityMatrix(this, elements,
                    selectedDiagrams));
          }
        }
      }
  }
}
