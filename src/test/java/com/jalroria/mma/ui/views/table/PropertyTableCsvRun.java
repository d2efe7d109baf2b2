package com.jalroria.mma.ui.views.table;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.jalroria.mma.data.common.MarkKind;

/**
 * Runs in the plug-in from PublishRun: fills the property table view with the given elements as
 * showItems does for a selection without a metaclass (MarkedElementsTable, all its marks shown) and
 * exports the table through PropertyTableCsvExportAction to the file the save dialog would return.
 */
public final class PropertyTableCsvRun {
	private PropertyTableCsvRun() {
	}

	public static boolean export(Set elements, File file) {
		PropertyTableView view = new PropertyTableView();
		view.elementSource = new MarkedElementsTable(elements);
		view.visibleMarks = new ArrayList(view.elementSource.getMarks());
		return new PropertyTableCsvExportAction(view).export(file.getPath());
	}

	/** The labels of the columns that the property table shows for the elements, in their iteration order. */
	public static List columns(Set elements) {
		List labels = new ArrayList();
		for (Iterator i = new MarkedElementsTable(elements).getMarks().iterator(); i.hasNext();) {
			labels.add(((MarkKind) i.next()).getLabel());
		}
		return labels;
	}
}
