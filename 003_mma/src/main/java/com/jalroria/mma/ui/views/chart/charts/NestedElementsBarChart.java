/*
 * Bar chart of nested elements whose options panel offers a nesting depth combo and checkboxes for
 * inherited and unknown items. On apply, NestingSelectionListener copies the widget state into the
 * package fields and calls updateChart, which builds the data with NestedChartBuilder and
 * refreshes the chart. A change of element recomputes the related elements for the metaclass
 * before rebuilding.
 */
package com.jalroria.mma.ui.views.chart.charts;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenu;

public class NestedElementsBarChart extends ModelBoundChart {

    public static String chartName = "Nested Elements Bar Chart";

    /**
     * Combo index chosen for nesting. Its default of 0 matches the combo's initial selection.
     */
    int nestingLevel;

    /**
     * Inherited checkbox state, false by default to match the unchecked widget.
     */
    boolean includeInherited;

    /**
     * Unknown-items checkbox state, false by default to match the unchecked widget.
     */
    boolean includeUnknown;

    public NestedElementsBarChart(EModelElement element, Metaclass model, Collection elements) {
        // The metaclass is passed both as the model and as the parent argument of
        // AbstractChartPanel.
        super(element, chartName, model, elements, model);
    }

    @Override
    public Composite createOptionsPanel(Composite parent) {
        final Group optionsPanel = new Group(parent, SWT.NONE);
        optionsPanel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        optionsPanel.setLayout(new GridLayout(1, false));
        optionsPanel.setText("Content");

        final Composite nestingComposite = new Composite(optionsPanel, SWT.NONE);
        nestingComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        GridLayout nestingLayout = new GridLayout(4, false);
        nestingLayout.marginHeight = 0;
        nestingLayout.marginWidth = 0;
        nestingComposite.setLayout(nestingLayout);

        final Combo nestingCombo =
            addLabeledCombo(nestingComposite, "Nesting:", LEVEL_LABELS, 0, "The nesting depth to be included");
        final Button inheritedCheckbox =
            addCheckbox(nestingComposite, "Inherited", false, "Include nested inherited items");

        final Composite unknownComposite = new Composite(optionsPanel, SWT.NONE);
        unknownComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        unknownComposite.setLayout(nestingLayout);

        final Button unknownCheckbox =
            addCheckbox(unknownComposite, "Unknown items", false, "Include nested unknown items");

        // The listener reads all three widgets on apply, so the fields stay unchanged until then.
        setApplyListener(new NestingSelectionListener(this, nestingCombo, unknownCheckbox, inheritedCheckbox));

        return nestingCombo.getParent();
    }

    @Override
    protected void onElementChanged(EModelElement element) {
        // Recomputes the related elements for the new element and the stored metaclass before
        // rebuilding.
        updateChart(element, ModelHelper.findRelatedItems(element, model));
    }

    final void updateChart(EModelElement element, Collection elements) {
        this.element = element;
        this.elements = elements;
        ChartSeriesData item;
        // With LEVEL_LABELS of length n, the last index n-1 passes -1 to the builder, while any
        // other index i passes i+1, so index 0 passes 1.
        if (nestingLevel == LEVEL_LABELS.length - 1) {
            item = new NestedChartBuilder(this, -1).populate();
        } else {
            item = new NestedChartBuilder(this, nestingLevel + 1).populate();
        }
        // A null result from populate leaves the current chart as it is.
        if (item != null) {
            refreshChart(item, new PropertyTableMenu(this));
        }
    }
}
