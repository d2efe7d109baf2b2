package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.business.rules.ActivationCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Maintains the set of managed model elements and notifies listeners of changes.
 */
public class ModelElementTracker
{
	/**
	 * Static state is shared by every user of the tracker. Listeners are never removed.
	 */
	private static final Set listeners = new HashSet();
	private static Set elements = new HashSet();
	private static boolean suppressed = false;

	/**
	 * Can be used to suppress notification events.
	 */
	public static void setSuppressed(boolean suppressed) {
		ModelElementTracker.suppressed = suppressed;
	}

	/**
	 * Adds a set of elements to the tracked set without notifying the listeners of this addition.
	 */
	public static void addElements(Set elements) {
		ModelElementTracker.elements.addAll(elements);
	}

	/**
	 * Listeners are notified even when the element was already tracked, unless notifications are
	 * suppressed.
	 */
	static void addElement(EModelElement element) {
		elements.add(element);
		if(!suppressed) {
			Iterator iterator = listeners.iterator();

			while(iterator.hasNext())
				((ActivationCallback) iterator.next()).elementChanged(element);

		}
	}

	static void removeElement(EModelElement element) {
		// Only elements that were actually tracked cause a notification. Removing an unknown
		// element does nothing.
		if(elements.remove(element) && !suppressed) {
			for(Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				((ActivationCallback) iterator.next()).elementChanged(element);
			}

		}
	}

	public static boolean isTracked(EModelElement element) {
		return elements.contains(element);
	}

	public static void addListener(ActivationCallback listener) {
		listeners.add(listener);
	}

	public static void removeListener(ActivationCallback listener) {
		listeners.remove(listener);
	}

	public static void clearElements() {
		EModelElement element;
		// Iterates a copy because removeElement changes elements during the loop. Each removal
		// notifies listeners unless suppressed.
		for(Iterator iter = new HashSet(elements).iterator(); iter.hasNext(); removeElement(element))
			element = (EModelElement) iter.next();
	}

	static boolean hasNoElements() {
		return elements.isEmpty();
	}
}
