/*
 * Excludes MatrixNode elements by the kind of model element they wrap, with two flags choosing the
 * kinds; elements that are not MatrixNode are never excluded.
 */
package com.jalroria.mma.ui.views.matrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityFinalNode;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.Pin;

public class ControlNodeFilter implements ElementExclusion {
    private final boolean includeControlNodes;
    private final boolean includePins;

    /**
     * includeControlNodes admits control nodes, and includePins admits pins.
     */
    public ControlNodeFilter(boolean includeControlNodes, boolean includePins) {
        this.includeControlNodes = includeControlNodes;
        this.includePins = includePins;
    }

    @Override
    public boolean isExcluded(EModelElement element) {
        if(element instanceof MatrixNode) {
            EModelElement element1 = ((MatrixNode)element).getElement();
            // With includeControlNodes set, control nodes other than initial and activity final
            // nodes are excluded: a DecisionNode or FlowFinalNode is dropped, while an InitialNode
            // is kept.
            if(includeControlNodes && (element1 instanceof ControlNode) && !(element1 instanceof ActivityFinalNode) && !(element1 instanceof InitialNode))
                return true;
            if(includePins && (element1 instanceof Pin))
                return true;
        }
        return false;
    }
}
