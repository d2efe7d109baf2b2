package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.views.matrix.calc.ActivityFlows;
import com.jalroria.mma.ui.views.matrix.sources.FixedSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its caller (tracetree.ActivityFlowAction), as 003's ActivityFlowsMatrix: the activity
 * flow matrix (calc.ActivityFlows) of the given element under the given label.
 */
public class ActivityFlowSource extends FixedSource {

    public ActivityFlowSource(EModelElement element, String label, IProgressMonitor monitor) {
        super(new ActivityFlows(element, monitor), label, element);
    }
}
