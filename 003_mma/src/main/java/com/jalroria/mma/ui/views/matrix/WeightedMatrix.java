/*
 * Builds a distance matrix from the base matrix given to the superclass and folds in the weights
 * of a set of middle relations. It takes each row, column and middle, and each pair of a link from
 * the row and a link to the column. For every such pair it keeps the smaller positive value of the
 * stored distance and the row–column weight, with 0 counting as no distance. chain stacks several
 * such layers.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * This matrix uses another distance matrix to combine path distances.
 * 
 */
public class WeightedMatrix extends ShortestDistanceMatrix {

	WeightedMatrix(final ShortestDistanceMatrix table, final MiddleRelations relations) {
		super(table, new NullProgressMonitor());
		for (final Iterator rows = table.getRows().iterator(); rows.hasNext();) {
			final EModelElement row = (EModelElement) rows.next();
			for (final Iterator columns = table.getColumns().iterator(); columns.hasNext();) {
				final EModelElement column = (EModelElement) columns.next();
				for (final Iterator middles = relations.getMiddles(row, column).iterator(); middles.hasNext();) {
					final EModelElement middle = (EModelElement) middles.next();
					final Set leftRelations = relations.getLinksFrom(row, middle);
					final Set rightRelations = relations.getLinksTo(column, middle);
					for (final Iterator iterator = leftRelations.iterator(); iterator.hasNext();) {
						final EModelElement leftLink = (EModelElement) iterator.next();
						for (final Iterator iterator2 = rightRelations.iterator(); iterator2.hasNext();) {
							final EModelElement rightLink = (EModelElement) iterator2.next();
							int newDistance = getStoredDistance(leftLink, rightLink);
							final int weight = relations.getWeight(row, column);
							// The weight depends only on row and column. Stored 5 and weight 3
							// give 3, stored 0 and weight 4 give 4, weight 0 keeps the stored
							// value, and both 0 set nothing.
							if (weight > 0) {
								if (newDistance == 0) {
									newDistance = weight;
								} else if (weight < newDistance) {
									newDistance = weight;
								}
							}
							if (newDistance > 0) {
								sourceElements.add(leftLink);
								targetElements.add(rightLink);
								setDistance(leftLink, rightLink, Integer.valueOf(newDistance));
							}
						}
					}
				}
			}
		}
	}

	static WeightedMatrix chain(final ShortestDistanceMatrix table, final List relations) {
		ShortestDistanceMatrix current = table;
		for (final Iterator relationDefs = relations.iterator(); relationDefs.hasNext();) {
			final MiddleRelations relation = (MiddleRelations) relationDefs.next();
			current = new WeightedMatrix(current, relation);
		}
		// The final layer answers with the first table's model access rather than that of any
		// intermediate layer.
		current.modelAccess = table.modelAccess;
		// With an empty list current is still table, so the cast succeeds only if table is already
		// a WeightedMatrix.
		return (WeightedMatrix) current;
	}

	/**
	 * @see com.jalroria.mma.ui.views.matrix.MatrixModel#getModelAccess()
	 */
	@Override
	public Traversal getModelAccess() {
		// Reads the inherited provider field, not the modelAccess field that chain assigns.
		return (Traversal) provider;
	}

}
