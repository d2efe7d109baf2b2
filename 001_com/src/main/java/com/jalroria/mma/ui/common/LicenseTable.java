package com.jalroria.mma.ui.common;

// Written from its callers (001's ElementPropertiesPage): the table of the mandatory association ends of a new
// element's type, on 001's metamodel (004's NestedGroupComposite is its later copy on 003's metamodel).

import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class LicenseTable extends Composite {

    /** The caller's set of chosen metaclasses; checking a row adds its metaclass. */
    private final Set selected;

    /** Check buttons of each mandatory end. */
    private final Map rowsByEnd = new HashMap();

    private boolean mandatory = true;

    public LicenseTable(Composite parent, MarkValidator validator, Collection ends, Set selected,
            final Set listeners, SelectionListener buttonListener) {
        super(parent, SWT.NONE);
        this.selected = selected;
        setLayout(new GridLayout(1, false));
        final Group group = new Group(this, SWT.NONE);
        group.setText("Mandatory nested items to be added");
        group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        group.setLayout(new GridLayout(1, false));
        for (Iterator i = ends.iterator(); i.hasNext();) {
            final AssociationEnd end = (AssociationEnd) i.next();
            // Nothing to choose when every candidate is fixed: the ends need no decision from the user.
            if (!end.getDependents().isEmpty() || end.getCandidates().size() > 1) {
                mandatory = false;
            }
            if (end.getMin() <= 0) {
                continue;
            }
            final List rows = new ArrayList();
            rowsByEnd.put(end, rows);
            for (Iterator c = end.getCandidates().iterator(); c.hasNext();) {
                final MetaClass candidate = (MetaClass) c.next();
                if (candidate.isReadOnly() || candidate.isInterface()) {
                    continue;
                }
                final Button check = new Button(group, SWT.CHECK);
                check.setText(candidate.getName());
                check.setData(candidate);
                check.addSelectionListener(new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        if (check.getSelection()) {
                            LicenseTable.this.selected.add(candidate);
                        } else {
                            LicenseTable.this.selected.remove(candidate);
                        }
                        updateEnd(end);
                    }
                });
                check.addSelectionListener(buttonListener);
                check.addFocusListener(new FocusAdapter() {
                    public void focusGained(FocusEvent e) {
                        for (Iterator l = listeners.iterator(); l.hasNext();) {
                            Object listener = l.next();
                            if (listener instanceof FeatureListener) {
                                ((FeatureListener) listener).metaclassSelected(candidate);
                            }
                        }
                    }
                });
                rows.add(check);
            }
            // A single choice without dependent ends is taken at once.
            if (rows.size() == 1 && end.getDependents().isEmpty()) {
                ((Button) rows.get(0)).setSelection(true);
                selected.add(((Button) rows.get(0)).getData());
                updateEnd(end);
            }
        }
        if (group.getChildren().length == 0) {
            group.setVisible(false);
        }
    }

    /** Rows of an end that reached its maximum are disabled, and so are the rows of the ends that depend on it. */
    private void updateEnd(AssociationEnd end) {
        final List rows = (List) rowsByEnd.get(end);
        int count = 0;
        for (Iterator i = rows.iterator(); i.hasNext();) {
            if (((Button) i.next()).getSelection()) {
                count++;
            }
        }
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Button row = (Button) i.next();
            if (!row.getSelection()) {
                row.setEnabled(count < end.getMax());
            }
        }
        for (Iterator d = end.getDependents().iterator(); d.hasNext();) {
            final List dependentRows = (List) rowsByEnd.get(d.next());
            if (dependentRows != null) {
                for (Iterator i = dependentRows.iterator(); i.hasNext();) {
                    Button row = (Button) i.next();
                    if (!row.getSelection()) {
                        row.setEnabled(count == 0);
                    }
                }
            }
        }
    }

    /** True when the ends leave the user nothing to choose. */
    public boolean isMandatory() {
        return mandatory;
    }
}
