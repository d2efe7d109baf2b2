/*
 * Bar chart plotting the values of one mark kind as bars, grouped by the values of another.
 * createOptionsPanel collects single-valued, non-text mark kinds, sorts them by label and fills
 * both combos with the same labels, so kinds, labels and the combo items share indices.
 * onElementChanged and the apply listener both call updateChart, which maps the combo selections
 * to kinds, runs PropertiesBarJob and refreshes the chart. createOptionsPanel must run before
 * updateChart, since it sets the combos and lists that updateChart reads.
 */
package com.jalroria.mma.ui.views.chart.charts;

import com.jalroria.mma.data.common.MarkKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenu;

public class PropertiesBarChart extends AbstractChartPanel {

    public static String chartName = "Properties Bar Chart";

    Collection elements;

    final Metaclass model;

    private Combo kindCombo;

    /**
     * Selectable mark kinds sorted by label. Index i matches item i in both combos.
     */
    private List kinds;

    private Combo groupCombo;

    /**
     * Labels of kinds in the same order, used as the items of both combos.
     */
    private List labels;

    public PropertiesBarChart(EModelElement element, Collection elements, Metaclass model) {
        super(chartName, element, model);
        this.elements = elements;
        this.model = model;
    }

    @Override
    public Composite createOptionsPanel(Composite parent) {
        Group optionsPanel = new Group(parent, SWT.NONE);
        optionsPanel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        optionsPanel.setLayout(new GridLayout(2, false));
        optionsPanel.setText("Content");

        Label barsLabel = new Label(optionsPanel, SWT.NONE);
        kindCombo = new Combo(optionsPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        Label groupsLabel = new Label(optionsPanel, SWT.NONE);
        groupCombo = new Combo(optionsPanel, SWT.DROP_DOWN | SWT.READ_ONLY);

        kinds = new ArrayList();
        labels = new ArrayList();
        // Without public metaclasses, kinds come from properties with upper bound 1. Otherwise
        // they come from the model's mark kinds with cardinality 1. Text kinds are excluded in
        // both cases.
        if (model.getPublicMetaclasses().isEmpty()) {
            // No public metaclasses: use the mark kinds of the properties.
            for (PropertyDefinition property : (List<PropertyDefinition>) model.getProperties()) {
                if (property.getUpperBound() == 1) {
                    MarkType type = property.getMarkKind().getType();
                    if (!MarkType.TEXT.equals(type)) {
                        kinds.add(property.getMarkKind());
                    }
                }
            }
        } else {
            // Otherwise use the model's mark kinds.
            for (MarkKind kind : (List<MarkKind>) ModelUtils.getMarkKinds(model)) {
                if (kind.getCardinality() == 1) {
                    MarkType type = kind.getType();
                    if (!MarkType.TEXT.equals(type)) {
                        kinds.add(kind);
                    }
                }
            }
        }

        // Sort mark kinds by their labels
        Collections.sort(kinds, new MarkKindLabelComparator(this));

        for (Object kind : kinds) {
            labels.add(((MarkKind) kind).getLabel());
        }
        kindCombo.setItems((String[]) labels.toArray(new String[labels.size()]));

        // Bars default to the first kind. With only one kind the combo is disabled, since there is
        // nothing to choose.
        kindCombo.setText((String) labels.get(0));
        kindCombo.select(0);

        if (labels.size() == 1) {
            kindCombo.setEnabled(false);
        }

        barsLabel.setText("Bars:");
        groupCombo.setItems((String[]) labels.toArray(new String[labels.size()]));
        groupsLabel.setText("Groups:");
        // Groups default to the second kind when there are two or more. With exactly one, they use
        // the same kind and the combo is disabled.
        if (labels.size() > 1) {
            groupCombo.setText((String) labels.get(1));
            groupCombo.select(1);
        } else if (labels.size() == 1) {
            groupCombo.setText((String) labels.get(0));
            groupCombo.setEnabled(false);
            groupCombo.select(0);
        }
        setApplyListener(new PropertiesBarChartListener(this));
        return optionsPanel;
    }

    @Override
    protected void onElementChanged(EModelElement element) {
        updateChart(element, ModelHelper.findRelatedItems(element, model));
    }

    final void updateChart(EModelElement element, Collection elements) {
        this.element = element;
        this.elements = elements;
        ChartSeriesData item = null;
        int selection = kindCombo.getSelectionIndex();
        MarkKind kind = (MarkKind) kinds.get(selection);
        // For example, kinds [A, B] with bars at index 0 and groups at index 1 give a job for A
        // grouped by B. Picking A for both passes a null group, which yields one default series.
        if (labels.size() > 1) {
            selection = groupCombo.getSelectionIndex();
            MarkKind groupKind = (MarkKind) kinds.get(selection);
            if (kind.equals(groupKind)) {
                item =
                    new PropertiesBarJob(this, kind, null).populate();
            } else {
                item =
                    new PropertiesBarJob(this, kind, groupKind).populate();
            }
        } else {
            item =
                new PropertiesBarJob(this, kind, kind).populate();
        }
        if (item != null) {
            refreshChart(item, new PropertyTableMenu(this));
        }
    }
}
