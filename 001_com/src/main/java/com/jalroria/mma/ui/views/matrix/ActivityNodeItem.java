package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityNode;

class ActivityNodeItem extends ElementNode {
    private final List path;
    final ActivityFlowMatrix matrix;

    /**
     * path is the chain of enclosing expanded elements and is stored as given. It may be shared
     * with other items of the same level.
     */
    public ActivityNodeItem(ActivityFlowMatrix matrix, ActivityNode node, List path) {
        super(matrix, node, false);
        this.matrix = matrix;
        this.path = path;
    }

    @Override
    public String getName() {
        return ModelLabels.getElementLabel(super.getSource());
    }

    public List getPath() {
        return path;
    }

    /**
     * Activity items report no container.
     */
    public EModelElement getContainer() {
        return null;
    }
}
