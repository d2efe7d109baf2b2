/*
 * Base for matrices that count model references between elements. Subclasses call addReference to
 * file each relation element under its source and target. RelationRow keeps the sets for each
 * source and marks the matrix as qualified once an implicit relation is added. getRows and
 * getColumns sort the collected sources and targets by name on their first call and cache them, so
 * all references must be added before then.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.traversal.Traversal;
import com.jalroria.mma.data.modelaccess.relation.ImplicitRelation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public abstract class RelationMatrix extends BaseRelationMatrix {

    /**
     * Set by RelationRow when an ImplicitRelation is stored, and reported by isSymmetric.
     */
    protected boolean qualified = false;

    /**
     * Source element to its RelationRow of cells.
     */
    protected final Map references = new HashMap();

    private Set targets2 = new HashSet();

    private Set sources2 = new HashSet();

    /**
     * Relation element to the source it was last added under.
     */
    private final Map sourceByTarget = new HashMap();

    /**
     * Relation element to the target it was last added under.
     */
    private final Map targetByTarget = new HashMap();

    /**
     * Item kinds of every value stored through RelationRow.addValue.
     */
    final Set allItemKinds = new HashSet();

    protected RelationMatrix(final Traversal navigator) {
        super(navigator);
    }

    /**
     * Returns noSources when the source has no row or no entry for the target, so callers can
     * iterate without null checks.
     */
    @Override
    public Set getPaths(final EModelElement src, final EModelElement tgt) {
        final RelationRow row = (RelationRow) references.get(src);
        if (row == null) {
            return noSources;
        }
        final Set ret = row.getValues(tgt);
        if (ret == null) {
            return noSources;
        }
        return ret;
    }

    /**
     * Counts the relations in the cell that are not implicit. For example, 2 element relations
     * plus 1 implicit relation give 2, a cell holding only implicit relations gives -1, and an
     * empty cell gives 0.
     */
    @Override
    public int getDistance(final EModelElement src, final EModelElement tgt) {
        int w = 0;
        final Set relations = getPaths(src, tgt);
        boolean qualified = false;
        for (final Iterator iter = relations.iterator(); iter.hasNext();) {
            final EModelElement e = (EModelElement) iter.next();
            if (e instanceof ImplicitRelation) {
                qualified = true;
            } else {
                w++;
            }
        }
        if (w > 0) {
            return w;
        }
        if (qualified) {
            return -1;
        }
        return 0;
    }

    @Override
    public String getTitle() {
        return "No of References";
    }

    protected void addSource(final EModelElement ret) {
        sources2.add(ret);
    }

    protected void addTarget(final EModelElement ret) {
        targets2.add(ret);
    }

    /**
     * Registers src as a row and tgt as a column, then files elem in their cell. RelationRow drops
     * duplicate element relations, and the lookup maps keep the last src and tgt seen for elem.
     */
    protected void addReference(final EModelElement src, final EModelElement elem, final EModelElement tgt) {
        sources2.add(src);
        targets2.add(tgt);
        RelationRow line = (RelationRow) references.get(src);
        if (line == null) {
            line = new RelationRow(this);
            references.put(src, line);
        }
        line.addValue(tgt, elem);
        sourceByTarget.put(elem, src);
        targetByTarget.put(elem, tgt);
    }

    @Override
    public final List getRows() {
        if (sources == null) {
            sources = Collections.unmodifiableList(ModelElementHelper.sortedByName(sources2));
        }
        return sources;
    }

    @Override
    public final List getColumns() {
        if (targets == null) {
            targets = Collections.unmodifiableList(ModelElementHelper.sortedByName(targets2));
        }
        return targets;
    }

    @Override
    public boolean isSymmetric() {
        return qualified;
    }

    public EModelElement getTarget(final EModelElement ref) {
        return (EModelElement) sourceByTarget.get(ref);
    }

    public EModelElement getSource(final EModelElement ref) {
        return (EModelElement) targetByTarget.get(ref);
    }

    public Set getAllItemKinds() {
        return allItemKinds;
    }

    /**
     * Union of the relations in every cell over the sorted rows and columns.
     */
    public Set getElements() {
        final Set elements = new HashSet();
        for (final Iterator itr = getRows().iterator(); itr.hasNext();) {
            final EModelElement src = (EModelElement) itr.next();
            for (final Iterator inner = getColumns().iterator(); inner.hasNext();) {
                final EModelElement tgt = (EModelElement) inner.next();
                final Set rel = getPaths(src, tgt);
                elements.addAll(rel);
            }
        }
        return elements;
    }

}
