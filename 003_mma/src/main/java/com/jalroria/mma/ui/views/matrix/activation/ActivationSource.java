package com.jalroria.mma.ui.views.matrix.activation;

import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.MatrixModel;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Supplies the elements, title and matrix shown by a matrix view. Implementations decide which
 * model elements appear and whether a newly selected element is accepted.
 */
public interface ActivationSource {

  boolean isValid();

  /**
   * Recomputes the elements of this source.
   */
  void rebuild();

  /**
   * Get the view title.
   */
  Object getTitle();

  /**
   * What activation should we use?
   * 
   */
  Object getActivation();

  /**
   * Get the number of elements being drawn
   * 
   */
  int getElementCount();

  /**
   * How is the matrix rendered?
   * 
   */
  MatrixDisplayMode getDisplayMode();

  /**
   * Is this view based on a selected model element?
   * 
   */
  boolean isSelectionBased();
  
  MatrixModel getMatrix();

  /**
   * Is the given selected model element usable; if not, return an informative
   * message
   * 
   */
  String validateSelection(EModelElement selection);
}
