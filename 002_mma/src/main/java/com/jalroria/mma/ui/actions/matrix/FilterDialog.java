/*
 * Modal JFace dialog of checkbox options that shape an accessible-properties matrix. The options
 * choose which property kinds and navigability to include, whether inherited properties count, and
 * which abstract or specialized classifiers to exclude as sources or targets. Each CheckboxOption
 * is created with this dialog, a label, empty text and a default state, and draws its control in
 * createDialogArea. The getters read each option's selected field, which is meant to be done after
 * the dialog closes.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

class FilterDialog extends Dialog {
		
	/**
	 * The excluded-sources and excluded-targets options share one label but are placed in
	 * different groups, so their labels alone do not tell them apart.
	 */
	private CheckboxOption excludedSourcesFilter = new CheckboxOption(this, "Abstract Classifiers", "", false);
	private CheckboxOption excludedTargetsFilter = new CheckboxOption(this, "Abstract Classifiers", "", false);
	/**
	 * Specialized classifiers start ticked, so by default isSpecializedFilterOn returns false.
	 */
	private CheckboxOption specializedFilter = new CheckboxOption(this, "Specialized Classifiers", "",  true);
	private CheckboxOption plainFilter = new CheckboxOption(this, "Plain", "", true);
	private CheckboxOption sharedAggregationFilter = new CheckboxOption(this, "Shared Aggregation", "", true);
	private CheckboxOption compositionFilter = new CheckboxOption(this, "Composition", "", true);
	private CheckboxOption navigableFilter = new CheckboxOption(this, "Navigable", "", true);
	private CheckboxOption notNavigableFilter = new CheckboxOption(this, "Not navigable", "", false);
	private CheckboxOption inheritedFilter = new CheckboxOption(this, "Inherited", "", false);
	
	
	protected FilterDialog(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * The container has two equal columns. The included-properties group spans both columns and
	 * holds three side-by-side sub-composites: property kind, navigability and inheritance. The
	 * excluded-sources and excluded-targets groups then fill one column each.
	 */
	protected Control createDialogArea(Composite parent) {
		
		getShell().setText("Trace Matrix View - Acccessible Property Filters");
		getShell().setImage(Icons.metaModelAgentIcon.getImage());

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, true));
				
		Group relationsGroup = new Group(container, SWT.NONE);
		relationsGroup.setLayout(new GridLayout(3, false));
		relationsGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));
		relationsGroup.setText("Included Properties");
				
		Composite typeGroup = new Composite(relationsGroup, SWT.NONE);
		typeGroup.setLayout(new GridLayout(2, false));
		typeGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));

		plainFilter.createControl(typeGroup);
		sharedAggregationFilter.createControl(typeGroup);
		compositionFilter.createControl(typeGroup);

		Composite navigationGroup = new Composite(relationsGroup, SWT.NONE);
		navigationGroup.setLayout(new GridLayout(2, false));
		navigationGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));

		navigableFilter.createControl(navigationGroup);
		notNavigableFilter.createControl(navigationGroup);
		
		Composite inheritanceGroup = new Composite(relationsGroup, SWT.NONE);
		inheritanceGroup.setLayout(new GridLayout(2, false));
		inheritanceGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));

		inheritedFilter.createControl(inheritanceGroup);
		
		Group sourcesGroup = new Group(container, SWT.NONE);
		sourcesGroup.setLayout(new GridLayout(2, false));
		sourcesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sourcesGroup.setText("Excluded Sources");
		
		excludedSourcesFilter.createControl(sourcesGroup);
		
		Group targetsGroup = new Group(container, SWT.NONE);
		targetsGroup.setLayout(new GridLayout(2, false));
		targetsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		targetsGroup.setText("Excluded Targets");
		
		excludedTargetsFilter.createControl(targetsGroup);
		// Specialized is the only option besides abstract classifiers in the targets group, and
		// there is no matching option for sources.
		specializedFilter.createControl(targetsGroup);
				
		return container;
	}
	
	public boolean isPlainIncluded() {
		return plainFilter.selected;
	}
	
	public boolean isSharedAggregationIncluded() {
		return sharedAggregationFilter.selected;
	}
	
	public boolean isCompositionIncluded() {
		return compositionFilter.selected;
	}
	
	public boolean isNavigableIncluded() {
		return navigableFilter.selected;
	}
	
	public boolean isNotNavigableIncluded() {
		return notNavigableFilter.selected;
	}
	
	public boolean isInheritedIncluded() {
		return inheritedFilter.selected;
	}
		
	/**
	 * The reading is inverted: the abstract-source filter is on when its checkbox is unticked.
	 * Because the default is false, the filter starts on.
	 */
	public boolean isAbstractSourceFilterOn() {
		return !excludedSourcesFilter.selected;
	}
	
	public boolean isAbstractTargetFilterOn() {
		return !excludedTargetsFilter.selected;
	}
	
	/**
	 * Inverted in the same way. The option defaults to true, so this returns false until the user
	 * unticks it.
	 */
	public boolean isSpecializedFilterOn() {
		return !specializedFilter.selected;
	}
	
	
	/**
	 * OK stays enabled only while at least one property kind and at least one navigability option
	 * are ticked. For example, unticking Plain, Shared Aggregation and Composition disables OK
	 * whatever the navigability settings. The inheritance and exclusion options play no part.
	 */
	final void updateOkButtonState() {
		
		boolean typesSelected = plainFilter.selected ||
			sharedAggregationFilter.selected ||
			compositionFilter.selected;
		
		boolean navigationSelected = navigableFilter.selected ||
			notNavigableFilter.selected;
		
		// Needs the OK button to exist already. JFace creates it together with the button bar.
		getButton(IDialogConstants.OK_ID).setEnabled(typesSelected && navigationSelected);
	}
}
