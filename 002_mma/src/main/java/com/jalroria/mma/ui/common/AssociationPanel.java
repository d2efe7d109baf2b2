/*
 * Builds a panel that offers the kinds of association available for a given association metaclass
 * as radio buttons, one per private metaclass of the owner of its association-relation property.
 * The kinds are listed sorted by name, and the first one is preselected, focused and added to the
 * caller's selection set. Each button tells the shared model listeners about its kind when it
 * gains focus, and passes selections both to a per-kind toggle listener and to the caller's own
 * selection listener.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AssociationPanel extends Composite {
    /**
     * The caller's set, shared by reference. The constructor adds the preselected kind to it, and
     * the per-button listeners get this panel as their owner.
     */
    final Set selection;

    public AssociationPanel(Composite composite, MarkValidator validator, Metaclass association, Set set, Set listeners, SelectionListener selectionListener) {
        super(composite, 0);
        this.selection = set;
        setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        Set collection = new HashSet();
        // The property that links the association to its possible kinds. Its owner, when it is a
        // Metaclass, supplies the candidate kinds.
        PropertyDefinition propertyDefinition = association.getPropertyByKind(UmlMarkRegistry.associationRelation);
        // A missing property, a type that is not a Metaclass, or no sub-items leaves the panel
        // empty and adds nothing to the selection.
        if (propertyDefinition != null) {
            if (propertyDefinition.getOwner() instanceof Metaclass) {
                collection.addAll(((Metaclass) propertyDefinition.getOwner()).getPrivateMetaclasses());
            }
            if (!collection.isEmpty()) {
                Group group = new Group(this, SWT.NONE);
                group.setText("Select kind of association");
                group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
                group.setLayout(new GridLayout(1, false));
                boolean first = true;
                // The HashSet has no order of its own, so sorting by name fixes the button order
                // and decides which kind is preselected.
                for (Metaclass kind : (List<Metaclass>) ModelUtils.sortedByName(collection)) {
                    Button button = new Button(group, SWT.RADIO);
                    button.setText(kind.getName());
                    button.setData(kind);
                    button.addFocusListener(new AssociationFocusListener(this, listeners));
                    button.addSelectionListener(new SelectionToggleListener(this, kind));
                    button.addSelectionListener(selectionListener);
                    // Only the first button in sorted order is selected. Calling setFocus on it
                    // also fires AssociationFocusListener, so the listeners hear about this kind
                    // right away.
                    if (first) {
                        button.setSelection(true);
                        button.setFocus();
                        this.selection.add(kind);
                        first = false;
                    }
                }
            }
        }
    }
}
