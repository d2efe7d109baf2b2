/*
 * Trace tree action for part connection paths. It builds a PortConnectorMatrix from the first
 * element of the path with the default filter, wraps it in CapsuleConnectors and returns that as
 * the tree. The potential flag is passed as the second constructor argument and also picks between
 * the explicit and potential menu labels.
 */
package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.calc.CapsuleConnectors;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.PortConnectorMatrix;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class PartConnectionAction extends TraceTreeAction {
  private final boolean potential;

  public PartConnectionAction(Shell shell, List elements,
          boolean forward, boolean potential) {
    // With "Event" as the relation name, a forward run without a path warns "There is no outgoing
    // Event from the selected ...".
    super(shell, elements, forward, describePaths(potential), "Event",
            ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR));
    this.potential = potential;
  }

  protected BaseRelationMatrix createConnectionMatrix(IProgressMonitor monitor) {
    // The elements list must not be empty, since its first entry is the root.
    EModelElement rootElement = (EModelElement)elements.get(0);
    return new CapsuleConnectors(
            new PortConnectorMatrix(rootElement, potential,
                    PortConnectorMatrix.defaultFilter));
  }

  @Override
  protected EModelElement getRootElement() {
    return (EModelElement)elements.get(0);
  }

  private static String describePaths(boolean potential) {
    if (potential) {
      return "Potential Part Connection Paths";
    } else {
      return "Explicit Part Connection Paths";
    }
  }

  @Override
  protected MatrixModel buildTree(IProgressMonitor monitor) {
    return createConnectionMatrix(monitor);
  }

}
