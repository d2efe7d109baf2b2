/*
 * Element filter for protocol connector matrices, tied to a ProtocolConnectorsAction. accepts
 * keeps connector ends whose role is typed by the action's element and which are compatible as a
 * source. filter runs a similar test against the action's connected set instead of the single
 * element. It turns each passing end into an ElementRelation built from the end's owner, the other
 * end's role and this end's role. The label and image describe the filter through the action's
 * element and the protocol icon.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.BaseElementFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

class ConnectorEndProvider extends BaseElementFilter {

  final ProtocolConnectorsAction owner;

  ConnectorEndProvider(ProtocolConnectorsAction action) {
    this.owner= action;
  }

  @Override
  public EModelElement filter(EModelElement targetItem) {
    if (UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(targetItem))) {
      try {
        // Any exception while reading the role or type marks, or while casting them, is caught
        // below and the end is dropped with null.
        EModelElement role= (EModelElement) ModelElementAccess.getMarkValue(targetItem, UmlMarkRegistry.roleRelation);
        // Unlike accepts, which compares with the single owner.element, this checks membership in
        // owner.connected.
        if (!owner.connected.contains(ModelElementAccess.getMarkValue(role, UmlMarkRegistry.typeRelation)))
          return null;
        if (!TypeMarkWriter.isCompatibleAsSource(targetItem))
          return null;
        // The partner end is looked up among the owner's related elements; any failure while
        // reading its role also lands in the catch.
        EModelElement otherRole= (EModelElement) ModelElementAccess.getMarkValue(findOtherConnectorEnd(targetItem), UmlMarkRegistry.roleRelation);
        return new ElementRelation(ModelElementAccess.getOwnerElement(targetItem), otherRole, role);
      } catch (Exception ex) {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Returns the first connector end among the related elements of this end's owner that is not
   * this end, or null when there is none.
   */
  private EModelElement findOtherConnectorEnd(EModelElement connectorEnd) {
    EModelElement capsule= ModelElementAccess.getOwnerElement(connectorEnd);
    for (Object element : ModelElementAccess.getRelatedElements(capsule, Boolean.valueOf(false))) {
      if (element instanceof EModelElement && !connectorEnd.equals(element) &&
          UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind((EModelElement) element)))
        return (EModelElement) element;
    }
    return null;
  }


  @Override
  public boolean accepts(EModelElement targetItem) {
    if (UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(targetItem))) {
      try {
        EModelElement role= (EModelElement) ModelElementAccess.getMarkValue(targetItem, UmlMarkRegistry.roleRelation);
        // The role's type must equal the action's element exactly, so an end typed by any other
        // element is rejected.
        if (!owner.element.equals(ModelElementAccess.getMarkValue(role, UmlMarkRegistry.typeRelation)))
          return false; // we don't have the matching protocol
        if (!TypeMarkWriter.isCompatibleAsSource(targetItem))
          return false; // only the inbound ends;
        return true;
      } catch (Exception ex) {
        return false;
      }
    }
    return false; // we don't have a connector end
  }

  public String getLabel() {
    return ModelLabels.getElementLabel(owner.element);
  }

  public ImageDescriptor getImageDescriptor() {
    return ImageRegistry.descriptorFor(UmlItemKinds.PROTOCOL);
  }
}
