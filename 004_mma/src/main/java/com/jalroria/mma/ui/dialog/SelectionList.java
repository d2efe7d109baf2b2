/*
 * One side of the two-list item chooser: a labelled ListViewer over a private copy of the items,
 * together with the last selection reported for it and a link to its partner list. The items list
 * is the viewer's input, and the dialog's listeners edit it in place and then refresh the viewer.
 * createControl must run before clearSelection, selectItems or setItems, because they use the
 * viewer.
 */
package com.jalroria.mma.ui.dialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class SelectionList {
    public ListViewer viewer;
    /**
     * Written by ListChangeListener; stays null until the first selection change.
     */
    ISelection selection;
    SelectionList other;
    public final List items;
    private final String labelText;
    final ItemSelectionDialog owner;

    public SelectionList(ItemSelectionDialog itemSelectionDialog, String labelText, List items) {
        this.owner = itemSelectionDialog;
        // Copied, so edits made through this list leave the caller's list untouched.
        this.items = new ArrayList(items);
        this.labelText = labelText;
    }

    public void setOther(SelectionList selectionList) {
        this.other = selectionList;
    }

    final void clearSelection() {
        this.viewer.setSelection(null);
    }

    final void selectItems(List selected) {
        this.viewer.setSelection(new StructuredSelection(selected), true);
    }

    void createControl(Composite parent) {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout(1, true));
        area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        new Label(area, SWT.NONE).setText(String.valueOf(this.labelText) + "                    ");
        this.viewer = new ListViewer(area);
        this.viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.viewer.setContentProvider(new ArrayContentProvider());
        this.viewer.setLabelProvider(new LabelProvider());
        this.viewer.setInput(this.items);
        this.viewer.addSelectionChangedListener(new ListChangeListener(this));
    }

    boolean isSelectionEmpty() {
        if (this.selection instanceof StructuredSelection) {
            return ((StructuredSelection) this.selection).isEmpty();
        }
        return true;
    }

    /**
     * Refills the same list object rather than replacing it, because the viewer keeps that object
     * as its input.
     */
    void setItems(List newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        this.viewer.refresh();
        this.viewer.setSelection(null);
    }

    public List getSelectedItems() {
        if (this.selection instanceof StructuredSelection) {
            return ((StructuredSelection) this.selection).toList();
        }
        // This is the dialog's shared empty list, so callers must not add to it.
        return this.owner.emptySelection;
    }
}
