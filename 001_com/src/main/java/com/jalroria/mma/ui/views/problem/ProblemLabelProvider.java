/*
 * Renders one column of the problem table. The table makes one instance per column, and the column
 * index chooses both the cell text and image in update and the tooltip content pushed into the
 * table's shared tooltip helper. The index order is 0 severity, 1 item, 2 problem, 3 subject, 4
 * metaclass, 5 metamodel, matching the table's titles and the sorter.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.ToolTipLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Display;

class ProblemLabelProvider extends ToolTipLabelProvider {
	
	final ProblemTable problemTable;

	/**
	 * Index into the table's column order. Any value other than 0 to 5 makes update write a
	 * diagnostic text naming the index.
	 */
	private final int column;

	public ProblemLabelProvider(ProblemTable problemTable, int column) {
		this.problemTable = problemTable;
		this.column = column;
	}

	/**
	 * The returned string is a constant. The real tooltip content reaches the shared helper as a
	 * side effect of the switch, and columns outside 0 to 5 leave the helper unchanged.
	 */
	public String getToolTipText(Object modelElement) {
		Problem problem = (Problem) modelElement;
		switch (column) {
		case 0: // Severity
			// Severity shows the category value in upper case.
			problemTable.tooltipHelper.showText(problem.getCategory().getValue().toUpperCase());
			break;
		case 1: // Item
			if (problem.getElement() != null)
				problemTable.tooltipHelper.showElement(null, problem.getElement(),
						true);
			break;
		case 2: // Problem
			problemTable.tooltipHelper.showText(problem.getMessage());
			break;
		case 3:{ // Subject
			Object ob = problem.getRelatedObject();
			// The related object may be null, a metaclass or a model element. Any other type
			// leaves the helper untouched.
			if (ob == null){
				problemTable.tooltipHelper.clear();
			}else if (ob instanceof MetaClass) {
				problemTable.tooltipHelper.showMetaClass((MetaClass)ob);
			} else if (ob instanceof EModelElement) {
				problemTable.tooltipHelper.showElement(null, (EModelElement) ob, true);								
			}
			break;
		}
		case 4:{ // Metaclass
			// Without a scope there is no metaclass to show, so the helper is cleared.
			if (problem.getScope() == null )
			{
				problemTable.tooltipHelper.clear();
			} else {
				problemTable.tooltipHelper
					.showMetaClass(problem.getScope());				
			}
			break;
		}
		case 5: { // Metamodel
			problemTable.tooltipHelper.showMetamodel(problem.getScopeItems());
			break;
		}
		}
		return "dummy";
	}

	public void update(ViewerCell cell) {
		// Any exception, such as a failed cast or a null category, is swallowed. The cell keeps
		// whatever was set before the failure.
		try {
			Problem problem = (Problem) cell.getElement();
			switch (column) {
			case 0: {
				// The severity cell has no text, only the icon for the problem's category.
				String text = "";
				cell.setText(text);
				cell.setImage(ImageRegistry.getDefault().getCategoryImage(problem.getCategory())
						.getImage());
				break;
			}
			case 1:
				// A problem without an element gets an empty cell with no image.
				if (problem.getElement() == null) {
					cell.setText("");
					cell.setImage(null);
				} else {
					cell.setText(ModelLabels.getElementLabel(problem
							.getElement()));
					cell.setImage(ImageRegistry.getElementImage(Display
							.getCurrent(), problem.getElement()));
				}
				break;
			case 2:
				cell.setText(problem.getMessage());
				cell.setImage(null);
				break;
			case 3:
				cell.setText(problem.getSubjectName());
				// The image is reset before the type checks, so an unrecognised related object is
				// left with no image.
				cell.setImage(null);
				Object ob = problem.getRelatedObject();
				if (ob == null)
					cell.setImage(null);
				else if (ob instanceof MetaClass)
					cell.setImage(ImageRegistry.getMetaClassImage(Display
							.getCurrent(), (MetaClass) ob));
				else if (ob instanceof EModelElement)
					cell.setImage(ImageRegistry.getElementImage(Display.getCurrent(),
							(EModelElement) ob));
				break;
			case 4:
				cell.setText(problem.getMetaClassName());
				break;
			case 5: {
				// Uses the same helper as the sorter, so the shown and the sorted metamodel names
				// agree. A problem with no registry shows an empty string.
				cell.setText(ProblemTable.getMetamodelName(problem));
				break;
			}
			default:
				cell.setText("Unknown ProblemLabelProvider field: " + this.column);
			}
		} catch (Exception ex) {
			// errors while rendering a cell are ignored
		}
	}
}
