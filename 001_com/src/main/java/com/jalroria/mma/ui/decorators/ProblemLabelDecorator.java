/*
 * Overlays problem icons on explorer tree items and keeps diagram problem icons switched on while
 * the decorator exists. The decorate method picks an overlay from the dominant severity of the
 * element behind an item, and falls back to the change-tracker marker when there is no problem.
 * Construction registers the decorator as an observer of both the activation manager and the
 * change tracker, and calls ElementDecorator.start. The dispose method reverses all three steps.
 * Each add or remove notification becomes label-changed events posted to the UI thread for every
 * explorer object showing the element.
 */
package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.activation.ChangeObserver;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ChangeTracker;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Problem decorations for tree items.
 */
public class ProblemLabelDecorator extends LabelProvider implements ChangeObserver, ILightweightLabelDecorator {

    /**
     * Label provider listeners to notify; addListener keeps duplicates out.
     */
    private final List listeners = new ArrayList();

    public ProblemLabelDecorator() {
        ActivationManager.getDefaultManager().addObserver(this);
        ChangeTracker.addListener(this);
        // Starting refreshes every existing ElementDecorator, so diagram icons appear as soon as
        // this decorator is built.
        ElementDecorator.start();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object,
     * org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration) {
        final EModelElement mmaElement = ToolAccessRegistry.getUIAccess().getItemFromExplorerObject(element);
        if (mmaElement != null) {
            // The severity picks the overlay. A recommendation gets the recommendation overlay,
            // and a key or rule problem gets the error overlay. Any other non-null severity gets
            // no overlay, and unlike the null case it also gets no change marker.
            final Severity problem = ActivationManager.getDefaultManager().getDominantKind(mmaElement);
            if (problem != null) {
                if (Severity.RECOMMENDATION.equals(problem))
                    decoration.addOverlay(ImageRegistry.getDefault().recommendationOverlay.getImageDescriptor());
                else if (Severity.KEY.equals(problem) || Severity.RULE.equals(problem)) {
                    decoration.addOverlay(ImageRegistry.getDefault().errorOverlay.getImageDescriptor());
                }
            }
            // no problem: show the change marker if any, else clear the overlay
            else {
                // The change marker appears only when there is no problem, so a marked element
                // that has a rule problem shows the error overlay.
                if (ChangeTracker.isMarked(mmaElement)) {
                    decoration.addOverlay(ImageRegistry.getDefault().markedOverlay.getImageDescriptor());
                }
                else {
                    decoration.addOverlay(null);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.
     * ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
        // Duplicate registrations are ignored, so each listener gets one event per explorer object
        // per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
        // After both observers are removed, stop clears every diagram decoration and makes later
        // refresh calls return early until start is called again.
        ActivationManager.getDefaultManager().removeObserver(this);
        ChangeTracker.removeListener(this);
        ElementDecorator.stop();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        // Returning true lets the viewer re-decorate an element after any property change on it.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.
     * ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
        listeners.remove(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.ChangeObserver#onAdded(java.lang.Object)
     */
    @Override
    public void onAdded(Object element) {
        // Precondition: every reported object must be an EModelElement, or this cast throws
        // ClassCastException.
        final EModelElement target = (EModelElement) element;
        final List explorers = ToolAccessRegistry.getUIAccess().getExplorerObjects(target);
        for (Iterator it = explorers.iterator(); it.hasNext();) {
            final Object explorerObject = it.next();
            if (explorerObject != null) {
                final LabelProviderChangedEvent event = new LabelProviderChangedEvent(this, explorerObject);
                for (Iterator itLs = listeners.iterator(); itLs.hasNext();) {
                    final ILabelProviderListener listener = (ILabelProviderListener) itLs.next();
                    // The decorate work happens later, when the UI thread runs the posted task,
                    // not inside this notification.
                    Display.getDefault().asyncExec(new ProblemRefreshTask(this, listener, event));
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.ChangeObserver#onRemoved(java.lang.Object)
     */
    @Override
    public void onRemoved(Object element) {
        // An addition and a removal both change the dominant severity, so they share the same
        // refresh path.
        onAdded(element);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.jalroria.mma.activation.ChangeObserver#onReset()
     */
    @Override
    public void onReset() {
    }
}
