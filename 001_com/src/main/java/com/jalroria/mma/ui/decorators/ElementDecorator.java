package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoration;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Image;

/**
 * Decorates the element with problem information images.
 */
public class ElementDecorator implements IDecorator {

    /**
     * Problem decoration enabled.
     */
    private static boolean started = false;

    /**
     * Error decoration icon enabled.
     */
    private static boolean overlayEnabled = true;

    /**
     * Recommendation decoration icon enabled.
     */
    private static boolean iconEnabled = true;

    /**
     * Set of all instance
     */
    private static final Set instances = new HashSet();

    /**
     * Listener to element changes
     */
    ModelElementListener listener;

    /**
     * Target to be decorated.
     */
    private final IDecoratorTarget decoratorTarget;

    /**
     * Decoration set by this decorator.
     */
    private IDecoration decoration;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator#activate()
     */
    public void activate() {
        // Failure leaves listener null, which deactivate checks before unregistering.
        try {
            final EModelElement diagramElement = findElement(decoratorTarget);
            listener = new ModelElementListener(this, diagramElement);
            ActivationManager.getDefaultManager().addObserver(listener);
            // The constructor already added this instance; the set ignores the duplicate.
            instances.add(this);
        }
        catch (RuntimeException e) {
            // activation failures are ignored
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator#deactivate()
     */
    public void deactivate() {
        // The icon is removed before unregistering, so a deactivated target keeps no decoration.
        removeDecoration();
        if (listener != null) {
            ActivationManager.getDefaultManager().removeObserver(listener);
        }
        instances.remove(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator#refresh()
     */
    public void refresh() {
        // Each refresh first drops the old decoration, so a target shows at most one icon and a
        // cleared problem leaves none.
        removeDecoration();

        // While stopped, refresh only clears.
        if (!started)
            return;

        Severity sev = null;

        // Node case
        EModelElement element = findElementOf(decoratorTarget, Node.class);
        // Node is tried first; isNode then selects shape or connection decoration below.
        boolean isNode = true;
        if (element == null) {
            isNode = false;
            // Edge case
            element = findElementOf(decoratorTarget, Edge.class);
        }

        // Looks for the element inside
        if (element == null)
            return;

        // Gets problem kind
        sev = ActivationManager.getDefaultManager().getDominantKind(element);
        if (sev == null)
            return;

        // Key and rule problems show the error icon when overlays are enabled. Otherwise they fall
        // back to the recommendation icon if the element also has a recommendation and icons are
        // enabled. For example, overlay off, icon on, dominant RULE plus a RECOMMENDATION gives
        // the recommendation icon.
        Image icon = null;
        if (iconEnabled && Severity.RECOMMENDATION.equals(sev)) {
            icon = ImageRegistry.getDefault().recommendationIcon.getImage();
        }
        else if (Severity.KEY.equals(sev) || Severity.RULE.equals(sev)) {
            if (overlayEnabled) {
                icon = ImageRegistry.getDefault().errorIcon.getImage();
            }
            else if (iconEnabled && ActivationManager.getDefaultManager().hasKind(element, Severity.RECOMMENDATION)) {
                icon = ImageRegistry.getDefault().recommendationIcon.getImage();
            }
        }

        // Updates the decorator
        if (icon != null) {
            try {
                // Shapes get the icon centred with no offset. Connections get it at 50 percent
                // from the source, i.e. the midpoint; false marks it non-volatile.
                if (isNode)
                    decoration = decoratorTarget.addShapeDecoration(icon, IDecoratorTarget.Direction.CENTER, 0, false);
                else
                    decoration = decoratorTarget.addConnectionDecoration(icon, 50, false);
            }
            catch (Exception e) {
                // decoration is skipped on failure
            }
        }
    }

    /**
     * Gets the diagram element if applicable.
     * 
     * @param decoratorTarget target to be extracted.
     * @return model element or <code>null</code>
     */
    static EModelElement findElement(IDecoratorTarget decoratorTarget) {
        // Same node-then-edge order as refresh.
        EModelElement element = findElementOf(decoratorTarget, Node.class);
        if (element == null) {
            element = findElementOf(decoratorTarget, Edge.class);
        }
        return element;
    }

    /**
     * Finds an element of the types expected.
     */
    private static EModelElement findElementOf(IDecoratorTarget decorator, Class elementType) {
        View diagramElement = null;
        try {
            // Adapter failures count as no view, which ends in null.
            diagramElement = (View) decorator.getAdapter(elementType);
        }
        catch (Exception e) {
            // treated as no view
        }
        if (ToolAccessRegistry.getDiagramAccess().isShape(diagramElement)
                || ToolAccessRegistry.getDiagramAccess().isConnector(diagramElement)) {
            // Only views whose semantic element is an EModelElement qualify.
            EObject object = diagramElement.getElement();
            if (object instanceof EModelElement) {
                return (EModelElement) object;
            }
        }
        return null;
    }

    /**
     * Constructor.
     */
    ElementDecorator(IDecoratorTarget decoratorTarget) {
        this.decoratorTarget = decoratorTarget;
        // Registered at construction, so start, stop and option changes reach it even before
        // activate.
        instances.add(this);
    }

    /**
     * Removes an existing decoration.
     */
    private void removeDecoration() {
        if (decoration != null) {
            decoratorTarget.removeDecoration(decoration);
            // Cleared so a second call does nothing.
            decoration = null;
        }
    }

    /**
     * Delegates to the default finalization.
     * 
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Enables manual overlaying.
     */
    public static void start() {
        started = true;
        // Existing decorators are refreshed at once, so open diagrams show icons without further
        // changes.
        for (Iterator it = instances.iterator(); it.hasNext();) {
            ElementDecorator element = (ElementDecorator) it.next();
            element.refresh();
        }
    }

    /**
     * 
     * Disables manual overlaying.
     */
    public static void stop() {
        started = false;
        // Only decorations are removed; listeners stay registered, and their refreshes return
        // early while started is false.
        for (Iterator it = instances.iterator(); it.hasNext();) {
            ElementDecorator element = (ElementDecorator) it.next();
            element.removeDecoration();
        }
    }

    /**
     * Configures the way MMA visualizes problems.
     * 
     * @param do_overlay <code>true</code> to show the error icon for key and rule problems.
     * @param do_icon <code>true</code> to show the recommendation icon.
     */
    public static void setOverlayOptions(boolean do_overlay, boolean do_icon) {
        iconEnabled = do_icon;
        overlayEnabled = do_overlay;

        // New options take effect immediately on every registered decorator.
        for (Iterator it = instances.iterator(); it.hasNext();) {
            ElementDecorator element = (ElementDecorator) it.next();
            element.refresh();
        }
    }

    /**
     * Sets default options
     */
    public static void resetOverlayOptions() {
        iconEnabled = true;
        overlayEnabled = true;

        for (Iterator it = instances.iterator(); it.hasNext();) {
            ElementDecorator element = (ElementDecorator) it.next();
            element.refresh();
        }
    }
}
