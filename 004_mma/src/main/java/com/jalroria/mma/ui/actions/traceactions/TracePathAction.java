/*
 * Base class for menu actions that compute a path matrix under a progress dialog and show the
 * resulting trace in the trace tree view. run calls calculateResult, which runs a
 * TreeContentRunnable in the dialog. That runnable calls the subclass's computeResult and stores
 * the matrix in the package-visible result field. run then asks the matrix for a path in the
 * chosen direction and either warns that there is none or hands the path to the view.
 */
package com.jalroria.mma.ui.actions.traceactions;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.CommonUi;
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

abstract class TracePathAction extends Action {

  protected final Shell shell;

  protected final List elements;

  private final boolean outgoing;

  private final String kindName;

  /**
   * Written by TreeContentRunnable inside the dialog's operation and read back by calculateResult
   * once the dialog returns.
   */
  MatrixModel result;

  //******** constructors

  protected TracePathAction( Shell shell, List elements, boolean outgoing,
      String menuText, String kindName, ImageDescriptor icon ) {
    super();
    this.elements = elements;
    this.outgoing = outgoing;
    this.kindName = kindName;
    setText( menuText );
    setImageDescriptor( icon );
    this.shell = shell;
  }

  //******** abstract methods

  /**
   * The requested task has to be executed.
   * 
   * @param monitor
   *            Allows to get feedback on the progress of the execution.
   *            Additionally, the execution can be canceled through the
   *            monitor.
   */
  protected abstract MatrixModel computeResult( IProgressMonitor monitor );

  /**
   * Gets the first {@link EModelElement} of this action.
   * 
   * @return The first {@link EModelElement} of this action.
   */
  protected abstract EModelElement getElement();

  //******** TracePathAction.run

  @Override
  public final void run() {
    // A null result means the computation failed, was cancelled or was interrupted;
    // calculateResult has already handled each case, so nothing more is shown.
    MatrixModel result = calculateResult();

    if ( result != null ) {
      Traversal context = result.getModelAccess();
      // Outgoing traces use toElement and incoming ones use toModel, and both get the whole
      // element list.
      EModelElement path = outgoing ? result.toElement( this.elements )
          : result.toModel( this.elements );

      if ( path == null ) {
        // The warning names the last list element. For kind name "flow" and the outgoing direction
        // the text reads "There is no outgoing flow from the selected X.".
        String label = CommonUi
            .getDisplayName( (EModelElement)elements.get( elements.size() - 1 ) );
        String text;
        if ( outgoing ) {
          text = "There is no outgoing " + kindName + " from the selected "
              + label + ".";
        } else {
          text = "There is no incoming " + kindName + " to the selected "
              + label + ".";
        }
        CommonUi.showWarning( "No available path", text );

      } else {
        TraceTreeView.clearMessage();
        TraceTreeView.instance.showTraceFor( context, path, getElement(), outgoing );
      }
    }

  }

  private MatrixModel calculateResult() {
    MatrixModel pathFinder = null;

    IRunnableWithProgress runnableWithProgress = new TreeContentRunnable(
        this );
    ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(
        shell );
    try {
      // Both fork and cancelable are true, so computeResult runs outside the UI thread and the
      // dialog offers a cancel button.
      progressMonitorDialog.run( true, true, runnableWithProgress );
      pathFinder = this.result;
    } catch ( InvocationTargetException e ) {
      e.printStackTrace();
      CommonUi.showWarning( "Populating the view failed", String.valueOf( e.getTargetException() ) );
    } catch ( InterruptedException e ) {
      e.printStackTrace();
    } catch ( OperationCanceledException e ) {
      MetaModelAgentPlugin
          .printToConsole( "Populating the view was interrupted by the user" );
      return null;
    }
    return pathFinder;
  }

}
