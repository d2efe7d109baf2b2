/*
 * Scatter chart that plots, for each element of a chosen metaclass related to the subject, its
 * outgoing relation count against its incoming count. The distance combo sets selectedLevel
 * through DistanceComboListener. Both that listener and setElement end in updateChart, which
 * builds a fresh RelatedElementsData and re-renders.
 */
package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenu;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/*************************************************
 * <p>Creates a xy-chart display for related elements</p>
 *
 ************************************************/
public class RelatedElementsScatterChart extends ChartPanelBase {

	/**
	 * Combo index of the chosen relation distance. It starts at 0, matching the combo's default
	 * selection.
	 */
	int selectedLevel;
	Collection relatedElements;
	/**
	 * Metaclass used to look up the related elements whenever the subject changes. It is also
	 * passed to the base class as context.
	 */
	private final MetaClass dataStore;
	public static String LABEL = "Related Elements Scatter Chart";

/*************************************************
 * <p>Constructor for the scatter chart of related elements</p>
 * 
 * @param subject
 * @param dataStore
 * @param relatedElements
 * 
 ************************************************/
	public RelatedElementsScatterChart(EModelElement subject, MetaClass dataStore, Collection relatedElements) {
		super(LABEL, subject, dataStore);
		this.relatedElements = relatedElements;
		this.dataStore = dataStore;
		}

	@Override
	public Composite createOptionsPanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		panel.setLayout(layout);
		Combo distanceCombo = addComboWithGroup(panel, "Relations distance", "Level:", LEVEL_LABELS, 0,
															"The relation distance to be included");
		setApplyListener(new DistanceComboListener(this, distanceCombo));
		return panel;
		}

	@Override
	protected void onElementChanged(EModelElement subject) {
		Collection relatedElements = ModelElementHelper.findElementsOfType(subject, dataStore);
		updateChart(subject, relatedElements);
		}

	// the last choice means no distance limit
	void updateChart(EModelElement subject, Collection relatedElements) {
		this.element = subject;
		this.relatedElements = relatedElements;
		// The last combo entry maps to level -1, which lets the collectors recurse without limit.
		// Otherwise index 0 becomes level 1 (direct neighbours only), index 1 becomes level 2, and
		// so on.
		if ( selectedLevel==LEVEL_LABELS.length-1 ) renderData(new RelatedElementsData(relatedElements, -1), 
																		 new PropertyTableMenu(this));
		else renderData(new RelatedElementsData(relatedElements, selectedLevel+1), 
								  new PropertyTableMenu(this));
		}
}
