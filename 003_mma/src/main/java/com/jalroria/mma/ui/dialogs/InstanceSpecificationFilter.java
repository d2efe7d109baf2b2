/*
 * A selection filter that accepts model elements related to one given element. When that element
 * is null, it accepts any element whose item kind is instance specification. Either way it
 * supplies a matching prompt message.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import org.eclipse.emf.ecore.EModelElement;

public class InstanceSpecificationFilter extends ElementFilter
{
    private final EModelElement element;

    public InstanceSpecificationFilter(EModelElement element)
    {
        this.element = element;
    }

    @Override
    public boolean matchesItem(Object item)
    {
        if (item instanceof EModelElement) {
            if (element == null) {
                return UmlItemKinds.INSTANCE_SPECIFICATION.equals(ModelElementAccess.getItemKind((EModelElement) item));
            }
            // With a reference element, matching is left entirely to
            // ModelElementAccess.matchesValue. The item kind is not checked in this branch.
            return ModelElementAccess.matchesValue((EModelElement) item, element);
        }
        return false;
    }

    @Override
    public String getMessage()
    {
        if (element == null) {
            // The message follows the same null test as matchesItem, so the prompt always
            // describes the rule actually applied.
            return "Select an instance specification";
        }
        return "Select an instance of " + ModelElementHelper.getSpacedName(element);
    }
}
