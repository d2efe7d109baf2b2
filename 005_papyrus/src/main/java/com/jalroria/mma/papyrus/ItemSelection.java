package com.jalroria.mma.papyrus;

import com.jalroria.mma.tooladapters.IItemSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.papyrus.emf.facet.custom.ui.CustomizedContentProviderUtils;
import org.eclipse.uml2.uml.Element;

/** Class that ecapsulates selection of items in the main diagram, 
 * zero, one (source item) or two items selected (source item and target) */
public class ItemSelection implements IItemSelection {
	/**
	 * Source and target are set only when exactly one or two items are selected. With three or
	 * more, both are null, yet getSelectedItems still returns every item.
	 */
	private final EModelElement source;
	private final EModelElement target;
	private List<EModelElement> selectedItems = new ArrayList<EModelElement>();
	private Map<EModelElement, View> map = new HashMap<EModelElement, View>();

	/** Creates a new ItemSelection from the Eclipse UI selection object */
	ItemSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Only a StructuredSelection result is read. Any other selection kind leaves the
			// selection empty.
			ISelection resolvedSelection = CustomizedContentProviderUtils.resolveSelection(selection);
			if (resolvedSelection instanceof StructuredSelection) {
				StructuredSelection strs = (StructuredSelection)resolvedSelection;
				List<?> selectedObjects = strs.toList();
				for (Object selectedObject : selectedObjects) {
					if (selectedObject instanceof Element) {
						selectedItems.add((EModelElement)selectedObject);
					}
					else if (selectedObject instanceof Diagram) {
						selectedItems.add((EModelElement)selectedObject);
					}
					else if (selectedObject instanceof AbstractEditPart) {
						AbstractEditPart aep = (AbstractEditPart)selectedObject;
						Object model = aep.getModel();
						if (model instanceof Diagram) {
							selectedItems.add((EModelElement)model);
							try {
								// A Diagram is listed itself but is mapped under its semantic
								// element. If that element is not an EModelElement, the cast
								// throws and only the mapping is skipped.
								map.put((EModelElement)(((Diagram)model).getElement()), (View)model);
							}
							catch (Exception ex) {
								// ignore, the diagram is then not mapped
							}
						}
						else if (model instanceof View) {
							EObject eObject = ((View)model).getElement();
							if (eObject instanceof EModelElement) {
								selectedItems.add((EModelElement)eObject);
								map.put((EModelElement)eObject, (View)model);
							}
						}
					}
				}
			}
		}
		// Selection order decides roles: the first item is the source and the second is the
		// target.
		if (selectedItems.size() == 0) {
			source = null;
			target = null;
		}
		else if (selectedItems.size() == 1) {
			source = selectedItems.get(0);
			target = null;
		}
		else if (selectedItems.size() == 2) {
			source = selectedItems.get(0);
			target = selectedItems.get(1);
		}
		else {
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
	
	public Set<EModelElement> getSelectedItems() {
		// Returns a copy. Duplicates collapse and the selection order is lost.
		return new HashSet<EModelElement>(selectedItems);
	}
	
	/** {@inheritDoc} Note: This requires views of both source and target in the selection */
	public boolean addToDiagram(EModelElement relationItem) {
		// attempt to connect source and dest if possible
		View sourceView = map.get(source);
		View targetView = map.get(target);

		// A missing view for either end, including one selected only in the explorer, yields
		// false.
		if (sourceView != null && targetView != null && relationItem instanceof Element) {
			// both present and element, attempt to add to the diagram
			Object connectorView = DiagramAccess.DEFAULT.addRelationToDiagram(relationItem, sourceView, targetView);
			// A null connector means nothing was drawn, so false is returned.
			if (connectorView != null) {
				// all done successfully
				return true;
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	public View getView(EModelElement item) {
		return map.get(item);
	}

	public EModelElement getDiagram() {
		// The diagram is taken from the source's view. It is null when there is no source or the
		// source has no view.
		View sourceView = map.get(source);
		if (sourceView == null) {
			return null;
		}
		else {
			return sourceView.getDiagram();
		}
	}
}
