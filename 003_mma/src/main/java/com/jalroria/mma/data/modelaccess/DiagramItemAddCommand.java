/*
 * Recording command that adds a model element to a diagram through the registered diagram access,
 * as part of a transaction on the editing domain.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.graphics.Point;

class DiagramItemAddCommand extends RecordingCommand { private final EModelElement source;
    private final EModelElement target;
    private final boolean flag;
    private final Point point;
    DiagramItemAddCommand(TransactionalEditingDomain editingDomain, String commandLabel, String transactionName, EModelElement sourceElement, EModelElement elementPart, boolean doLayout, Point sourcePoint) { super(editingDomain, commandLabel, transactionName); this.source = sourceElement; this.target = elementPart; this.flag = doLayout; this.point = sourcePoint; }

    protected void doExecute() {
        // The value returned by addItemToDiagram goes into the static
        // ModelElementAccess.lastCreatedEdge, so callers must read it after execution and before
        // another add command overwrites it; the flag and point are passed on unchanged.
        ModelElementAccess.lastCreatedEdge = ToolAccessRegistry.getDiagramAccess().addItemToDiagram(this.source, this.target, this.flag, this.point);
    }
}
