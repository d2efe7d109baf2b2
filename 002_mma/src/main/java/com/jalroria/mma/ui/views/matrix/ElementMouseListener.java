/*
 * Mouse listener bound to one element of a connection matrix view. A press selects the element in
 * the panel's infoPanel, and a double-click reveals it in the explorer; mouseUp does nothing. Each
 * event resolves the element through infoPanel again, so the resolution current at click time is
 * used.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.tooladapters.ToolAdapterRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

final class ElementMouseListener implements MouseListener {

  public ElementMouseListener(final ConnectionMatrixView matrixPanel, final EModelElement element) {
    this.matrixPanel = matrixPanel;
    this.element = element;
  }

  /**
   * Passes false as the explorer flag, unlike the context-menu explorer listeners, which pass
   * true.
   */
  public void mouseDoubleClick(final MouseEvent event) {
    ToolAdapterRegistry.getUIAccess().selectItemInExplorer(matrixPanel.infoPanel.resolveElement(element),
                                                           false);
  }

  public void mouseDown(final MouseEvent event) {
    matrixPanel.infoPanel.selectModelElement(matrixPanel.infoPanel.resolveElement(element));
  }

  public void mouseUp(final MouseEvent event) {
  }

  private EModelElement element;
  final ConnectionMatrixView matrixPanel;
}
