package com.jalroria.mma.api;

import com.jalroria.mma.business.activation.Activation;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.problems.ElementRenderer;
import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Model;

/**
 * Utility functions for use in other plug-ins.
 */
public final class ActivationUtilities {

  private ActivationUtilities() {
  // no action
  }

  /**
   * Returns <code>true</code> if the given element is represented in the metamodel.
   *
   * @param modelElement
   *          any element in the model
   */
  public static boolean hasMetaClass(EModelElement modelElement) {
    // An element counts as having a metaclass whenever a wrapper exists. The wrapper's meta
    // element is not checked here, so getUmlMetaClass may still return null for it.
    return ModelElementHelper.getWrapper(modelElement) != null;
  }

  /**
   * Gets the UML metaclass in the metamodel for an element in the model.
   *
   * @param modelElement
   *          a model element
   * @return a UML metaclass if a metaclass is found, else <code>null</code>
   *
   * @see #hasMetaClass
   */
  public static org.eclipse.uml2.uml.Class getUmlMetaClass(EModelElement modelElement) {
    ModelItem modelItem = ModelElementHelper.getWrapper(modelElement);
    if (modelItem == null) {
      return null;
    }
    // The meta element may be something other than a UML class. In that case the result is null,
    // the same as when no wrapper exists.
    EModelElement metaElement = modelItem.getMetaElement();
    if (!(metaElement instanceof org.eclipse.uml2.uml.Class)) {
      return null;
    }
    return (org.eclipse.uml2.uml.Class) metaElement;
  }

  /**
   * Gets the metamodel for an element in the model.
   *
   * @param modelElement
   *          a model element
   * @return the UML model of the corresponding metamodel if one is found, else <code>null</code>
   */
  public static Model getUmlMetaModel(EModelElement modelElement) {
    // The metamodel is taken from the wrapper type (the element group), not from the element's own
    // wrapper as in getUmlMetaClass.
    ElementGroup wrapperType = ModelElementHelper.getWrapperType(modelElement);
    if (wrapperType == null) {
      return null;
    }
    EModelElement metaElement = wrapperType.getMetaModelElement();
    if (!(metaElement instanceof Model)) {
      return null;
    }
    return (Model) metaElement;
  }

  /**
   * Gets all activations.
   *
   * @return the top-level elements of all activations
   */
  public static Set getAllActivations() {
    // This is a set, so activations that share a top-level element contribute it only once. The
    // order is unspecified.
    Set topLevelElements = new HashSet();
    Iterator it = ActivationManager.getInstance().getAllActivations()
        .iterator();

    while (it.hasNext()) {
      Activation at = (Activation) it.next();
      topLevelElements.add(at.getTopLevelElement());
    }
    return topLevelElements;
  }

  /**
   * Gets the number of error marks for an element.
   *
   * @param modelElement
   *          any element in the model
   * @return the number of error marks for the element, or <code>-1</code> if the element has no metamodel.
   *
   * @see #getNoOfWarnings
   */
  public static int getNoOfErrors(EModelElement modelElement) {
    return getNoOfProblems(modelElement, Severity.ERROR);
  }

  /**
   * Gets the number of warning marks for an element.
   *
   * @param modelElement
   *          any element in the model
   * @return the number of warnings marks for the element, or <code>-1</code> if the element has no metamodel.
   *
   * @see #getNoOfErrors
   */
  public static int getNoOfWarnings(EModelElement modelElement) {
    return getNoOfProblems(modelElement, Severity.WARNING);
  }

  /**
   * Gets the number of problems of a given severity for an element.
   *
   * @param modelElement
   *          any element in the model
   * @param severity
   *          the severity
   * @return the number of problems of the given severity for the element, or <code>-1</code> if the element has no metamodel.
   *
   * @see #getNoOfErrors
   * @see #getNoOfWarnings
   */
  private static int getNoOfProblems(EModelElement modelElement, Severity severity) {
    int noOfProblems = 0;
    // An element without a UML metamodel gives -1, so callers can tell "not validated" apart from
    // zero problems.
    if (getUmlMetaModel(modelElement) == null) { // used to check that the model is equipped with a metamodel
      return -1;
    }

    // Only items held for this element whose severity equals the requested one are counted.
    // Severity must not be null, since equals is called on it.
    Iterator it = ActivationManager.getInstance().getItemsOf(modelElement)
        .iterator();

    while (it.hasNext()) {
      ElementRenderer el = (ElementRenderer) it.next();
      if (severity.equals(el.getSeverity())) {
        noOfProblems++;
      }
    }
    return noOfProblems;
  }

  /**
   * Tells whether the item kind of the given element is supported.
   *
   * @param modelElement
   *          a model element
   * @return true if the item kind of the element is handled
   */
  public static boolean isItemKindSupported(EModelElement modelElement) {
    ItemKind itemKind = ElementAccess.getItemKind(modelElement);
    // Every kind other than UNHANDLED_ITEM counts as supported, including a null kind.
    return !ItemKind.UNHANDLED_ITEM.equals(itemKind);
  }

  /**
   * Notifies that a model has been loaded.
   *
   * @param topLevelProduct
   *          a top-level element
   * @param uri
   *          the URI of the metamodel
   */
  public static void modelLoaded(EModelElement topLevelProduct, URI uri) {
    ModelElementHelper.modelLoaded(topLevelProduct, uri);
  }
}
