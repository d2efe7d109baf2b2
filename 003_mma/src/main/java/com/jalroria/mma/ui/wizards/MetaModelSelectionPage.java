/*
 * Wizard page where the user picks a metamodel from a read-only combo and sees guidance about the
 * pick. Each combo label maps to an open workspace element, an unloaded library item, an item
 * found through file search, or null for the search entry. selectMetaModel turns the chosen value
 * into an EModelElement, loading unloaded items on demand and caching them in loadedItems. When a
 * restricted element set is given, only those elements are listed and no search entry appears.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.MetaModelRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.selection.MetaModelResourceDialog;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class MetaModelSelectionPage
extends WizardPage
implements TextTargetReceiver
{
	/**
	 * Name given to items created from the file search; labelFor recognises it and labels such
	 * items by the loaded element's display name.
	 */
	private final static String DUMMY_NAME = "dummy_name_placeholder";
	private final String searchPrompt = "(Search for metamodel in workspace...)";
	private EModelElement selectedMetaModel = null;
	Combo combo;
	/**
	 * Maps each combo label to the value behind it; buildLabels rebuilds it from scratch, so when
	 * two entries share a label only the last one put is kept.
	 */
	Map labelToItem;
	/**
	 * Maps each unloaded item to the element loaded from it, so choosing the same item again does
	 * not reload it and buildLabels can keep search results listed.
	 */
	private final Map loadedItems = new HashMap();
	private final Set openModels = ToolAccessRegistry.getModelAccess().getAllOpenedModels(null);
	/**
	 * Open models carrying the stereotype, keyed by display name; filled once in the constructor.
	 */
	private Map workspaceItems = new HashMap();
	private final GuidanceHtmlBuilder guidance = new GuidanceHtmlBuilder();
	private BrowserView textTarget;
	private String text = "";
	String[] labels;
	private final Set excludedElements;
	private final TransactionalEditingDomain domain;

	MetaModelSelectionPage(TransactionalEditingDomain editingDomain, String descriptionText, Set excludedItems, Set excludedElements) {
		super("WizardPage");
		setTitle("Select Metamodel");
		setDescription(descriptionText);
		domain = editingDomain;
		// Only open models that have the stereotype and are not in excludedItems are kept; a null
		// excludedItems excludes nothing.
		for (Iterator it = openModels.iterator(); it.hasNext();) {
			EModelElement item = (EModelElement) it.next();
			if (ModelElementAccess.hasMmaStereotype(item, true)) {
				if (excludedItems == null || !excludedItems.contains(item)) {
					workspaceItems.put(ModelElementHelper.getDisplayName(item), item);
				}
			}
		}
		this.excludedElements = excludedElements;
		// The banner image is shown only when neither exclusion set is given.
		if (excludedItems == null && excludedElements == null) {
			setImageDescriptor(Icons.WIZARD_BANNER.getImageDescriptor());
		}
	}

	public void createControl(Composite parent) {
		getShell().setImage(Icons.WIZARD_ICON.getImage());
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 20;
		container.setLayout(layout);
		final Label label2 = new Label(container, SWT.NULL);
		label2.setText("&Metamodel:");
		labels = buildLabels();
		combo = new Combo(container, SWT.READ_ONLY);
		combo.setItems(labels);
		combo.select(0);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        combo.addSelectionListener(new ListSelectionAdapter(this));
		UmlItemKinds.MODEL.getLabel();
		// If the first label is a real item rather than the search entry, it is selected at once,
		// so the guidance and page completion match the combo; otherwise nothing is selected yet.
		if (labels.length > 0 && !searchPrompt.equals(labels[0])) {
			Object model = labelToItem.get(labels[0]);
			selectMetaModel(model);
		}
		setControl(container);
	}
	
	private String[] buildLabels() {
		labelToItem = new HashMap();
		String[] labels;
		// With excludedElements given, only those that are unresolved proxies or carry the
		// stereotype are listed, and no search entry is added.
		if (excludedElements != null) {
			for (Iterator it = excludedElements.iterator(); it.hasNext();) {
				EModelElement element = (EModelElement) it.next();
				if (ModelElementAccess.isUnresolvedProxy(element) || ModelElementAccess.hasMmaStereotype(element, true)) {
					labelToItem.put(ModelElementHelper.getSafeDisplayName(element), element);
				}
			}
		} else {
			Set allUnloadedItems = ToolAccessRegistry.getModelAccess().getUnloadedLibraries(true);
			for (Iterator it = workspaceItems.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				labelToItem.put(entry.getKey(), entry.getValue());
			}
			for (Iterator it = allUnloadedItems.iterator(); it.hasNext();) {
				UnloadedItem item = (UnloadedItem) it.next();
				// Unloaded libraries are offered when registered as metamodels, or otherwise when
				// their file is recognised as a metamodel file in the editing domain.
				if (MetaModelRegistry.isRegisteredMetaModel(item)) {
					labelToItem.put(labelFor(item), item);
				} else {
					if (UnloadedItem.isMetaModelFile(domain, item.getPath())) {
						labelToItem.put(labelFor(item), item);
					}
				}
			}
			// Also add items loaded via the file search dialog
			for (Iterator it = loadedItems.keySet().iterator(); it.hasNext();) {
				UnloadedItem item = (UnloadedItem) it.next();
				labelToItem.put(labelFor(item), item);
			}
			// The search entry maps to null, which selectMetaModel treats as a request to open the
			// file search dialog.
			labelToItem.put(searchPrompt, null);
		}
		// Labels come from map keys, so each appears once; their order is set by
		// SearchLastComparator.
		labels = (String[]) labelToItem.keySet().toArray(new String[0]);
		Arrays.sort(labels, new SearchLastComparator(this));
		return labels;
	}

	final void selectMetaModel(Object model) {
		selectedMetaModel = null;
		// A null value opens the workspace file dialog; if the result is not a file, model stays
		// null and the page ends with no selection.
		if (model == null) {	// Search?
			MetaModelResourceDialog dialog = new MetaModelResourceDialog(getShell(), ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE);
			dialog.open();
			Object result = dialog.getFirstResult();
			if (result instanceof IFile) {
				IFile file = (IFile) result;
				final String path;
				// For one tool the path is the file's location on disk; otherwise it is the
				// project name plus the project-relative path, e.g. project p and file
				// models/m.uml give p/models/m.uml.
				if ("RSA".equals(ToolAccessRegistry.getToolName())) {
					path = ((IFile)result).getLocationURI().getPath();
				} else {
					path = file.getProject().getName() + "/" + file.getProjectRelativePath().toPortableString();
				}
				model = new UnloadedItem(DUMMY_NAME, path, "");
			}
		}
		if (model == null) {
			selectedMetaModel = (EModelElement) model;
		} else if (model instanceof UnloadedItem) {
			// Items loaded before are taken from the cache without loading again.
			if (loadedItems.containsKey((UnloadedItem)model)) {
				selectedMetaModel = (EModelElement) loadedItems.get((UnloadedItem)model);
			} else {
				UnloadedItem item = (UnloadedItem) model;
				model = ToolAccessRegistry.getModelAccess().loadItem(null, item);
				// A loaded element without the stereotype is not cached and leaves
				// selectedMetaModel null.
				if (ModelElementAccess.hasMmaStereotype((EModelElement)model, true)) {
					selectedMetaModel = (EModelElement) model;
					// Cached before buildLabels runs, so the search result gets its own entry and
					// labelFor can look up its display name.
					loadedItems.put(item, model);
					labels = buildLabels();
					combo.setItems(labels);
					// need to update selection in combo too
					int idx = 0;
					String text1 = ModelElementHelper.getDisplayName((EModelElement) model);
					String text2 = labelFor(item);
					// After the items are replaced, the new entry is found by matching either the
					// element's display name or the item's label, and then selected.
					for (String text : labels) {
						if (text.equals(text1) || text.equals(text2)) {
							combo.select(idx);
							break;
						}
						idx++;
					}
					combo.redraw();
					combo.update();
				}
			}
		} else {
			selectedMetaModel = (EModelElement) model;
		}
		// Guidance has three cases: nothing selected, an unresolved proxy that will load on Next,
		// or a loaded metamodel. For a loaded metamodel, the documentation is shown when the mark
		// is a TextValue; any other mark gives empty documentation.
		if (selectedMetaModel == null) {
			setText(guidance.messagePage("No metamodel is selected", "You must select an available metamodel to be able to continue."));
		} else if (ModelElementAccess.isUnresolvedProxy(selectedMetaModel)) {
			setText(guidance.messagePage("No guidance available", "Selected metamodel is not yet loaded. The metamodel will be automatically loaded when \"Next\" is pressed."));
		} else {
			Object markValue = ModelElementAccess.getMarkValue(selectedMetaModel, UmlMarkRegistry.documentationProperty);
			String documentation = (markValue instanceof TextValue) ? ((TextValue) markValue).getText() : "";
			MetaModel info = new MetaModel(ModelElementHelper.getDisplayName(selectedMetaModel), documentation);
			setText(guidance.containerPage(info));
		}
		// Completion, like canFlipToNextPage, depends only on having a non-null selection.
		setPageComplete(selectedMetaModel != null);
	}

	private String labelFor(UnloadedItem item) {
		String label;
		try {
			// A Bundle-Name starting with % is a localisation key, so the contributor id is used
			// instead; any exception, such as no bundle for the contributor, also falls back to
			// it.
			String bundleName = Platform.getBundle(item.getContributor()).getHeaders().get("Bundle-Name");
			label = (bundleName == null || bundleName.startsWith("%")) ? item.getContributor() : bundleName;
		} catch (Exception e) {
			label = item.getContributor();
		}
		if (DUMMY_NAME.equals(item.getName())) {
			return ModelElementHelper.getDisplayName((EModelElement) loadedItems.get(item));
		} else {
			// For example, name Base from a bundle named Shapes gives Base [Shapes].
			return item.getName() + " [" + label + "]";
		}
	}

	public EModelElement getSelectedElement() {
		return selectedMetaModel;
	}
	
	public boolean canFlipToNextPage() {
		if (selectedMetaModel != null) {
			return true;
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.jalroria.mma.ui.wizards.TextTargetReceiver#setTextTarget(com.jalroria.mma.ui.browser.BrowserView)
	 */
	@Override
	public void setTextTarget(BrowserView textTarget) {
		this.textTarget = textTarget;
		// Replays the stored guidance, so text set before the target arrived is shown.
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
