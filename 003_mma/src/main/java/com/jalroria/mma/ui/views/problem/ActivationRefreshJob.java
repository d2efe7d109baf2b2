package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.CheckerFactory;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Local job class to avoid UI blocking.
 * 
 */
class ActivationRefreshJob implements IRunnableWithProgress {
	/**
	 * Collected objects to refresh.
	 * 
	 * @uml.property name="activations"
	 */
	final Map activations;

	/**
	 * Default constructor.
	 * 
	 * @param a
	 *            existing set of objects.
	 */
	public ActivationRefreshJob(final Map a) {
		// Maps each element to its Metaclass. It is held by reference, not copied.
		activations = a;
	}

	/**
	 * Check in turn the activated elements.
	 */
	public void run(final IProgressMonitor monitor) {
		// Compute the size of the entire activation check.
		int full = 0;
		// The first pass totals reference counts for the progress monitor. For example, elements
		// with 3 and 4 references give 7 units of work.
		Map counts = new HashMap();
		for (Iterator i = activations.keySet().iterator(); i.hasNext();) {
			final EModelElement e = (EModelElement) i.next();
			final int count = ModelElementAccess.countReferences(e);
			full += count;
			// The count is boxed to an Integer and read back when the checker is created.
			counts.put(e, count);
		}
		monitor.beginTask("MetaModelAgent Refreshing Activation(s)", full);
		// Activate the element.
		for (Iterator i = activations.entrySet().iterator(); i.hasNext();) {
			final Map.Entry x = (Map.Entry) i.next();
			final EModelElement e = (EModelElement) x.getKey();
			final Metaclass k = (Metaclass) x.getValue();
			MetaModel m = ModelUtils.toOwnerModel(k);
			// When no tracker is created, the element is neither checked nor activated.
			ActivationTracker tracker = ActivationTracker.create(ActivationManager.getInstance(), m, (EModelElement) x
					.getKey(), false);
			if (tracker != null) {
				// Define the handler for the activation and run the check.
				CheckerFactory.create(tracker.getHandler(), e, k, 1000, 5 * ((Integer) counts.get(e))
						.intValue(), monitor).run();
				// Activation happens only after the check for this element has finished.
				ActivationManager.getInstance().activate(tracker);
			}
		}
		monitor.done();
	}
}
