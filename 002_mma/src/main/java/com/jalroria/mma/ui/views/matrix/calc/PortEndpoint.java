/*
 * A port endpoint in the port-connector matrix: a connectable role, seen through an optional part,
 * together with the chain of owning elements it was found under. The owner path is what it reports
 * as its wrapped list.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.WrappedList;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Property;

class PortEndpoint extends ItemBase implements WrappedList {

	private final List path;
	private final Property part;
	private final ConnectableElement role;
    final PortConnectorMatrix owner;

	public PortEndpoint(PortConnectorMatrix theOwner, Property thePart, ConnectableElement theRole, List thePath) {
		super(theOwner, theRole, false);
        owner = theOwner;
		part = thePart;
		role = theRole;
        path = thePath;
	}

	@Override
	public String getName() {
		// Example: part "ctrl" and a role displayed as "in" give "ctrl.in"; with no part only the
		// role's display name is used.
		if (part == null) {
			return ModelElementHelper.getDisplayName(role);
		} else {
			// String.valueOf turns a part with no name into the text "null" rather than failing.
			StringBuilder result = new StringBuilder(String.valueOf(part.getName()));
			result.append(".").append(ModelElementHelper.getDisplayName(role));
			return result.toString();
		}
	}

	/**
	 * Needs a non-null part; endpoints made for unconnected ports have none.
	 */
	EModelElement getPartType() {
		return part.getType();
	}

	public ConnectableElement getRole() {
		return role;
	}

	public Property getPart() {
		return part;
	}

    @Override
    public List getWrappedList() {
        return path;
    }

    public EModelElement getOwningElement() {
        // With no part, the innermost Property on the path owns the endpoint; if the path is empty
        // or ends with something else, the role's UML owner does.
        if (part == null) {
        		if (!path.isEmpty() && path.get(path.size()-1) instanceof Property) {
        			return (EModelElement)path.get(path.size()-1);
        		} else {
        			return role.getOwner();
        		}
        } else {
        		return part;
        }
    }

}
