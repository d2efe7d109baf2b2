package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.actions.CsvExportAction;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.widgets.Shell;

/**
 * Writes the current table as semicolon-separated CSV: a header row of targets, then one row per
 * source.
 */
final class MatrixExportAction extends CsvExportAction {


	final MatrixView view;

	MatrixExportAction(MatrixView  view) {
		super();
		this.view = view;
	}

	@Override
	protected void writeContent() {

		MatrixModel model = view.content.getTable();
		// Leaves the header's first cell empty, above the source name column.
		print(";");
		EModelElement viewElement = null;
		// Names are qualified relative to the view element only when the active matrix is enabled
		// and its elements object is a single EModelElement; otherwise null.
		if(view.activeMatrix.isEnabled() && view.activeMatrix.getElements() instanceof EModelElement)
			viewElement = (EModelElement)view.activeMatrix.getElements();

		  for (EModelElement e : (List<EModelElement>) model.getTargets()) {
			    print(new StringBuilder(String.valueOf(HtmlUtils.quoteCsv(ModelLabels.getQualifiedName(viewElement, e)))).append(";").toString());
		  }
		  for (EModelElement source : (List<EModelElement>) model.getSources()) {
			  println();
			  print(new StringBuilder(String.valueOf(HtmlUtils.quoteCsv(ModelLabels.getQualifiedName(viewElement, source)))).append(";").toString());
			  for (EModelElement target : (List<EModelElement>) model.getTargets()) {
				  int count = model.getDistance(source, target);
				  // Distance 0 gives an empty cell, -1 gives "X", and any other value is written
				  // as is, for example 2 gives "2;".
				  if (count == 0)
					  print(";");
				  else if(count == -1)
					  print("X;");
				  else
					  print(new StringBuilder(Integer.toString(count)).append(";").toString());
			  }
		  }
	 }

	@Override
	protected Shell getShell() {
		return view.parent.getShell();
   }

	@Override
	protected String defaultFileName() {
	   return "TraceMatrix.csv";
   }
}
