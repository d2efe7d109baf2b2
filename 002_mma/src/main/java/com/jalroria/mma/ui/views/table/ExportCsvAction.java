/*
 * Writes the table's current rows and visible columns as semicolon-separated text through the
 * inherited file export. The first line holds the quoted column keys; then each element of the
 * source gives one line with one quoted cell per visible column, every cell followed by a
 * semicolon, the last one included.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.element.ModelElementHelper;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementLabels;
import com.jalroria.mma.data.modelaccess.ModelAccessException;
import com.jalroria.mma.data.modelaccess.label.LabelStyle;
import com.jalroria.mma.ui.actions.ExportToFileAction;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Exports the visible columns of the table to a CSV file.
 *
 */
final class ExportCsvAction extends ExportToFileAction {
    final PropertyTableView view;

    ExportCsvAction(PropertyTableView view) {
        this.view = view;
    }

    protected void writeContent() {
        Iterator iter = view.visibleColumns.iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            writeText(HtmlUtils.quoteCsv(key) + ";");
        }
        writeNewLine();

        iter = view.elementSource.getElements().iterator();
        while (iter.hasNext()) {
            EModelElement item = (EModelElement) iter.next();
            Iterator keys = view.visibleColumns.iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value;
                if (MarkKind.PATH.equals(key)) {
                    value = ElementLabels.labelOf(LabelStyle.NONE, item);
                } else {
                    try {
                        // A column for which the row has no mark kind, or a read that throws
                        // ModelAccessException, is written as N/A.
                        MarkKind markKind = view.elementSource.getMarkKindOf(item, key);
                        if (markKind == null) {
                            value = "N/A";
                        } else {
                            value = ModelElementHelper.getMark(item, markKind);
                            // Metaclass and MetaModel values are written by their name rather than
                            // by their display string.
                            if (value instanceof Metaclass) {
                                value = ((Metaclass) value).getModelElement().getName();
                            } else if (value instanceof MetaModel) {
                                value = ((MetaModel) value).getName();
                            }
                        }
                    } catch (ModelAccessException e) {
                        value = "N/A";
                    }
                }
                // toDisplayString gets null and \r\n as its extra arguments before the text is
                // quoted with HtmlUtils.quoteCsv.
                String text = ModelElementAccess.toDisplayString(value, null, "\r\n");
                writeText(HtmlUtils.quoteCsv(text) + ";");
            }
            writeNewLine();
        }
    }

    protected Shell getShell() {
        // The shell comes from the view's parent composite, so the view must already have created
        // its controls.
        return view.parent.getShell();
    }

    protected String getDefaultFileName() {
        // File name proposed when the user is asked where to save.
        return "PropertyTable.csv";
    }

}
