package com.jalroria.mma.ui.views.tracetree;

import com.jalroria.mma.ui.views.matrix.MatrixView;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Device;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.ImageProvider;

/**
 * Possible link types for which a matrix will be created.
 */
final class MatrixLinkAction extends Action {

    /**
     * The kind of links to query, {@code null} for all kinds.
     */
    final Metaclass kind;

    /** Element list to check. */
    private final Set items;

    /** Parent action. */
    final ShowInMatrixAction owner;

    /**
     * Create an instance.
     * 
     * @param kind kind to check for, {@code null} for all kinds
     */
    public MatrixLinkAction(ShowInMatrixAction owner, Device display, Metaclass kind, Set items) {
        // The placeholder text is always replaced below by the kind name or the all-relationships
        // text.
        super("Link");
        this.owner = owner;
        this.kind = kind;
        this.items = items;
        // A null kind stands for all relationships and gets the generic icon and text.
        if (kind != null) {
            setImageDescriptor(ImageProvider.getElementImageDescriptor(display, kind));
            setText(kind.getName());
        } else {
            setImageDescriptor(Icons.ALL_RELATIONSHIPS.getDescriptor());
            setText("All Relationships");
        }
        setEnabled(true);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Switches to the matrix view.
     */
    @Override
    public void run() {
        // The view is opened before its static instance is used. The task carries this action's
        // kind and the item set.
        MatrixView.openView();
        MatrixView.instance.setMatrix(new MatrixViewOpener(this, this.items));
    }
}
