/*
 * Turns a workbench selection of diagram edit parts, model explorer entries or plain model
 * elements into a list of model elements, plus a map from each diagram-selected element to its
 * view. The constructor does all of the collecting. With exactly one or two items it records a
 * source and a target; with none or more than two, both stay null. addToDiagram draws a
 * relationship edge between the source and target views, and getDiagram reads the diagram of the
 * source view. Both therefore need the items to have been picked on a diagram.
 */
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

public class ItemSelection implements IItemSelection
{
	private final EModelElement source;
	private final EModelElement target;
	/**
	 * Filled only for edit parts and keyed by the semantic element, so explorer or plain
	 * selections get no view; a repeated element keeps the last view put.
	 */
	private Map<EModelElement, View> map = new HashMap<EModelElement, View>();
	private List<EModelElement> selectedItems = new ArrayList<EModelElement>();

	ItemSelection(ISelection selection)
	{
		if (selection instanceof IStructuredSelection)
		{
			for (Object object : ((IStructuredSelection) selection).toList()) 
			{
				if (object instanceof EditPart)
				{
					EditPart editPart = (EditPart) object; 
					Object model = editPart.getModel();
					if (model instanceof Node)
					{
						Object eObject = ((Node) model).getElement();
						if (eObject instanceof EModelElement)
						{
							selectedItems.add((EModelElement) eObject);
							map.put((EModelElement) eObject, (Node)model);
						}
					}
					else if (model instanceof Edge)
					{
						Object eObject = ((Edge)model).getElement();
						if (eObject instanceof EModelElement)
						{
							selectedItems.add((EModelElement) eObject);
							map.put((EModelElement) eObject, (Edge)model);
						}
					}
					else if (model instanceof Diagram)
					{
						// The diagram itself becomes the selected item, but its view is keyed by
						// the element it shows; if that lookup or cast fails, the diagram stays
						// selected without a view.
						selectedItems.add((EModelElement) model);
						try {
							map.put((EModelElement)((Diagram)model).getElement(), (View)model);
						} catch (Exception e) {
						}
					}
				} 
				else if (object instanceof ModelServerElement)
				{
					Object explorerObject = ((ModelServerElement) object).getElement();
					if (explorerObject instanceof EModelElement)
					{
						selectedItems.add((EModelElement) explorerObject);
					}
				}
				else if (object instanceof EModelElement)
				{
					selectedItems.add((EModelElement) object);
				}
			}
		}
		
		// Roles follow selection order: picking node A then node B gives source A and target B,
		// while a third pick clears both.
		if (selectedItems.size() == 0)
		{
			source = null;
			target = null;
		}
		else
		if (selectedItems.size() == 1)
		{
			source = selectedItems.get(0);
			target = null;
		}
		else
		if (selectedItems.size() == 2)
		{
			source = selectedItems.get(0);
			target = selectedItems.get(1);
		}
		else
		{
			source = null;
			target = null;
		}
	}

	public EModelElement getSourceItem()
	{
		return source;
	}

	public EModelElement getTargetItem()
	{
		return target;
	}

	public Set<EModelElement> getSelectedItems()
	{
		// Returns a fresh set, so selection order is lost and duplicate picks collapse into one.
		return new HashSet(selectedItems);
	}

	public boolean addToDiagram(EModelElement relationItem) 
	{
		try 
		{
			final View sourceView = map.get(source);
			final View targetView = map.get(target);
			// With a single selection the target is null and has no view, so no edge is drawn.
			if (sourceView == null || targetView == null)
			{
				return false;
			}
			if (!(relationItem instanceof Element))
			{
				return false;
			}
			final EModelElement fRelationItem = relationItem;
			
	    	// The edit runs as a RecordingCommand on the source's editing domain so the diagram
	    	// change happens inside a transaction; any exception here, including a missing domain,
	    	// makes the method return false.
	    	TransactionalEditingDomain ted = TransactionUtil.getEditingDomain(source);
	    	ted.getCommandStack().execute(new RecordingCommand(ted, "Draw edge", "")
	    	{
				protected void doExecute()
				{
			    	UMLModeler.getUMLDiagramHelper().createEdge(sourceView, targetView, (org.eclipse.uml2.uml.Element)fRelationItem);
				};
			});
			
			return true;
		} 
		catch (Exception e) 
		{
			return false;
		}
	}

	public View getView(EModelElement item) 
	{
		return map.get(item);
	}

	public EModelElement getDiagram() 
	{
		View sourceView = map.get(source);
		if (sourceView == null)
		{
			return null;
		}
		else
		{
			return sourceView.getDiagram();
		}
	}
}
