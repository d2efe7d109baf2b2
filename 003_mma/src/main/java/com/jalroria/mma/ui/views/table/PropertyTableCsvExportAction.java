/*
 * Writes the property table as semicolon-separated CSV. The first row holds the label of each
 * visible mark. Each element from the view's element source then gets one row, with one quoted
 * field per visible mark, each followed by a semicolon. CsvExportAction drives the output through
 * writeContent, write and newLine, and uses getShell and getDefaultFileName.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.readonly.ElementWrapper;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.util.HtmlUtils;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

// export the property table view line by line
final class PropertyTableCsvExportAction extends CsvExportAction {
	PropertyTableCsvExportAction(final PropertyTableView _tableView) {
		tableView = _tableView;
	}


	final PropertyTableView tableView;
	
	
  	@Override
	protected void writeContent() {
  		// column headers
		for(final MarkKind property : tableView.visibleMarks) {
			write(HtmlUtils.quoteCsv(property.getLabel()) + ";");
		}
		newLine();
		
		
		// element lines
		for(final EModelElement element : (List<EModelElement>)tableView.elementSource.getElements()) {
			// write the attributes we are shown
			for(final MarkKind property : tableView.visibleMarks) {
				Object data;
				// The path column comes from ModelElementLabeler with ElementWrapper.EMPTY, not
				// from the label provider's path logic.
				if(MarkKind.PATH.equals(property)) data = ModelElementLabeler.label(ElementWrapper.EMPTY, element);
				else {
					try {
						data = ModelHelper.getRawValue(element, property);
						// Metaclasses and metamodels are exported by name only.
						if(data instanceof Metaclass) data = ((Metaclass) data).getName();
						else if (data instanceof MetaModel) data = ((MetaModel) data).getName();
					}
					catch(final UndefinedPropertyException e) {
						data = "N/A";
					}
				}
				// Values are joined with \r\n line breaks, and each field is quoted before its
				// separator is written.
				final String series = ModelElementAccess.toDisplayText(data, null, "\r\n");
				write(HtmlUtils.quoteCsv(series) + ";");
			}
			
			newLine();
		}
  	}

  	
	@Override
	protected Shell getShell() {
		return tableView.content.getShell();
	}


	@Override
	protected String getDefaultFileName() {
		return "PropertyTable.csv";
	}
}
