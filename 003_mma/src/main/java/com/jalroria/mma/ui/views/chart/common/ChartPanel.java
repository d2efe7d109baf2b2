/*
 * Abstract base for chart panels shown in ChartView. A panel keeps its title, scope element and
 * selection, and buildLayout stacks an info area, a settings area and a chart area under one root
 * composite. Subclasses fill the settings area through abstract hooks, which buildLayout calls in
 * a fixed order around the Apply button. Until a chart is drawn, and whenever showMessage is
 * called, the chart area holds a single centred message. dispose releases the root and the lazily
 * created font, after which buildLayout can rebuild the same panel.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.ColorCache;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.chart.charts.ChartSeriesData;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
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
 * Provides common structure and functionality for all charts
 *
 */
public abstract class ChartPanel {
  
  public static final String[] LEVEL_LABELS = new String[] { "1", "2", "3", "4", "5", "6", "7", "All"};
  
  private final String title;

  /**
   * Scope element shown in the info area, where null appears as "User selection"; replace it
   * through setElement so that the subclass hook and the info area follow.
   */
  public EModelElement element;
  private final Object selection; 

  private Composite root;

  private Composite settingsArea;

  ModelSelectionView view;

  private Composite infoArea;

  protected Composite chartArea;

  private SelectionListener applyListener;

  protected Button actionButton;

  /**
   * Obtained in buildLayout from the parent's display; showMessage and the separators depend on
   * it, so no message can be shown before buildLayout.
   */
  protected ColorCache palette;

  /**
   * Created on the first showMessage and reused; it is released in dispose because fonts are not
   * freed together with widgets.
   */
  private Font font = null;
  
  protected ChartPanel(String title, EModelElement element, Object selection) {
    super();
    this.title = title;
    this.element = element;
    this.selection = selection;
  }
  
