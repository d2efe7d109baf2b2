/*
 * Fixed descriptor labelled for the trace matrix, passed to each ReferenceExpander in
 * MatrixBuildJob; it carries no image.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.jface.resource.ImageDescriptor;

class TraceMatrixDescriptor extends AbstractItemFilter {
  final MatrixBuildJob owner;

  TraceMatrixDescriptor(MatrixBuildJob owner) {
    this.owner = owner;
  }

  @Override
  public String getLabel() {
    return "Trace Matrix View";
  }

  @Override
  public ImageDescriptor getImageDescriptor() {
    return null;
  }
}
