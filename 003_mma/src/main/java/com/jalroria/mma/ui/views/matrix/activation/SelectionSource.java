package com.jalroria.mma.ui.views.matrix.activation;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Source built from the user's selection. It shows the elements related to each selected item that
 * matches the kinds allowed by the activation.
 */
public class SelectionSource extends AbstractActivationSource {

  /**
   * The activation this source is built for
   * 
   */
  private final Metaclass activation;

  /**
   * The selected model elements
   * 
   */
  private final Set selection;

  /**
   * The selection set is kept by reference, and validateSelection clears and refills it, so it
   * must be mutable. The activation must be non-null because rebuild dereferences it.
   */
  public SelectionSource(final Set s, final Metaclass activation) {
    this.activation = activation;
    this.selection = s;
    rebuild();
  }

  @Override
  public void rebuild() {
    // allowed accumulates across passes: each kind adds itself and its public metaclasses to the
    // kinds from earlier passes.
    Set allowed = new HashSet();
    Set modes = ActivationManager.getInstance().getKindsOf(activation.getElement());
    for (Iterator iter = modes.iterator(); iter.hasNext();) {
      Metaclass kind = (Metaclass) iter.next();
      Collection aKinds = kind.getPublicMetaclasses();
      allowed.addAll(aKinds);
      allowed.add(kind);
      elements = new HashSet();
      for (Iterator selIter = selection.iterator(); selIter.hasNext();) {
        EModelElement model = (EModelElement) selIter.next();
        // Selected elements that have no activation contribute nothing.
        if (ActivationManager.getInstance().getActivationOf(model) != null) {
          List matches = ModelHelper.findMatchingElements(model, allowed);
          for (Iterator matchIter = matches.iterator(); matchIter.hasNext();) {
            addElementsOf((EModelElement) matchIter.next());
          }
        }
      }
    }
  }

  /**
   * Get the specific activation associated with the selected element
   * 
   */
  @Override
  public Object getActivation() {
    return activation;
  }

  /**
   * How does the view title change when you get a new selection which is
   * accepted?
   * 
   */
  @Override
  public Object getTitle() {
    // A single selected element is itself the title; any other count, including zero, gives the
    // fixed text.
    if (selection.size() == 1) {
      return selection.iterator().next();
    }
    return "User selection";
  }

  /**
   * User has selected a model element. Update the activation we want from that
   * element, return any error message. Return null to indicate the new section
   * can be accepted.
   * 
   */
  @Override
  public String validateSelection(final EModelElement selected) {
    // Accepting a selection replaces the whole selection with this one element and recomputes the
    // elements. Returning null means the selection was accepted.
    if (ModelHelper.isInModel(selected)) {
      selection.clear();
      selection.add(selected);
      rebuild();
      return null;
    }
    ItemKind kind = ModelElementAccess.getItemKind(selected);
    if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
      return "The selected item is not within an activation.";
    }
    return "The selected " + kind.getLabel()
        + " is not within an activation.";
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
