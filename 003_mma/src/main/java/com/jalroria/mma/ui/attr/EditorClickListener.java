package com.jalroria.mma.ui.attr;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.MarkProblem;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.ui.common.ModelListener;

import java.util.Collection;
import java.util.Set;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * A listener that handles mouse clicks on the label associated with an
 * attribute editor. Pressing the mouse on the label passes the element's
 * problems for the edited mark to the model listeners.
 */
class EditorClickListener implements MouseListener {

    /**
     * Reference to the concrete attribute editor.
     */
    final AttributeEditor editor;

    /**
     * Constructor
     */
    EditorClickListener(final AttributeEditor anEditor) {
        editor = anEditor;
    }

    /**
     * Not handled
     */
    public void mouseDoubleClick(final MouseEvent event) {
    }

    /**
     * Click responder runs when the mouse button goes down
     */
    public void mouseDown(final MouseEvent event) {
        // Clicks do nothing when no element is selected.
        if (editor.context.getElement() == null) {
            // No element selected in this context
        } else {
            // This listener is attached only after a mark is bound, so currentMark is non-null
            // here. Each model listener receives every mark problem of the element for this mark
            // kind, and the problem lookup is repeated for each listener.
            for (ModelListener listener : (Set<ModelListener>) editor.context.getListeners()) {
                for (Problem problem : (Collection<Problem>) ActivationManager.getInstance()
                    .getReferencingElements(editor.context.getElement())) {
                    if (problem instanceof MarkProblem) {
                        if (editor.currentMark.getMarkKind()
                            .equals(((MarkProblem) problem).getMarkKind())) {
                            listener.onItemSelected(problem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Not handled
     */
    public void mouseUp(final MouseEvent event) {
    }

}
