/*
 * Draws one column of the problem table, chosen by absColumn, for each Problem row. Column 0 is
 * the kind, 1 the model element, 2 the message, 3 the detail and target, 4 the name, and 5 the
 * item name. update fills a cell's text and image. getToolTipText shows the matching content
 * through table.sortSupport and returns a fixed string.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider for problems.
 * 
 */
class ProblemLabelProvider extends BaseToolTipLabelProvider {
	/**
	 * Column.
	 * 
	 * @uml.property name="absColumn"
	 */
	private final int absColumn;
	/**
	 * Containing table.
	 */
	final ProblemTable table;

	/**
	 * Default constructor.
	 * 
	 * @param x
	 *            contained table
	 * @param columnX
	 *            column
	 */
	public ProblemLabelProvider(final ProblemTable x, final int columnX) {
		super();
		table = x;
		// The column index is fixed at construction, and both methods below switch on it with the
		// same 0 to 5 mapping.
		absColumn = columnX;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider#getToolTipText(java.lang.Object)
	 */
	public String getToolTipText(Object element) {
		// The cast assumes a Problem; unlike in update, a wrong type is not caught here.
		Problem p = (Problem) element;
		switch (absColumn) {
		case 0:
			table.sortSupport.showText(p.getKind().getValue().toUpperCase());
			break;
		case 1:
			if (p.getModelElement() != null) {
				// With no model element, nothing is sent to sortSupport, so whatever it showed
				// before stays visible.
				table.sortSupport.showElement(null, p.getModelElement(), true);
			}
			break;
		case 2:
			// Show the complete message.
			table.sortSupport.showText(p.getMessage());
			break;
		case 3:
			// Show the target of the problem.
			Object target = p.getTarget();
			if (target == null) {
				// Show nothing.
				table.sortSupport.clear();
			} else if (target instanceof Metaclass) {
				table.sortSupport.showGuidance((Metaclass) target);
			} else if (target instanceof PropertyDefinition) {
				table.sortSupport.showGuidance((PropertyDefinition) target);
			} else if (target instanceof ItemLink) {
				// For a link, guidance is shown for its child metaclass, matching the child image
				// used in update.
				table.sortSupport.showGuidance(((ItemLink) target).getChild());
			} else if (target instanceof EModelElement) {
				table.sortSupport.showElement(null, (EModelElement) target, true);
			} else {
				// Show nothing else.
				table.sortSupport.clear();
			}
			break;
		case 4:
			// Show the UML element, if any.
			if (p.getUmlElement() == null) {
				table.sortSupport.clear();
			} else {
				table.sortSupport.showGuidance(p.getUmlElement());
			}
			break;
		case 5:
			// The owner is passed on without a null check, unlike columns 1 and 4.
			table.sortSupport.showGuidance(p.getOwner());
			break;
		default:
			break;
		}
		// The returned text is constant; the visible tooltip content comes from the sortSupport
		// calls above.
		return "dummy";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalroria.mma.ui.views.context.BaseToolTipLabelProvider#update(org.eclipse.jface.viewers.ViewerCell)
	 */
	public void update(ViewerCell cell) {
		// Any exception in the switch, such as a failed cast or a null kind, is swallowed, leaving
		// the cell partly or wholly unchanged.
		try {
			Problem element = (Problem) cell.getElement();
			switch (absColumn) {
			case 0:
				cell.setText("");
				cell.setImage(ImageProvider.getStatusIcon(element.getKind()).getImage());
				break;
			case 1:
				if (element.getModelElement() == null) {
					cell.setText("");
					cell.setImage(null);
				} else {
					cell.setText(ModelElementHelper.getDisplayName(element.getModelElement()));
					cell.setImage(ImageProvider.getModelImage(Display.getCurrent(), element.getModelElement()));
				}
				break;
			case 2:
				cell.setText(element.getMessage());
				cell.setImage(null);
				break;
			case 3:
				cell.setText(element.getDetail());
				// The image is cleared first, so the branches below only set it when there is one;
				// a null or unrecognised target, or an ITEM-kind link child, keeps no image.
				cell.setImage(null);
				// Related metaclass, if any.
				Object target = element.getTarget();
				if (target == null) {
					cell.setImage(null);
				} else if (target instanceof Metaclass) {
					cell.setImage(ImageProvider.getElementImageOrDefault(Display.getCurrent(), (Metaclass) target));
				} else if (target instanceof ItemLink) {
					// Get the item.
					Metaclass c = ((ItemLink) target).getChild();
					// Children of ITEM kind get no image; any other kind gets its element image or
					// a default.
					if (!ItemKind.ITEM.equals(c.getItemKind())) {
						// Has a specific image.
						cell.setImage(ImageProvider.getElementImageOrDefault(Display.getCurrent(), c));
					}
				} else if (target instanceof EModelElement) {
					cell.setImage(ImageProvider.getModelImage(Display.getCurrent(), (EModelElement) target));
				}
				break;
			case 4:
				// Columns 4 and 5 set only text and leave the cell image untouched.
				cell.setText(element.getName());
				break;
			case 5:
				// This is the same helper ProblemSorter uses for column 5, so the displayed and
				// sorted values agree.
				cell.setText(ProblemTable.getItemName(element));
			break;
			default:
				// An index outside 0 to 5 shows a diagnostic text instead of failing.
				cell.setText("Unknown ProblemLabelProvider field: " + absColumn);
				break;
			}
		} catch (Exception e) {
		}
	}
}
