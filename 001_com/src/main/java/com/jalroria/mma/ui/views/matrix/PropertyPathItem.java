/*
 * Matrix item for a connectable end reached through an optional property, carrying the path that
 * led to it; the property, when present, prefixes the name and serves as the container.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.elements.RelationPath;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ConnectableElement;
import org.eclipse.uml2.uml.Property;

class PropertyPathItem
    extends ElementNode
    implements RelationPath
{

    public PropertyPathItem(PortConnectors matrix, Property property, ConnectableElement end, List path)
    {
        super(matrix, end, false);
        this.matrix = matrix;
        this.path = path;
        this.property = property;
        this.end = end;
    }

    @Override
    public String getName()
    {
        // A property named engine and an end labelled p1 give engine.p1; without a property only
        // the end's label is shown.
        if(property == null)
            return ModelLabels.getElementLabel(end);
        else
            return (new StringBuilder(String.valueOf(property.getName()))).append('.').append(ModelLabels.getElementLabel(end)).toString();
    }

    /**
     * Requires a non-null property.
     */
    EModelElement getPropertyType()
    {
        return property.getType();
    }

    public ConnectableElement getEnd()
    {
        return end;
    }

    public Property getProperty()
    {
        return property;
    }

    @Override
    public List getPath()
    {
        return path;
    }

    public EModelElement getContainer()
    {
        // Without a property, the container is the path's last element when that element is a
        // Property, and otherwise the end's owner.
        if(property == null)
        {
            if(!path.isEmpty() && (path.get(path.size() - 1) instanceof Property))
                return (EModelElement)path.get(path.size() - 1);
            else
                return end.getOwner();
        } else
        {
            return property;
        }
    }

    private final List path;
    private final Property property;
    private final ConnectableElement end;
    final PortConnectors matrix;
}
