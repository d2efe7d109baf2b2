/*
 * Relationship matrix source labelled "All Unknown Relationships". getRejectionMessage also
 * retargets the source. An item with a classifier becomes the new element, is refreshed and is
 * accepted with null. Any other item gets a message naming its kind.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import org.eclipse.emf.ecore.EModelElement;

class UnknownRelationshipsAction extends RelationshipMatrixSource {

  final UnknownRelationsAction owner;

  public UnknownRelationshipsAction(UnknownRelationsAction owner, EModelElement targetNode, ElementFilter view) {
    super(targetNode, view, false);
    this.owner= owner;
  }

  public Object getSelection() {
    return "All Unknown Relationships";
  }

  @Override
  public String getRejectionMessage(EModelElement targetItem) {
    if (ModelElementHelper.hasClassifier(targetItem)) {
      // The element is switched before refresh, so the recomputed matches belong to the newly
      // selected item.
      this.element= targetItem;
      refresh();
      return null;
    }
    ItemKind kind= ModelElementAccess.getItemKind(targetItem);
    // Unhandled kinds get a message with no kind label. A kind labelled "Port" would give "The
    // selected Port is not within an activation."
    if (ItemKind.UNHANDLED_ITEM.equals(kind))
      return "The selected item is not within an activation.";
    else
      return "The selected " + kind.getLabel() + " is not within an activation.";
  }

}
