/*
 * Base for trace tree menu actions. run builds the tree model in a progress dialog through
 * TreeBuildTask, which stores the subclass's buildTree result in the tree field. It then resolves
 * the selected elements into a start element and shows the trace in the Trace Tree View.
 * Subclasses supply buildTree and getRootElement, and the relation name appears only in the
 * warning shown when no path starts at the selection.
 */
package com.jalroria.mma.ui.actions.tracetree;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.tracetree.TraceTreeView;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class TraceTreeAction extends Action {
  private final String relationName;
  private final boolean forward;
  protected final Shell shell;
  protected final List elements;
  /**
   * Written by TreeBuildTask while the progress dialog runs, and read by calculateTree afterwards.
   */
  MatrixModel tree;

  protected TraceTreeAction(Shell shell, List elements, boolean forward,
          String text, String relationName, ImageDescriptor imageDescriptor) {
    this.elements = elements;
    this.forward = forward;
    this.relationName = relationName;
    setText(text);
    setImageDescriptor(imageDescriptor);
    this.shell = shell;
  }

  protected abstract MatrixModel buildTree(IProgressMonitor monitor);

  protected abstract EModelElement getRootElement();

  @Override
  public final void run() {
    MatrixModel treeView = calculateTree();
    // A null tree means the build failed or was canceled, and calculateTree has already handled
    // that.
    if (treeView != null) {
      Traversal model = treeView.getModelAccess();
      EModelElement source;
      // Forward runs resolve the elements with toElement and backward runs with toModel; a null
      // result means no path starts there.
      if (forward)
        source = treeView.toElement(elements);
      else
        source = treeView.toModel(elements);
      if (source == null) {
        // The last element of the list names the selection in the message. For example, a forward
        // run with relation name "flow" reads "There is no outgoing flow from the selected "
        // followed by that element's display name and a period.
        EModelElement rootElement = (EModelElement)elements.get(elements.size() - 1);
        String kind = CommonUi.getDisplayName(rootElement);
        String detail;

        if (forward) {
          detail = "There is no outgoing " + relationName
                  + " from the selected " + kind + ".";
        } else {
          detail = "There is no incoming " + relationName
                  + " to the selected " + kind + ".";
        }
        CommonUi.showWarning("No available path", detail);
      } else {
        TraceTreeView.clearMessage();
        // The view takes the direction as 003's trace path actions hand it over.
        TraceTreeView.instance.showTraceFor(model, source, getRootElement(), forward);

      }
    }
  }

  private MatrixModel calculateTree() {
    IRunnableWithProgress op = new TreeBuildTask(this);
    ProgressMonitorDialog dlg = new ProgressMonitorDialog(shell);
    try {
      // Runs forked and cancelable; run returns only once the task has finished, so tree then
      // holds the new result.
      dlg.run(true, true, op);
      return tree;
    } catch (InvocationTargetException e) {
      e.printStackTrace();
      CommonUi.showWarning("Trace tree not built", "Building the trace tree failed: " + e.getCause());
      return null;
    } catch (InterruptedException e) {
      e.printStackTrace();
      return null;
    } catch (OperationCanceledException e) {
      MetaModelAgentPlugin.logInfo("Populating the view was interrupted by the user");
      return null;
    }
  }
}
