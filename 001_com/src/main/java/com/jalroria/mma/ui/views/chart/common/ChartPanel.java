package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.views.chart.bar.ChartModel;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The common base of all chart panels.
 * 
 */
public abstract class ChartPanel {

	/**
	 * Seven numeric choices, then "All" at index 7.
	 */
	public static final String[] CHOICES= {"1", "2", "3", "4", "5", "6", "7", "All"};

	/** The title of the chart panel, used to show user what this panel stands for. */
	protected final String title;
	
	/** The model element that is the scope of this chart, or null for a user selection. */
	public EModelElement subject;

	/** The selection for which this chart is shown. */
	protected final Object selection;

	/** The outerpanel is the outer component of this chart. */
	private Composite outerPanel;
	
	private Composite settingsRow;

	/** The view part that the chart is drawn on. */
	protected SelectionViewPart view;

	private Composite scopePanel;

	/** The part of the panel that contains the chart itself. */	protected Composite chartArea;

	private SelectionListener applyListener;

	protected Button horizontalButton;

	protected ColorManager palette;

	private Font font= null;
	
	/**
	 * Create a chart panel given a title, the subject element and the selection it is shown for.
	 * 
	 * @param title the name of the type of chart
	 * @param subject the scope of the chart
	 * @param selection the selection the chart is shown for
	 */
	protected ChartPanel(String title, EModelElement subject, Object selection) {
		this.title= title;
		this.subject= subject;
		this.selection= selection;
	}