  /**
   * Create the UI Layout of the chart
   */
  void buildLayout(ModelSelectionView view, Composite parent) {
    // view must be set before updateInfo runs below, since the info items are built with it.
    this.view = view;
    palette = ColorCache.getInstance(parent.getDisplay());
    root = new Composite(parent, SWT.NONE);
    root.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout rootGrid = new GridLayout(1, true);
    // Zero margins and spacing make the info, settings and chart areas sit flush against each
    // other.
    rootGrid.marginHeight = rootGrid.marginWidth = rootGrid.marginBottom = rootGrid.marginTop = rootGrid.verticalSpacing = 0;
    root.setLayout(rootGrid);
    
    infoArea = new Composite(root, SWT.NONE);
    infoArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    GridLayout infoLayout = new GridLayout(1, true);
    infoLayout.marginHeight = infoLayout.marginWidth = infoLayout.marginBottom = infoLayout.marginTop = infoLayout.verticalSpacing = 0;
    infoArea.setLayout(infoLayout);
    updateInfo();
    
    Label horizontalSeparator = new Label(root, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData horGridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
    horGridData.verticalAlignment = SWT.BOTTOM;
    horGridData.heightHint = 2;
    horizontalSeparator.setLayoutData(horGridData);
    horizontalSeparator.setBackground(palette.getForegroundColor());
    
    settingsArea = new Composite(root, SWT.NONE);
    GridData settingsGrid = new GridData(SWT.FILL, SWT.FILL, true, false);
    settingsArea.setLayoutData(settingsGrid);
    settingsArea.setLayout(new GridLayout(5, false));
    settingsArea.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    settingsArea.setBackgroundMode(SWT.INHERIT_DEFAULT);

    // The hooks fill the five-column settings grid in this order. The Apply button reads
    // applyListener at the moment it is created, so setApplyListener must already have been
    // called, since SWT rejects a null listener.
    createOptionsPanel(settingsArea);
    addFilterControls(settingsArea);
    addRangeControls(settingsArea);
    addApplyButton(settingsArea);
    addSeriesControls(settingsArea);

    horizontalSeparator = new Label(root, SWT.SEPARATOR | SWT.HORIZONTAL);
    horGridData = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
    horGridData.verticalAlignment = SWT.BOTTOM;
    horGridData.heightHint = 2;
    horizontalSeparator.setLayoutData(horGridData);
    
    chartArea = new Composite(root, SWT.NONE);
    chartArea.setBackground(palette.getForegroundColor());
    chartArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    chartArea.setLayout(new GridLayout(1, true));
    chartArea.setSize(800, 600);
    showMessage("Select settings and press Apply to show the chart");
  }

  protected abstract void addSeriesControls(Composite settingsArea);
  
  protected abstract void render(ChartSeriesData data);

  protected abstract void addRangeControls(Composite settingsArea);
  
  protected abstract void addFilterControls(Composite settingsArea);

  /**
   * Adds a right-aligned label and a read-only single-line field. The field starts with spaces,
   * which give it a preferred width because its GridData has no width hint. Callers fill in the
   * value later through the returned Text.
   */
  protected Text addLabeledText(Composite composite, String labelText) {
    Label label = new Label(composite, SWT.NONE);
    label.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
    label.setText(labelText);
    Text text = new Text(composite, SWT.BORDER | SWT.SINGLE);
    text.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    text.setText("            ");
    text.setEditable(false);
    text.setEnabled(true);
    
    return text;
  }
  
  /**
   * Keeps at most two decimals and rounds toward positive infinity, using the default locale's
   * decimal separator: 1.001f gives "1.01", 3.0f gives "3" and -1.239f gives "-1.23".
   */
  protected String formatValue(float value) {
    DecimalFormat df = new DecimalFormat("#.##"); 
    df.setRoundingMode(RoundingMode.CEILING); 
    return df.format(value);
  }

  /**
   * Adds a group with two radio buttons and returns the first one
   */
  protected Button addRadioPair(Composite settingButtonsPanel, String label, String option1, String option2) {
    Group containerGroup = new Group(settingButtonsPanel, SWT.NONE);
    containerGroup.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
    containerGroup.setLayout(new GridLayout(1, false));
    containerGroup.setText(label);

    Button buttonSection = new Button(containerGroup, SWT.RADIO);
    buttonSection.setText(option1);
    buttonSection.setSelection(true);
    
    Button buttonLineCount = new Button(containerGroup, SWT.RADIO);
    buttonLineCount.setText(option2);
    buttonLineCount.setSelection(false);
    // Only the first button is returned. Radio buttons in one group exclude each other, so the
    // second option is chosen exactly when this one is not selected.
    return buttonSection;
  }

  /**
   * Must be called before buildLayout, because addApplyButton registers the listener when the
   * button is created and does not read this field afterwards.
   */
  protected final void setApplyListener(SelectionListener applyListener) {
    this.applyListener = applyListener;
  }
  
  
  private void addApplyButton(Composite settingsArea) {
    Composite settingButtonsPanel = new Composite(settingsArea, SWT.NONE);
    settingButtonsPanel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true));
    GridLayout buttonPanelGrid = new GridLayout(1, true);
    buttonPanelGrid.marginWidth = 10;
    settingButtonsPanel.setLayout(buttonPanelGrid);
    
