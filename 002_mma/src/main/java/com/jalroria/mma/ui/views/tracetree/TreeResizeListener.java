package com.jalroria.mma.ui.views.tracetree;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Tree;

/**
 * Control listener implementation for triggering some redraws of the trace tree
 * if it is resized.
 */
class TreeResizeListener implements ControlListener {

  private final Tree tree;
  final TraceTreePanel panel;

  TreeResizeListener(TraceTreePanel panel, Tree tree) {
    this.panel = panel;
    this.tree = tree;
  }

  public void controlMoved(ControlEvent event) {
    // Nothing to do
  }

  /**
   * Repaints the whole tree whenever the element column is resized, so cells drawn for the old
   * width are refreshed.
   */
  public void controlResized(ControlEvent event) {
    tree.redraw();
  }
}
