/*
 * Builds a relation matrix by joining a base relation matrix with a set of middle relations. It
 * takes each row and column of the base table and every middle between them. For each link from
 * the row, link to the column and target of the middle, it creates one ElementRelation. Each
 * relation is stored both in the inherited relation tables and in a second index keyed by the
 * right link. Afterwards the matrix acts as its own model access: outgoing links come from the
 * inherited tables and incoming links from that second index.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;

/**
 * Relation matrix built from another relation matrix and a further set of
 * relations; also serves as model access to the resulting links.
 */
public class TripleMatrix extends RelationMatrix implements Traversal {

	private Object context;
	private final Map byMiddle = new HashMap();

	protected TripleMatrix(final RelationMatrix table, final MiddleRelations relations) {
		// The matrix this is based on is the first
		// table, the second is used as the lookup after extracting the middle
		// element.
		super(table.getModelAccess());
		for (final Iterator rows = table.getRows().iterator(); rows.hasNext();) {
			final EModelElement row = (EModelElement) rows.next();
			for (final Iterator columns = table.getColumns().iterator(); columns.hasNext();) {
				final EModelElement column = (EModelElement) columns.next();
				// The number of relations added per middle is the product of three set sizes: 2
				// left links, 1 right link and 3 targets give 6.
				for (final Iterator middles = relations.getMiddles(row, column).iterator(); middles.hasNext();) {
					final EModelElement middle = (EModelElement) middles.next();
					final Set leftRelations = relations.getLinksFrom(row, middle);
					final Set rightRelations = relations.getLinksTo(column, middle);
					for (final Iterator iterator = leftRelations.iterator(); iterator.hasNext();) {
						final EModelElement leftLink = (EModelElement) iterator.next();
						for (final Iterator iterator2 = rightRelations.iterator(); iterator2.hasNext();) {
							final EModelElement rightLink = (EModelElement) iterator2.next();
							for (final Iterator iterator3 = relations.getTargets(middle).iterator(); iterator3
									.hasNext();) {
								final EModelElement target = (EModelElement) iterator3.next();
								final EModelElement link = new ElementRelation(target, leftLink, rightLink);
								// Both stores are needed: the inherited tables answer getOutgoing
								// and byMiddle answers getIncoming.
								super.addRelation(leftLink, link, rightLink);
								indexEntry(leftLink, link, rightLink);
							}
						}
					}
				}
			}
		}
		// Points the inherited modelAccess field at this matrix once all relations are in place.
		modelAccess = this;
		// getName reports the base table's name.
		context = table.getName();
	}

	@Override
	public Set getOutgoing(final EModelElement element) {
		final RelationTable table = (RelationTable) relationTables.get(element);
		if (table == null) {
			return Collections.emptySet();
		}
		return table.getAllRelations();
	}

	@Override
	public Set getIncoming(final EModelElement element) {
		final RelationTable table = (RelationTable) byMiddle.get(element);
		if (table == null) {
			return Collections.emptySet();
		}
		return table.getAllRelations();
	}

	@Override
	public EModelElement getSource(final EModelElement link) {
		// Links that are not ElementRelation instances have no ends here and yield null.
		if (link instanceof ElementRelation) {
			return ((ElementRelation) link).getTarget();
		}
		return null;
	}

	@Override
	public EModelElement getTarget(final EModelElement link) {
		if (link instanceof ElementRelation) {
			return ((ElementRelation) link).getSource();
		}
		return null;
	}

	@Override
	public EModelElement resolveConnectorEnd(final EModelElement connector) {
		if (connector instanceof ElementRelation) {
			return ((ElementRelation) connector).getNamedElement();
		}
		// Other connectors pass through unchanged.
		return connector;
	}

	@Override
	public EModelElement resolveElement(final EModelElement path) {
		return path;
	}

	@Override
	public Object getName() {
		return context;
	}

	@Override
	public List getChildren() {
		return Collections.emptyList();
	}

	/**
	 * Groups relations under their right element and creates that element's table on first use.
	 */
	protected void indexEntry(final EModelElement left, final EModelElement relation, final EModelElement right) {
		RelationTable rt = (RelationTable) byMiddle.get(right);
		if (rt == null) {
			rt = new RelationTable(this);
			byMiddle.put(right, rt);
		}
		rt.addRelation(left, relation);
	}

}
