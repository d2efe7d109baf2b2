/*
 * Checkbox menu action that activates one metamodel library for a selected model element through
 * ActivationDialogs. The constructor labels the item with the library's display name. run() first
 * loads the library through the tool's model access when it is still an unresolved EMF proxy, so
 * the dialog receives the loaded item instead of the proxy.
 */
package com.jalroria.mma.ui.actions.activation;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ActivationDialogs;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Trys to activate the <code>element</code>.
 * 
 */
class ActivateElementAction extends Action {

    private final EModelElement modelElement;
    private final EModelElement selectedElement;

    ActivateElementAction(EModelElement modelElement, EModelElement selectedElement) {
        // Ampersands are doubled because JFace reads a single & in action text as a mnemonic
        // marker, while && shows a literal &. AS_CHECK_BOX lets the menu tick the library that is
        // currently active.
        super(ModelElementHelper.getSafeDisplayName(modelElement).replaceAll("&", "&&"), AS_CHECK_BOX);
        this.modelElement = modelElement;
        this.selectedElement = selectedElement;
    }

    @Override
    public void run() {

        if (ModelElementAccess.isUnresolvedProxy(modelElement)) {

            // The load is done in the editing domain of the selected element, and its result
            // replaces the proxy for the dialog call.
            EModelElement library = ToolAccessRegistry.getModelAccess().loadItem(
                    ModelElementAccess.getEditingDomain(selectedElement), modelElement);
            ActivationDialogs.activate(selectedElement, library);
        } else {
            ActivationDialogs.activate(selectedElement, modelElement);
        }
    }
}
