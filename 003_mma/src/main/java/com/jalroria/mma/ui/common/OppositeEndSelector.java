/*
 * Builds a composite that lists, as radio buttons, candidate metaclasses for the opposite end of
 * an association. collectCandidates gathers ActivationTarget objects, and each target's candidates
 * are sorted by name. A candidate is kept only when the owner of its association-relation property
 * has a private metaclass matching ownerKind and ModelUtils.isUniqueEnd accepts it. The titled
 * group is created together with the first accepted candidate, which starts selected;
 * selectedKinds then holds the current choice, and focus changes notify the model listeners.
 */
package com.jalroria.mma.ui.common;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class OppositeEndSelector extends Composite {
    /**
     * This is the caller's set. addKindButton and OppositeEndSelectionListener clear it before
     * adding, so once any button exists it holds only the selected kind.
     */
    final Set selectedKinds;

    public OppositeEndSelector(final Composite parent, MarkValidator markInfo, EModelElement element, Metaclass ownerKind,
                               Metaclass metaclass, Set selectedKinds, final Set modelListeners, final SelectionListener selectionListener) {
        super(parent, SWT.NONE);
        this.selectedKinds = selectedKinds;
        GridLayout gridLayout = new GridLayout(1, false);
        setLayout(gridLayout);
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        setLayoutData(gridData);

        boolean first = true;
        Group targetGroup = null;
        Collection targetInfos = collectCandidates(markInfo, element);
        // Sorting happens only within each target. Across targets, the order is whatever
        // targetInfos yields, which for a HashSet is unspecified.
        for (Iterator iter = targetInfos.iterator(); iter.hasNext();) {
            ActivationTarget target = (ActivationTarget)iter.next();

            for (Iterator targetIter = ModelUtils.sortedByName(target.getCandidates()).iterator(); targetIter.hasNext();) {
                Metaclass ruleKind = (Metaclass)targetIter.next();
                PropertyDefinition property = ruleKind.getPropertyByKind(UmlMarkRegistry.associationRelation);
                if (property != null && ModelUtils.containsMatchingElement(((Metaclass)property.getOwner()).getPrivateMetaclasses(),
                                                                           ownerKind)
                    && ModelUtils.isUniqueEnd(metaclass, ownerKind, ruleKind)) {
                    // The group is created lazily so that nothing is shown when no candidate
                    // passes. Once first is cleared, later buttons go into the same targetGroup.
                    if (first) {
                        targetGroup = new Group(OppositeEndSelector.this, SWT.NONE);
                        targetGroup.setText("Select kind of opposite association end");
                        GridData gridData2 = new GridData(SWT.FILL, SWT.TOP, true, false);
                        targetGroup.setLayoutData(gridData2);
                        targetGroup.setLayout(new GridLayout(1, false));
                    }
                    addKindButton(targetGroup, ruleKind, selectionListener, modelListeners, first);
                    first = false;
                }
            }

        }
    }


    /**
     * When markInfo equals the element's own meta info, violations are built once against the
     * element found for it. Otherwise they are built once per applicable kind and merged into a
     * HashSet, so targets equal under ActivationTarget's equals collapse into one.
     */
    private Collection collectCandidates(MarkValidator markInfo, EModelElement element) {
        if (markInfo.equals(ModelHelper.findMetaInfo(element))) {
            return ModelHelper.buildViolations(element, ModelHelper.findElement(element), null, true);
        }
        Set applicableKinds = markInfo.findApplicableKinds(element);

        Collection targets = new HashSet();
        for (Iterator iter = applicableKinds.iterator(); iter.hasNext();) {
            Metaclass kind = (Metaclass)iter.next();
            targets.addAll(ModelHelper.buildViolations(element, kind, null, true));
        }
        return targets;


    }


    /**
     * SWT calls selection listeners in the order they were added, so the selector's set is already
     * updated when the caller's selectionListener runs. Preselecting also replaces whatever the
     * caller's set held.
     */
    private void addKindButton(Group targetGroup, final Metaclass ruleKind, final SelectionListener selectionListener,
                               final Set modelListeners, boolean select) {
        Button button = new Button(targetGroup, SWT.RADIO);
        button.setText(ruleKind.getName());
        button.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
        button.setData(ruleKind);
        button.addFocusListener(new OppositeEndFocusListener(this, modelListeners));

        button.addSelectionListener(new OppositeEndSelectionListener(this, ruleKind));
        button.addSelectionListener(selectionListener);
        if (select) {
            button.setSelection(true);
            button.setFocus();
            this.selectedKinds.clear();
            this.selectedKinds.add(ruleKind);
        }
    }
}
