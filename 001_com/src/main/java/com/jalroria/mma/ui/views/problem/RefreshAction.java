/*
 * Toolbar action that rebuilds every active activation. It records each active activation's
 * element with its metaclass and clears all activations. It then re-creates them with
 * ActivationRefreshTask in a modal progress dialog and deactivates any element whose license check
 * fails. The view's refreshing flag is held for the whole run, so the view keeps its tree while
 * nothing is active.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.util.ErrorCode;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableContext;

final class RefreshAction extends Action
{
    final ProblemView view;

    public RefreshAction(ProblemView tree)
    {
        view = tree;
        setImageDescriptor(ImageRegistry.getDefault().refreshIcon.getImageDescriptor());
        setToolTipText("Refresh");
    }

    public void run()
    {
        // Nothing is refreshed until the view has built its tree.
        if (view.tree == null)
        {
            return;
        }
        try
        {
            // Captured before clearAll, so each element and metaclass is taken from the
            // activations as they were before clearing.
            Map toClear = new HashMap();
            for (Iterator iterator = ActivationManager.getDefaultManager().getActive().iterator(); iterator.hasNext();)
            {
                Activation activation = (Activation)iterator.next();
                toClear.put(
                    activation.getElement(),
                    ActivationManager.getDefaultManager().metaClassOf(
                        activation.getElement()));
            }

            view.refreshing = true;
            ActivationManager.getDefaultManager().clearAll();
            IRunnableContext runner = new ProgressMonitorDialog(DialogUtils.getShell());
            // Runs on the UI thread (fork false) and cannot be cancelled (cancelable false); the
            // task's exceptions come back wrapped in InvocationTargetException.
            runner.run(false, false, new ActivationRefreshTask(toClear));
            for (Iterator iterator1 = toClear.entrySet().iterator(); iterator1.hasNext();)
            {
                Entry entry = (Entry)iterator1.next();
                // Elements that fail the license check are deactivated again after being
                // re-created.
                if (!LicenseCheck.checkLicense(
                    ActivationKind.ACTIVATION,
                    ((MetaClass)entry.getValue()).getRootModel(),
                    (EModelElement)entry.getKey(),
                    true))
                {
                    ActivationManager.getDefaultManager().tryDeactivate(
                        (EModelElement)entry.getKey());
                }
            }

        }
        catch (InvocationTargetException e)
        {
            DialogUtils.showError(
				ErrorCode.VALIDATION_FAILURE,
                e.getTargetException());
            return;
        }
        catch (InterruptedException e)
        {
            // Interruption and cancellation end the run quietly and skip setFocus; the finally
            // block still clears refreshing.
            return;
        }
        catch (OperationCanceledException e)
        {
            return;
        }
        finally
        {
            view.refreshing = false;
        }
        view.setFocus();
    }
}
