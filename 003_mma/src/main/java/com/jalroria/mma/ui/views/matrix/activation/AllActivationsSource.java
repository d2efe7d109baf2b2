package com.jalroria.mma.ui.views.matrix.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Source covering every element of the kinds in an activation set. The first metaclass the set's
 * iterator returns becomes the current activation.
 */
public class AllActivationsSource extends AbstractActivationSource {

  /**
   * The activation currently shown
   * 
   */
  private Metaclass activation;

  private Set activations;

  /**
   * The set must be non-empty. It is kept by reference and extended by rebuild, so the caller's
   * set grows.
   */
  public AllActivationsSource(final Set s) {
    this.activations = s;
    this.activation = (Metaclass) activations.iterator().next();
    rebuild();
  }

  @Override
  public void rebuild() {
    // This adds to activations itself, so repeated rebuilds add only what is new; duplicates are
    // dropped by the set.
    activations.addAll(activation.getPublicMetaclasses());
    activations.add(activation);
    elements = new HashSet();
    for (Iterator iter = activations.iterator(); iter.hasNext();) {
      Metaclass aKind = (Metaclass) iter.next();
      // Each kind expands to its metaclasses, and every element of each metaclass passes through
      // the relation filter in addElementsOf.
      List metas = aKind.getMetaclassesOf(false);
      for (Iterator metaIter = metas.iterator(); metaIter.hasNext();) {
        Metaclass sub = (Metaclass) metaIter.next();
        Set subEls = ActivationManager.getInstance().getElementsOfKind(sub);
        for (Iterator subIter = subEls.iterator(); subIter.hasNext();) {
          addElementsOf((EModelElement) subIter.next());
        }
      }
    }
  }

  /**
   * Get the current activation; this likely won't be in the
   * element list.
   * 
   */
  @Override
  public Object getActivation() {
    return activation;
  }

  /**
   * What the view title says in "All Activations" mode.
   * 
   */
  @Override
  public Object getTitle() {
    return "All Activations";
  }

  /**
   * User has selected a model element. Update the activation we want from that
   * element, return any error message. Return null to indicate the new section
   * can be accepted.
   * 
   */
  @Override
  public String validateSelection(final EModelElement selected) {
    if (ModelElementAccess.hasItemKindStereotype(selected)) {
      // A metaclass of no activated metamodel leaves the view as it is. Otherwise the first kind
      // becomes the shown activation, and the set is kept and grown by rebuild.
      Set kinds = ActivationManager.getInstance().getKindsOf(selected);
      if (kinds.isEmpty()) {
        return "The selected metaclass is not involved in any activation.";
      }
      activations = kinds;
      this.activation = (Metaclass) activations.iterator().next();
      rebuild();
      return null;
    }
    if (activation != null) {
      return "Select a metaclass to update the view or uncheck the 'link to selection' button";
    }
    return "The selected metaclass is not involved in any activation.";
  }

  /**
   * See AbstractActivationSource
   * 
   */
  @Override
  public boolean isSelectionBased() {
    return true;
  }
}
