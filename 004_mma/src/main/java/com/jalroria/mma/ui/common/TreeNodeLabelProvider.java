/*
 * Renders each ModelTreeNode cell with the name of the node's data. Metaclass data gets its
 * element image. Other ModelNode data gets the package icon and dark gray text. Elements that are
 * not ModelTreeNode are left untouched.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.ui.common.ImageProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.Metaclass;

class TreeNodeLabelProvider extends CellLabelProvider {

  /**
   * Used to look up element images and system colours; SWT system colours belong to the display
   * and need no disposal.
   */
  private final Display display;

  TreeNodeLabelProvider(Display display) {
    this.display = display;
  }

  @Override
  public void update(ViewerCell cell) {
    Object element = cell.getElement();
    if (element instanceof ModelTreeNode) {
      TreeNode node = (ModelTreeNode) element;

      // Node data is cast to ModelNode, which holds because the ModelTreeNode constructor only
      // accepts a ModelNode.
      cell.setText(((ModelNode) node.getData()).getName());
      if (node.getData() instanceof Metaclass) {
        cell.setImage(ImageProvider.getElementImageOrDefault(display, (Metaclass) node.getData()));
      } else {
        // mark indirect nodes by different color
        cell.setImage(Icons.metaclassPackageIcon.getImage());
        // The foreground is set only in this branch; Metaclass cells keep the viewer's default
        // colour.
        cell.setForeground(display.getSystemColor(SWT.COLOR_DARK_GRAY));
      }

    }
  }

}
