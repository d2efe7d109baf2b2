/*
 * Stores a fixed Labeled value as the data of an SWT Group whenever the widget it listens to is
 * selected. The group's data then holds the value of the most recent selection.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.html.Labeled;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Group;

class GroupDataSelectionListener implements SelectionListener {

    GroupDataSelectionListener(PublishOptionsPage owner, Group group, Labeled data) {
        this.owner = owner;
        this.group = group;
        this.data = data;
    }

    /* Implements SelectionListener */
    public void widgetDefaultSelected(SelectionEvent e) { }

    /* Implements SelectionListener */
    public void widgetSelected(SelectionEvent e) {
        // This overwrites any data stored earlier on the group.
        group.setData(data);
    }

    final PublishOptionsPage owner;

    private final Group group;

    private final Labeled data;
}
