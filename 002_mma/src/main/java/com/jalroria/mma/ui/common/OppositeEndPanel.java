/*
 * Builds the group of radio buttons for choosing the opposite end of an association. Candidate
 * ends are gathered from the constraint violations that collectEnds finds for the element; each
 * violation is read as an ActivationTarget, and its candidates are tried in name order. An end
 * gets a button only if it has an association-relation property whose owner's private metaclasses
 * include baseClass, and if ModelUtils.isUniqueEnd accepts the combination. The first end that
 * matches creates the group and becomes the only member of the shared selection set. After that,
 * EndSelectListener keeps the set to a single entry.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class OppositeEndPanel extends Composite {
    final Set selection;

    public OppositeEndPanel(Composite parent, MarkValidator validator, EModelElement element, Metaclass baseClass, Metaclass association, Set selection, Set listeners, SelectionListener buttonListener) {
        super(parent, SWT.NONE);
        this.selection = selection;
        setLayout(new GridLayout(1, false));
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        boolean first = true;
        Group group = null;
        // Ends are sorted by name only within each entry. The entries come in the collection's own
        // iteration order, and when several violation kinds are merged that order is the
        // HashSet's.
        for (Object entry : collectEnds(validator, element)) {
            for (Metaclass end : (List<Metaclass>) ModelUtils.sortedByName(((ActivationTarget) entry).getCandidates())) {
                PropertyDefinition endAssociation = end.getPropertyByKind(UmlMarkRegistry.associationRelation);
                // The owner is cast to Metaclass without a check, so this test assumes every
                // association-relation property here is owned by a Metaclass.
                if (endAssociation != null && ModelUtils.containsMatchingElement(((Metaclass) endAssociation.getOwner()).getPrivateMetaclasses(), baseClass) && ModelUtils.isUniqueEnd(association, baseClass, end)) {
                    // the group is created lazily for the first matching end
                    if (first) {
                        group = new Group(this, SWT.NONE);
                        group.setText("Select kind of opposite association end");
                        group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
                        group.setLayout(new GridLayout(1, false));
                    }
                    // Only the first matching end is passed selected=true. If no end matches, no
                    // group is built and the selection set is left as it was.
                    addEndButton(group, end, buttonListener, listeners, first);
                    first = false;
                }
            }
        }
    }

    /**
     * When the validator is the element's own context, only the element's wrapper metaclass is
     * checked. Otherwise the violations for each kind the validator finds applicable are merged,
     * and the HashSet drops any that appear more than once.
     */
    private Collection collectEnds(MarkValidator ruleValidator, EModelElement element) {
        if (ruleValidator.equals(ModelElementHelper.getElementContext(element))) {
            return ModelElementHelper.findConstraintViolations(element, ModelElementHelper.getWrapper(element), null, true);
        }
        Set applicableMarks = ruleValidator.findApplicableKinds(element);
        Collection result = new HashSet();
        Iterator it = applicableMarks.iterator();
        while (it.hasNext()) {
            result.addAll(ModelElementHelper.findConstraintViolations(element, (Metaclass) it.next(), null, true));
        }
        return result;
    }

    private void addEndButton(Group parent, Metaclass end, SelectionListener l, Set listeners, boolean selected) {
        Button endButton = new Button(parent, SWT.RADIO);
        endButton.setText(end.getName());
        endButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        endButton.setData(end);
        // The focus listener reports this end to the model listeners, and EndSelectListener keeps
        // the selection set in step with the button. The caller's listener is added last, so the
        // set has already been updated when it runs.
        endButton.addFocusListener(new SelectionFocusListener(this, listeners));
        endButton.addSelectionListener(new EndSelectListener(this, end));
        endButton.addSelectionListener(l);
        if (selected) {
            endButton.setSelection(true);
            endButton.setFocus();
            // Clearing the set first means that any earlier contents are replaced, so the set
            // holds just the preselected end.
            this.selection.clear();
            this.selection.add(end);
        }
    }
}
