package com.jalroria.mma.tooladapters;

/**
 * Enumeration of view types.
 */
public enum ViewType {
  /**
   * OTHER has no wrapper of its own in DiagramViewUtilities.factory, which builds a shape for it.
   */
  SHAPE, LABEL, EDGE, OTHER
}
