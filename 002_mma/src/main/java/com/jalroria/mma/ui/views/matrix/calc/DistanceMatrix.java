/*
 * Base for matrices that hold a numeric distance for each source–target pair, built on the
 * traversal computed by a MatrixModel. Subclasses store distances through setDistance and register
 * rows and columns in sources3 and targets3. getRows and getColumns sort these by name on their
 * first call and cache the result, so every addition must come before that call. Pairs with no
 * entry read as zero, and getElements turns each positive distance into a TransitiveRelation.
 */
package com.jalroria.mma.ui.views.matrix.calc;

import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.readonly.TransitiveRelation;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public abstract class DistanceMatrix extends BaseRelationMatrix {

    /**
     * Source to a map from target to Integer distance.
     */
    protected final Map distances = new HashMap();

    /**
     * Returned for every pair that has no stored entry.
     */
    private final Integer zeroDistance = new Integer(0);

    protected final MatrixModel owner;

    protected Set sources3 = new HashSet();

    protected Set targets3 = new HashSet();

    @Override
    public Object getName() {
        return owner.getName();
    }

    /**
     * The owner's matrix is computed here and handed to the base class, with progress reported to
     * monitor.
     */
    DistanceMatrix(final MatrixModel owner, final IProgressMonitor monitor) {
        super(owner.computeMatrix(monitor));
        this.owner = owner;
    }

    protected Integer getStoredDistance(final EModelElement src, final EModelElement tgt) {
        final Map line = (Map) distances.get(src);
        if (line == null) {
            return zeroDistance;
        }
        final Integer value = (Integer) line.get(tgt);
        if (value == null) {
            return zeroDistance;
        }
        return value;
    }

    protected void setDistance(final EModelElement src, final EModelElement tgt, final Integer distance) {
        Map line = (Map) distances.get(src);
        if (line == null) {
            line = new HashMap();
            distances.put(src, line);
        }
        line.put(tgt, distance);
    }

    /**
     * Only distances are kept, so no individual paths are available.
     */
    @Override
    public Set getPaths(final EModelElement src, final EModelElement tgt) {
        return Collections.emptySet();
    }

    @Override
    public int getDistance(final EModelElement src, final EModelElement tgt) {
        // Unboxing cannot throw here, because getStoredDistance never returns null.
        return getStoredDistance(src, tgt);
    }

    @Override
    public String getTitle() {
        return "Shortest Distance";
    }

    @Override
    public List getRows() {
        // Sorted once; sources added to sources3 after this point are not shown.
        if (sources == null) {
            sources = Collections.unmodifiableList(ModelElementHelper.sortedByName(sources3));
        }
        return sources;
    }

    @Override
    public List getColumns() {
        if (targets == null) {
            targets = Collections.unmodifiableList(ModelElementHelper.sortedByName(targets3));
        }
        return targets;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public EModelElement findElement(final List path, final Object candidate) {
        return owner.findElement(path, candidate);
    }

    /**
     * Scans every row and column pair. Zero and negative distances yield no element, while a
     * stored 3 gives a relation of weight 3.
     */
    public Set getElements() {
        final Set elements = new HashSet();
        for (final Iterator itr = getRows().iterator(); itr.hasNext();) {
            final EModelElement src = (EModelElement) itr.next();
            for (final Iterator inner = getColumns().iterator(); inner.hasNext();) {
                final EModelElement tgt = (EModelElement) inner.next();
                final int w = getDistance(src, tgt);
                if (w > 0) {
                    elements.add(new TransitiveRelation(src, tgt, w, null));
                }
            }
        }
        return elements;
    }

}
