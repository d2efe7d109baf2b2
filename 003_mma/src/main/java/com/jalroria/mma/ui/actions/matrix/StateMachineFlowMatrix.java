/*
 * Transition matrix source for state machines and states. Collection extends the filter-based walk
 * with resolved transitions. The first getMatrix call adds pseudo transitions to the element set
 * and then wraps the inherited matrix in a TransitionMatrix. The wrapped result is cached in the
 * matrix field.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.traversal.PseudoTransitionResolver;
import com.jalroria.mma.data.modelaccess.traversal.StateMachineUtils;
import com.jalroria.mma.ui.views.context.ElementFilter;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.TransitionMatrix;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class StateMachineFlowMatrix extends ElementMatrixJob {
    /**
     * May be null, in which case getMatrix uses a NullProgressMonitor.
     */
    private IProgressMonitor progressMonitor;


    @Override
    public void rebuild() {
        // The filter-based walk runs first. For state machines and states, resolveTransitions then
        // writes into the same elements set.
        super.rebuild();
        ItemKind kind = ModelElementAccess.getItemKind(element);
        if (UmlItemKinds.isStateMachine(kind) || UmlItemKinds.STATE.equals(kind)) {
            StateMachineUtils.resolveTransitions(element, elements);
        }
    }


    public StateMachineFlowMatrix(EModelElement root, ElementFilter elementFilter, Object label, boolean transitive, IProgressMonitor monitor) {
        super(root, elementFilter, label, transitive);
        this.progressMonitor = monitor;
    }

    @Override
    public MatrixModel getMatrix() {
        // Only the first call does the work; later calls return the cached TransitionMatrix.
        if (matrix == null) {
            // pseudo transitions are added to the elements before the transition matrix is built
            PseudoTransitionResolver resolver = new PseudoTransitionResolver(element);
            IProgressMonitor plm = progressMonitor;
            if (plm == null) {
                plm = new NullProgressMonitor();
            }
            Set pseudoTransitions = resolver.computePseudoTransitions(elements, plm);
            // Pseudo transitions are added before the base matrix is built, so the base matrix
            // includes them.
            elements.addAll(pseudoTransitions);
            // super.getMatrix finds matrix still null, stores the base matrix and returns it. That
            // base matrix is then wrapped here and replaces it in the field.
            matrix = new TransitionMatrix(element, super.getMatrix(), plm);
        }
        return matrix;
    }
}
