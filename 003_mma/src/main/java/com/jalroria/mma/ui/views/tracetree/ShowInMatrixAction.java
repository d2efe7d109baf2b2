package com.jalroria.mma.ui.views.tracetree;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;

/**
 * Sub-menu for "Show in Trace matrix view".
 */
final class ShowInMatrixAction extends TraceNodeMenuSource {

    /** The current tree view. */
    private final TraceTreePanel treeView;

    /**
     * Creates an instance.
     * 
     * @param treeView the current tree view
     * @param display display to show the menu on
     * @param item item to base the menu on
     */
    ShowInMatrixAction(TraceTreePanel treeView, Display display, TreeItem item) {
        // Menu source whose actions open the trace matrix view on the elements expanded from the
        // clicked item.
        super(display, item);
        this.treeView = treeView;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Related elements of the selected item.
     * 
     * @return list of selected elements or an empty set
     */
    @Override
    public Set getRelatedElements() {
        // Passes false, the same value ElementsOrRelationsAction passes in its relations mode.
        return this.treeView.getExpandedElements(this.treeItem, false);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Launches matrix view.
     */
    @Override
    public Action createAction(Device display, Metaclass kind, Set elements) {
        // Uses the display held by this menu source, not the display argument. The kind may be
        // null.
        return new MatrixLinkAction(this, this.display, kind, elements);
    }

    /**
     * {@inheritDoc}
     * 
     * @return string
     */
    @Override
    public String getLabel() {
        return "Show in Trace Matrix View";
    }

    /**
     * {@inheritDoc}
     * 
     * @return descriptor
     */
    @Override
    public ImageDescriptor imageDescriptor() {
        return Icons.TRACE_MATRIX.getDescriptor();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Separator is configured.
     * 
     * @return {@code true}, separator drawn
     */
    @Override
    public boolean hasSeparator() {
        // The menu entry is preceded by a separator.
        return true;
    }
}
