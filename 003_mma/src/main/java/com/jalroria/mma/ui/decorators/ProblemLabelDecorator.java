/*
 * Puts an image overlay on explorer labels of model elements, chosen from the element's rule level
 * or, when it has none, from whether it is tracked. The constructor subscribes to
 * ActivationManager and ModelElementTracker and switches StatusDecorator on. dispose undoes all
 * three, so the diagram badges are live only while this decorator exists. When an element changes
 * or is removed, a LabelProviderChangedEvent for each of its explorer objects is posted to every
 * registered listener through Display.asyncExec, which makes the viewers call decorate again.
 */
package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.ActivationCallback;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementTracker;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Label decorator that marks model elements in explorers with an overlay
 * depending on their rule level, or on whether they are tracked.
 */
public class ProblemLabelDecorator extends LabelProvider 
	implements ActivationCallback, ILightweightLabelDecorator {

	/** Registered label provider listeners. */
	private final List listeners = new ArrayList();

	/**
	 * Constructor.
	 */
	public ProblemLabelDecorator() {
		// Both sources call elementChanged and elementRemoved on this same object, so either kind
		// of change refreshes the labels.
		ActivationManager am = ActivationManager.getInstance();
		am.addChangeListener(this);
        ModelElementTracker.addListener(this);
		// Sets the shared active flag and refreshes every existing StatusDecorator, so diagram
		// badges appear together with the explorer overlays.
		StatusDecorator.enable();
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#
	 * decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {
		// Explorer objects that the UI access does not map to an EModelElement get no decoration.
		EModelElement item = ToolAccessRegistry.getUIAccess().
			getItemFromExplorerObject(element);
		if (item != null) {
			ActivationManager am = ActivationManager.getInstance();
			RuleLevel level = am.getElementPriority(item);
			if (level != null) {
                // RECOMMENDATION gets the recommendation overlay, KEY or RULE the problem overlay,
                // and any other non-null level gets none.
                if (RuleLevel.RECOMMENDATION.equals(level)) {
                    ImageDescriptor ico = 
                    	Icons.RECOMMENDATION_OVERLAY.getDescriptor();
                    decoration.addOverlay(ico);
                } else if (RuleLevel.KEY.equals(level) || 
                           RuleLevel.RULE.equals(level)) {
                    ImageDescriptor ico = 
                    	Icons.PROBLEM_OVERLAY.getDescriptor();
                    decoration.addOverlay(ico);
                }
			} else {
				// With no rule level, a tracked element is marked with the unloaded overlay.
				if (ModelElementTracker.isTracked(item)) {
	                ImageDescriptor ico = 
	                	Icons.UNLOADED_OVERLAY.getDescriptor();
	                decoration.addOverlay(ico);
				} else {
	                decoration.addOverlay(null);
				}
            }
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#
	 * addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// The duplicate check keeps one listener from receiving two tasks for the same event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		ActivationManager am = ActivationManager.getInstance();
		am.removeChangeListener(this);
		ModelElementTracker.removeListener(this);
		// Clears the badges of all StatusDecorator instances and keeps them off until enable is
		// called again.
		StatusDecorator.stop();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#
	 * isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// Returning true for every property lets viewers treat any property change as one that may
		// alter the label.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#
	 * removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		listeners.remove(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalroria.mma.business.rules.ActivationCallback#reset()
	 */
	public void reset() {
		// Do nothing.
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalroria.mma.business.rules.ActivationCallback#elementChanged
	 * (java.lang.Object)
	 */
	public void elementChanged(Object changedElement) {
		// A changed object that is not an EModelElement throws ClassCastException here.
		EModelElement item = (EModelElement) changedElement;
		// There may be more than one explorer object.
		for (Object obj : ToolAccessRegistry.getUIAccess()
				.getExplorerObjects(item)) {
			if (obj != null) {
				LabelProviderChangedEvent event = new LabelProviderChangedEvent(
					this, obj);
				Iterator it = listeners.iterator();
				// For example, an element shown by 2 explorer objects with 3 listeners queues 6
				// tasks.
				while (it.hasNext()) { // All listeners must be updated.
					ILabelProviderListener listener = 
						(ILabelProviderListener) it.next();
					// asyncExec runs each notification later on the UI thread, whichever thread
					// delivered the change.
					Display.getDefault().asyncExec(
						new ProblemLabelChangeTask(this, listener, event));
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.jalroria.mma.business.rules.ActivationCallback#elementRemoved
	 * (java.lang.Object)
	 */
	public void elementRemoved(Object removedElement) {
		// A removal is handled like a change, so the viewers call decorate again for the removed
		// element's explorer objects.
		elementChanged(removedElement);
	}
}
