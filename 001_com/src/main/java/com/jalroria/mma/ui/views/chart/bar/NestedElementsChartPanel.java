/*
 * Charts the nested elements of the current subject, with a combo for nesting depth and checkboxes
 * for inherited and unknown items. createChartPanel builds these controls and hands them to a
 * ChartOptionsSelectionListener registered as the apply listener. The fields nestingLevel,
 * includeInherited and includeUnknown are the state that NestedLevelsBuilder reads. When the
 * subject changes, elements of the scope's type are collected and the builder runs under a
 * progress dialog; a non-null model is passed to refreshChart.
 */
package com.jalroria.mma.ui.views.chart.bar;

import java.util.Collection;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.views.chart.common.PropertyTableMenuHandler;

public class NestedElementsChartPanel extends ChartPageBase {

	public static String LABEL 			= 	"Nested Elements Bar Chart";

	/**
	 * An index into CHOICES, turned into a depth in refresh; it starts at 0, the shallowest
	 * choice.
	 */
	int nestingLevel;
	/**
	 * Both flags start false and are read by NestedLevelsBuilder when it builds the model.
	 */
	boolean includeInherited;
	boolean includeUnknown;

	public NestedElementsChartPanel(EModelElement subject, MetaClass scope, Collection elements) {
		super(subject, LABEL, scope, elements, scope);
	}

	@Override
	public Composite createChartPanel(Composite parent) {
		Group rightPanel = new Group(parent, SWT.NONE);
		rightPanel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		rightPanel.setLayout(new GridLayout(1, false));
		rightPanel.setText("Content");
		
		Composite descentPanel = new Composite(rightPanel, SWT.NONE);
		descentPanel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		// One zero-margin, four-column layout is shared by the descent and content rows.
		GridLayout gl = new GridLayout(4, false);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		descentPanel.setLayout(gl);
		Combo nestingCombo = createLabeledCombo(descentPanel, "Nesting:", CHOICES, SWT.NONE,
				"The nesting depth to be included");
		Button includeInheritedCheck = createCheckbox(descentPanel, "Inherited", false,
				"Include nested inherited items");

		Composite contentPanel = new Composite(rightPanel, SWT.NONE);
		contentPanel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		contentPanel.setLayout(gl);
		Button unknownElementsCheck = createCheckbox(contentPanel, "Unknown items", false, "Include nested unknown items");

		setApplyListener(new ChartOptionsSelectionListener(this, nestingCombo, unknownElementsCheck, includeInheritedCheck));

		// Returns descentPanel, the combo's parent, rather than the outer group.
		return nestingCombo.getParent();
	}

	@Override
	protected void onSubjectChanged(EModelElement subject) {
		refresh(subject, ModelElementHelper.findElementsOfType(subject, scope));
	}

	/**
	 * Sets subject and elements before creating the builder, because the builder reads the panel's
	 * element count in its constructor and the elements in build.
	 */
	private void refresh(EModelElement subject, Collection elements) {
		this.subject = subject;
		this.elements = elements;
		ChartModel chartModel;
		// The last CHOICES index means unlimited depth and is passed as -1; any other index n
		// means depth n + 1, so index 0 gives one level.
		if (nestingLevel == CHOICES.length - 1)
			chartModel = new NestedLevelsBuilder(this, -1).run();
		else
			chartModel = new NestedLevelsBuilder(this, nestingLevel+1).run();
		
		// run returns null when the build fails, is interrupted or is cancelled, and then the
		// chart is left as it is.
		if (chartModel != null)
			refreshChart(chartModel, new PropertyTableMenuHandler(this));
	}
}
