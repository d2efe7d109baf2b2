/*
 * Handles a click on the stereotype editor's browse button by opening a selection dialog seeded
 * with the editor's current value. After OK, a non-null selection that differs from the current
 * one is applied in this order: set the value, refresh the state, cache it, commit it to the
 * model, then notify the sheet's listener. Storing after setValue makes the cache hold the new
 * selection, and notifying last lets dependent editors read the committed value.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.dialogs.StereotypeSelectionDialog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Shell;

class StereotypeSelectionListener implements SelectionListener
{
	final StereotypeEditor editor;

	StereotypeSelectionListener(StereotypeEditor editor)
	{
		this.editor = editor;
	}
	
	public void widgetDefaultSelected(SelectionEvent event)
	{
		// ok, no action here
	}

	public void widgetSelected(SelectionEvent event)
	{
		Object init = editor.getValue();
        EditorState wrapper = editor.wrapper;
		EditContext context = editor.modelContext;
		MetaProperty feat = editor.getFeature();
		Shell shell = editor.parent.getShell();
		StereotypeSelectionDialog dlg = editor.createPickerDialog(shell, init, wrapper, context, feat);
		int result = dlg.open();
		if (result == Window.OK)
		{
			List items = dlg.getSelectedItems();
            if(items == null) return;
            if(sameElements(items, editor.selectedValues)) return;
			editor.setValue(items);
			editor.updateState();
			editor.storeValue();
			editor.commitValue();
			editor.notifyListener();
		}
	}

	/**
	 * Compares by display string: the list is turned into a set of strings, so duplicates
	 * collapse. For example, two items shown as "A" equal the set {"A"}.
	 */
	private boolean sameElements(List list, Set set)
	{
		Set comp = new HashSet();
		for (Iterator i = list.iterator(); i.hasNext();)
		{
			EModelElement element = (EModelElement)i.next();
			comp.add(ModelElementAccess.toDisplayString(element));
		}
		return comp.equals(set);
	}
}
