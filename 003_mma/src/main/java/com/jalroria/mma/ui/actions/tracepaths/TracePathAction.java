/*
 * Base for actions that compute a path matrix from a selection and open the trace tree on it.
 * run() calls populateView, which runs the subclass's buildView through a PopulateViewRunnable
 * inside a cancelable progress dialog. The runnable writes the result into the view field, and
 * populateView returns that field. run() then maps the selection onto a start element in the
 * matrix and shows the trace from there, or warns when there is none.
 */
package com.jalroria.mma.ui.actions.tracepaths;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;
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
import org.eclipse.jface.resource.ImageDescriptor;

abstract class TracePathAction extends Action
{
	final protected List selection;
    protected abstract MatrixModel buildView(IProgressMonitor monitor);
    protected abstract EModelElement getElement();
    /**
     * Set by PopulateViewRunnable and read back by populateView after dialog.run returns.
     */
    MatrixModel view;

    final private boolean outgoing;
    /**
     * The word for the traced kind, used only in the no-path warning.
     */
    final private String kindName;

    protected TracePathAction(List selection, boolean outgoing, String actionText, String kind, ImageDescriptor imageDescriptor)
    {
        this.selection = selection;
        this.outgoing = outgoing;
        this.kindName = kind;

        setText(actionText);
        setImageDescriptor(imageDescriptor);
    }

    @Override
    public final void run()
    {
        // This local shadows the field. Null means the build failed or was cancelled, so there is
        // nothing to show.
        MatrixModel view = populateView();
        if (view == null) return;

        Traversal traversal = view.getModelAccess();
        // Outgoing traces start from toElement and incoming ones from toModel, each mapping the
        // whole selection list into the matrix.
        EModelElement actualSource = outgoing ? view.toElement(selection) : view.toModel(selection);
        if (actualSource == null)
        {
        	// The warning names the last selection entry, which for menu-built lists is the
        	// clicked element rather than the top ancestor.
        	String name = CommonUi.getDisplayName((EModelElement)selection.get(selection.size() - 1));
        	String msg = null;
        	if (outgoing)
        		msg = "There is no outgoing "+kindName+" from the selected "+name+".";
        	else
        		msg = "There is no incoming "+kindName+" to the selected "+name+".";
            CommonUi.showWarning("No available path",msg);
            return;
        }
        TraceTreeView.clearMessage();
        TraceTreeView.instance.showTraceFor(traversal, actualSource, getElement(), outgoing);
    }

    private MatrixModel populateView()
    {
        PopulateViewRunnable task = new PopulateViewRunnable(this);
        ProgressMonitorDialog dialog = new ProgressMonitorDialog(CommonUi.getActiveShell2());

        try
        {
            // fork=true runs the task off the UI thread, and cancelable=true enables the Cancel
            // button.
            dialog.run(true, true, task);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
            CommonUi.showWarning("Populating the view failed", String.valueOf(e.getTargetException()));
            return null;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (OperationCanceledException e)
        {
            // Cancellation is only logged, with no warning shown to the user.
            MetaModelAgentPlugin.logMessage("Populating the view was interrupted by the user");
            return null;
        }
        return view;
    }
}
