/*
 * Contextual action that opens the trace matrix for a published Metaclass. The matrix is filled
 * with the items ActivationManager finds for the metaclass's model, wrapped in an
 * AllActivationsSource.
 */
package com.jalroria.mma.ui.views.guidance;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.matrix.MatrixView;
import com.jalroria.mma.ui.views.matrix.sources.AllActivationsSource;
import com.jalroria.mma.ui.views.navigation.ContextualAction;

import java.util.Set;

class TraceMatrixAction extends ContextualAction {

    final GuidanceView guidanceView;

    public TraceMatrixAction(GuidanceView guidanceView) {
        super("Show all occurrences in Trace Matrix View", Icons.traceMatrixViewIcon.getImageDescriptor(), "");
        this.guidanceView = guidanceView;
        setId("com.jalroria.mma.guidance.allinstances");
    }

    @Override
    public void run() {
        if (getValue() != null) {
            Metaclass itemMetaClass = (Metaclass) getValue();
            Set window = ActivationManager.getInstance().findItemsByElement(itemMetaClass.getModel());
            // MatrixView.open runs before its static instance is used to show the matrix.
            MatrixView.open();
            MatrixView.instance.showMatrix(new AllActivationsSource(window));
        }
    }

    protected Metaclass toElement(Object targetObject) {
        Metaclass node = null;
        if (targetObject instanceof Metaclass) {
            Metaclass item = (Metaclass) targetObject;
            // Only metaclasses that ConnectionItems reports as bidirectional links get a value;
            // any other Metaclass, a non-Metaclass or null yields null, and run then does nothing.
            if (ConnectionItems.isBidirectionalLink(item)) {
                node = item;
            }
        }
        return node;
    }

    @Override protected Object computeValue(Object targetObject) {
        return toElement(targetObject);
    }
}
