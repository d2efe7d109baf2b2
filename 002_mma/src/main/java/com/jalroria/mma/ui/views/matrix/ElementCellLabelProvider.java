/*
 * Renders the row-label column of the matrix table and reacts to hovering over it. update draws
 * text, font, colors and icon from the MatrixPanel's fonts, color scheme and source label
 * provider. EmptyModelElement placeholders get a red italic "Non-existing element" instead.
 * getToolTipText produces no text; it pushes the hovered element, resolved through ItemPanels, to
 * the panel's sortController.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.EmptyModelElement;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.PlatformInfo;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;
import com.jalroria.mma.ui.views.context.ItemPanels;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class ElementCellLabelProvider extends BaseToolTipLabelProvider {

  public ElementCellLabelProvider(final MatrixPanel matrixPanel,
      final TableViewer viewer) {
    this.matrixPanel = matrixPanel;
    this.viewer = viewer;
  }

  @Override
  public String getToolTipText(final Object o) {
    if (o instanceof EModelElement) {
      final EModelElement element = (EModelElement) o;
      matrixPanel.sortController.showElement(null, ItemPanels.resolveElement(element), true);
    }
    return "";
  }

  @Override
  public void update(final ViewerCell cell) {
    // element is replaced by its resolved form only for real elements. The label text therefore
    // comes from the unresolved element, while the icon set at the end comes from the resolved
    // one.
    EModelElement element = (EModelElement) cell.getElement();
    if (element instanceof EmptyModelElement) {
      cell.setText("Non-existing element");
      cell.setFont(matrixPanel.italicFont);
      cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
    } else {
      cell.setFont(matrixPanel.normalFont);
      cell.setText(matrixPanel.sourceLabelProvider.getLabel(element));
      cell.setForeground(matrixPanel.colorScheme.getForegroundColor());
      element = ItemPanels.resolveElement(element);
    }
    // The background color is applied everywhere except on Mac.
    if (!PlatformInfo.MAC.isCurrent()) {
      cell.setBackground(matrixPanel.colorScheme.getBackgroundColor());
    }
    cell.setImage(ImageProvider.getModelImage(viewer.getControl().getDisplay(), element));
  }

  final MatrixPanel matrixPanel;
  private final TableViewer viewer;
}
