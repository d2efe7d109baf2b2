package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.business.relations.ComparisonResult;
import com.jalroria.mma.business.relations.ItemRelator;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.uml.MetaModelBuilder;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Wizard page where the user selects the metaclass to be used as the top element
 * of the new model.
 */
 class TopElementPage
extends WizardSelectionPage
implements TextTargetReceiver
{
	Metaclass selectedKind;
	EModelElement topElement;
	final EModelElement parentElement;
	Combo kindCombo;
	BrowserView summaryTarget;
	final GuidanceHtmlBuilder guidance = new GuidanceHtmlBuilder();
	private final Metaclass rootKind;
	private BrowserView textTarget;
	private String text = null;
	private MetaModel metaModelInfo;
	private Composite comboHolder;
	private String errorText;

	TopElementPage(EModelElement parentElement, Metaclass rootKind) {
		super("wizardPage");
		this.parentElement = parentElement;
		this.rootKind = rootKind;
		setTitle("Select top element");
		setDescription("Select the kind of top element to base the new model on.");
		setImageDescriptor(Icons.WIZARD_BANNER.getImageDescriptor());
	}

	/**
	 * Sets the visibility of the page to the given state. When the page becomes visible,
	 * the combo is filled with the top element kinds of the metamodel selected on the
	 * previous page.
	 * @param visible <code>true</code> to make page visible, otherwise <code>false</code>
	 */
	@Override
	public void setVisible(boolean visible) {
		// Recomputed every time the page is shown, so going Back and choosing another metamodel
		// refills the combo. The previous page must be a MetaModelSelectionPage.
		if (visible) {
			topElement = ((MetaModelSelectionPage) getPreviousPage()).getSelectedElement();
			metaModelInfo = new MetaModelBuilder().getMetaModel(topElement, false);
			Set acceptedKinds = new HashSet();
			// A kind is kept only when ItemRelator reports EQUALS against rootKind.
			for (Metaclass kind : (Set<Metaclass>) ModelUtils.selectNamedItems(metaModelInfo)) {
				ItemRelator analyzer = new ItemRelator(rootKind, kind);
				ComparisonResult result = analyzer.computeRelation();
				if (ComparisonResult.EQUALS.equals(result)) {
					acceptedKinds.add(kind);
				}
			}
			// The same sorted list is handed to the listener, so combo index i maps to
			// sortedKinds.get(i).
			List sortedKinds = ModelUtils.sortedByName(acceptedKinds);
			String[] kindNames = new String[sortedKinds.size()];
			int idx = 0;
			for (Metaclass kind : (List<Metaclass>) sortedKinds) {
				kindNames[idx++] = kind.getName();
			}
			// The combo is replaced rather than refilled. Disposing it also drops its selection
			// listener, so listeners do not pile up across visits.
			kindCombo.dispose();
			kindCombo = new Combo(comboHolder, SWT.READ_ONLY);
			kindCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			kindCombo.setItems(kindNames);
			// With no accepted kinds, the page shows an error, becomes incomplete and has no
			// selected kind.
			if (sortedKinds.isEmpty()) {
				setError("Selected metamodel does not contain any valid top element definitions");
				selectedKind = null;
			} else {
				// Defaults to the first kind by name, e.g. of "Model" and "Package" the combo
				// starts on "Model".
				kindCombo.select(0);
				selectedKind = (Metaclass) sortedKinds.get(0);
				setError(null);
			}
			kindCombo.addSelectionListener(new TopElementSelectionListener(this, sortedKinds));
			summaryTarget.setText(guidance.buildMetaClassPage(selectedKind, false));
			setText(guidance.metaClassPage(selectedKind));
			// The new combo has to be laid out inside comboHolder before it can be seen.
			comboHolder.redraw();
			comboHolder.layout();
			comboHolder.update();
		}
		// Called after the combo is filled, so the page appears already populated.
		super.setVisible(visible);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		final Composite container = new Composite(parent, SWT.NULL);
		final GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 20;
		container.setLayout(layout);
		final Label label1 = new Label(container, SWT.NULL);
		label1.setText("");
		final Label label3 = new Label(container, SWT.NULL);
		label3.setText("&Top element:");
		// display empty combo for now
		final String[] kindNames = new String[] {
				""
		};
		// comboHolder keeps the combo's grid position, so setVisible can swap the combo for a new
		// one.
		comboHolder = new Composite(container, SWT.NULL);
		comboHolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboHolder.setLayout(new GridLayout());
		kindCombo = new Combo(comboHolder, SWT.READ_ONLY);
		// A single empty item acts as a placeholder until the page is shown.
		kindCombo.setItems(kindNames);
		kindCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// now we place the guidance area
		final Label label4 = new Label(container, SWT.NULL);
		label4.setText("");
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Sets the preferred initial size of the summary area, 400 by 100 pixels.
		gridData.widthHint = 400;
		gridData.heightHint = 100;
		gridData.horizontalSpan = 3;
		summaryTarget = BrowserViewFactory.createView(container, gridData);
		initialize();
		// assign the wizard node for the next page
		refreshSelection();
		setControl(container);
	}

    /**
     * setVisible(true) overwrites both fields from the previous page.
     */
    public void setModelAndTop(MetaModel model, EModelElement topElement) {
        this.metaModelInfo = model;
    	this.topElement = topElement;
    }

	/**
	 * Assigns a new wizard node for the next page and clears the error state.
	 */
	final void refreshSelection() {
		// A fresh node discards any cached wizard, so the next page is rebuilt for the current
		// selectedKind.
		setSelectedNode(new TopElementWizardNode(this));
		setError(null);
	}

	/**
	 * errorText drives both setPageComplete and canFlipToNextPage.
	 */
	private void setError(String message){
		setErrorMessage(message);

		errorText = message;
		setPageComplete(errorText == null);
	}

	public boolean canFlipToNextPage() {
		if (errorText == null) {
			return true;
		} else {
			return false;
		}
	}

	private void initialize() {
	}
	
	/* (non-Javadoc)
	 * @see com.jalroria.mma.ui.wizards.TextTargetReceiver#setTextTarget(com.jalroria.mma.ui.browser.BrowserView)
	 */
	@Override
	public void setTextTarget(BrowserView textTarget) {
		// Shows the text that was stored before a target existed.
		this.textTarget = textTarget;
		setText(text);
	}

	
	/**
	 * Sets the text of the part that displays guidance information.
	 * 
	 * @param string the new text to set.
	 */
	protected void setText(String string) {
		text = string;
		if (textTarget != null) {
			textTarget.setText(text);
		}
	}

}
