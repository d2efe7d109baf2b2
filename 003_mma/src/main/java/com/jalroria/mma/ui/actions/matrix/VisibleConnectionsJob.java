/*
 * Activation source for a diagram's visible connections. It collects everything related to each
 * node element on the root into a new set. Collection runs in the constructor and again on every
 * selection change, always from the same root.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ElementRelations;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class VisibleConnectionsJob extends AbstractActivationSource {
    private final EModelElement root;

    public VisibleConnectionsJob(EModelElement root) {
        this.root = root;
        rebuild();
    }

    @Override
    public String validateSelection(EModelElement object) {
        // The selected object is ignored. The source rebuilds from root and accepts every
        // selection.
        rebuild();
        return null;
    }

    @Override
    public void rebuild() {
        // A new set each time, so connections of removed nodes do not remain.
        elements = new HashSet();
        Set diagramElements = ModelElementAccess.getDiagramNodeElements(root);
        Iterator it = diagramElements.iterator();
        while (it.hasNext()) {
            EModelElement element = (EModelElement) it.next();
            Collection connected = ElementRelations.getRelated(element);
            // elements is a set, so a relation reached from two shown nodes is kept once.
            elements.addAll(connected);
        }
    }

    @Override
    public Object getActivation() {
        return "Visible Connections";
    }

    @Override
    public Object getTitle() {
        return root;
    }

}
