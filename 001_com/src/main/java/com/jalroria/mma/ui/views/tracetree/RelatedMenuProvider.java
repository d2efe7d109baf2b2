/*
 * Supplies an 'Elements' or a 'Relations' submenu for a trace tree item's property-table menu,
 * chosen by elementsMode. The related set is what the panel reports as expanded under the item,
 * and createAction turns a metaclass and its elements into a properties action, or, for a null
 * metaclass, into the combined action of the current mode.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import com.jalroria.mma.data.definition.Metaclass;

class RelatedMenuProvider extends TraceNodeMenuSource {
    final TraceTreePanel presenter;

    private final boolean elementsMode;

    RelatedMenuProvider(TraceTreePanel presenter, Display display, TreeItem item,
            boolean elementsMode) {
        super(display, item);
        this.presenter = presenter;
        this.elementsMode = elementsMode;
    }

    @Override
    public Set getRelatedElements() {
        // With no element in the panel there is nothing to relate, so an empty set is returned
        // without asking the panel.
        if (presenter.getElement() == null) {
            return Collections.emptySet();
        }
        return presenter.getExpandedElements(treeItem, elementsMode);
    }

    @Override
    public Action createAction(Device device, Metaclass metaClass, Set elements) {
        // the second parameter is null for the 'all' actions
        Action result;
        if (metaClass == null) {
            if (elementsMode) {
                result = new AllRelatedElementsAction(this, elements);
            } else {
                // The combined relations action wraps a new ElementsOrRelationsAction for the same
                // item, built in relations mode.
                result = new AllRelationsAction(new ElementsOrRelationsAction(presenter, display, treeItem, false), elements);
            }
        } else {
            result = new ShowPropertiesAction(this, device, metaClass, elements);
        }
        return result;
    }

    @Override
    public String getLabel() {
        return elementsMode ? "Elements" : "Relations";
    }

    @Override
    public ImageDescriptor imageDescriptor() {
        return null;
    }

    @Override
    public boolean hasSeparator() {
        return true;
    }
}
