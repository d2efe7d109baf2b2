package com.jalroria.mma.rsx.gui;

import com.jalroria.mma.tooladapters.IItemSelection;
import com.ibm.xtools.modeler.ui.UMLModeler;
import com.ibm.xtools.uml.navigator.ModelServerElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Edge;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.uml2.uml.Element;

/**
 * Turns a workbench selection of diagram edit parts, navigator elements or model elements into at
 * most one source and one target item.
 */
public class ItemSelection implements IItemSelection {

	private final EModelElement source;

	private final EModelElement target;

	// A map of modelelements to their views in the diagram.
	private Map<EModelElement, View> map = new HashMap<EModelElement, View>();

	private List<EModelElement> selectedItems = new ArrayList<EModelElement>();

	/**
	 * Only structured selections are read, and their order is kept, so with two items the first
	 * selected is the source. A selection of any other kind leaves both source and target null.
	 */
	ItemSelection(final ISelection selection) {
		// Fill the List of selected items.
		if (selection instanceof IStructuredSelection) {
			for (Object selectedElement: ((IStructuredSelection)selection).toList()) {
				if (selectedElement instanceof EditPart) {
					Object model = ((EditPart)selectedElement).getModel();
					if (model instanceof Node) {
						Object item = ((Node)model).getElement();
						if (item instanceof EModelElement) {
							selectedItems.add(((EModelElement)item));
							map.put((EModelElement)item, (Node)model);
						}
					} else if (model instanceof Edge) {
						Object item = ((Edge)model).getElement();
						if (item instanceof EModelElement) {
							selectedItems.add(((EModelElement)item));
							map.put((EModelElement)item,(Edge)model);
						}
					} else if (model instanceof Diagram) {
						// A selected diagram goes into the list but gets no view entry in the map,
						// so it can never be an end of addToDiagram.
						selectedItems.add((Diagram)model);
					}
				} else if (selectedElement instanceof ModelServerElement){
					// Navigator elements have no diagram view, so they are listed but not mapped.
					Object item = ((ModelServerElement)selectedElement).getElement();
					if (item instanceof EModelElement)
						selectedItems.add(((EModelElement)item));
				} else if (selectedElement instanceof EModelElement) {
					selectedItems.add(((EModelElement)selectedElement));
				}
			}
		}
		//If nothing was added, selectedItems.size() will be 0. Since no relevant item was selected.
		if (selectedItems.size() == 0) {
			source = null;
			target = null;
		}
		// If only one item was selected. That item should be the source.
		// The target won't be set.
		else if (selectedItems.size() == 1) {
			source = selectedItems.get(0);
			target = null;
		}
		// If exactly two items was selected, that means that the exact
		// source and target can be determined. 
		else if (selectedItems.size() == 2) {
			source = selectedItems.get(0);
			target = selectedItems.get(1);
		}
		//If more then two items was selected it will be noted as ambiguous.
		else {
			// More than two items are treated like none, so both ends are null.
			source = null;
			target = null;
		}
	}
	
	public EModelElement getSourceItem() {
		return source;
	}

	public EModelElement getTargetItem() {
		return target;
	}

	/**
	 * Returns a fresh set, so duplicates collapse and selection order is lost.
	 */
	public Set<EModelElement> getSelectedItems() {
		return new HashSet<EModelElement>(selectedItems);
	}

	/**
	 * Returns false when either end has no view, when relationItem is not a UML Element, or when
	 * drawing throws. With one item selected, target is null and has no view, so this returns
	 * false.
	 */
	public boolean addToDiagram(final EModelElement relationItem) {
		try {
			final View sourceView = map.get(source); 
			final View targetView = map.get(target); 
			if (sourceView == null || targetView == null || !(relationItem instanceof Element))
				return false;
			TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(source);
			// The edge is created inside a RecordingCommand on the element's editing domain, so
			// the change runs as a write transaction on its command stack.
			ted.getCommandStack().execute(new RecordingCommand(ted, "Draw edge", "") {
				@Override
				protected void doExecute() {
					UMLModeler.getUMLDiagramHelper().createEdge(sourceView, targetView, (Element)relationItem);
				}
			});
			return true;
		} catch (Exception e) {
			// Returns false in catch since failed.
		}
		return false;
	}

	/**
	 * Returns null for items not selected as a diagram node or edge.
	 */
	public View getView(EModelElement item) {
		return map.get(item);
	}

}
