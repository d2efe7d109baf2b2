/*
 * Lets a model view act as a JFace selection provider and report what the user picked to
 * registered listeners. Each select method wraps its argument in a StructuredSelection and passes
 * one SelectionChangedEvent, with this view as its source, to fireSelectionChanged, which calls
 * every listener synchronously. The selection read back through getSelection is not the last one
 * fired; it is always a selection holding this view itself.
 */
package com.jalroria.mma.ui.views.navigation;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.SpecialMarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;

import java.util.List;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public abstract class SelectionProviderBase extends ModelViewPart implements ISelectionProvider {
	/**
	 * ListenerList ignores a listener that is added twice, so each registered listener gets one
	 * call per event.
	 */
	private final ListenerList listeners = new ListenerList();

	public SelectionProviderBase(String extensionId, String id) {
		super(extensionId, id);
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	public ISelection getSelection() {
		return new StructuredSelection(this);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The given selection is fired as it is and not stored, so getSelection does not reflect it
	 * afterwards.
	 */
	public void setSelection(ISelection selection) {
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}

	public void selectModelElement(EModelElement modelElement) {
		notifySelection(modelElement);
	}

	/**
	 * Listeners receive an empty selection event rather than no event at all.
	 */
	public void clearSelection() {
		fireSelectionChanged(new SelectionChangedEvent(this, StructuredSelection.EMPTY));
	}

	public void selectItems(List items) {
		fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(items)));
	}

	public void selectItemList(List elements) {
		fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(elements)));
	}

	public void selectEntry(Metaclass entry) {
		notifySelection(entry);
	}

	public void selectRecord(MetaModel record) {
		notifySelection(record);
	}

	public void selectBusinessObject(Problem businessObject) {
		notifySelection(businessObject);
	}

	public void selectMarkKind(MarkKind markKind) {
		notifySelection(markKind);
	}

	/**
	 * A null argument fires no event, so null selections never reach listeners.
	 */
	private void notifySelection(Object selected) {
		if (selected != null) {
			fireSelectionChanged(new SelectionChangedEvent(this, new StructuredSelection(selected)));
		}
	}

	public void selectMark(PropertyDefinition mark) {
		StructuredSelection selection;
		// Unlike notifySelection, a null mark still fires an event, and that event carries
		// MarkKind.UNKNOWN_MARK instead of the null.
		if (mark == null) {
			selection = new StructuredSelection(MarkKind.UNKNOWN_MARK);
		} else {
			selection = new StructuredSelection(mark);
		}
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}

	private void fireSelectionChanged(final SelectionChangedEvent event) {
		// The loop runs over an array taken from ListenerList, so a listener that adds or removes
		// listeners during notification does not disturb it.
		Object[] listeners = this.listeners.getListeners();
		for (int i = 0; i < listeners.length; ++i) {
			((ISelectionChangedListener) listeners[i]).selectionChanged(event);
		}
	}

	public void selectMarkValue(SpecialMarkKind value) {
		StructuredSelection selection;
		// Null is handled the same way as in selectMark: UNKNOWN_MARK is sent in place of a null
		// value.
		if (value == null) {
			selection = new StructuredSelection(MarkKind.UNKNOWN_MARK);
		} else {
			selection = new StructuredSelection(value);
		}
		fireSelectionChanged(new SelectionChangedEvent(this, selection));
	}

}
