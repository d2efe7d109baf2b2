/*
 * Lets the user pick one metamodel from a read-only combo and shows guidance for it in a browser
 * view. Each combo entry maps through nameToItem to a loaded element, an UnloadedItem, or null for
 * the search entry. selectItem resolves the chosen value, loads unloaded items through the tool
 * adapter and caches them in loadedItems, then rebuilds the list. The resolved element sets page
 * completion and is read back with getSelectedElement, while a second, external view receives text
 * through onResult and updateGuidance.
 */
package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.MetaModelRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.browser.BrowserView;
import com.jalroria.mma.ui.browser.BrowserViewFactory;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.ui.selection.MetaModelResourceDialog;
import com.jalroria.mma.ui.views.guidance.GuidanceHtmlBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class MetamodelSelectionPage extends WizardPage implements CompletionListener {
    /**
     * Combo entry mapped to null in nameToItem; selecting it opens the workspace file dialog
     * instead of picking an item.
     */
    private final String searchLabel = "(Search for metamodel in workspace...)";
    private BrowserView guidanceLabel;
    private BrowserView externalLabel;
    private EModelElement selectedElement = null;
    private final Set filterSet;
    /**
     * Open stereotyped models keyed by their element label, so when two models share a label only
     * the later one is kept.
     */
    private Map workspaceModels = new HashMap();
    /**
     * Rebuilt by collectItemNames. itemNames holds the same keys in combo order, so a combo index
     * maps back to its value.
     */
    Map nameToItem;
    String[] itemNames;

    Combo combo;

    private final GuidanceHtmlBuilder guidanceHelper = new GuidanceHtmlBuilder();
    /**
     * Maps each UnloadedItem to the element loaded for it. It is kept across list rebuilds, so
     * loaded items stay listed and are not loaded again.
     */
    private final Map loadedItems = new HashMap();
    private final Set openedModels;
    private final TransactionalEditingDomain domain;
    /**
     * Last text meant for the external view, kept so onResult can replay it when that view arrives
     * after a selection.
     */
    private String guidanceText = "";


    public MetamodelSelectionPage(TransactionalEditingDomain domain, String description, Set models, Set filterSet) {
        super("WizardPage");
        this.domain = domain;
        // Opened models are read once here; a model opened later does not appear until a new page
        // is built.
        openedModels = ToolAccessRegistry.getModelAccess().getAllOpenedModels(null);

        setTitle("Select Metamodel");
        setDescription(description);

        for (Iterator iterator = openedModels.iterator(); iterator.hasNext();) {
            EModelElement model = (EModelElement) iterator.next();
            if (ModelElementAccess.hasMmaStereotype(model, true)) {
                // Models already in the given set are left out of the workspace list; a null set
                // excludes nothing.
                if (models == null || !models.contains(model)) {
                    workspaceModels.put(ModelLabels.getElementLabel(model), model);
                }
            }
        }
        this.filterSet = filterSet;
        if (models == null && filterSet == null) {
            setImageDescriptor(ImageRegistry.getDescriptor("new"));
        }
    }

    public void createControl(Composite parent) {
        getShell().setImage(ImageRegistry.getInstance().windowIcon.getImage());
        Composite container = new Composite(parent, SWT.NULL);
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.verticalSpacing = 20;
        container.setLayout(gridLayout);

        Label label = new Label(container, SWT.NONE);
        label.setText("&Metamodel:");

        itemNames = collectItemNames();

        combo = new Combo(container, SWT.READ_ONLY);
        combo.setItems(itemNames);
        // Index 0 is the first name after sorting. The listener below turns a combo index back
        // into a value through itemNames and nameToItem, and passes null when nothing is selected.
        combo.select(0);
        final GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        combo.setLayoutData(layoutData);
        combo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> selectItem(combo.getSelectionIndex() == -1 ? null : nameToItem.get(itemNames[combo.getSelectionIndex()]))));

        final GridData layoutData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
        layoutData2.widthHint = 400;
        layoutData2.heightHint = 100;
        layoutData2.horizontalSpan = 2;
        guidanceLabel = BrowserViewFactory.createView(container, layoutData2);

        final String modelLabel = UmlItemKinds.MODEL.getLabel();
        // The first entry is selected up front only when it is not the search entry, so the file
        // dialog does not open while the page is being built.
        if (itemNames.length > 0 && !searchLabel.equals(itemNames[0])){
            selectItem(nameToItem.get(itemNames[0]));
        }

        setControl(container);
    }

    /**
     * Builds the name-to-value map and returns its keys sorted. With a filter set, only its
     * proxies and stereotyped elements are listed, by display name, and no search entry is added.
     * Otherwise the method adds workspace models, then registered or metamodel-file libraries,
     * then items already loaded, with later entries replacing earlier ones under the same name,
     * and finally the search entry.
     */
    private String[] collectItemNames() {
        nameToItem = new HashMap();
        if (filterSet != null) {
            for (Iterator iterator = filterSet.iterator(); iterator.hasNext();) {
                EModelElement model = (EModelElement) iterator.next();
                if (ModelElementAccess.isUnresolvedProxy(model)
                        || ModelElementAccess.hasMmaStereotype(model, true)) {
                    final String name = ModelLabels.getDisplayName(model);
                    nameToItem.put(name, model);
                }
            }
        } else {
            Set items = ToolAccessRegistry.getModelAccess().getUnloadedLibraries(true);
            for (Iterator iterator = workspaceModels.entrySet().iterator(); iterator.hasNext();) {
                Entry entry = (Entry) iterator.next();
                nameToItem.put(entry.getKey(), entry.getValue());
            }
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                UnloadedItem item = (UnloadedItem) iterator.next();
                if (MetaModelRegistry.isRegisteredMetaModel(item)) {
                    final String itemName = describeItem(item);
                    nameToItem.put(itemName, item);
                } else if (UnloadedItem.isMetaModelFile(domain, item.getPath())) {
                    final String itemName = describeItem(item);
                    nameToItem.put(itemName, item);
                }
            }
            for (Iterator iterator = loadedItems.keySet().iterator(); iterator.hasNext();) {
                UnloadedItem item = (UnloadedItem) iterator.next();
                final String itemName = describeItem(item);
                nameToItem.put(itemName, item);
            }
            nameToItem.put(searchLabel, null);
        }

        String[] iarr = (String[]) nameToItem.keySet().toArray(new String[0]);
        Arrays.sort(iarr, new SearchLastComparator(null)); // 003's comparator (of MetaModelSelectionPage) reads no page

        return iarr;
    }

    /**
     * Resolves a combo value into selectedElement, then refreshes both guidance views and page
     * completion; a null value means the search entry was chosen.
     */
    final void selectItem(Object selectedValue) {
        selectedElement = null;
        if (selectedValue == null) {
            MetaModelResourceDialog dialog = new MetaModelResourceDialog(getShell(),
                    ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE);
            dialog.open();
            Object result = dialog.getFirstResult();
            if (result instanceof IFile) {
                IFile file = (IFile) result;
                String path;
                // Under the tool named RSA the file's absolute filesystem path is used. Otherwise
                // a project-relative portable path is built: project demo and file models/a.uml
                // give demo/models/a.uml.
                if ("RSA".equals(ToolAccessRegistry.getToolName())) {
                    path = ((IFile) result).getLocationURI().getPath();
                } else {
                    path = file.getProject().getName() + "/" +
                            file.getProjectRelativePath().toPortableString();
                }
                // The marker name makes describeItem label this item by its loaded element. If the
                // dialog is cancelled or yields no file, the value stays null and the page ends up
                // incomplete.
                selectedValue = new UnloadedItem(PLACEHOLDER_NAME, path, "");
            }
        }
        if (selectedValue == null) {
            selectedElement = (EModelElement) selectedValue;
        } else if (selectedValue instanceof UnloadedItem) {
            if (loadedItems.containsKey(selectedValue)) {
                selectedElement = (EModelElement) loadedItems.get(selectedValue);
            } else {
                UnloadedItem item = (UnloadedItem) selectedValue;
                EModelElement metamodel = ToolAccessRegistry.getModelAccess().loadItem(null, item);
                // A loaded element without the stereotype is rejected, which leaves
                // selectedElement null.
                if (ModelElementAccess.hasMmaStereotype(metamodel, true)) {
                    selectedElement = metamodel;
                    loadedItems.put(item, metamodel);
                    // The list is rebuilt to include the newly loaded item. The combo then
                    // reselects the entry whose text matches the element label or the item's
                    // description; if none matches, no entry is selected explicitly.
                    itemNames = collectItemNames();
                    combo.setItems(itemNames);
                    int index = 0;
                    final String elementLabel = ModelLabels.getElementLabel(metamodel);
                    final String itemName = describeItem(item);
                    for (String name : itemNames) {
                        if (name.equals(elementLabel) || name.equals(itemName)) {
                            combo.select(index);
                            break;
                        } else {
                            index++;
                        }
                    }
                    combo.redraw();
                    combo.update();
                }
            }
        } else {
            selectedElement = (EModelElement) selectedValue;
        }
        if (selectedElement == null) {
            guidanceLabel.setText(guidanceHelper.messagePage("No metamodel is selected", ""));
            updateGuidance("");
        } else if (ModelElementAccess.isUnresolvedProxy(selectedElement)) {
            guidanceLabel.setText(guidanceHelper.messagePage("", "Selected metamodel is not yet loaded." +
                    " No guidance available. The metamodel will be automatically" +
                    " loaded when \"Finish\" is pressed."));
            updateGuidance("");
        } else {
            final Object o = ModelElementAccess.getMarkValue(selectedElement, UmlMarkRegistry.documentationProperty);
            // Documentation is taken from the documentation mark only when that mark is a
            // TextValue; any other value gives empty documentation.
            String documentation = o instanceof TextValue ? ((TextValue) o).getText() : "";
            MarkKindRegistry meta = new MarkKindRegistry(ModelLabels.getElementLabel(selectedElement), documentation, "");
            guidanceLabel.setText(guidanceHelper.containerPage(new MetaModel(ModelLabels.getElementLabel(selectedElement), documentation)));
            updateGuidance("");
        }
        setPageComplete(selectedElement != null);
    }

    /**
     * Builds the combo text "name [bundle]" from the contributor's Bundle-Name header: name Core
     * with a bundle named Core Tools gives "Core [Core Tools]". The contributor id is used when
     * the header is missing, when it starts with % (an untranslated key), or when the lookup
     * throws, as it does when no bundle matches and getBundle returns null. Items carrying the
     * marker name are shown by their loaded element's label instead, so they must already be in
     * loadedItems.
     */
    private String describeItem(UnloadedItem item) {
        String bundleName;
        try {
            Bundle bundle = Platform.getBundle(item.getContributor());
            bundleName = bundle.getHeaders().get(Constants.BUNDLE_NAME);
            if (bundleName == null || bundleName.startsWith("%")) {
                bundleName = item.getContributor();
            }
        } catch (Exception e) {
            bundleName = item.getContributor();
        }
        if (PLACEHOLDER_NAME.equals(item.getName())) {
            return ModelLabels.getElementLabel((EModelElement) loadedItems.get(item));
        }
        return item.getName() + " [" + bundleName + "]";
    }

    public EModelElement getSelectedElement() {
        return selectedElement;
    }

    public boolean canFlipToNextPage() {
        if (selectedElement != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marker name for items built from a file chosen in the dialog.
     */
    private static final String PLACEHOLDER_NAME = "dummy_name_placeholder";

    /**
     * Replays the stored text, so a view attached after a selection still shows it.
     */
    @Override
    public void onResult(BrowserView updater) {
        this.externalLabel = updater;
        updateGuidance(guidanceText);
    }

    /**
     * The text is stored even when there is no external view, so onResult can deliver it later.
     */
    protected void updateGuidance(String text) {
        this.guidanceText = text;
        if (this.externalLabel != null){
            this.externalLabel.setText(this.guidanceText);
        }
    }
}
