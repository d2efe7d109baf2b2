/*
 * Lets the user choose and order the table's visible columns in a dual-list dialog. Each mark is
 * shown by its label for the view's current metaclass kind, and a label-to-mark map turns the
 * dialog result back into marks. On OK, visibleMarks takes the dialog's order, otherMarks is
 * rebuilt from the view's full marks list and the view is recreated; on cancel nothing changes.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.dialogs.DualListSelectionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

final class SortFilterAction extends Action {

    SortFilterAction(final PropertyTableView _tableView) {
    	tableView = _tableView;
    }
    
    
    final PropertyTableView tableView;
    

    @Override
	public void run() {
    	// Two marks with the same label share one key, so the one put later wins when the result
    	// is mapped back.
    	final Map<String, MarkKind> lookup = new HashMap<String, MarkKind>();
    	final List<String> remaining = new ArrayList<String>();
    	final ItemKind selectedType = tableView.metaclass==null ? null : tableView.metaclass.getItemKind();
		for (final MarkKind markKind : tableView.otherMarks) {
			final String label = tableView.labelFor(selectedType, markKind);
			remaining.add(label);
			lookup.put(label, markKind);
		}
    	final List<String> activated = new ArrayList<String>();
		for (final MarkKind markKind : tableView.visibleMarks) {
			final String label = tableView.labelFor(selectedType, markKind);
			activated.add(label);
			lookup.put(label, markKind);
		}
    	final DualListSelectionDialog dialog = new DualListSelectionDialog(tableView.getSite().getShell(), "Sort & Filter Properties", "Properties", activated, remaining);
    	if (dialog.open() == Window.OK) {
    		final Object[] newMarks = dialog.getResult();
    		
    		tableView.visibleMarks.clear();
    		for (final Object mark : newMarks) {
				tableView.visibleMarks.add(lookup.get(mark));
			}
    		tableView.otherMarks.clear();
    		for (final MarkKind markKind : tableView.marks) {
				if(!tableView.visibleMarks.contains(markKind)) tableView.otherMarks.add(markKind);
			}
    		
    		tableView.recreate();
    	}
    };
    
}
