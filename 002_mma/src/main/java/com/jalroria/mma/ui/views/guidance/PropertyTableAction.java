/*
 * Contextual action that, for a published Metaclass, opens the property table with the items
 * ActivationManager finds for that metaclass's model.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.navigation.ContextualAction;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.Set;

class PropertyTableAction extends ContextualAction {

    final GuidanceView guidanceView;

    public PropertyTableAction(GuidanceView guidanceView) {
        super("Show all occurrences in Property Table View", Icons.propertyTableViewIcon.getImageDescriptor(), "");
        this.guidanceView = guidanceView;        
    }

    @Override
    public void run() {
        // Nothing happens without a value; computeValue only yields a Metaclass or null, so the
        // cast below holds.
        if (getValue() != null) {
            Metaclass itemMetaClass = (Metaclass) getValue();
            Set window = ActivationManager.getInstance().findItemsByElement(itemMetaClass.getModel());           
           // The view is registered before its static instance is used to show the items.
           PropertyTableView.registerView();
            PropertyTableView.instance.showItems(window);            
        }
    }    

    /**
     * Unlike TraceMatrixAction, any Metaclass is accepted here.
     */
    protected Metaclass toElement(Object targetObject) {
        Metaclass node = null;
        if (targetObject instanceof Metaclass) {
            node = (Metaclass) targetObject;            
        }
        return node;
    }

    /**
     * Delegates to toElement, so any target that is not a Metaclass, including null, gives null.
     */
    @Override protected Object computeValue(Object targetObject) {
        return toElement(targetObject);
    }
}
