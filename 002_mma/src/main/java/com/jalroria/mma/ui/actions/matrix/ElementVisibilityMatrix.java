/*
 * Gathers the diagram nodes of elements reachable from a set of starting elements, keeping only
 * those whose owner wrapper is in an allowed set. The constructor stores both sets and builds at
 * once. rebuild recomputes from scratch, and getTitle returns the starting set itself.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.matrix.sources.ElementSetSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementVisibilityMatrix extends ElementSetSource {

    private final Set allowedElements;
    private final Set elements2;
    /**
     * Stored by the constructor but not read anywhere in this class.
     */
    final ShowSourceAction owner;

    public ElementVisibilityMatrix(ShowSourceAction owner, Set elements, Set allowed) {
        super();
        this.owner = owner;
        this.allowedElements = allowed;
        this.elements2 = elements;
        rebuild();
    }

    @Override
    public String validateSelection(EModelElement element) {
        return null;
    }

    @Override
    public void rebuild() {
        this.elements = new HashSet();
        // Each starting element's reachable elements are checked one by one. When an element's
        // owner wrapper is in the allowed set, all of its diagram nodes are added. Nodes found
        // from several starting elements appear only once, because the result is a set.
        for (Iterator pkgi = elements2.iterator(); pkgi.hasNext();) {
            EModelElement pkg = (EModelElement)pkgi.next();
            for (Iterator iterator = ModelElementAccess.collectReachable(pkg, false).iterator(); iterator.hasNext();) {
                EModelElement owned = (EModelElement)iterator.next();
                if (allowedElements.contains(ModelElementHelper.getOwnerWrapper(owned))) {
                    elements.addAll(ToolAccessRegistry.getDiagramAccess().getDiagramNodes(owned, true));
                }
            }
        }
    }

    @Override
    public Object getActivation() {
        return "Element Visibility";
    }

    @Override
    public Object getTitle() {
        return elements2;
    }
}
