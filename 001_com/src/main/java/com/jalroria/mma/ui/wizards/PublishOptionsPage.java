/*
 * Options page for documentation publishing, built on WebPublishPage. createControl builds
 * checkbox groups, two radio groups and a depth combo, each set from the ReportOptions passed in.
 * collectPreferences takes the superclass's options and writes every widget's state back into the
 * same fields. The problem checkboxes exist only when the batch-validation license check passes;
 * otherwise their fields stay null and the group shows a notice instead. collectPreferences reads
 * widgets, so it must run after createControl.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.publish.html.ImageFormat;
import com.jalroria.mma.html.Labeled;
import com.jalroria.mma.html.ReportOptions;
import com.jalroria.mma.publish.html.SortOrder;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.common.ActivationKind;
import com.jalroria.mma.ui.common.ImageRegistry;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Page for specification of options for web publication.
 */
class PublishOptionsPage extends WebPublishPage {
    
    /**
     * Widget for specifying the current sort order.
     */
    private Group browserSortGroup;
    /**
     * Widget for specifying the current diagram image format.
     */
    private Group diagramFormatGroup;
    
    /**
     * Widget for showing hyperlinks.
     */
    private Button hyperlinksButton;
    /**
     * Widget for showing tooltips.
     */
    private Button tooltipsButton;
    /**
     * Widget for showing errors.
     */
    private Button errorsButton = null;
    /**
     * Widget for showing warnings.
     */
    private Button warningsButton = null;
    /**
     * Widget for showing information issues.
     */
    private Button informationButton = null;
    
    /**
     * Widget for grouping properties in categories.
     */
    private Button categoryButton;
    /**
     * Widget for hiding fixed values.
     */
    private Button hideFixedValuesButton;
    
    /**
     * Widget for specifying the depth. 
     */
    private Combo depthCombo;
    
    /**
     * Construct page.
     * 
     * @param shell the parent shell
     * @param title page title
     * @param element the model element to document
     * @param preferences default options
     */
    PublishOptionsPage(Shell shell, String title, EModelElement element, ReportOptions preferences) {
        // The superclass keeps preferences, and createControl reads it as the initial widget
        // state.
        super(shell, title, element, preferences);
    }
    
    /**
     * Create a set of radio buttons, one for each of the given choices.
     * @param parent the parent container
     * @param title the group title
     * @param labeled the choices
     * @param current the initially selected choice
     * @param type the row layout type
     * @return the group, whose data holds the selected choice
     */
    private Group createTypeGroup(Composite parent, String title, Labeled[] labeled, Labeled current, int type) {
        // The group fills the width but keeps its natural height.
        final Group result = new Group(parent, SWT.NONE);
        result.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        result.setText(title);
        // The row settings match createOptionGroup, so option and radio groups line up.
        RowLayout layout = new RowLayout();

        layout.wrap = false;
        layout.pack = true;
        layout.justify = false;
        layout.type = type;
        layout.marginLeft = 10;
        layout.marginTop = 10;
        layout.marginRight = 10;
        layout.marginBottom = 10;
        layout.spacing = 5;
        layout.fill = true;
        
        result.setLayout(layout);
        
        // The group's data starts as current, and collectPreferences reads it back as the chosen
        // value. If current equals none of the choices, no radio starts selected, but the data
        // still holds current.
        result.setData(current);
        for (Labeled element : labeled) {
            Button radioButton = new Button(result, SWT.RADIO);
            radioButton.setText(element.getLabel());
            radioButton.setSelection(element.equals(current));
            // Each listener gets both the group and its own choice.
            radioButton.addSelectionListener(new GroupDataSelectionListener(this, result, element));
        }
        return result;
    }

