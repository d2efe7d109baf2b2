/*
 * Base for matrices of stored distances. Subclasses fill distances, sourceElements and
 * targetElements, and this class serves them as cells, rows and columns. Name and element lookup
 * go to the provider model, whose computeMatrix result is passed to the parent constructor.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;

abstract class ShortestDistanceMatrix extends AbstractMatrix {

	protected final MatrixModel provider;
	/**
	 * Two-level map from source to target to distance, where absent entries read as zero.
	 */
	protected final Map distances = new HashMap();
	protected Set sourceElements = new HashSet();
	protected Set targetElements = new HashSet();
	private final Integer zeroDistance = new Integer(0);

	ShortestDistanceMatrix(MatrixModel provider, IProgressMonitor monitor) {
		super(provider.computeMatrix(monitor));
		this.provider = provider;
	}

	/**
	 * A missing source map and a missing target both give the shared zero, so 0 also means that no
	 * distance is stored.
	 */
	protected Integer getStoredDistance(EModelElement source, EModelElement target) {
		Map targetMap = (Map) distances.get(source);
		if (targetMap == null)
			return zeroDistance;
		Integer value = (Integer) targetMap.get(target);
		if (value == null)
			return zeroDistance;
		return value;
	}

	protected void setDistance(EModelElement source, EModelElement target,
			Integer value) {
		Map targetMap = (Map) distances.get(source);
		if (targetMap == null) {
			targetMap = new HashMap();
			distances.put(source, targetMap);
		}
		targetMap.put(target, value);
	}

	public Set getPaths(EModelElement edge, EModelElement node) {
		return Collections.emptySet();
	}

	/**
	 * The stored Integer is unboxed; this matrix reports no middle elements through getPaths.
	 */
	public int getDistance(EModelElement edge, EModelElement node) {
		return getStoredDistance(edge, node);
	}

	public String getTitle() {
		return "Shortest Distance";
	}

	/**
	 * Rows and columns are sorted once on the first call, so subclasses must fill the element sets
	 * before that call.
	 */
	public List getRows() {
		if (rows == null)
			rows = Collections.unmodifiableList(ModelElementHelper
					.sortedByName(sourceElements));
		return rows;
	}

	public List getColumns() {
		if (columns == null)
			columns = Collections.unmodifiableList(ModelElementHelper
					.sortedByName(targetElements));
		return columns;
	}

	public boolean isReady() {
		return true;
	}

	public EModelElement findElement(List paths, Object location) {
		return provider.findElement(paths, location);
	}

	public Object getName() {
		return provider.getName();
	}
}
