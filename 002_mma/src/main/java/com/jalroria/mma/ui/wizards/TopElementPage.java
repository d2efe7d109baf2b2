/*
 * Page where the user picks the top-element kind for a new model. createControl lays out a
 * placeholder combo and an HTML description area, then attaches a ModelWizardNode. Each time the
 * page becomes visible, setVisible loads the metamodel chosen on the preceding
 * MetamodelSelectionPage. It keeps the top-level metaclasses whose compatibility with
 * referenceType is EQUALS and rebuilds the combo from them in sorted order. setError drives both
 * page completion and canFlipToNextPage.
 */
package com.jalroria.mma.ui.wizards;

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

import com.jalroria.mma.business.compatibility.Compatibility;
import com.jalroria.mma.business.compatibility.CompatibilityCheck;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.uml.mapping.MetaModelLoader;
import com.jalroria.mma.ui.html.HtmlBrowser;
import com.jalroria.mma.ui.html.HtmlBrowserFactory;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.guidance.GuidancePageBuilder;

class TopElementPage extends WizardSelectionPage implements SelectionListener2 {
	
	EModelElement element;
	
	Metaclass selectedTopElement;
	final EModelElement sourceElement;
	HtmlBrowser descriptionText;
	private HtmlBrowser statusLabel;
	Combo combo;
	private Composite comboHolder;
	GuidancePageBuilder guidance;
	private String errorMessage;
	
	private MetaModel modelSource;
	private final Metaclass referenceType;
	private String statusMessage = null;
	
	TopElementPage(EModelElement sourceElement, Metaclass referenceType) {
		super("wizardPage");
		this.sourceElement = sourceElement;
		this.referenceType = referenceType;
		setTitle("Select top element");
		setDescription("Select the kind of top element to base the new model on.");
		setImageDescriptor(Icons.newIcon.getDescriptor());
	}
	
	public void setVisible(boolean flag) {
		// Hiding returns at once; the rebuild runs on every show, so a metamodel changed on the
		// previous page is picked up.
		if (!flag) { super.setVisible(flag); return; }
		// The cast requires the previous page to be a MetamodelSelectionPage; any other page order
		// throws ClassCastException.
		MetamodelSelectionPage sp1 = (MetamodelSelectionPage) getPreviousPage();
		element = sp1.getMetamodelElement();
		modelSource = new MetaModelLoader().load(element, false);
		MetaModel metamodel = modelSource;
		Set tops = new HashSet();
		
		for (Metaclass candidate : (Set<Metaclass>) ModelUtils.getTopLevelItems(metamodel)) {
			Compatibility compatibility = new CompatibilityCheck(referenceType, candidate).check();
			if (Compatibility.EQUALS.equals(compatibility)) {
				tops.add(candidate);
			}
		}
		
		// Names are copied in sorted order, so combo index i matches tops2.get(i), which
		// ComboSelectionListener relies on.
		List tops2 = ModelUtils.sortItemsByOrder(tops);
		String[] topNames = new String[tops2.size()];
		
		int index = 0;
		for (Metaclass e: (List<Metaclass>) tops2) { topNames[index++] = e.getName(); }
		
		// recreate the combo to fill it with the new values
		combo.dispose();
		combo = new Combo(comboHolder, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.setItems(topNames);
		// With no candidates the error is set and the page stays incomplete. Otherwise the first
		// entry is preselected and becomes selectedTopElement; e.g. with three candidates, index 0
		// is shown.
		if (tops2.isEmpty()) {
			setError("Selected metamodel does not contain any valid top element definitions");
			selectedTopElement = null;
		} else {
			combo.select(0);
			selectedTopElement = (Metaclass) tops2.get(0);
			setError(null);
		}
		
		// Each rebuilt combo gets a listener bound to this visit's list; the disposed combo takes
		// the old listener with it.
		combo.addSelectionListener(new ComboSelectionListener(this, tops2));
		descriptionText.setText(guidance.metaClassDetailPage(selectedTopElement, false));
		setStatusText(guidance.metaClassPage(selectedTopElement));
		// Layout is redone because the combo was replaced after the holder was first laid out.
		comboHolder.redraw();
		comboHolder.layout();
		comboHolder.update();
		
		super.setVisible(flag);
	}
	
	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		guidance = new GuidancePageBuilder(parent.getShell());
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 20;
		container.setLayout(layout);
		
		Label label1 = new Label(container, SWT.NULL);
		label1.setText("");
		
		label1 = new Label(container, SWT.NULL);
		label1.setText("&Top element:");
		
		comboHolder = new Composite(container, SWT.NULL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		comboHolder.setLayoutData(gd);
		comboHolder.setLayout(new GridLayout());
		
		// A single empty item is a placeholder until setVisible fills the combo.
		String[] destList = { "" };
		combo = new Combo(comboHolder, SWT.READ_ONLY);
		combo.setItems(destList);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		combo.setLayoutData(gd);
		
		label1 = new Label(container, SWT.NULL);
		label1.setText("");
		
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = 400;
		gd.heightHint = 100;
		gd.horizontalSpan = 3;
		descriptionText = HtmlBrowserFactory.create(container, gd);
		
		initialize();
		initializeSelection();
		
		setControl(container);
	}
	
	public void setSource(MetaModel metamodel, EModelElement element) {
		this.modelSource = metamodel;
		this.element = element;
	}

	
	final void initializeSelection() {
		// The node reads this page's fields only when its wizard is requested, so it can be
		// attached before any metamodel is loaded.
		setSelectedNode(new ModelWizardNode(this));
		setError(null);
	}
	
	private void setError(String message) {
		setErrorMessage(message);
		this.errorMessage = message;
		// A null message clears the error and completes the page; any text makes it incomplete.
		setPageComplete(message == null);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.IWizardPage#canFlipToNextPage()
	 */
	public boolean canFlipToNextPage() {
		// Mirrors the last setError call, so Next is enabled only while no error is recorded.
		if (errorMessage == null) { return true; }
		return false;
	}
	private void initialize() {
		
	}
	
	public void attachLabel(HtmlBrowser label) {
		statusLabel = label;
		setStatusText(statusMessage);
	}
	
	/**
	 * The text is stored even when no label exists yet; attachLabel replays it once a label
	 * arrives.
	 */
	protected void setStatusText(String text) {
		statusMessage = text;
		if (statusLabel != null) { statusLabel.setText(statusMessage); }
	}
}
