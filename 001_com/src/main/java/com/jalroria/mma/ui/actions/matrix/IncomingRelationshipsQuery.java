/*
 * Relationship matrix source for references into an element's subtree. refresh gathers the
 * incoming references of the element and of every element reached recursively through
 * getRelatedElements. It then removes each reference whose target is the element or anything
 * reachable from it.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class IncomingRelationshipsQuery extends RelationshipMatrixSource {

  final IncomingRelationshipsAction owner;

  public IncomingRelationshipsQuery(IncomingRelationshipsAction owner, EModelElement targetNode, ElementFilter view) {
    super(targetNode, view, false);
    this.owner= owner;
  }

  /**
   * Collect all elements referencing the element and its children recursively,
   * except those from within the element itself.
   */
  @Override
  public void refresh() {
    // A new set on every refresh, so results from an earlier element never carry over.
    matches= new HashSet();
    collectRelated(element, filter, matches); // compute the items to display
    Iterator i= matches.iterator();
    Set internalItems= ModelElementAccess.collectReachable(element, false);
    // The element itself is added, so references whose target is the element are removed as well.
    internalItems.add(element);
    while (i.hasNext()) {
      EModelElement o= (EModelElement) i.next();
      if (internalItems.contains(ReferenceCollector.allReferences.getTarget(o))) {
        i.remove(); // owned elements are no relationships, we don't need their
        // implied usages
      }
    }
  }


  public Object getSelection() {
    return "All Incoming Relationships";
  }

  @Override
  protected void collectRelated(EModelElement node, ElementFilter filter, Set targetSet) {
    // Adds this node's incoming references, then recurses depth-first into its related elements;
    // the set absorbs duplicates reached by several paths.
    targetSet.addAll(ReferenceCollector.allReferences.getIncoming(node));
    for (Iterator i= ModelElementAccess.getRelatedElements(node, Boolean.valueOf(false)).iterator(); i.hasNext();) {
      EModelElement related= (EModelElement) i.next();
      collectRelated(related, filter, targetSet);
    }
  }


}
