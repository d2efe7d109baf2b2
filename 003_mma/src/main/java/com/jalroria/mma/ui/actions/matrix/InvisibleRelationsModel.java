/*
 * Finds relationships of an element that are drawn on no diagram. rebuild first collects them
 * through the inherited collectElements with the filter. It then collects everything under the
 * model root with AllDiagramsFilter and removes every diagram edge element those items report.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.views.context.ElementFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InvisibleRelationsModel extends SelectionMatrixJob {

    public InvisibleRelationsModel(InvisibleRelationsAction owner, EModelElement element, ElementFilter filter) {
        super(element, filter, false);
        this.owner = owner;
    }

    @Override
    public void rebuild() {
        elements = new HashSet();
        collectElements(element, filter, elements);

        // remove visible relations
        Set all = new HashSet();
        // The second walk starts at the model root, not at the element, so a relationship drawn on
        // any diagram in the whole model counts as visible.
        collectElements(ModelElementHelper.getRootElement(element), new AllDiagramsFilter(), all);

        // remove all items that are visible at least once.
        EModelElement visible;
        for (Iterator it = all.iterator(); it.hasNext();) {
            visible = (EModelElement) it.next();
            elements.removeAll(ModelElementAccess.getDiagramEdgeElements(visible));
            // Stops scanning once every candidate has been removed, since later items cannot
            // change an empty result.
            if (elements.isEmpty()) {
                break;
            }
        }
    }

    @Override
    public Object getActivation() {
        return "All Invisible Relationships";
    }

    final InvisibleRelationsAction owner;

}
