package com.jalroria.mma.api;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Class <code>ActivationUtilities</code> implements a simple API to access some of the Activation
 * and Metamodel functions.
 *
 * @see UiActivation
 * @see BatchActivation
 * @see NonUiValidation
 */
public final class ActivationUtilities
{
  /**
   * Constructor maked private for preventing instantiation.
   */
  private ActivationUtilities()
  {

  }


  /**
   * Determines wether this model element corresponds to some existing metaclass.
   *
   * @param element The model element to be checked
   * @return true if the given element has a corresponding metaclass, false otherwise
   */
  public static boolean hasMetaClass(EModelElement element)
  {
    // A null from findElement means that no metaclass matches the element.
    if(ModelHelper.findElement(element) != null)
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /**
   * Finds the metaclass corresponding to the given model element and returns the underlying uml
   * elemt for this metaclass.
   *
   * @param element The model element to be search for
   * @return the uml element of the metamodel defining this element or null if there is no
   * corresponding metaclass
   */
  public static org.eclipse.uml2.uml.Class getUmlMetaClass(EModelElement element)
  {
    Metaclass metaclass = ModelHelper.findElement(element);
    if(metaclass == null)
    {
      return null;
    }
    else
    {
      EModelElement metaClassElement = metaclass.getElement();
      // A metaclass whose element is not a UML Class yields null, the same as having no metaclass
      // at all.
      if(metaClassElement instanceof org.eclipse.uml2.uml.Class)
      {
        return (org.eclipse.uml2.uml.Class) metaClassElement;
      }
      else
      {
        return null;
      }
    }
  }


  /**
   * Finds the metamodel corresponding to the given model elementh and returns the underyling uml
   * element.
   *
   * @param element The model element to be searched for
   * @return the uml metaemodel of this element or null if no metamodel can be identified
   */
  public static org.eclipse.uml2.uml.Model getUmlMetaModel(EModelElement element)
  {
    // A null owner means that no metamodel can be identified for the element.
    MetaModel metamodel = ModelHelper.findOwner(element);
    if(metamodel == null)
    {
      return null;
    }
    else
    {
      EModelElement metamodelElement = metamodel.getElement();
      // An owner whose element is not a UML Model is reported as null, like a missing one.
      if(metamodelElement instanceof org.eclipse.uml2.uml.Model)
      {
        return (org.eclipse.uml2.uml.Model) metamodelElement;
      }
      else
      {
        return null;
      }
    }
  }


  /**
   * Finds all model elements that are activated and returns them. If no active element is found an
   * empty set is returned.
   *
   * @return set of activated model elements
   */
  public static Set getAllActivations()
  {
    // Converts the activation tracker to the underlying model elements and returns them
    Set result = new HashSet();
    // Each tracker contributes its element. The set merges duplicates, so the result can hold
    // fewer entries than there are activations.
    Collection activations = ActivationManager.getInstance().getAllActivations();
    for(Iterator iter = activations.iterator(); iter.hasNext();)
    {
      ActivationTracker kind = (ActivationTracker) iter.next();
      result.add(kind.getElement());
    }

    return result;
  }


  /**
   * Finds the number of errors associated with this model element. If no errors can be obtained as
   * the element is either not activated or does not exist -1 is returned.
   *
   * @param element the element to be searched for
   * @return number of errors associated
   */
  public static int getNoOfErrors(EModelElement element)
  {
    // Errors are the problems at RuleLevel.RULE.
    return getNoOfProblems(element, RuleLevel.RULE);
  }


  /**
   * Finds the number of warnings associated with this model element. If no warnings can be obtained
   * as the element is either not activated or does not exist -1 is returned.
   *
   * @param element the element to be searched for
   * @return number of warnings associated
   */
  public static int getNoOfWarnings(EModelElement element)
  {
    // Warnings are the problems at RuleLevel.RECOMMENDATION.
    return getNoOfProblems(element, RuleLevel.RECOMMENDATION);
  }


  /**
   * Finds the number of problems with the given kind associated with this model element. If no
   * problems can be obtained as the element is either not activated or does not exist -1 is
   * returned.
   *
   * @param kind    type of problems to be searched for
   * @param element the element to be searched for
   * @return number of problems
   */
  private static int getNoOfProblems(EModelElement element, RuleLevel kind)
  {
    // Check if there is an activation
    if(getUmlMetaModel(element) == null)
    {
      // -1 separates "no metamodel found for the element" from a real count of zero. The test uses
      // the metamodel lookup, not the activation manager.
      return -1;
    }
    // Get all associated problems and count them
    int counter = 0;
    // Only problems that reference this element are counted. Every entry is cast to Problem.
    Collection problems = ActivationManager.getInstance().getReferencingElements(element);
    for(Iterator iter = problems.iterator(); iter.hasNext();)
    {
      Problem current = (Problem) iter.next();
      // The level is compared through kind.equals, so a problem with a null kind is not counted.
      if(kind.equals(current.getKind()))
      {
        counter++;
      }
    }
    return counter;
  }


  /**
   * Checks if this model element is supported or not
   *
   * @param element The model element to be checked
   * @return true if the given element is a supported one, false otherwise
   */
  public static boolean isItemKindSupported(final EModelElement element)
  {
    // Every kind other than UNHANDLED_ITEM counts as supported, including a null kind.
    return !ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(element));
  }


  /**
   * Notifies that the given model element has been loaded from the given resource URI
   *
   * @param element the element to be set
   * @param resourceURI the URI of the resource where the element is physically stored
   */
  public static void modelLoaded(final EModelElement element, final URI resourceURI)
  {
    // Only forwards to ModelHelper. Neither the element nor the URI is checked here.
    ModelHelper.modelLoaded(element, resourceURI);
  }
}
