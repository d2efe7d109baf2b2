/*
 * Chooses the filter panel used to pick a value for a property definition.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;

import org.eclipse.emf.ecore.EModelElement;

public class ElementPanelFactory
{
    public static ElementFilter create(EModelElement context, PropertyDefinition property, MarkValidator validator)
    {
        ElementFilter panel;
        MarkKind markKind = property.getMarkKind();
        Keyword choice = Keyword.find(property.getDefaultValue());
        Named definitionItem = property.getOwner();
        // This filter is a different type from the package's ElementFilter that the method
        // returns. It is built from the context element and the property's mark kind, and it is
        // passed to whichever panel is chosen.
        com.jalroria.mma.data.modelaccess.ElementFilter itemTypeFilter = com.jalroria.mma.data.modelaccess.ElementFilter.forElement(context, markKind);
        // When the property is owned by a Metaclass, the panel is a ModelListFilter over that
        // metaclass's private metaclasses. Any other owner gets an ItemTypeFilter for the mark
        // kind's item type.
        if (definitionItem instanceof Metaclass) {
            if (Keyword.OTHER.equals(choice)) {
                panel = new ModelListFilter(((Metaclass) definitionItem).getPrivateMetaclasses(), validator, property, null, itemTypeFilter);
            }
            else {
                panel = new ModelListFilter(((Metaclass) definitionItem).getPrivateMetaclasses(), validator, property, null, itemTypeFilter);
            }
        }
        else {
            panel = new ItemTypeFilter(markKind.getItemType(), itemTypeFilter);
        }
        return panel;
    }
}
