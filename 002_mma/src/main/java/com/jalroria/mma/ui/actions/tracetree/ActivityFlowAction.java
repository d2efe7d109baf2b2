/*
 * Trace tree action for activity flows. It builds an ActivityFlowSource rooted at the first
 * element of the path, filters it through NodeFilter with the two ignore flags, and hands the
 * filtered matrix to the run logic of TraceTreeAction. The flags also pick the menu text.
 */
package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.ui.actions.matrix.ActivityFlowSource;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.matrix.calc.NodeFilter;
import com.jalroria.mma.ui.views.matrix.sources.FilteredSource;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

class ActivityFlowAction extends TraceTreeAction {
  private final boolean ignoreControlNodes;
  private final boolean ignorePins;

  public ActivityFlowAction(Shell shell, List elements,
          boolean forward, boolean ignoreControlNodes, boolean ignorePins) {
    // "flow" is the relation name TraceTreeAction puts into its no-path warning, giving "There is
    // no outgoing flow from the selected ..." for a forward run.
    super(shell, elements, forward,
            describeFlowPaths(ignoreControlNodes, ignorePins),
            "flow",
            ImageProvider.getItemDescriptor(UmlItemKinds.CONTROL_FLOW));
    this.ignoreControlNodes = ignoreControlNodes;
    this.ignorePins = ignorePins;
  }

  @Override
  protected MatrixModel buildTree(IProgressMonitor monitor) {
    // Requires a non-empty elements list; getRootElement reports this same first element.
    EModelElement rootElement = (EModelElement)elements.get(0);
    NodeFilter filter = new NodeFilter(ignoreControlNodes, ignorePins);
    ActivityFlowSource root = new ActivityFlowSource(rootElement,
            "Activity Flows", monitor);
    return new FilteredSource(root, filter, monitor).getMatrix();
  }

  @Override
  protected EModelElement getRootElement() {
    return (EModelElement)elements.get(0);
  }

  /**
   * Maps the two flags to one of four labels. For example, ignoreControlNodes true and ignorePins
   * false yields the control-node variant without any mention of pins.
   */
  private static String describeFlowPaths(boolean ignoreControlNodes, boolean ignorePins) {
    if (ignoreControlNodes) {
      if (ignorePins) {
        return "Potential Flow Paths without control nodes and pins";
      } else {
        return "Potential Flow Paths without control nodes";
      }
    } else {
      if (ignorePins) {
        return "Potential Flow Paths without pins";
      } else {
        return "Potential Flow Paths";
      }
    }
  }
}
