/*
 * Base for a chart panel shown inside the chart view. buildLayout creates a scope header, a
 * settings row filled by subclass hooks, and a content area where subclasses draw the chart or
 * showMessage puts a notice. Subclasses add controls through the combo, checkbox, radio and
 * text-row helpers, which follow the view's color scheme. buildLayout must run before
 * refreshScope, showMessage or setElement, since they need the view, the theme and the panels it
 * creates. dispose frees the widgets and the cached message font.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.ColorKind;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.views.chart.bar.ChartDataSet;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class ChartPanel
  { public static final String[] DEPTH_OPTIONS = { "1", "2", "3", "4", "5", "6", "7", "All" };

    /**
     * findings is listed in the scope header as the selection when it is a single object rather
     * than a collection.
     */
    protected ChartPanel(Shell parent, String chartLabel, EModelElement context, Object findings)
      { this.chartTitle = chartLabel;
        this.element = context;
        this.selection = findings;
        this.shell = parent;
      }

    private final String chartTitle;

    /**
     * Public and replaced by setElement; null means the chart covers the user selection.
     */
    public EModelElement element;

    private final Object selection;

    protected final Shell shell;

    private Composite outerPanel;

    private Composite settingsPanel;

    SelectionProviderBase view;

    private Composite scopePanel;

    protected Composite contentPanel;

    private SelectionListener applyListener;

    protected Button applyButton;

    protected ColorScheme theme;

    /**
     * The order matters. view and theme are set first because refreshScope and showMessage read
     * them. The settings hooks fill a 5-column grid left to right, so their controls appear as
     * options, type, range, Apply, data.
     */
    void buildLayout(SelectionProviderBase v, Composite container)
      { view = v;

        theme = v.getColorScheme();

        outerPanel = new Composite(container, SWT.NONE);

        GridData all = new GridData(SWT.FILL, SWT.FILL, true, true);
        outerPanel.setLayoutData(all);

        // Zero margins and spacing let the header, separators and panels stack without gaps.
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginBottom = 0;
        layout.marginTop = 0;
        layout.verticalSpacing = 0;
        outerPanel.setLayout(layout);

        scopePanel = new Composite(outerPanel, SWT.NONE);

        GridData top = new GridData(SWT.FILL, SWT.FILL, true, false);
        scopePanel.setLayoutData(top);

        layout = new GridLayout(1, true);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.marginBottom = 0;
        layout.marginTop = 0;
        layout.verticalSpacing = 0;
        scopePanel.setLayout(layout);

        refreshScope();

        Label line = new Label(outerPanel, SWT.SEPARATOR | SWT.HORIZONTAL);

        GridData hline = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        hline.verticalAlignment = SWT.BOTTOM;
        hline.heightHint = 2;

        line.setLayoutData(hline);

        settingsPanel = new Composite(outerPanel, SWT.NONE);

        GridData middle = new GridData(SWT.FILL, SWT.FILL, true, false);

        settingsPanel.setLayoutData(middle);

        // Five columns, one per settings section created below.
        settingsPanel.setLayout(new GridLayout(5, false));

        settingsPanel.setBackground(theme.getBackground());

        createOptionsArea(settingsPanel);

        createTypeControls(settingsPanel);

        createRangeControls(settingsPanel);

        // The Apply button takes applyListener when it is built, so setApplyListener must be
        // called before buildLayout.
        createApplyButton(settingsPanel);

        createDataControls(settingsPanel);

        // horizontal line
        Label line2 = new Label(outerPanel, SWT.SEPARATOR | SWT.HORIZONTAL);

        GridData hline2 = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        hline2.verticalAlignment = SWT.BOTTOM;
        hline2.heightHint = 2;

        line2.setLayoutData(hline2);

        contentPanel = new Composite(outerPanel, SWT.NONE);
        contentPanel.setBackground(theme.getBackground());
        contentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        contentPanel.setLayout(new GridLayout(1, true));
        contentPanel.setSize(800, 600);

        // The content area shows this prompt until a subclass renders a chart.
        showMessage("Select settings and press Apply to show the chart");
      }

    protected abstract void createDataControls(Composite settingsPanel);

    protected abstract void renderChart(ChartDataSet data);

    protected abstract void createRangeControls(Composite settingsPanel);

    protected abstract void createTypeControls(Composite settingsPanel);

    /**
     * Adds a label and a read-only text field side by side; in a two-column grid they form one
     * row.
     */
    protected void addTextRow(Composite group, String labelText, String value)
      { Label label = new Label(group, SWT.NONE);

        GridData labelData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
        label.setLayoutData(labelData);
        label.setText(labelText);

        Text val = new Text(group, SWT.SINGLE | SWT.BORDER);

        GridData valuesData = new GridData(SWT.FILL, SWT.TOP, true, false);
        val.setLayoutData(valuesData);

        val.setText(value);
        // The field is read-only but stays enabled, so its text is not greyed out.
        val.setEditable(false);
        val.setEnabled(true);
      }

    /**
     * Rounds up to at most two decimals and drops trailing zeros. 0.125 gives "0.13" and 2.0 gives
     * "2". -0.125 gives "-0.12", because CEILING rounds toward positive infinity.
     */
    protected String formatValue(float v)
      { DecimalFormat format = new DecimalFormat("#.##");

        RoundingMode mode = RoundingMode.CEILING;

        format.setRoundingMode(mode);

        return format.format(v);
      }

    /**
     * Creates two radio buttons in a titled group, with the first one selected, and returns only
     * the first. The two buttons are exclusive, so callers read the first one's selection to know
     * which option is chosen.
     */
    protected Button addRadioGroup(Composite container, String groupTitle, String enabledText, String disabledText)
      { Group group = new Group(container, SWT.NONE);

        group.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        group.setLayout(new GridLayout(1, false));
        group.setText(groupTitle);

        // create radio buttons

        Button enabledRadioButton = new Button(group, SWT.RADIO);
        enabledRadioButton.setText(enabledText);
        enabledRadioButton.setSelection(true);

        Button disabledRadioButton = new Button(group, SWT.RADIO);
        disabledRadioButton.setText(disabledText);
        disabledRadioButton.setSelection(false);

        return enabledRadioButton;
      }

    protected final void setApplyListener(SelectionListener l)
      { this.applyListener = l;
      }

    /**
     * Wraps the button in its own panel with 10-pixel side margins and a fixed 60x40 size hint.
     */
    private void createApplyButton(Composite container)
      {
        // create Apply button
        Composite buttonPanel = new Composite(container, SWT.NONE);

        GridData apply = new GridData(SWT.LEFT, SWT.CENTER, false, true);

        buttonPanel.setLayoutData(apply);

        GridLayout buttonLayout = new GridLayout(1, true);
        buttonLayout.marginWidth = 10;

        buttonPanel.setLayout(buttonLayout);

        Button applyPushButton = new Button(buttonPanel, SWT.PUSH);
        applyPushButton.setText("Apply");
        applyPushButton.addSelectionListener(applyListener);
        GridData applyPrimaryButton = new GridData(SWT.LEFT, SWT.CENTER, true, true);
        applyPrimaryButton.heightHint = 40;
        applyPrimaryButton.widthHint = 60;
        applyPushButton.setLayoutData(applyPrimaryButton);
      }

    /**
     * Created on the first showMessage call and reused; freed in dispose because a Font is not
     * freed along with the widgets.
     */
    private Font messageFont = null;

    /**
     * Replaces anything in the content area, including a rendered chart, with one centered italic
     * label. It then lays out, redraws and updates the area so the label shows at once.
     */
    public void showMessage(String message)
      { for (Control c : contentPanel.getChildren())
          { c.dispose();
          }
        Label label = new Label(contentPanel, SWT.NONE);

        label.setText(message);

        label.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        label.setBackground(theme.getBackground());

        if (messageFont == null)

            messageFont = CommonUi.createFont(contentPanel.getDisplay(), 12, SWT.ITALIC);

        label.setFont(messageFont);

        label.setForeground(theme.getInfoColor(ColorKind.COLOR_INFO_FOREGROUND));

        contentPanel.layout();
        contentPanel.redraw();
        contentPanel.update();
      }

