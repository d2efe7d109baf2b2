/*
 * Builds a matrix model of state machine transitions from a source model. The constructor first
 * collects pivot elements: entry and exit points related to the root, plus initial elements among
 * their related elements. It then creates one MatrixNode per distinct row or column element.
 * Finally it turns every path the source reports for a cell into a relation attached to the two
 * nodes, and pivots feed createNode through isTraversable.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.readonly.ElementHolder;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.readonly.OwnedWrapper;
import com.jalroria.mma.data.modelaccess.readonly.RelationBase;
import com.jalroria.mma.data.modelaccess.traversal.TransitionNavigator;

public class TransitionMatrix extends AbstractMatrixModel {

	private final Map<EModelElement, MatrixNode>
		nodesByElement = new HashMap<>();
	private final Map<EModelElement, RelationBase> edgesByElement = new HashMap<>();
	private EModelElement rootElement;
	private Set<EModelElement> pivotElements = new HashSet<>();

	public TransitionMatrix(Object root, MatrixModel source,
			IProgressMonitor monitor) {

		super(null, "State Machine Transitions");
		// The matrix answers model access queries itself.
		modelAccess = this;

		// For a root that is not a model element, no nodes or relations are created.
		if (root instanceof EModelElement) {

			// A capsule is replaced by its state machine, which becomes the traversal root.
			if (TypeMarkWriter.isCapsule((EModelElement) root)) {
				rootElement = TypeMarkWriter
						.getCapsuleStateMachine((EModelElement) root);
			} else {
				rootElement = (EModelElement) root;
			}

			monitor.subTask("Create data store");

			Set<EModelElement> visited = 
					(Set<EModelElement>) ModelElementAccess.getRelatedElements(
							rootElement, 
							 Boolean.TRUE);

			for (EModelElement e : visited) {

				monitor.worked(1);

				if (TransitionNavigator.isEntryPoint(e)
						|| TransitionNavigator.isExitPoint(e)) {

					pivotElements.add(e);
				}

				Set<EModelElement> children = 
						(Set<EModelElement>) ModelElementAccess.getRelatedElements(
								e,
								 Boolean.TRUE);

				for (EModelElement child : children) {
					if (TransitionNavigator.isInitial(child))
						pivotElements.add(child);
				}
			}

			// Prepare nodes

			MatrixNode node;
			EModelElement e;

			for (Iterator it = source.getRows().iterator(); it.hasNext();) {

				e = (EModelElement) it.next();

				node = createNode(e);
				nodesByElement.put(e, node);

				addSource(node);
			}

			for (Iterator it = source.getColumns().iterator(); it.hasNext();) {

				e = (EModelElement) it.next();

				// An element that is both a row and a column reuses the node made for the row, so
				// each element maps to one node.
				node = nodesByElement.get(e);
				if (node == null) {
					node = createNode(e);
					nodesByElement.put(e, node);
				}
				addTarget(node);
			}

			// Fill matrix

			RelationBase link;
			Object obj;

			Set<EModelElement> paths;

			for (Iterator it = source.getRows().iterator(); it.hasNext();) {

				e = (EModelElement) it.next();

				monitor.worked(1);

				for (Iterator it2 = source.getColumns().iterator(); it2
						.hasNext();) {

					obj = it2.next();

					MatrixNode from = nodesByElement.get(e);
					MatrixNode to = nodesByElement.get(obj);

					paths = 
							(Set<EModelElement>) source.getPaths(e, (EModelElement) obj);
					
					
					for (EModelElement edge : paths) {
						
						// ImplicitRelation and generic edges are keyed by the edge itself and
						// ElementRelation by its named element, so a later edge with the same key
						// replaces the earlier map entry.
						if (edge instanceof ImplicitRelation) {

							link = new ImplicitRelation(from, to);
							edgesByElement.put(edge, link);
						}
						else if (edge instanceof ElementRelation) {

							link = new ElementRelation(((ElementRelation) edge)
									.getNamedElement(), from, to);

							edgesByElement.put(((ElementRelation) edge)
									.getNamedElement(), link);
						}
						else {
							link = new ElementRelation(edge,
									from, to);

							edgesByElement.put(edge, link);
						}
						
						from.addIncoming(link);
						to.addOutgoing(link);
					}
				}
			}
		}
	}

	/**
	 * An OwnedWrapper node takes its traversability from the wrapped element, and an ElementHolder
	 * becomes a node for its owner flagged true. Any other element is judged directly.
	 */
	protected MatrixNode createNode(EModelElement element) {

		boolean traversable;

		if (element instanceof OwnedWrapper) {
			traversable = isTraversable(((OwnedWrapper) element).getElement());
		} else {
			if (element instanceof ElementHolder)
				return new MatrixNode(this,
						((ElementHolder) element).getOwner(), true);

			traversable = isTraversable(element);
		}
		return new MatrixNode(this, element, traversable);
	}

	/**
	 * Pivots are never traversable; of the rest, only pseudo entry or exit elements are.
	 */
	private boolean isTraversable(EModelElement element) {

		if (pivotElements.contains(element))
			return false;

		if (TransitionNavigator.isPseudoEntryOrExit(element))
			return true;

		return false;
	}

	/**
	 * Returns the first source that resolves to the last target, e.g. targets [a, b] and sources
	 * [x, y] with y resolving to b gives y. Returns null when targets are empty or nothing
	 * matches.
	 */
	@Override
	protected EModelElement combine(List sources, List targets) {

		int size = targets.size();

		if (size > 0) {

			targets.get(size - 1);
			EModelElement last = (EModelElement) targets.get(size - 1);

			Iterator i = sources.iterator();
			EModelElement candidate;

			// Return the first source whose resolved element is the last target
			while (i.hasNext()) {

				candidate = (EModelElement) i.next();

				if (((Object) ModelElementAccess.resolveElement(candidate)).equals(last)) {
					return candidate;
				}
			}
		}
		return null;
	}
}
