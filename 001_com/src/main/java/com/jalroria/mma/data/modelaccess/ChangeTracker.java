package com.jalroria.mma.data.modelaccess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.activation.ChangeObserver;

/**
 * Keeps track of marked model elements and notifies observers.
 */
public class ChangeTracker {

	/**
	 * All state is static and shared by every caller. Membership relies on equals and hashCode of
	 * the elements.
	 */
	private static Set markedElements = new HashSet();

	private static boolean suppressed = false;

	private static final Set listeners = new HashSet();

	/**
	 * Suppresses or un-suppresses notifications of marked elements to
	 * observers.
	 * 
	 * @param suppressed
	 *            set <code>true</code> to suppress notifications of marked
	 *            elements to observers.
	 */
	public static void setSuppressed(boolean suppressed) {
		ChangeTracker.suppressed = suppressed;
	}
	
	
	/**
	 * Adds all items at once without notifying any listener, even when notifications are not
	 * suppressed.
	 */
	public static void markAll(Set items) {
		markedElements.addAll(items);
	}
	/**
	 * Marks a model item.
	 * 
	 * @param item
	 *            model item to be marked.
	 */
	public static void mark(EModelElement item) {
		markedElements.add(item);
		// The item is recorded before the suppression check, so suppression only silences
		// listeners, never the tracking. Listeners hear of the item even if it was already marked.
		if (!suppressed) {
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				ChangeObserver listener = (ChangeObserver) iterator.next();
				listener.onAdded(item);
			}
		}
	}

	/**
	 * Removes the mark form the given model item.
	 * 
	 * @param item
	 *            model item to be un-marked.
	 */
	public static void unmark(EModelElement item) {
		// Listeners are notified only when the item was actually marked; unmarking an unknown item
		// does nothing.
		if (markedElements.remove(item)) {
			if (!suppressed) {
				for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
					ChangeObserver listener = (ChangeObserver) iterator.next();
					listener.onRemoved(item);
				}
			}
		}
	}

	/**
	 * Returns <code>true</code> if the given model item is marked.
	 * 
	 * @param item
	 *            model item to check.
	 * @return <code>true</code> if the given model item is marked.
	 */
	public static boolean isMarked(EModelElement item) {
		return markedElements.contains(item);
	}

	/**
	 * Adds a new <code>ChangeObserver</code> to receive notifications of
	 * marked elements.
	 * 
	 * @param listener
	 *            change listener to add.
	 */
	public static void addListener(ChangeObserver listener) {
		listeners.add(listener);
	}

	/**
	 * Removes a <code>ChangeObserver</code> added by addListener.
	 * 
	 * @param listener
	 *            change listener to remove.
	 */
	public static void removeListener(ChangeObserver listener) {
		listeners.remove(listener);
	}

	/**
	 * Removes the marks from all model items. If model change notifications are
	 * not suppressed corresponding events are dispatched.
	 * 
	 * @see #setSuppressed(boolean)
	 */
	public static void clear() {
		// Iterates over a copy because unmark removes from markedElements, which would make a live
		// iterator throw ConcurrentModificationException.
		Set markedCopy = new HashSet(markedElements);
		for (Iterator iterator = markedCopy.iterator(); iterator.hasNext();) {
			EModelElement item = (EModelElement) iterator.next();
			unmark(item);
		}
	}

	/**
	 * Checks that the internal set of marked elements is empty.
	 * 
	 * @return <code>true<code> if there is no marked elements.
	 */
	public static boolean isEmpty() {
		return markedElements.isEmpty();
	}
}
