/*
 * Base class for sources whose matrix comes from a collected element set. Subclasses refill
 * elements in rebuild through addRelated, which adds the elements linked to an item after a
 * per-kind check. getMatrix then builds a DirectMatrix over that set, filtered by the subclass's
 * getActivation, and caches it.
 */
package com.jalroria.mma.ui.views.matrix.sources;

import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.relations.ConnectionItems;
import com.jalroria.mma.ui.preferences.RealTimeSupport;
import com.jalroria.mma.ui.views.matrix.MatrixDisplayMode;
import com.jalroria.mma.ui.views.matrix.calc.DirectMatrix;
import com.jalroria.mma.ui.views.matrix.MatrixModel;
import com.jalroria.mma.ui.views.navigation.MatrixRelationFilter;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * MatrixSource backed by a set of collected elements.
 */
public abstract class ElementSetSource implements ActivationSource {

    /**
     * Collected elements
     */
    protected Set elements = null;

    /**
     * The set the cached matrix was built from; equals compares its contents with the current set.
     */
    private Set lastElements = null;

    protected MatrixModel cachedMatrix = null;

    public boolean isValid() {
        return true;
    }

    public int getElementCount() {
        // Before the first rebuild no set exists, so the count is zero.
        if (elements == null) {
            return 0;
        }
        return elements.size();
    }

    public MatrixModel getMatrix() {
        // rebuild the matrix only when the collected elements changed
        if (lastElements == null || !lastElements.equals(elements)) {
            MatrixRelationFilter filter = new MatrixRelationFilter(getActivation(), null, elements);
            cachedMatrix = new DirectMatrix(elements, filter);
            // Subclass rebuilds assign a new set, so the set remembered here keeps its contents; a
            // later rebuild collecting the same elements compares equal and reuses the matrix,
            // while one that adds or drops any element builds a new one.
            lastElements = elements;
        }
        return cachedMatrix;
    }

    /**
     * Add the elements linked to inelement.
     * 
     * @param inelement
     */
    protected final void addRelated(EModelElement inelement) {
        Set related = ConnectionItems.getLinkedElements(inelement);
        for (Iterator iterator = related.iterator(); iterator.hasNext();) {
            EModelElement element = (EModelElement) iterator.next();
            addElement(element);
        }
    }

    private void addElement(EModelElement modelElement) {
        // With real-time support on, connector ends are kept only if compatible as a source; with
        // it off they fall through to the checks below.
        if (RealTimeSupport.isRealTimeSupportEnabled() && UmlItemKinds.CONNECTOR_END.equals(ModelElementAccess.getItemKind(modelElement))) {
            if (TypeMarkWriter.isCompatibleAsSource(modelElement)) {
                elements.add(modelElement);
            }
        } else if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(modelElement))) {
            // Properties are kept only when marked navigable.
            if (ModelElementAccess.getBooleanMark(modelElement, UmlMarkRegistry.navigableProperty)) {
                elements.add(modelElement);
            }
        } else {
            elements.add(modelElement);
        }
    } 

    public MatrixDisplayMode getDisplayMode() {
        return MatrixDisplayMode.NORMAL;
    }

    public boolean isSelectionBased() {
        return false;
    }

}
