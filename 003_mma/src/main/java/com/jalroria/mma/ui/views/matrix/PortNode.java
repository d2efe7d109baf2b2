/*
 * Matrix node for one port as seen from a nesting path, optionally qualified by the part
 * (property) that carries it.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Property;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.HasElementList;

class PortNode extends MatrixNode implements HasElementList {
  private final List path;
  private final Property property;
  private final ConnectableElement port;
  
  public PortNode( PortConnectors owner, Property property, ConnectableElement port, List path) {
    super( owner, port, false);
    this.path = path;
    this.property = property;
    this.port = port;
  }

  /**
   * Qualifies the port with its part, e.g. part name motor and port display name ctrl give
   * motor.ctrl.
   */
  public String getName() {
    if ( property == null)
      return ModelElementHelper.getDisplayName( port);
    else return property.getName()+"."+ModelElementHelper.getDisplayName( port);
  }
  
  /**
   * Only valid for nodes with a property, since property is otherwise null.
   */
  EModelElement getPropertyType() {
    return property.getType();
  }

  public ConnectableElement getPort() {
    return port;
  }

  public Property getProperty() {
    return property;
  }
  
  public List getElements() {
    return path;
  }

  /**
   * Falls back from the part to the last path element when that is a Property, and then to the
   * port's owner.
   */
  public EModelElement getOwnerOrProperty() {
    if ( property == null) {
      if ( !path.isEmpty() && path.get( path.size() - 1) instanceof Property) {
        return (EModelElement)path.get( path.size() - 1);
      }
      else return port.getOwner();
    }
    else return property;
  }
  
}
