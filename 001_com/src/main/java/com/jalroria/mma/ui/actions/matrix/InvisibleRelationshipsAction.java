/*
 * Relationship matrix source for relations of an element that appear on no diagram. refresh
 * collects the element's related items with the configured filter. It then collects diagrams with
 * a DiagramsFilter, starting from the model root. Finally it removes every element drawn as an
 * edge on any of those diagrams.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InvisibleRelationshipsAction extends RelationshipMatrixSource {

  final InvisibleRelationsAction owner;

  public InvisibleRelationshipsAction(InvisibleRelationsAction owner, EModelElement targetNode, ElementFilter view) {
    super(targetNode, view, false);
    this.owner= owner;
  }

  /**
   * Collects all related items, except the items found through the diagrams.
   */
  @Override
  public void refresh() {
    matches= new HashSet();
    collectRelated(element, filter, matches);
    Set diagramItems= new HashSet();
    // Diagrams are searched from the root, so diagrams anywhere in the model count, not only those
    // under the selected element.
    collectRelated(findRootElement(element), new DiagramsFilter(), diagramItems);
    for (Iterator i= diagramItems.iterator(); i.hasNext();) {
      EModelElement o= (EModelElement) i.next();
      Set items= ModelElementAccess.getDiagramEdgeElements(o);
      matches.removeAll(items);
      // Stops scanning diagrams once nothing is left to remove.
      if (matches.isEmpty())
        break;
    }
  }


  public Object getSelection() {
    return "All Invisible Relationships";
  }

  /**
   * Follows owners upward until one has no owner; that topmost element is the root.
   */
  private EModelElement findRootElement(EModelElement element) {
    EModelElement owner= ModelElementAccess.getOwnerElement(element);
    if (owner == null)
      return element;
    else
      return findRootElement(owner);
  }


}
