/*
 * Re-runs every current activation. It snapshots each activated element with its metaclass, resets
 * the ActivationManager, and replays the pairs through ActivationRefreshJob in a modal progress
 * dialog. Afterwards it deactivates each element whose license check fails. view.suppressEmpty
 * stays true while this runs and is cleared in the finally block.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.util.ErrorCode;
import com.jalroria.mma.data.definition.Metaclass;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;

/**
 * Refresh the view state.
 * 
 */
final class RefreshAction extends Action {
	/**
	 * Containing view.
	 */
	final ProblemView view;

	/**
	 * Default constructor.
	 * 
	 * @param viewX
	 *            containing problem view
	 */
	public RefreshAction(final ProblemView viewX) {
		super();
		view = viewX;
		setImageDescriptor(Icons.refreshIcon.getImageDescriptor());
		setToolTipText("Refresh");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		// With no table, the action does nothing and the activations are left as they are.
		if (view.table == null) {
			return;
		}
			try {
				// Store existing activation(s).
				Map activations = new HashMap();
				// The snapshot must be taken before the reset below. It is keyed by element, so
				// two trackers for one element keep a single kind.
				Set items = ActivationManager.getInstance().getAllActivations();
				for (Iterator i = items.iterator(); i.hasNext();) {
					ActivationTracker at = (ActivationTracker) i.next();
		            activations.put(at.getElement(), ActivationManager.getInstance().getKind(at.getElement()));
				}
				// Temporarily flag the view while refreshing.
				view.suppressEmpty = true;
				// Reset the manager.
				ActivationManager.getInstance().reset();
				// Force refresh of each pair in turn.
				ProgressMonitorDialog pd = new ProgressMonitorDialog(CommonUi.getActiveShell2());
				// The job runs in the UI thread (no fork) and cannot be cancelled, so this call
				// returns only when every element has been rechecked.
				pd.run(false, // fork
						false, // cancelable
						new ActivationRefreshJob(activations));
				// Remove invalid activations as per the new context.
				for (Iterator i = activations.entrySet().iterator(); i.hasNext();) {
					Map.Entry x = (Map.Entry) i.next();
					// The license check uses the owner model of each stored metaclass, and only
					// elements that fail are deactivated.
					if (!LicenseCheck.checkLicense(ActivationKind.ACTIVATION, ((Metaclass) x
							.getValue()).getOwnerModel(), (EModelElement) x.getKey(), true)) {
						ActivationManager.getInstance().deactivateFor((EModelElement) x.getKey());
					}
				}
			} catch (InvocationTargetException e) {
				// Failures inside the job arrive wrapped, so the underlying exception is reported.
				CommonUi.showErrorStatus(ErrorCode.VALIDATION_FAILURE, e.getTargetException());
				return;
			} catch (InterruptedException e) {
				return;
			} catch (OperationCanceledException cancel) {
				return;
			} finally {
				// This runs on every path, including the early returns, so the flag never stays
				// set.
				view.suppressEmpty = false;
			}
			// Focus is restored only after a successful refresh.
			view.setFocus();
	}
}