    /**
     * Create widgets.
     *
     * @param parent
     *            the parent container
     */
    @Override
    public void createControl(Composite parent) {
        getShell().setImage(ImageRegistry.getInstance().publishIcon.getImage());
        
        final Composite superComposite = new Composite(parent, SWT.NONE);
        superComposite.setLayout(new GridLayout(1, false));
        
        final Group guidelineGroup = createOptionGroup(superComposite, "Show Guidelines", SWT.HORIZONTAL);
        
        guidelineGroup.setToolTipText("Controls if and how guidelines should be published");

        // Hyperlinks is stored in useFramedLinks and Tooltips in showFooter; collectPreferences
        // writes back to the same fields.
        hyperlinksButton = addCheckBox(guidelineGroup, "Hyperlinks", preferences.useFramedLinks);
        hyperlinksButton.setToolTipText("Provides hyperlinks to an integrated guidelines website");
        tooltipsButton = addCheckBox(guidelineGroup, "Tooltips", preferences.showFooter);
        tooltipsButton.setToolTipText("Provides guideline tooltips for all elements and properties");
        
        final Group violationsGroup = createOptionGroup(superComposite, "Show Problems", SWT.HORIZONTAL);
        violationsGroup.setToolTipText("Controls which kind of problems that should be shown");

        // The metamodel of the profile found for ownerElement is used only for the license check
        // below.
        MarkKindRegistry metamodel = ActivationManager.getDefaultManager().findProfile(ownerElement).getRepository();
        // When the check fails, the three problem buttons stay null and collectPreferences stores
        // false for each of them.
        if (LicenseCheck.checkLicense(ActivationKind.BATCH_VALIDATION, metamodel, ownerElement, false)) {
            // Errors maps to includeModels, Warnings to includeGuidelines and Informations to
            // includeReferences.
            errorsButton = addCheckBox(violationsGroup, "Errors", preferences.includeModels);
            errorsButton.setToolTipText("Any error will be shown");
            warningsButton = addCheckBox(violationsGroup, "Warnings", preferences.includeGuidelines);
            warningsButton.setToolTipText("Any warning will be shown");
            informationButton = addCheckBox(violationsGroup, "Informations", preferences.includeReferences);
            informationButton.setToolTipText("Any information issue will be shown");
        } else {
            showEnterpriseNotice(violationsGroup);
        }

        final Group propertiesGroup = createOptionGroup(superComposite, "Show Properties", SWT.HORIZONTAL);
        propertiesGroup.setToolTipText("Controls the details of properties to be shown");

        // Group in categories is stored in showLinks, and Hide fixed values in showTitles.
        categoryButton = addCheckBox(propertiesGroup, "Group in categories", preferences.showLinks);
        categoryButton.setToolTipText("Properties will be organized according to the stereotype categories they belong to");
        hideFixedValuesButton = addCheckBox(propertiesGroup, "Hide fixed values", preferences.showTitles);
        hideFixedValuesButton.setToolTipText("Values that have mandatory fixed values will be hidden");

        // The chosen values come back through the group data as SortOrder and ImageFormat.
        browserSortGroup = createTypeGroup(superComposite, "Browser Sorting Order", SortOrder.getAll(), preferences.sortOrder, SWT.HORIZONTAL);
        browserSortGroup.setToolTipText("Controls the sorting order in Browser view");

        diagramFormatGroup = createTypeGroup(superComposite, "Diagram Image Format", ImageFormat.getAll(), preferences.imageFormat, SWT.HORIZONTAL);
        diagramFormatGroup.setToolTipText("Controls the image format used for diagrams");

        final Group depthGroup = createOptionGroup(superComposite, "External element reference level", SWT.HORIZONTAL);
        depthGroup.setToolTipText("Controls to which level referenced models should be generated");
        depthCombo = new Combo(depthGroup, SWT.READ_ONLY);
        // Indexes 0 to 3 are the depth itself, and "All levels" at index 4 stands for depth 30.
        // Depth 30 selects index 4, while depth 2 selects "2". SWT's Combo.select ignores an index
        // out of range.
        final String[] kinds = { "0", "1", "2", "3", "All levels" };
        depthCombo.setItems(kinds);
        if (preferences.depth == 30) {
            depthCombo.select(4);
        } else {
            depthCombo.select(preferences.depth);
        }
        
        // The superclass adds the output controls, which include the open-in-browser button read
        // in collectPreferences.
        createOutputGroup(superComposite);
        setControl(superComposite);
        // The page starts complete unless the title equals the empty string; a null title also
        // counts as complete.
        setPageComplete(!"".equals(preferences.title));
    }

    /**
     * Show a notice that violation display requires an Enterprise license.
     * 
     * @param violationsGroup the group to show the notice in
     */
    private void showEnterpriseNotice(final Group violationsGroup) {
        // The notice replaces the group's row layout with one whose fill is off, so the icon and
        // text keep their natural heights.
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.fill = false;
        violationsGroup.setLayout(rowLayout);
        Label x = new Label(violationsGroup, SWT.NONE);
        x.setImage(ImageRegistry.getInstance().warningIcon.getImage());
        Label label = new Label(violationsGroup, SWT.NONE);
        label.setText("This feature requires an Enterprise license");
        label.setToolTipText("To be able to show problems, you must upgrade your license to an Enterprise license");
        final Font font = DialogUtils.createFont(label.getDisplay(), SWT.NORMAL, SWT.ITALIC);
        label.setFont(font);
        font.dispose();
    }

    /**
     * Creates a titled group with a 10-pixel margin on each side and 5-pixel spacing between
     * children. The type sets the row direction.
     */
    private Group createOptionGroup(Composite parent, String title, int type) {
        final Group result = new Group(parent, SWT.NONE);
        result.setText(title);
        result.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // The direction given to the constructor is overwritten by type below.
        RowLayout layout = new RowLayout(SWT.HORIZONTAL);
        layout.wrap = false;
        layout.pack = true;
        layout.justify = false;
        layout.type = type;
        layout.marginLeft = 10;
        layout.marginTop = 10;
        layout.marginRight = 10;
        layout.marginBottom = 10;
        layout.spacing = 5;
        layout.fill = true;
        result.setLayout(layout);
        return result;
    }

    /**
     * Collect publish preferences.
     */
    @Override
    public ReportOptions collectPreferences() {
        // The superclass fills the shared fields first; every assignment below then overrides one
        // field from this page's widgets.
        preferences = super.collectPreferences();
        preferences.useFramedLinks = hyperlinksButton.getSelection();
        preferences.showFooter = tooltipsButton.getSelection();
        // A null button, meaning the license check failed, is stored as false.
        preferences.includeModels = errorsButton == null ? false : errorsButton.getSelection();
        preferences.includeGuidelines = warningsButton == null ? false : warningsButton.getSelection();
        preferences.includeReferences = informationButton == null ? false : informationButton.getSelection();
        preferences.showLinks = categoryButton.getSelection();
        preferences.showTitles = hideFixedValuesButton.getSelection();
        preferences.sortOrder = (SortOrder) browserSortGroup.getData();
        preferences.imageFormat = (ImageFormat) diagramFormatGroup.getData();
        // The superclass's open-in-browser button is stored in showHeader.
        preferences.showHeader = openInBrowserButton.getSelection();
        // This reverses createControl's mapping: index 4, "All levels", becomes depth 30, and
        // indexes 0 to 3 are kept.
        preferences.depth = depthCombo.getSelectionIndex();
        if (preferences.depth > 3) {
            preferences.depth = 30;
        }
        return preferences;
    }
}
