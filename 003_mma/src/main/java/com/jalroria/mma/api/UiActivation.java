package com.jalroria.mma.api;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.ui.common.ActivationDialogs;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Class <code>UiActivation</code> implements the UI activation api for requesting the
 * activation of a particular model. The activation is invoked programatically through the methods
 * provided by this class.
 *
 * @see BatchActivation
 * @see NonUiValidation
 */
public final class UiActivation
{
  /**
   * Constructor maked private for preventing instantiation.
   */
  private UiActivation()
  {

  }


  /**
   * Starts the activation of the metamodel for the given model. The root element represents the
   * model being activated.
   * <p>
   * Some user interface elements might be displayed to supply the user with progress information
   * and the report of the activation results.
   *
   * @param metaModel   the metamodel with respect to which the activation has to be performed
   * @param rootElement the top-level element of the model to be validated
   */
  public static void run(final EModelElement metaModel, final EModelElement rootElement)
  {
    // ActivationDialogs takes the arguments in reverse order: the root first, then the metamodel.
    ActivationDialogs.runActivation(rootElement, metaModel);
  }


  /**
   * Checks if this model element is supported and checked or not
   *
   * @param element The model element to be checked
   * @return true if the given element is a supported one and is checked, false otherwise
   */
  public static boolean validate(final EModelElement element)
  {
    // Forwards to ModelHelper.validate and adds no checks of its own.
    return ModelHelper.validate(element);
  }
}
