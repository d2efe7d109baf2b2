/*
 * Writes the current matrix as semicolon-separated text: a header row of column names, then one
 * row per element with a cell for each column. Names are qualified relative to the current matrix
 * title when that title is valid and an EModelElement, otherwise relative to null.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.actions.CsvExportAction;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

final class MatrixExportAction extends CsvExportAction {


	final MatrixView view;

	MatrixExportAction(MatrixView  view) {
		super();
		this.view = view;
	}

	@Override
	protected void writeContent() {

		MatrixModel model = view.content.getMatrixModel();
		// Leaves the top-left cell empty so the column names line up over the data columns.
		write(";");
		EModelElement viewElement = null;
		if(view.currentMatrix.isValid() && view.currentMatrix.getTitle() instanceof EModelElement)
			viewElement = (EModelElement)view.currentMatrix.getTitle();

		  for (EModelElement e : (List<EModelElement>) model.getColumns()) {
			    write(new StringBuilder(String.valueOf(HtmlUtils.quoteCsv(ModelLabels.getQualifiedName(viewElement, e)))).append(";").toString());
		  }
		  for (EModelElement source : (List<EModelElement>) model.getRows()) {
			  newLine();
			  write(new StringBuilder(String.valueOf(HtmlUtils.quoteCsv(ModelLabels.getQualifiedName(viewElement, source)))).append(";").toString());
			  for (EModelElement target : (List<EModelElement>) model.getColumns()) {
				  // A distance of 0 gives an empty cell, -1 gives X and any other value its
				  // number, so 3 is written as "3;"; every cell ends with a semicolon.
				  int count = model.getDistance(source, target);
				  if (count == 0)
					  write(";");
				  else if(count == -1)
					  write("X;");
				  else
					  write(new StringBuilder(Integer.toString(count)).append(";").toString());
			  }
		  }
	 }

	@Override
	protected Shell getShell() {
		return view.composite.getShell();
   }

	@Override
	protected String getDefaultFileName() {
	   return "TraceMatrix.csv";
   }
}
