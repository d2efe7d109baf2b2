package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Two-element relations accessor for weighted matrixes and links.
 * 
 */
interface MiddleRelations {
	/**
	 * Retrieve all middle elements for a pair.
	 * <p>
	 * When there is no connection, return an empty set, never null.
	 * 
	 * @param source
	 *            one end
	 * @param target
	 *            other end
	 * @return an immutable set of elements, may be empty
	 */
	Set getMiddles(EModelElement source, EModelElement target);

	/**
	 * Get the relation weight for two elements or 0 if there is no relation.
	 * 
	 * @param source
	 * @param target
	 */
	int getWeight(EModelElement source, EModelElement target);

	/**
	 * The label for this relation set. For example name of relation group.
	 */
	String getLabel();

	/**
	 * Retrieve all relations implemented by the given middle element from the one
	 * element.
	 * 
	 * @param source
	 * @param middle
	 * @return an immutable set of elements, may be empty
	 */
	Set getLinksFrom(EModelElement source, EModelElement middle);

	/**
	 * Retrieve all relations implemented by the given middle element from the
	 * other element.
	 * 
	 * @param source
	 * @param middle
	 * @return an immutable set of elements, may be empty
	 */
	Set getLinksTo(EModelElement source, EModelElement middle);

	/**
	 * Retrieve all targets of the given middle element.
	 * 
	 * @param middle
	 * @return an immutable set of elements, may be empty
	 */
	Set getTargets(EModelElement middle);
}
