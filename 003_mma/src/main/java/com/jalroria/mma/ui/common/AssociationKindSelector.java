/*
 * Builds a composite that offers association kinds as radio buttons in a titled group, one per
 * private metaclass of the owner of the definition's association-relation property, sorted by
 * name. The first button starts selected and focused, and its kind is put into the caller's
 * selectedKinds set; from then on, each button's AssociationKindSelectionListener edits that set.
 * Focus changes notify the caller's model listeners, and the caller's own selection listener is
 * attached to every button. With no such property, or no private metaclasses, the composite stays
 * empty.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class AssociationKindSelector extends Composite {
    /**
     * This is the caller's set, stored by reference, and the selection listeners mutate it
     * directly. Initial selection only adds to it and never clears it.
     */
    final Set selectedKinds;

    public AssociationKindSelector(final Composite parent, MarkValidator markInfo, Metaclass def, Set selectedKinds, final Set modelListeners, final SelectionListener selectionListener) {
        super(parent, SWT.NONE);
        this.selectedKinds = selectedKinds;
        GridLayout gridLayout = new GridLayout(1, false);
        setLayout(gridLayout);
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        boolean first = true;
        Set kinds = new HashSet();
        PropertyDefinition property = def.getPropertyByKind(UmlMarkRegistry.associationRelation);
        // The early returns leave a laid-out but empty composite and do not touch selectedKinds.
        if (property == null) {
            return;
        }

        if (property.getOwner() instanceof Metaclass) {
            kinds.addAll(((Metaclass)property.getOwner()).getPrivateMetaclasses());
        }

        if (kinds.isEmpty()) {
            return;
        }
        Group group = new Group(this, SWT.NONE);
        group.setText("Select kind of association");
        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        group.setLayoutData(gridData);
        group.setLayout(new GridLayout(1, false));

        // Sorting by name fixes the button order, and so fixes which kind the first-button rule
        // preselects.
        for (Iterator iter = ModelUtils.sortedByName(kinds).iterator(); iter.hasNext();) {
            Metaclass ruleKind = (Metaclass)iter.next();
            Button button = new Button(group, SWT.RADIO);
            button.setText(ruleKind.getName());
            button.setData(ruleKind);
            button.addFocusListener(new AssociationKindFocusListener(this, modelListeners));
            button.addSelectionListener(new AssociationKindSelectionListener(this, ruleKind));
            button.addSelectionListener(selectionListener);
            if (first) {
                button.setSelection(true);
                button.setFocus();
                this.selectedKinds.add(ruleKind);
                first = false;
            }
        }
    }
}
