/*
 * Draws each matrix cell and its tooltip by mapping the viewer column and the panel's current page
 * to a target element, then asking the panel's matrix model about the row element and that target.
 * Tooltip details are pushed to the panel's sort controller rather than returned.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.List;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.readonly.MultipleRelation;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

/**
 * A label provider returns an image or text for each
 * cell.
 *
 */
class MatrixLabelProvider extends CellLabelProvider {

	final MatrixPanel content;
	private final int column;

	/**
	 * creates a new MatrixLabelProvider.
	 * @param content the matrix content manager or view.
	 * @param column the current column.
	 */
	public MatrixLabelProvider(MatrixPanel content, int column) {
		this.content = content;
		this.column = column;
	}

	public String getToolTipText (Object source) {
		if (source instanceof EModelElement) {
			EModelElement sourceElement = (EModelElement) source;
			// Columns count from 1 within a page: 10 columns per page, page 2 and column 3 give
			// index 23 and list position 22; an index past the list size means an empty cell.
			int targetIndex = column +(content.currentPage* content.columnsPerPage) ;
			if(content.targetElements.size() < targetIndex)
				return null;
			EModelElement targetElement = (EModelElement) content.targetElements.get(targetIndex - 1);
			Set relations =  content.matrixModel.getPaths(sourceElement,targetElement );
			int distance = content.matrixModel.getDistance(sourceElement, targetElement);
			// With no recorded paths but a positive distance only the distance is shown; a single
			// MultipleRelation is expanded into its members.
			if(relations.isEmpty() && distance > 0)
				content.sortController.showText("Shortest Distance: " + String.valueOf(distance));
			else if(relations.size() ==1 && relations.iterator().next() instanceof MultipleRelation) {
				content.sortController.showList(((MultipleRelation)relations.iterator().next()).getMembers(), false);
			}
			else {
				content.sortController.showList(relations, false);
			}
		}
		// A non-null value lets JFace show a tooltip; its real content has already gone to the
		// sort controller.
		return "dummy";
   }

	public void update(ViewerCell cell) {
		int distance = 0;
		EModelElement sourceElement = (EModelElement)cell.getElement();
		int targetIndex = (cell.getColumnIndex() +(content.currentPage* content.columnsPerPage)) ;

		List targets = content.targetElements;
		if(targets.size() < targetIndex)
			  {
			  cell.setBackground(content.colorScheme.getBackgroundColor());
			  cell.setImage(null);
			  return;
		  }
		else {
			EModelElement targetElement = (EModelElement) targets.get(targetIndex - 1);
			distance = content.matrixModel.getDistance(sourceElement, targetElement);
			// The renderer's flag is true only for a positive distance that also has a direct
			// link.
			if(distance > 0 && content.matrixModel.hasLink(sourceElement, targetElement) )
				cell.setImage(content.cellRenderer.getImage(distance, true));
			else
				cell.setImage(content.cellRenderer.getImage(distance, false));
		}
	}
}
