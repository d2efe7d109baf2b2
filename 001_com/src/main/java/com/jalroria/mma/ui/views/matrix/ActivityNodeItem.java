package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityNode;

class ActivityNodeItem extends ElementNode {
    private final List path;
    final ActivityFlowMatrix matrix;

    /**
     * list is the chain of enclosing expanded elements and is stored as given. It may be shared
     * with other items of the same level.
     */
    public ActivityNodeItem(ActivityFlowMatrix matrix, ActivityNode activitynode, List list) {
        super(matrix, activitynode, false);
        this.matrix = matrix;
        path = list;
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
