/*
 * Keeps the ordered list of active filter actions and rebuilds the filtered matrix from the base
 * model each time one is toggled. Each active filter wraps the previous layer in a LabeledMatrix,
 * so the order in which filters were switched on is the order they are applied.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FilterChain {
  private ActivationSource baseModel;
  private List activeFilters;
  final MatrixView matrixView;

  FilterChain(MatrixView matrixView, ActivationSource baseModel) {
    this.matrixView = matrixView;
    activeFilters = new ArrayList();
    this.baseModel = baseModel; 
  }

  /**
   * Dispose runs before the chain is rebuilt, so the old widgets never show the new model.
   */
  ActivationSource applyFilter(FilterAction filter, ActivationSource currentModel, boolean checked) {
    //remove widgets
    matrixView.disposeContent();

    // The contains checks keep each filter in the list at most once and make a repeated toggle
    // harmless.
    if (checked && !activeFilters.contains(filter)) {
      activeFilters.add(filter);
    } else if (!checked && activeFilters.contains(filter)) {
      activeFilters.remove(filter);
    }

    // With no filter left active the base model is returned unchanged. The loop below would give
    // the same result.
    if (currentModel instanceof LabeledMatrix
        && activeFilters.isEmpty()) {
      //this happens if we do not have any filter active
      return baseModel;
    }

    //rebuild
    AbstractMatrix lastModel = (AbstractMatrix)baseModel.getMatrix();

    ActivationSource nextUi = baseModel;
    // Each filter is built on the matrix of the previous layer. For example, [Circular,
    // Specializations] gives the Specializations layer over the Circular layer over the base.
    for (Iterator iter = activeFilters.iterator(); iter.hasNext();) {
      FilterAction nextFilter = (FilterAction)iter.next();
      nextUi = new LabeledMatrix(nextUi, nextFilter.createFilter(lastModel));
      lastModel = (AbstractMatrix)nextUi.getMatrix();
    }
    return nextUi;
  }

  /**
   * Unchecks every active filter, empties the list and hands back the unfiltered base model.
   */
  ActivationSource resetFilters() {
    for (Iterator iter = activeFilters.iterator(); iter.hasNext();) {
      FilterAction filter = (FilterAction)iter.next();
      filter.uncheck();
    }
    activeFilters.clear();
    return baseModel;
  }
}
