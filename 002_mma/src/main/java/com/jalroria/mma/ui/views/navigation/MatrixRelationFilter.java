/*
 * Navigation filter that builds its relations from a direct relation matrix over an activation
 * set. Outgoing relations of a focus element are the paths from it to every column. Incoming
 * relations are the paths from every row to it. For matrix relations it reports source and target
 * in swapped order.
 */
package com.jalroria.mma.ui.views.navigation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.relation.AbstractRelation;
import com.jalroria.mma.ui.views.matrix.calc.DirectMatrix;
import com.jalroria.mma.ui.views.matrix.calc.RelationMatrix;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public class MatrixRelationFilter
extends ImageElement {

	private final RelationMatrix matrix;

	public MatrixRelationFilter(
			final Object element,
			final ImageDescriptor descriptor,
			final Set activationSet) {
		super(element, descriptor);
		// The matrix is built once here from the activation set, with null as its second argument,
		// and is kept for the filter's lifetime.
		matrix = new DirectMatrix(activationSet, null);
	}

	public RelationMatrix getMatrix() {
		return matrix;
	}

	@Override
	public Set getOutgoing(final EModelElement focus) {
		// Merges the path sets from the focus to each column into one set. A null entry means
		// there are no paths and is skipped. For example, columns A and B with paths {r1} and null
		// give {r1}.
		List cols = matrix.getColumns();
		Set result = new HashSet();
		for (Iterator i = cols.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			Set relations = matrix.getPaths(focus, element);
			if (relations != null) {
				result.addAll(relations);
			}
		}
		return result;
	}

	@Override
	public Set getIncoming(final EModelElement focus) {
		// Mirrors getOutgoing with the focus as the column: every row's paths into the focus are
		// merged, skipping nulls.
		Set result = new HashSet();
		List rows = matrix.getRows();
		for (Iterator i = rows.iterator(); i.hasNext();) {
			EModelElement row = (EModelElement) i.next();
			Set relations = matrix.getPaths(row, focus);
			if (relations != null) {
				result.addAll(relations);
			}
		}
		return result;
	}

	@Override
	public EModelElement getSource(final EModelElement relation) {
		// For AbstractRelation instances the source reported is the relation's target, and
		// getTarget gives its source. Other elements use ImageElement's answer.
		if (relation instanceof AbstractRelation) {
			return ((AbstractRelation) relation).getTarget();
		} else {
			return super.getSource(relation);
		}
	}

	@Override
	public EModelElement getTarget(final EModelElement relation) {
		if (relation instanceof AbstractRelation) {
			return ((AbstractRelation) relation).getSource();
		} else {
			return super.getTarget(relation);
		}
	}
}
