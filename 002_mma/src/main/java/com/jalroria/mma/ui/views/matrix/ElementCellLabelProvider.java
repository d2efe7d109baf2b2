package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ElementDefaults;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.PlatformInfo;
import com.jalroria.mma.ui.views.navigation.ToolTipCellLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class ElementCellLabelProvider extends ToolTipCellLabelProvider {

  public ElementCellLabelProvider(final ConnectionMatrixView matrixPanel,
      final TableViewer viewer) {
    this.matrixPanel = matrixPanel;
    this.viewer = viewer;
  }

  @Override
  public String getToolTipText(final Object o) {
    if (o instanceof EModelElement) {
      final EModelElement element = (EModelElement) o;
      // The details go to the table formatter. Returning "" for any object leaves that display in
      // place.
      matrixPanel.tableFormatter.showDetails(null, matrixPanel.infoPanel.resolveElement(element), true);
    }
    return "";
  }

  @Override
  public void update(final ViewerCell cell) {
    EModelElement element = (EModelElement) cell.getElement();
    // ElementDefaults rows are headers and are drawn in red in the header font.
    if (element instanceof ElementDefaults) {
      final ElementDefaults defaults = (ElementDefaults) element;
      cell.setText(defaults.getName());
      cell.setFont(matrixPanel.headerFont);
      cell.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
    } else {
      cell.setFont(matrixPanel.labelFont);
      cell.setText(matrixPanel.sourceList.getLabel(element));
      cell.setForeground(matrixPanel.colorScheme.getForeground());
      // The element is resolved only for the icon; the label text uses the unresolved element.
      element = matrixPanel.infoPanel.resolveElement(element);
    }
    // The background is not set on Mac.
    if (!PlatformInfo.MAC.isEnabled()) {
      cell.setBackground(matrixPanel.colorScheme.getBackground());
    }
    cell.setImage(ImageProvider.getModelImage(viewer.getControl().getDisplay(), element));
  }

  final ConnectionMatrixView matrixPanel;
  private final TableViewer viewer;
}
