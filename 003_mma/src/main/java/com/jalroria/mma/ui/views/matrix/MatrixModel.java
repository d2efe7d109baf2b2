package com.jalroria.mma.ui.views.matrix;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * Interface for internal and external matrixes.
 */
public interface MatrixModel {

	/**
	 * Returns the rows of the matrix.
	 * 
	 * @return an immutable ordered list of elements, never null
	 */
	List getRows();

	/**
	 * Returns the columns of the matrix.
	 * 
	 * @return an immutable ordered list of elements
	 */
	List getColumns();

	/**
	 * Returns all the paths starting from the pass in row element and leading to
	 * the passed in column element.
	 * 
	 * @param row
	 *            the row element
	 * @param column
	 *            the column element
	 * @return an immutable set of paths, may be empty
	 */
	Set getPaths(EModelElement row, EModelElement column);

	/**
	 * Returns the shortest distance between two elements, -1 if no path exists.
	 * 
	 * @param rowElement
	 * @param columnElement
	 */
	int getDistance(EModelElement rowElement, EModelElement columnElement);

	/**
	 * Returns the maximal element count of a table cell. -1 if this is not
	 * defined.
	 * 
	 * @return the max or -1.
	 */
	int getMaxCount();

	/**
	 * Returns the minimal element count of a table cell. -1 if this is not
	 * defined.
	 * 
	 * @return the min or -1.
	 */
	int getMinCount();

	/**
	 * Returns the max depth of this matrix. Will be the same value for symmetric
	 * tables.
	 * 
	 * @return an upper bound for the value of a single matrix value
	 */
	int getDepth();

	/**
	 * Return a title of this matrix, or null if no title is available.
	 * 
	 * @return the title
	 */
	String getTitle();

	/**
	 * Initiate the matrix computation.
	 * 
	 * @param monitor
	 *            a progress monitor
	 * @return the model-access that provided the basic input for the matrix
	 *         computation
	 */
	Traversal computeMatrix(IProgressMonitor monitor);

	/**
	 * Get the model-access that provides access to the modelling relationships
	 * present in this matrix.
	 * 
	 * @return a virtual model-access to this matrix, never null
	 */
	Traversal getModelAccess();

	/**
	 * Returns if the elements on the row and column axis of this table are the
	 * same.
	 */
	boolean isSymmetric();

	/**
	 * Return true, when there is a direct link between the pass in parameters.
	 * 
	 * @param left
	 * @param right
	 */
	boolean hasLink(EModelElement left, EModelElement right);

	/**
	 * Return true, if this table is filled completely.
	 */
	boolean isComplete();

	/**
	 * Get the immediate successors of an element.
	 * 
	 * @param rowElement
	 * @return an immutable set of elements, may be empty, never null
	 */
	Set getSuccessors(EModelElement rowElement);

	/**
	 * Get the immediate predecessors of an element.
	 * 
	 * @param columnElement
	 * @return an immutable set of elements, may be empty, never null
	 */
	Set getPredecessors(EModelElement columnElement);

	/**
	 * Return ready status.
	 * 
	 * @return true, if the matrix computation is completed, false otherwise.
	 */
	boolean isReady();

	/**
	 * Return the specific name spec for this matrix.
	 */
	Object getName();

	/**
	 * Try to map the object to an element.
	 * 
	 * @param lookupObject
	 */
	EModelElement toElement(Object lookupObject);

	/**
	 * @param lookupObject
	 */
	EModelElement toModel(Object lookupObject);

	/**
	 * Searches the candidates for an element matching the lookup object.
	 * 
	 * @param candidates
	 * @param lookupObject
	 */
	EModelElement findElement(List candidates, Object lookupObject);
}