    Button applyButton = new Button(settingButtonsPanel, SWT.PUSH);
    applyButton.setText("Apply");
    applyButton.addSelectionListener(applyListener);
    GridData buttonLayout = new GridData(SWT.LEFT, SWT.CENTER, true, true);
    buttonLayout.heightHint = 40;
    buttonLayout.widthHint = 60;
    applyButton.setLayoutData(buttonLayout);
  }
  

  /**
   * Replaces whatever the chart area holds, including a rendered chart, with one centred italic
   * blue label. buildLayout must have run first, since chartArea and palette are set there.
   */
  public void showMessage(String string) {
    //dispose the remaining children of the chartArea
    for (Control contentPart: chartArea.getChildren()) {
      contentPart.dispose();
    }
    
    Label message = new Label(chartArea, SWT.NONE);
    message.setText(string);
    message.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
    message.setBackground(palette.getForegroundColor());
    if (font == null) {
    	font = CommonUi.createFont(chartArea.getDisplay(), 12, SWT.ITALIC);
    }    
    message.setFont(font);
    message.setForeground(palette.getRgbColor(CommonUi.COLOR_BLUE));
    
    //redraw and update the chartArea
    chartArea.layout();
    chartArea.redraw();
    chartArea.update();
  }
  

  public abstract Composite createOptionsPanel(Composite parent);


  /**
   * Action to take when the selected element changes
   */
  protected abstract void onElementChanged(EModelElement element);

  /**
   * Set the (scope) element of this chart
   */
  public void setElement(EModelElement element) {
    // The field is set before the hook runs, so subclass code that reads element sees the new
    // value; the info area is rebuilt last.
    this.element = element;
    onElementChanged(element);
    updateInfo();
  }

  /**
   * Add a groupped combo box with a label and items
   */
  protected static final Combo addComboWithGroup(Composite parent, String header, String labelText, String[] items, int defaultIndex, String tooltip) {
    Group panel = new Group(parent, SWT.NONE);
    panel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
    panel.setLayout(new GridLayout(2, false));
    panel.setText(header);
    
    return addLabeledCombo(panel, labelText, items, defaultIndex, tooltip);
  }


  protected static final Combo addLabeledCombo(Composite parent, String labelText, String[] items, int defaultIndex, String tooltip) {
    Label label = new Label(parent, SWT.NONE);
    // DROP_DOWN without READ_ONLY leaves the combo editable, so its text may differ from every
    // item. defaultIndex must be a valid index into items, and the label is created first so that
    // it takes the left cell of a two-column parent.
    Combo combobox = new Combo(parent, SWT.DROP_DOWN);
    combobox.setItems(items);
    combobox.setText(items[defaultIndex]);
    combobox.select(defaultIndex);
    label.setText(labelText);
    combobox.setToolTipText(tooltip);
    label.setToolTipText(tooltip);
    return combobox;
  }
  
  /**
   * Wraps a check box and a separate label in a two-column composite; the tooltip is set on both,
   * so hovering over either one shows it.
   */
  protected static final Button addCheckbox(Composite parent, String labelText, boolean defaultState, String tooltip) {
    Composite checkboxPanel = new Composite(parent, SWT.NONE);
    checkboxPanel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
    checkboxPanel.setLayout(new GridLayout(2, false));
    
    Button checkbox = new Button(checkboxPanel, SWT.CHECK);
    Label checkboxLabel = new Label(checkboxPanel, SWT.NONE);
    checkboxLabel.setText(labelText);
    checkbox.setSelection(defaultState);
    checkboxLabel.setToolTipText(tooltip);
    checkbox.setToolTipText(tooltip);
    return checkbox;
  }

  void dispose() {
    // Disposing the root also disposes every area and control beneath it. The font is separate,
    // and it is nulled so that a later showMessage creates a new one.
    root.dispose(); 
    
    if (font != null) {
    	font.dispose();
    	font = null;
    }
  }
  
  /**
   * Update the info section
   */
  protected final void updateInfo() {
    for (Control ctrl: infoArea.getChildren()) {
      ctrl.dispose();
    }    
    // Entries alternate header and value for ItemPanels.addItems, with the scope and selection
    // headers indented by four spaces. A single selected element gives six entries; a Collection
    // selection gives only four.
    List items = new ArrayList();
    items.add("Chart");
    items.add(title);
    items.add("    Scope");
    items.add(element == null ? "User selection" : element);
    if (selection != null && !(selection instanceof Collection)) {
      // show the selection only if it is a single object
      items.add("    Selection");
      items.add(selection);
    }
    ItemPanels.addItems(view, infoArea, items);
    infoArea.layout();
    infoArea.redraw();
    infoArea.update();
  }

}
