/*
 * Item filter for the matrix of all connectors using a protocol, driven by the owning
 * AllProtocolConnectorsAction. Only connector ends are considered. matches accepts an end whose
 * role is typed by the protocol itself and that TypeMarkWriter treats as compatible as a source.
 * getRelatedElement applies the same test against the wider protocolElements set. For a match it
 * builds an ElementRelation from the end's owner to the role of the connector's other end, with
 * the matched role as third argument. Any exception while reading marks counts as no match.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Selects connectors using their protocol
 */
class ProtocolConnectorFilter extends AbstractItemFilter {
    
    final AllProtocolConnectorsAction action;
    
    ProtocolConnectorFilter(AllProtocolConnectorsAction action) {
        this.action = action;
    }

    /**
     * @see AbstractItemFilter#getRelatedElement(EModelElement)
     */
    @Override
    public EModelElement getRelatedElement(EModelElement element) {
        // Elements of any other item kind have no related element.
        if (UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
            try {
                EModelElement role = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.roleRelation);
                // protocolElements holds the protocol plus the elements referencing it. Roles
                // typed by any of those pass here, while matches compares only against the
                // protocol element.
                if (!action.protocolElements.contains(ModelElementAccess.getMarkElement(role, UmlMarkRegistry.typeRelation)))
                    return null;
                if (!TypeMarkWriter.isCompatibleAsSource(element))
                    return null;
                EModelElement sink = ModelElementAccess.getMarkElement(findPeerEnd(element), UmlMarkRegistry.roleRelation);
                return new ElementRelation(
                        ModelElementAccess.getOwnerElement(element), sink, role);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private EModelElement findPeerEnd(EModelElement end) {
        // Returns the first element, among those getRelatedElements gives for the owning
        // connector, that is a connector end other than the given one, or null if there is none.
        // For a two-ended connector this is the opposite end.
        EModelElement connector = ModelElementAccess.getOwnerElement(end);
        for (Iterator iter = ModelElementAccess.getRelatedElements(connector, Boolean.FALSE).iterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof EModelElement) {
                EModelElement modelElement = (EModelElement) object;
                if (!end.equals(modelElement) && UmlItemKinds.CONNECTOR_END.equals(
                        ModelElementAccess.getItemKind(modelElement)))
                    return modelElement;
            }
        }
        return null;
    }

    /**
     * @see AbstractItemFilter#matches(EModelElement)
     */
    @Override
    public boolean matches(EModelElement element) {
        if (UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(element))) {
            try {
                EModelElement role = ModelElementAccess.getMarkElement(element, UmlMarkRegistry.roleRelation);
                // The role's type must equal the action's element exactly; elements that only
                // reference the protocol do not count here.
                if (!action.element.equals(ModelElementAccess.getMarkElement(role, UmlMarkRegistry.typeRelation)))
                    return false;
                if (!TypeMarkWriter.isCompatibleAsSource(element))
                    return false;
                return true;
            } catch (Exception e) {
                // As in getRelatedElement, a failure while reading marks means no match.
                return false;
            }
        }
        return false;
    }

    /**
     * @see AbstractItemFilter#getLabel()
     */
    @Override
    public String getLabel() {
        // The label is the protocol's display name, and the image is the generic protocol icon.
        return ModelElementHelper.getDisplayName(action.element);
    }

    /**
     * @see AbstractItemFilter#getImageDescriptor()
     */
    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageProvider.getItemDescriptor(UmlItemKinds.PROTOCOL);
    }
    
}
