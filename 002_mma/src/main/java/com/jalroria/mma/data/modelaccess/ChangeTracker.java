/*
 * Keeps one program-wide set of changed model elements and calls elementChanged on every
 * registered ChangeListener when addElement records an element or removeElement drops one. All
 * state is static, so every caller shares the same set, listeners and flag. After
 * setSuppressed(true), elements are still recorded but no listener is called until the flag is set
 * back to false.
 */
package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.business.changes.ChangeListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Tracks changed elements and notifies listeners unless suppressed.
 */
public class ChangeTracker {

	private static final Set listeners = new HashSet();
	private static Set elements = new HashSet();
	private static boolean suppressed = false;
	
	public static void setSuppressed(boolean flag) {
		ChangeTracker.suppressed = flag;
	}
	
	/**
	 * Adds in bulk without notifying any listener, even when notifications are not suppressed.
	 */
	public static void addElements(Set elements) {
		ChangeTracker.elements.addAll(elements);
	}
	
	/**
	 * Listeners are called even when the element was already in the set.
	 */
	static void addElement(EModelElement element) {
		elements.add(element);
		if (!suppressed) {
			Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				((ChangeListener)iterator.next()).elementChanged(element);
			}		
		}
	}
	
	static void removeElement(EModelElement element) {
		// Only an element that was actually present triggers a notification, so removing an absent
		// element is silent.
		if (elements.remove(element)) {
			if (!suppressed) {
				Iterator iterator = listeners.iterator();
				while (iterator.hasNext()) {
					((ChangeListener)iterator.next()).elementChanged(element);
				}		
			}
		}
	}
	
	public static boolean containsElement(EModelElement element) {
		return elements.contains(element);
	}
	
	public static void addListener(ChangeListener listener) {
		listeners.add(listener);
	}
	
	public static void clearElements() {
		// Iterates over a copy because removeElement deletes from elements during the loop.
		Iterator iterator = new HashSet(elements).iterator();
		while (iterator.hasNext()) {
			removeElement((EModelElement) iterator.next());
		}
	}
	
	static boolean isEmpty() {
		return elements.isEmpty();
	}
}
