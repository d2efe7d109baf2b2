/*
 * Holds one side of the dual list dialog: a caption label above a list viewer that shows a private
 * copy of the given strings. The last selection stored in the selection field drives isEmpty and
 * getSelectedItems, so both report no selection until one has been stored. The viewer field stays
 * null until createControls runs.
 */
package com.jalroria.mma.ui.dialogs;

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

/**
 * Panel that consists of a caption and a list of options.
 */
class ListPanel {

    public ListViewer viewer;
    public final List strings;
    ISelection selection;
    private final String title;
    final DualListSelectionDialog owner;

    public ListPanel(final DualListSelectionDialog dualListSelectionDialog, final String string, final List list) {
        owner = dualListSelectionDialog;
        // Copies the list so that changes made through this panel never touch the caller's list;
        // the copy is also the viewer's input.
        strings = new ArrayList(list);
        title = string;
    }

    public void createControls(final Composite panel) {
        Composite listPanel = new Composite(panel, SWT.NONE);
        listPanel.setLayout(new GridLayout(1, true));
        listPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label label = new Label(listPanel, SWT.NONE);
        // The trailing spaces widen the caption's preferred size, and with it the panel's minimum
        // width, even for short captions.
        label.setText(title + "                    ");
        viewer = new ListViewer(listPanel);
        viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        viewer.setContentProvider(new ArrayContentProvider());
        viewer.setLabelProvider(new LabelProvider());
        viewer.setInput(strings);
        viewer.addSelectionChangedListener(new DialogSelectionListener(this));
    }

    /**
     * Reports on the selection, not the list; a missing or non-structured selection counts as
     * empty.
     */
    public boolean isEmpty() {
        if (selection instanceof StructuredSelection) {
            return ((StructuredSelection) selection).isEmpty();
        } else {
            return true;
        }
    }

    public List getSelectedItems() {
        if (selection instanceof StructuredSelection) {
            return ((StructuredSelection) selection).toList();
        } else {
            // Without a structured selection this returns the owner's shared empty list.
            return owner.EMPTY_LIST;
        }
    }
}
