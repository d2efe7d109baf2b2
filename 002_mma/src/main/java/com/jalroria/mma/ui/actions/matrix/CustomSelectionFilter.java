/*
 * Wizard logic for the custom selection that narrows the offered metaclasses to packager or
 * classifier kinds that are keys of some activation tracker. filterTypes expands the chosen
 * packagers into their compositors, and combineTypes expands classifiers through
 * collectSpecializations. Both pass the result through filterActivated and then the owning
 * ShowInTreeAction's retainActivated before returning it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.wizards.TraceMatrixWizard;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class CustomSelectionFilter extends TraceMatrixWizard {
  final ShowInTreeAction owner;

  CustomSelectionFilter(ShowInTreeAction action, Set items) {
    super(items, false);
    this.owner = action;
  }

  /**
   * Changes the given set in place. It first drops every item whose kind category is neither
   * PACKAGER nor CLASSIFIER, then keeps only items found among the keys of all activations. For
   * example, with types {A, B, C}, where C is of another category and only A is an activation key,
   * the set ends as {A}.
   */
  private void filterActivated(Set items) {
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Metaclass item = (Metaclass)iter.next();
      if (ItemKindCategory.PACKAGER.equals(item.getItemKind().getCategory())
              || ItemKindCategory.CLASSIFIER.equals(item.getItemKind().getCategory())) {
        continue;
      }
      iter.remove();
    }

    Iterator iter;
    Set matrixItems = new HashSet();
    Set activations = ActivationManager.getInstance().getAllActivations();
    for (iter = activations.iterator(); iter.hasNext();) {
      ActivationTracker activation = (ActivationTracker)iter.next();
      matrixItems.addAll(activation.getKeys());
    }

    items.retainAll(matrixItems);
  }

  @Override
  protected Set filterTypes(Set items) {
    Set types = new HashSet();

    for (Iterator iter = items.iterator(); iter.hasNext();) {
      Metaclass packager = (Metaclass)iter.next();
      types.addAll(collectContents(packager));
    }
    filterActivated(types);
    owner.retainActivated(types);
    return types;
  }

  @Override
  protected Set combineTypes(Set allTypes, Set selection) {
    Set types = new HashSet();
    for (Iterator iter = allTypes.iterator(); iter.hasNext();) {
      Metaclass classifier = (Metaclass)iter.next();
      types.addAll(collectSpecializations(classifier));
    }
    filterActivated(types);
    owner.retainActivated(types);

    return types;
  }

  /**
   * Only the direct compositors of the packager are gathered; nested contents are not followed.
   */
  private Set collectContents(Metaclass package1) {
    Set direct = new HashSet();
    direct.addAll(package1.getCompositors());
    return direct;
  }

  /**
   * Yields the sub items of the generalization property's owner. The result is empty when the
   * property is absent or its owner is not a Metaclass.
   */
  private Set collectSpecializations(Metaclass classifier) {
    Set direct = new HashSet();
    PropertyDefinition def = classifier.getPropertyByKind(UmlMarkRegistry.targetRelation);
    if (def != null && def.getOwner() instanceof Metaclass) {
      direct.addAll(((Metaclass)def.getOwner()).getLeafMetaclasses());
    }
    return direct;
  }
}
