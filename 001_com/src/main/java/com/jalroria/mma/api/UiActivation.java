package com.jalroria.mma.api;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationDialogs;

import org.eclipse.emf.ecore.EModelElement;

// Launches the Meta Model Agent UI with the provided model and metamodel.
public class UiActivation {
  /**
   * Launches the Meta Model Agent UI with the provided model and its metamodel.
   *
   * @param modelElement is the model to activate. It should belong to a model
   * that the user has the right to edit.
   * @param metaModelElement is a model containing the meta model to use.
   */

  public static void run(EModelElement modelElement, EModelElement metaModelElement){
	  ActivationDialogs.activate(modelElement, metaModelElement);
  }
	 
  /**
   * Validates the given model element against the metamodel if registered
   *
   * @param modelElement is the model to activate. It should belong to a model
   * that the user has the right to edit.
   * @return true if everything is in order, false otherwise
   */
  public static boolean validate(EModelElement modelElement){
	  // The result comes directly from ModelElementHelper.validate for the given element.
	  return ModelElementHelper.validate(modelElement);
  }
  
}
