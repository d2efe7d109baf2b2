/*
 * Contextual action that selects the model element behind the published target in the tool's
 * explorer view. Its label, tooltip and icon name that explorer through ToolAccessRegistry and
 * CommonUi.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.navigation.ContextualAction;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Its value is the published target when that is a ModelNode, and null otherwise, in which case
 * run does nothing.
 */
final class ShowInExplorerAction extends ContextualAction {

    final GuidanceView guidanceView;

    public ShowInExplorerAction(GuidanceView guidanceView) {
        super("Show in " + ToolAccessRegistry.getUIAccess().getExplorerViewName(),
                CommonUi.getExplorerKind().getImageDescriptor(), "Show in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
        this.guidanceView = guidanceView;
    }

    @Override
    public void run() {
        if (getValue() != null) {
            ModelNode target = (ModelNode) getValue();
            // Selection goes through the tool adapter, which receives the node's underlying
            // element as an EModelElement.
            Object selectedObject = target.getElement();
            ToolAccessRegistry.getUIAccess().selectItemInExplorer((EModelElement) selectedObject, true);
        }
    }

    protected ModelNode toTarget(Object targetObject) {
        ModelNode node = null;
        if (targetObject instanceof ModelNode) {
            node = (ModelNode) targetObject;
        }
        return node;
    }

    @Override protected Object computeValue(Object targetObject) {
        // toTarget returns the target only when it is a ModelNode, so any other object, including
        // null, leaves the action without a value.
        return toTarget(targetObject);
    }
}
