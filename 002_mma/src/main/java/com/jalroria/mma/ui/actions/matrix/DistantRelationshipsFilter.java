/*
 * Element source for the Distant Relationships matrix. Starting from the selected elements, it
 * collects reachable relation elements and the outgoing references of the types of reachable
 * properties, skipping relations and types that carry an MMA stereotype. The set is recomputed
 * whenever a selection is validated.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class DistantRelationshipsFilter extends ElementSetSource {
  private final Set items;
  final ShowPropertiesAction owner;

  public DistantRelationshipsFilter(ShowPropertiesAction action, Set items) {
    super();
    this.owner = action;
    this.items = items;
    // The fields are assigned before this call because rebuild reads items.
    rebuild();
  }

  @Override
  public void rebuild() {
    // Each rebuild replaces the set with a fresh one, so results from earlier calls are not kept.
    elements = new HashSet();
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      EModelElement element = (EModelElement)iter.next();
      // for each element get all connected elements
      for (Iterator connected = ModelElementAccess.collectReachable(element, false).iterator(); connected.hasNext();) {
        EModelElement item = (EModelElement)connected.next();
        ItemKind itemKind = ModelElementAccess.getItemKind(item);
        if (ItemKindCategory.RELATION.equals(itemKind.getCategory()) && !ModelElementAccess.hasMmaStereotype(item, true)) {
          elements.add(item);
        }
        // For a property, its typeRelation mark element is followed. When that type exists and has
        // no MMA stereotype, every outgoing reference of the type is added without further
        // filtering.
        if (UmlItemKinds.isProperty(itemKind)) {
          item = ModelElementAccess.getMarkElement(item, UmlMarkRegistry.typeRelation);
          if (item != null && !ModelElementAccess.hasMmaStereotype(item, true)) {
            for (Iterator iterator = ModelReferenceFilter.allReferences.getOutgoing(item).iterator(); iterator.hasNext();) {
              EModelElement conn = (EModelElement)iterator.next();
              elements.add(conn);
            }
          }
        }
      }
    }
  }

  @Override
  public String validateSelection(EModelElement element) {
    rebuild();
    return null;
  }

  @Override
  public Object getActivation() {
    return "Distant Relationships";
  }

  @Override
  public Object getTitle() {
    return items;
  }
}
