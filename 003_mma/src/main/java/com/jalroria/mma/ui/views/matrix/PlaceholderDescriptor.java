/*
 * Fixed descriptor that MatrixScatterChart passes to each ReferenceExpander; it carries no image.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.jface.resource.ImageDescriptor;

class PlaceholderDescriptor extends AbstractItemFilter {
  final MatrixScatterChart owner;

  PlaceholderDescriptor(MatrixScatterChart owner) {
    this.owner = owner;
  }

  @Override
  public String getLabel() {
    return "FOO";
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }
}
