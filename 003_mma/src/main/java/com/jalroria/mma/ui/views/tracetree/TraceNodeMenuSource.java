/*
 * Contract for sources of a related-elements menu on one tree item. RelatedElementsMenuListener
 * gets the element set, groups it and asks createAction for one action per metaclass group. When
 * hasSeparator is true, it also asks for one action with a null metaclass covering the whole set.
 */
package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.data.definition.Metaclass;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

abstract class TraceNodeMenuSource {
    protected final TreeItem treeItem;
    protected final Display display;
 
    TraceNodeMenuSource(Display display, TreeItem treeItem) {
        this.treeItem = treeItem;
        this.display = display;
    }

    abstract String getLabel();

    abstract ImageDescriptor imageDescriptor();

    abstract boolean hasSeparator();

    abstract Set getRelatedElements();

    abstract Action createAction(Device device, Metaclass element, Set col) ;

}