// returns the Composite for additional options
    public abstract Composite createOptionsArea(Composite settingsPanel);

    protected abstract void onElementChanged(EModelElement e);

    /**
     * The subclass hook runs before the header is rebuilt, so the header shows the new element.
     */
    public void setElement(EModelElement e)
      { this.element = e;

        onElementChanged(e);

        refreshScope();
      }

    /**
     * Puts one labelled combo into a titled two-column group.
     */
    protected final Combo addComboGroup(Composite container,
                                        String groupTitle,
                                        String comboText,
                                        String[] items,
                                        int defaultIndex,
                                        String tip)
      { Group group = new Group(container, SWT.NONE);

        group.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        group.setLayout(new GridLayout(2, false));
        group.setText(groupTitle);

        return addCombo(group, comboText, items, defaultIndex, tip);
      }

    /**
     * The label is created before the combo so it sits to the combo's left in a two-column parent.
     * defaultIndex must be a valid index into items, or the array access fails. The combo is a
     * drop-down, so the user may also type text that is not in items.
     */
    protected final Combo addCombo(Composite parent,
                                   String comboText,
                                   String[] items,
                                   int defaultIndex,
                                   String tip)
      { Label label = new Label(parent, SWT.NONE);

        Combo combo = new Combo(parent, SWT.DROP_DOWN);

        combo.setItems(items);
        combo.setText(items[defaultIndex]);
        combo.select(defaultIndex);
        label.setText(comboText);

        combo.setToolTipText(tip);
        label.setToolTipText(tip);

        combo.setBackground(theme.getAlternateBackground());
        combo.setForeground(theme.getForeground());

        return combo;
      }

    protected final void attachControl(Control control)
      {
      }

    /**
     * Static, so it uses no theme. The check box is created before its label so it appears to the
     * label's left, and both share the tooltip.
     */
    protected static final Button addCheckBox(Composite container,
                                              String groupTitle,
                                              boolean defaultValue,
                                              String tip)
      { Composite group = new Composite(container, SWT.NONE);

        group.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        group.setLayout(new GridLayout(2, false));

        Button check = new Button(group, SWT.CHECK);

        Label label = new Label(group, SWT.NONE);

        label.setText(groupTitle);

        check.setSelection(defaultValue);

        label.setToolTipText(tip);
        check.setToolTipText(tip);

        return check;
      }

    /**
     * Disposing outerPanel disposes every widget this panel created.
     */
    public void dispose()
      { outerPanel.dispose();

        if (messageFont != null)
          { messageFont.dispose();

            messageFont = null;
          }
      }

    /**
     * Rebuilds the header as alternating label and value entries: "Chart", the title, "    Scope",
     * then the element or "User selection", and optionally "    Selection" followed by the
     * selection. populateDetails lays them out.
     */
    protected final void refreshScope()
      { for (Control c : scopePanel.getChildren())
          { c.dispose();
          }
        List<Object> details = new ArrayList<Object>();

        details.add("Chart");
        details.add(chartTitle);
        details.add("    Scope");
        details.add(element == null ? "User selection" : element);

        // A selection that is a Collection is not listed.
        if (selection != null && !(selection instanceof Collection))
          { details.add("    Selection");
            details.add(selection);
          }
        view.populateDetails(view, scopePanel, details);

        scopePanel.layout();
        scopePanel.redraw();
        scopePanel.update();
      }
  }
