/*
 * Accepts diagram items whose wrapped element is either a control node other than an initial or
 * activity final node, or a pin, with each case switched on by its own flag. Everything else is
 * rejected, including elements that are not ItemBase.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityFinalNode;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.Pin;

public class NodeFilter implements ElementFilter {

    private final boolean includeControlNodes;

    private final boolean includePins;

    public NodeFilter(final boolean includeControlNodes, final boolean includePins) {
        this.includeControlNodes = includeControlNodes;
        this.includePins = includePins;
    }

    @Override
    public boolean accept(final EModelElement element) {
        if (element instanceof ItemBase) {
            final EModelElement wrapped = ((ItemBase) element).getWrapped();
            // Initial and activity final nodes are rejected even when includeControlNodes is set.
            if (includeControlNodes && wrapped instanceof ControlNode && !(wrapped instanceof ActivityFinalNode)
                    && !(wrapped instanceof InitialNode)) {
                return true;
            }
            if (includePins && wrapped instanceof Pin) {
                return true;
            }
        }
        return false;
    }
}
