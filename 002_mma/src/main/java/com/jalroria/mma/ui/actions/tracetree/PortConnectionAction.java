/*
 * Trace tree action for port connection paths. It builds a PortConnectorMatrix rooted at the first
 * element of the path, passing the potential flag and the default filter, and returns it as the
 * tree. Unlike PartConnectionAction, it adds no CapsuleConnectors wrapper.
 */
package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.calc.BaseRelationMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.PortConnectorMatrix;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class PortConnectionAction extends TraceTreeAction {
  private final boolean potential;

  public PortConnectionAction(Shell shell, List elements,
          boolean forward, boolean potential) {
    super(shell, elements, forward, describePaths(potential), "Event",
            ImageProvider.getItemDescriptor(UmlItemKinds.CONNECTOR));
    this.potential = potential;
  }

  protected BaseRelationMatrix createConnectionMatrix(IProgressMonitor monitor) {
    // The first entry of elements is the root, so the list must not be empty; getRootElement
    // reports the same element.
    BaseRelationMatrix view = new PortConnectorMatrix((EModelElement)elements.get(0),
            potential, PortConnectorMatrix.defaultFilter);
    return view;
  }

  @Override
  protected EModelElement getRootElement() {
    return (EModelElement)elements.get(0);
  }

  /**
   * true gives the potential label and false the explicit one.
   */
  private static String describePaths(boolean potential) {
    if (potential) {
      return "Potential Port Connection Paths";
    } else {
      return "Explicit Port Connection Paths";
    }
  }

  @Override
  protected MatrixModel buildTree(IProgressMonitor monitor) {
    return createConnectionMatrix(monitor);
  }
}
