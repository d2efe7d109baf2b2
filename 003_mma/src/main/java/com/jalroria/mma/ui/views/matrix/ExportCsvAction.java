/*
 * Writes the shown matrix as semicolon-separated CSV: a header row of column labels, then one row
 * per element with the distance to each column.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.util.HtmlUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

final class ExportCsvAction extends CsvExportAction {
  final MatrixView matrixView;

  ExportCsvAction(MatrixView matrixView) {
    this.matrixView = matrixView;
  }

  @Override
  protected void writeContent() {
    MatrixModel model = matrixView.content.getMatrixModel();

    // Empty first header cell, above the row labels.
    write(";");
    
    // Labels are written relative to the matrix title when the current matrix is valid and its
    // title is a model element; otherwise no context (null) is used.
    EModelElement context;
    if (matrixView.currentMatrix.isValid() && matrixView.currentMatrix.getTitle() instanceof EModelElement) {
      context = (EModelElement)matrixView.currentMatrix.getTitle();
    } else {
      context = null;
    }
    
    List columns = model.getColumns();
    for (Iterator iter = columns.iterator(); iter.hasNext();) {
      EModelElement element = (EModelElement)iter.next();
      write(HtmlUtils.quoteCsv(ModelElementLabeler.label(context, element)) + ";");
    }
    
    final List rows = model.getRows();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      EModelElement row = (EModelElement)iter.next();
      
      // Each data row starts with a line break, so the header ends the first line and no break
      // follows the last row.
      newLine();
      write(HtmlUtils.quoteCsv(ModelElementLabeler.label(context, row)) + ";");

      for (Iterator innerIter = model.getColumns().iterator(); innerIter.hasNext();) {
        EModelElement column = (EModelElement)innerIter.next();
        
        int distance = model.getDistance(row, column);
        // Cell encoding: 0 gives an empty cell, -1 gives "X", and any other value is written as a
        // number. For example, distances 0, -1 and 2 give "label;;X;2;".
        if (distance == 0) {
          write(";");
        } else if (distance == -1) {
          write("X;");
        } else {
          write(Integer.toString(distance) + ";");
        }
      }
    }
  }
  
  @Override
  protected Shell getShell() {
    return matrixView.composite.getShell();
  }

  @Override
  protected String getDefaultFileName() {
    return "TraceMatrix.csv";
  }
}
