/*
 * Menu action that activates several model elements, each with the metamodel element mapped to it.
 * run calls ActivationDialogs.activate once per map entry. The label names the metamodel when all
 * entries share one; otherwise it is a generic text.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ActivationDialogs;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Action that activates each element of the map using the metamodel <br>
 * mapped to it.
 */
class MetamodelActivateAction extends Action {

    /**
     * Keys are the elements to activate and values their metamodel elements, as run casts them.
     */
    private Map elementMap;

    MetamodelActivateAction(Map elementMap)  {
        super(buildLabel(elementMap), AS_UNSPECIFIED);
        this.elementMap = elementMap;
    }
    
    private static String buildLabel(Map elementMap) {
        // Values go into a HashSet so duplicates collapse: two elements both mapped to M give size
        // 1, and the label is M's display name. An empty map gives the generic label. Ampersands
        // are doubled because JFace reads a single & in action text as a mnemonic marker.
        Set elements = new HashSet(elementMap.values());
        if (elements.size() == 1)
            return ModelElementHelper.getDisplayName((EModelElement) 
                    elements.iterator().next()).replaceAll("&", "&&");
        else
            return "Activate using preferred metamodels";
    }

    /**
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run() {
        for (Iterator iter = elementMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            ActivationDialogs.activate((EModelElement) entry.getKey(), (EModelElement) entry.getValue());
        }
    }

}
