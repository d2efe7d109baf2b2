/*
 * Chart panel that plots, for the elements related to a model element, how many elements each one
 * reaches through outgoing and incoming relations. A level combo in the options panel picks the
 * traversal depth. Choosing a level and changing the element both end in rebuild, which computes a
 * RelationCountData and passes it to showChart with a property-table menu handler.
 */
package com.jalroria.mma.ui.views.chart.relations;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuItem;
import com.jalroria.mma.ui.views.context.ElementFilter;

public class RelatedScatterChart extends StatisticsChart {
    public static String title = "Related Elements Scatter Chart";
	/**
	 * Combo index of the chosen depth; it starts at 0, matching the combo's initial selection.
	 */
	int selectedIndex;
	Collection elements;
	private final ElementFilter settings;
	private final Metaclass model;

	public RelatedScatterChart( Shell shell, 
                                EModelElement element, 
                                Metaclass model, 
                                Collection elements, 
                                ElementFilter settings) {
		super(shell,title,element,settings.getSource());
		this.elements = elements;
		this.model = model;
		this.settings = settings;
	}

    public Composite createOptionsPanel(Composite parent) {
		Composite options = new Composite(parent, SWT.NONE);
		GridData grabHorizontal = new GridData(SWT.LEFT, SWT.FILL, false, true);
		options.setLayoutData(grabHorizontal);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		options.setLayout(layout);
		
		// Index 0 is preselected, which matches the default of selectedIndex, so the first chart
		// and the combo agree.
		final Combo levelCombo = addComboWithGroup(options, "Relations distance", "Level:", 
                                               LEVEL_LABELS, 0, "The relation distance to be included");
		setApplyListener(new ComboSelectionListener(this,levelCombo));
		return options;
	}

    protected void addFilterControls(Composite parent) {
	}

    protected void onElementChanged(EModelElement element) {
		// Recomputes the elements related within the model, then rebuilds the chart around them.
		Collection related = ModelElementHelper.findRelatedFor(element, model, false);
		rebuild(element, related);
	}
	
    void rebuild(EModelElement element, Collection elements) {
		// The element and collection are stored so that a later combo change can rebuild from the
		// same inputs.
		super.element = element;
		this.elements = elements;
		// The last combo entry passes a depth of -1; any other index i passes i + 1, so index 0
		// gives depth 1 and index 2 gives depth 3.
		if (selectedIndex == LEVEL_LABELS.length - 1) {
			RelationCountData data = new RelationCountData(elements, -1, settings);
			showChart(data, new PropertyTableMenuItem(this));
		} else {
			RelationCountData data = new RelationCountData(elements, selectedIndex + 1, settings);
			showChart(data, new PropertyTableMenuItem(this));
		}
	}
}
