/*
 * Base for matrices that count relations. Each source element has a RelationTable mapping a target
 * element to the set of middle elements linking them. addRelation registers both ends, and the
 * rows and columns are the registered sources and targets sorted by name. isSymmetric reports
 * whether any implicit relation was added.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.ImplicitRelation;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

public abstract class RelationMatrix extends AbstractMatrix {

	protected final Map relationTables = new HashMap();
	private Set targetElements = new HashSet();
	private Set sourceElements = new HashSet();

	/**
	 * Set by RelationTable when an ImplicitRelation is added.
	 */
	protected boolean hasCircularRelation = false;

	protected RelationMatrix(Traversal traversal) {
		super(traversal);
	}

	public boolean isSymmetric() {
		return hasCircularRelation;
	}

	/**
	 * A missing source table or target entry yields the shared emptyElements, never null.
	 */
	public Set getPaths(EModelElement edge, EModelElement node) {
		RelationTable relation = (RelationTable) relationTables.get(edge);
		if (relation == null)
			return emptyElements;
		Set relations = relation.getRelatedSet(node);
		return (relations == null) ? emptyElements : relations;
	}

	/**
	 * Counts the middles that are not ImplicitRelation; if there are none but an implicit one
	 * exists, returns -1. For example, {element relation, implicit} gives 1, {implicit} gives -1
	 * and {} gives 0.
	 */
	public int getDistance(EModelElement edge, EModelElement node) {
		int noOfRelations = 0;
		boolean circular = false;
		Set middles = getPaths(edge, node);
		for (Iterator i = middles.iterator(); i.hasNext();) {
			EModelElement element = (EModelElement) i.next();
			if (element instanceof ImplicitRelation)
				circular = true;
			else
				noOfRelations++;
		}
		if (noOfRelations > 0)
			return noOfRelations;
		else if (circular)
			return -1;
		else
			return 0;
	}

	public String getTitle() {
		return "No of Relations";
	}

	protected void addSource(EModelElement source) {
		sourceElements.add(source);
	}

	protected void addTarget(EModelElement target) {
		targetElements.add(target);
	}

	protected void addRelation(EModelElement source, EModelElement middle,
			EModelElement target) {
		sourceElements.add(source);
		targetElements.add(target);
		RelationTable relationTable = (RelationTable) relationTables
				.get(source);
		if (relationTable == null) {
			relationTable = new RelationTable(this);
			relationTables.put(source, relationTable);
		}
		relationTable.addRelation(target, middle);
	}

	/**
	 * Sorted once on the first call and cached, so sources added afterwards do not appear.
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
}
