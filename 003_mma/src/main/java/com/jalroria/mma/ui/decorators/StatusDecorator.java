package com.jalroria.mma.ui.decorators;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoration;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget;
import org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecoratorTarget.Direction;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Image;

/**
 * Decorator installed on diagram shapes and connections that shows a badge
 * for the rule level of the underlying model element.
 */
public class StatusDecorator implements IDecorator {

	/** Flag determining whether the decorators are active. */
	private static boolean active = false;

	/** Flags determining filter settings for problems. */
	private static boolean showWarnings = true;

	/** Flags determining filter settings for errors. */
	private static boolean showErrors = true;

	/** Set containing all decorator instances. */
	private static final Set instances = 
		new HashSet();

	/** Target diagram this decorator is installed in. */
	private final IDecoratorTarget target;

	/** Current decoration image, if any. */
	private IDecoration decoration;

	/** Activation listener for elements. */
	private ElementRefreshListener listener;

	/**
	 * Constructor.
	 * 
	 * @param target
	 *            Target diagram for the decorator.
	 */
	StatusDecorator(IDecoratorTarget target) {
		this.target = target;
		// Kept in the static set from creation on, so enable(), stop() and the flag setters reach
		// it even before activate().
		instances.add(this);
	}

	/**
	 * Finds a model element for a specified view class.
	 * 
	 * @param target
	 *            Target diagram for the decorator.
	 * @param viewClass
	 *            View class as a filter.
	 * @return Model element that corresponds to the filtered view.
	 */
	@SuppressWarnings("unchecked")
	private static EModelElement findElement(IDecoratorTarget target,
			Class viewClass) {
		View view = null;
		try {
			// A failed adapter lookup is not rethrown; the view stays null.
			view = (View) target.getAdapter(viewClass);
		} catch (Exception e) {
			// No view object possible
		}
		// Only shapes and connectors count; other views, and views whose element is not an
		// EModelElement, give null.
		if (ToolAccessRegistry.getDiagramAccess().isShape(view) || 
				ToolAccessRegistry.getDiagramAccess().isConnector(view)) {
			EObject elementObj = view.getElement();
			if (elementObj instanceof EModelElement) {
				return (EModelElement) elementObj;
			}
		}
		return null;
	}

	/**
	 * Finds a model element for a node or, failing that, an edge of the
	 * decorator target.
	 * 
	 * @param target
	 *            Target diagram for the decorator.
	 * @return Model element that corresponds to the filtered view.
	 */
	static EModelElement findElement(IDecoratorTarget target) {
		// Nodes are tried before edges, so a target adapting to both is treated as a shape.
		EModelElement element = findElement(target, Node.class);
		if (element == null) {
			element = findElement(target, Edge.class);
		}
		return element;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator#
	 * activate()
	 */
	public void activate() {
		try {
			EModelElement element = findElement(target);
			listener = new ElementRefreshListener(this, element);
			ActivationManager.getInstance().addChangeListener(listener);
			// The set ignores this repeat of the add made in the constructor.
			instances.add(this);
		} catch (RuntimeException re) {
			// Ignored.
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator#
	 * deactivate()
	 */
	public void deactivate() {
		// Unregisters and leaves the static set, so later global refreshes skip this decorator.
		clearDecoration();
		if (listener != null) {
			ActivationManager.getInstance().removeChangeListener(listener);
		}
		instances.remove(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gmf.runtime.diagram.ui.services.decorator.IDecorator#
	 * refresh()
	 */
	public void refresh() {
		// The old badge is always removed first, so at most one decoration is shown per target.
		clearDecoration();
		if (active) {
			boolean node = true;
			EModelElement element = findElement(target, Node.class);
			if (element == null) {
				node = false;
				element = findElement(target, Edge.class);
			}
			if (element != null) {
				ActivationManager am = ActivationManager.getInstance();
				RuleLevel priority = am.getElementPriority(element);
				if (priority != null) {
					Image image = null;
					// A recommendation badge appears only while showErrors is set.
					if (showErrors && RuleLevel.RECOMMENDATION.equals(priority)) {
						image = Icons.RECOMMENDATION_BADGE.getImage();
					} else if (RuleLevel.KEY.equals(priority) 
							|| RuleLevel.RULE.equals(priority)) {
						// For KEY or RULE, hiding warnings falls back to the recommendation badge,
						// but only if errors are shown and the element also has a recommendation.
						if (showWarnings) {
							image = Icons.PROBLEM_BADGE.getImage();
						} else if (showErrors && 
								   am.hasPriority(element, 
										   RuleLevel.RECOMMENDATION)) {
							image = Icons.RECOMMENDATION_BADGE.getImage();
						}
					}
					if (image != null) {
						try {
							if (node) {
								decoration = target.addShapeDecoration(image,
										Direction.CENTER, 0, false);
							} else {
								// 50 places the badge halfway along the connection.
								decoration = target.addConnectionDecoration(
										image, 50, false);
							}
						} catch (Exception e) {
							// Decoration could not be added - ignore.
						}
					}
				}
			}
		}
	}

	/**
	 * Clears the current decoration.
	 */
	private void clearDecoration() {
		if (decoration != null) {
			target.removeDecoration(decoration);
			decoration = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable t) {
			// Rethrows whatever the superclass throws, unchanged, even though finalize() declares
			// no checked exception.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Enables the activity of the decorator. Will lead to a refresh of all
	 * instances automatically.
	 */
	static void enable() {
		// Set before the loop so each refresh() below sees the decorators as active.
		active = true;
		Iterator it = instances.iterator();
		while (it.hasNext()) {
			StatusDecorator decorator = (StatusDecorator) it.next();
			decorator.refresh();
		}
	}

	/**
	 * Stops the activity of the decorator. Will clear the decorations of all
	 * instances automatically.
	 */
	static void stop() {
		// Decorations are cleared but instances stay registered, so listeners may still call
		// refresh(), which shows nothing while inactive.
		active = false;
		Iterator it = instances.iterator();
		while (it.hasNext()) {
			StatusDecorator decorator = (StatusDecorator) it.next();
			decorator.clearDecoration();
		}
	}

	/**
	 * Sets the flags for the decorator to let through or not problems and
	 * errors.
	 * 
	 * @param showWarnings
	 *            Flag if warnings should be shown.
	 * @param showErrors
	 *            Flag if errors should be shown.
	 */
	public static void setFlags(boolean showWarnings, boolean showErrors) {
		// Both flags are set before any refresh, so each instance sees the new pair together.
		StatusDecorator.showErrors = showErrors;
		StatusDecorator.showWarnings = showWarnings;
		Iterator it = instances.iterator();
		while (it.hasNext()) {
			StatusDecorator decorator = (StatusDecorator) it.next();
			decorator.refresh();
		}
	}
	
	/**
	 * Resets the decorator flags to their default values - show everything.
	 */
	public static void resetFlags() {
		StatusDecorator.showErrors = true;
		StatusDecorator.showWarnings = true;
		Iterator it = instances.iterator();
		while (it.hasNext()) {
			StatusDecorator decorator = (StatusDecorator) it.next();
			decorator.refresh();
		}
	}

	/**
	 * Rethrows the given throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The unchecked cast is erased, so checked throwables pass through without being wrapped.
		throw (T) thrown;
	}

}