	/**
	 * Build the controls of the chart panel in the given parent of the given view.
	 */
	public void buildControls(SelectionViewPart view, Composite parentPanel){
		
		// view and palette must be assigned before refreshScopeInfo and showMessage below use
		// them.
		this.view= view;
		palette= ColorManager.forDisplay(parentPanel.getDisplay());
		
		// Create panel to contain the entire chart panel
		outerPanel= new Composite(parentPanel, SWT.NONE);
		outerPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Zero margins and spacing stack the scope panel, separators, settings row and chart area
		// without gaps.
		GridLayout outerContentLayout= new GridLayout(1, true);
		outerContentLayout.marginHeight= 0;
		outerContentLayout.marginWidth= 0;
		outerContentLayout.marginBottom= 0;
		outerContentLayout.marginTop= 0;
		outerContentLayout.verticalSpacing= 0;
		outerPanel.setLayout(outerContentLayout);

		// Create panel showing the scope of the chart
		scopePanel= new Composite(outerPanel, SWT.NONE);
		scopePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		GridLayout scopeLayout= new GridLayout(1, true);
		scopeLayout.marginHeight= 0;
		scopeLayout.marginWidth= 0;
		scopeLayout.marginBottom= 0;
		scopeLayout.marginTop= 0;
		scopeLayout.verticalSpacing= 0;
		scopePanel.setLayout(scopeLayout);
		refreshScopeInfo();
		
		
		Label separator1= new Label(outerPanel, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData s1data= new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		s1data.verticalAlignment=SWT.BOTTOM;
		// A 2-pixel height hint keeps the separator a thin line.
		s1data.heightHint=2;
		separator1.setLayoutData(s1data);
		separator1.setBackground(palette.getBackground());
		
		
		settingsRow= new Composite(outerPanel, SWT.NONE);
		GridData settingsRowData= new GridData(SWT.FILL, SWT.FILL, true, false);
		settingsRow.setLayoutData(settingsRowData);

		// Five columns per row. Any further controls wrap to a new row, which can happen because
		// createReadOnlyField adds two cells.
		GridLayout settingsLayout= new GridLayout(5, false);
		settingsRow.setLayout(settingsLayout);
		settingsRow.setBackground(parentPanel.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// INHERIT_DEFAULT lets the child controls show the white row background.
		settingsRow.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Add control fields
		createChartPanel(settingsRow);
		createOrientationGroup(settingsRow);
		createDataSettings(settingsRow);
		createApplyButton(settingsRow);
		createExtraSettings(settingsRow);
		
		// create a separator
		Label separator2= new Label(outerPanel, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData s2data= new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		s2data.verticalAlignment=SWT.BOTTOM;
		s2data.heightHint=2;
		separator2.setLayoutData(s2data);
		
		// Add chart panel. It is empty at first
		chartArea= new Composite(outerPanel, SWT.NONE);
		chartArea.setBackground(palette.getBackground());
		chartArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		chartArea.setLayout(new GridLayout(1, true));
		// This size is only initial; the GridLayout replaces it when the outer panel is laid out.
		chartArea.setSize(800, 600);
		
		showMessage("Select settings and press Apply to show the chart");
	}
	
	/**
	 * Add extra settings controls for child charts.
	 * 
	 * @param settingsRow the container of all settings controls.
	 */
	protected abstract void createExtraSettings(Composite settingsRow);

	protected abstract void drawChart(ChartModel chartModel);

	protected abstract void createDataSettings(Composite settingsRow);

	/**
	 * Takes two grid cells, the label and the field. The blank text gives the single-line field
	 * its preferred width.
	 */
	protected Text createReadOnlyField(Composite settingsRow, String fieldText){
		Label fieldLabel= new Label(settingsRow, SWT.NONE);
		fieldLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, false, false));
		fieldLabel.setText(fieldText);

		Text fieldValue= new Text(settingsRow, SWT.SINGLE | SWT.BORDER);
		fieldValue.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		fieldValue.setText("            ");
		fieldValue.setEditable(false);
		fieldValue.setEnabled(true);
		return fieldValue;
	}

	/**
	 * Only horizontalButton is kept; vertical is in effect exactly when it is not selected.
	 */
	private void createOrientationGroup(Composite settingsRow){
		Group orientationGroup= new Group(settingsRow, SWT.NONE);		
		orientationGroup.setLayout(new GridLayout(1, true));
		orientationGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
	
		horizontalButton= new Button(orientationGroup, SWT.RADIO);

		Button verticalButton= new Button(orientationGroup, SWT.RADIO);

		orientationGroup.setText("Orientation");

		horizontalButton.setText("Horizontal");
		horizontalButton.setSelection(true);

		verticalButton.setText("Vertical");
		verticalButton.setSelection(false);
	}
	
	/**
	 * Returns the first radio button, which is selected by default. The second one is selected
	 * exactly when the returned button is not.
	 */
	protected Button createRadioGroup(Composite parent, String groupLabel, String choice1, String choice2){


		Group extendedRadioGroup= new Group(parent, SWT.NONE);		
		extendedRadioGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		extendedRadioGroup.setLayout(new GridLayout(1, false));

		Button meta= new Button(extendedRadioGroup, SWT.RADIO);
		meta.setText(choice1);
		meta.setSelection(true);

		Button extended= new Button(extendedRadioGroup, SWT.RADIO);
		extended.setText(choice2);
		extended.setSelection(false);
		
		extendedRadioGroup.setText(groupLabel);
		
		return meta;
	}

	/**
	 * Must be called before buildControls reaches createApplyButton, or the listener is not
	 * attached.
	 */
	protected final void setApplyListener(SelectionListener applyListener){
		this.applyListener= applyListener;
	}
	
	private void createApplyButton(Composite settingsRow){
		Composite applyPanel= new Composite(settingsRow, SWT.NONE);
		applyPanel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
		GridLayout appylLayout= new GridLayout(1, true);
		appylLayout.marginWidth= 10;
		applyPanel.setLayout(appylLayout);

		Button applyButton= new Button(applyPanel, SWT.PUSH);
		applyButton.setText("Apply");
		applyButton.addSelectionListener(applyListener);
		GridData data= new GridData(SWT.LEFT, SWT.CENTER, true, true);
		data.heightHint= 40;
		data.widthHint= 60;
		applyButton.setLayoutData(data);
	}
	
	/**
	 * Disposes everything in the chart area, so a drawn chart is replaced by the message. The font
	 * is created once and reused until dispose.
	 */
	public void showMessage(String message){
		
		// Reset area
		for (Control control : chartArea.getChildren()){
			control.dispose();
		}
		
		// Add message
		Label messageLabel= new Label(chartArea, SWT.NONE);
		messageLabel.setText(message);
		messageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		messageLabel.setBackground(palette.getBackground());
		if (font == null) {
			font= DialogUtils.createFont(chartArea.getDisplay(), 12, SWT.ITALIC);
		}
		messageLabel.setFont(font);
		messageLabel.setForeground(palette.getColor(DialogUtils.BLUE));
		
		chartArea.layout();
		chartArea.redraw();
		chartArea.update();
		
	}

	
	/**
	 * Create the chart specific controls in the given parent.
	 * 
	 * @param parent the container of the settings controls
	 */
	public abstract Composite createChartPanel(Composite parent);
	
    protected abstract void onSubjectChanged(EModelElement element);

	/**
	 * The subject is assigned before the subclass hook runs, and the scope info is redrawn last.
	 */
	public void setSubject(EModelElement newSubject) {
    	subject= newSubject;
        onSubjectChanged(newSubject);
        refreshScopeInfo();
    }

	/**
	 * defaultSelection must be a valid index into choices.
	 */
	protected static final Combo createComboGroup(Composite parent, String groupLabel, String firstLabel, String[] choices, int defaultSelection, String tooltip){
		Group comboGroup= new Group(parent, SWT.NONE);		
		comboGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		comboGroup.setLayout(new GridLayout(2, false));

		Combo choiceCombo= createLabeledCombo(comboGroup, firstLabel, choices, defaultSelection, tooltip);
		
		comboGroup.setText(groupLabel);
		
		return choiceCombo;
	}

	/**
	 * The label is created first so it precedes the combo in the layout. DROP_DOWN makes the combo
	 * editable, so its text may be a value not in choices.
	 */
	protected static final Combo createLabeledCombo(Composite parent, String firstLabel, String[] choices, int defaultSelection, String tooltip){
		Label comboLabel= new Label(parent, SWT.NONE);
		
		Combo choiceCombo=new Combo(parent, SWT.DROP_DOWN);
		choiceCombo.setItems(choices);
		choiceCombo.setText(choices[defaultSelection]);
		choiceCombo.select(defaultSelection);

		comboLabel.setText(firstLabel);
		choiceCombo.setToolTipText(tooltip);
		comboLabel.setToolTipText(tooltip);

		return choiceCombo;
	}

	protected static final Button createCheckbox(Composite settingsRow, String text, boolean value, String tooltipText){
		Composite checkboxCompound= new Composite(settingsRow, SWT.NONE);
		checkboxCompound.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
		checkboxCompound.setLayout(new GridLayout(2, false));
		
		Button checkBox= new Button(checkboxCompound, SWT.CHECK);
		Label checkLabel= new Label(checkboxCompound, SWT.NONE);
		checkLabel.setText(text);
		
		checkBox.setSelection(value);
		checkLabel.setToolTipText(tooltipText);
		checkBox.setToolTipText(tooltipText);
		
		return checkBox;
	}

	/**
	 * Requires buildControls to have run. The lazily created font is owned here and is disposed
	 * and reset to null.
	 */
	public void dispose(){
		outerPanel.dispose();
		if (font != null) {
			font.dispose();
			font= null;
		}
	}
	
	/**
	 * Requires scopePanel and view from buildControls. A null subject is shown as "User
	 * selection". A selection is listed only when it is non-null and not a Collection.
	 */
	protected final void refreshScopeInfo(){
		
		// Remove old scope list contents
		for (Control control : scopePanel.getChildren()){
			control.dispose();
		}

		// Initialise content
		List detailList= new ArrayList();
		detailList.add("Chart");
		detailList.add(title);
		detailList.add("    Scope");
		detailList.add(subject == null ? "User selection": subject);
		if (selection != null && !(selection instanceof Collection)) {
			detailList.add("    Selection");
			detailList.add(selection);
		} 

		// Add contents
		DetailRenderer.addDetailList(view, scopePanel, detailList);
		
		// Refresh display
		scopePanel.layout();
		scopePanel.redraw();
		scopePanel.update();
	}

}
