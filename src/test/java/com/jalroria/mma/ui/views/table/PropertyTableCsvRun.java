package com.jalroria.mma.ui.views.table;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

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
}
