package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.MetamodelUtils;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.activation.AssociationEnd;
import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.business.automation.AutomationCommand;
import com.jalroria.mma.change.ChangeTracker;
import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.ui.attribute.PropertySheet;
import com.jalroria.mma.ui.common.AssociationEndsPanel;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.LicenseTable;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Property page for one element in a tree of pages. Each page may own child pages for mandatory,
 * related and property kinds. Finish builds a matching tree of builders from the pages whose type
 * the user selected.
 */
class ElementPropertiesPage extends AbstractPropertyPage {

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent shell
	 * @param owner
	 *            parent of the model item
	 * @param type
	 *            type
	 * @param ctx
	 *            element data access
	 * @param modelElement
	 *            UML model element
	 * @param kinds
	 *            kind data output
	 * @param pageParent
	 *            wizard page (may be null)
	 * @param enableLicensing
	 *            flag passed to the base page
	 */
	ElementPropertiesPage(Shell parent, EModelElement owner,
			MetaClass type,
			ElementContext ctx, EModelElement modelElement,
			MarkValidator kinds,
			ElementPropertiesPage pageParent,
			boolean enableLicensing) {
		super(parent, type, ctx,
			enableLicensing);
		this.element = modelElement;
		this.parentPage = pageParent;
		childPages = new ArrayList();
		model = new ItemProperties(type.getItemKind());
		this.elementContext.setTargetAccess(model);
		this.parentElement = owner;
		if (modelElement != null) {
			setImageDescriptor(ImageRegistry.getDescriptor("change"));
			setTitle("Edit properties for the " + type.getName());
			setDescription("This wizard changes the properties for the item.");
		} else {
			setTitle("Set properties for the new " + type.getName());
			// A new element's path lists the type names above this page. Example: root owner
			// metaclass Package and parent page type Class give "Package/Class/".
			setDescription("Path: " + buildPath(this));
			if (UmlItemKinds.MODEL.equals(type.getItemKind()))
				setImageDescriptor(ImageRegistry.getDescriptor("new"));
			else
				setImageDescriptor(ImageRegistry.getDescriptor("add"));
		}
	}

	/**
	 * Builds the path of type names from the root page to this page.
	 * 
	 * @param page
	 *            page
	 * @return the path
	 */
	private static String buildPath(ElementPropertiesPage page) {
		// The root page starts the path with the metaclass of the context owner; without one, the
		// path starts empty.
		if (page.parentPage == null) {
			MetaClass rootType = ModelElementHelper
					.findClassifier(page.elementContext.getOwner());
			if (rootType == null)
				return "";
			return rootType.getName() + "/";
		}
		// Each level adds the parent page's type, never this page's own type.
		return buildPath(page.parentPage) + page.parentPage.modelStore.getName()
				+ "/";
	}

	/**
	 * Adds the child pages for the mandatory and related kinds.
	 */
	@Override
	void onEnter() {
		// Only association ends with a minimum above zero contribute candidates.
		List allProperties = ModelElementHelper.collectMultiplicities(validator,
				modelStore);
		List props = new ArrayList();
		for (Iterator i = allProperties.iterator(); i.hasNext();) {
			AssociationEnd property = (AssociationEnd) i
					.next();
			if (property.getMin() > 0)
				props.addAll(property.getCandidates());
		}
		// The sort decides the order in which child pages are added, and so the order in which
		// they are visited.
		Collections.sort(props, new ItemKindComparator());
		for (Iterator i = props.iterator(); i.hasNext();) {
			MetaClass childtype = (MetaClass) i.next();
			if (!childtype.isQualified())
				addChildPage(childtype);
		}
		// Pages under an association page get no related-kind child pages.
		if (parentPage == null
				|| !UmlItemKinds.isAssociationKind(parentPage.modelStore
						.getItemKind()))
			for (Iterator i = getRelatedKinds(modelStore).iterator(); i.hasNext();) {
				MetaClass childtype = (MetaClass) i.next();
				if (!childtype.isQualified())
					addChildPage(childtype);
			}
		// For an association type, every property kind candidate of the validator's metaclass gets
		// a page, except private and external ones.
		if (UmlItemKinds.isAssociationKind(modelStore.getItemKind())) {
			// Add pages for the public property kinds of the metaclass.
			for (Iterator i = validator
					.getRepository().getMetaClasses().iterator(); i
					.hasNext();) {
				MetaClass linkKind = (MetaClass) i.next();
				if (!ModelLabels.isPropertyKind(linkKind.getItemKind()))
					continue;
				if (linkKind.isPrivate() || linkKind.isExternal())
					continue;
				addChildPage(linkKind);
			}
		}

	}

	/**
	 * Creates a child page.
	 * 
	 * @param childType
	 *            type of the new child
	 */
	protected void addChildPage(MetaClass childType) {
		// Abstract types never get a page.
		if (childType.isAbstract())
			return;
		// The child uses this page's marks in its context and starts with no element, so it always
		// creates rather than edits.
		ElementPropertiesPage child = new ElementPropertiesPage(
				getShell(), parentElement, childType,
				new ElementContext(model, null, validator, elementContext),
				null, validator, this, false);
		childPages.add(child);
		((AbstractModelWizard) getWizard()).addPage(child);
		// The recursion builds this child's whole subtree before the next sibling is added.
		child.onEnter();
	}

	/**
	 * Creates property controls for Change or Add wizard.
	 */
	@Override
	protected void createPageContents(Composite parent) {
		addEditor(parent);
		createOptions(parent);
		model.addObserver(this::apply);
	}

	/**
	 * Adds a proper editor to the current dialog. Used also in subclass.
	 * 
	 * @param parent
	 *            parent SWT component
	 */
	private void addEditor(Composite parent) {
		Set selectedKinds = createSelectedKinds();
		this.editor = new PropertySheet(parent, true, 2,
				elementContext, selectedKinds, element, modelStore,
				validator, null,
				model, listeners);
		// Editors that grow vertically fill the remaining height; the others keep their natural
		// height at the top.
		if (DialogUtils.growsVertically(editor))
			editor
					.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
							true, true));
		else
			editor.setLayoutData(new GridData(SWT.FILL,
					SWT.TOP, true, false));
	}

	/**
	 * Gathers together ad constraints for mark editor constructor.
	 * 
	 * @return mark
	 */
	protected Set createSelectedKinds() {
		Set selectedTypes1 = new HashSet();
		// Only a property page whose parent is an association page passes the type mark to the
		// editor; every other page passes an empty set.
		if (ModelLabels.isPropertyKind(modelStore.getItemKind())
				&& parentPage != null
				&& UmlItemKinds.isAssociationKind(parentPage.modelStore
						.getItemKind()))
			selectedTypes1.add(UmlMarkRegistry.typeRelation);
		return selectedTypes1;
	}

	/**
	 * Creates the option controls when a new element is being created.
	 * 
	 * @param parent
	 *            parent SWT component
	 */
	protected void createOptions(Composite parent) {
		// Options are shown only when creating; an edited element gets none.
		if (this.element != null)
			return;
		Collection licenses = ModelElementHelper.collectMultiplicities(validator,
				modelStore);
		// The license table shares selectedTypes, so the user's choices there decide which child
		// pages count as selected.
		if (!licenses.isEmpty()) {
			this.mandatoryControl = new LicenseTable(parent, validator,
					licenses, selectedTypes, listeners,
					new ButtonUpdateListener(this));
			mandatoryControl.setLayoutData(new GridData(SWT.FILL,
					SWT.TOP, true, false));
		}
		if (ModelLabels.isPropertyKind(modelStore.getItemKind())) {
			if (parentPage == null
					|| !UmlItemKinds
							.isAssociationKind(parentPage.modelStore
									.getItemKind())) {
				AssociationEndsPanel associationPanel = new AssociationEndsPanel(
						parent, validator, modelStore,
						selectedTypes, listeners,
						new ButtonUpdateListener(this));
				associationPanel.setLayoutData(new GridData(SWT.FILL,
						SWT.TOP, true, false));
			}
		} else if (UmlItemKinds.isAssociationKind(modelStore
				.getItemKind())) {

			// Only an empty container is made here; updateControls fills it with the ends once the
			// parent page has a type mark.
			associationPanel = new Composite(parent, SWT.NONE);
			associationPanel.setLayout(new GridLayout(1, false));
			associationPanel.setLayoutData(new GridData(SWT.FILL,
					SWT.TOP, true, false));
		}
	}

	/**
	 * Let's have a private panel in order to show just the two association ends
	 * of interest.
	 * 
	 */
	private void updateControls() {
		MetaClass linkKind = this.modelStore;
		if (!UmlItemKinds.isAssociationKind(linkKind.getItemKind()))
			return;
		// An association page needs a parent page here, because the parent's type mark is the
		// source element.
		EModelElement sourceElement = (EModelElement) parentPage.model
				.getValue(UmlMarkRegistry.typeRelation);
		if (associationPanel == null || sourceElement == null)
			return;
		// Old end controls are disposed first, so repeated calls do not stack panels.
		Control children[] = associationPanel.getChildren();
		for (int i = 0; i < children.length; ++i) {
			children[i].dispose();
		}
		AssociationEndsPanel panel = new AssociationEndsPanel(
				associationPanel, validator,
				sourceElement, linkKind,
				parentPage.modelStore, selectedTypes, listeners,
				new ButtonUpdateListener(this));
		panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false));
		// The new controls are laid out and painted at once, without waiting for the next event
		// cycle.
		panel.layout();
		panel.redraw();
		panel.update();
		// Allow finish only when the association panel has proper values.
		this.associationsReady = true;
		// And update all children.
		for (Iterator i = childPages.iterator(); i.hasNext();) {
			ElementPropertiesPage child = (ElementPropertiesPage) i
					.next();
			// Each child gets this page's parent element as its type mark, overwriting any earlier
			// value.
			child.model.setValue(UmlMarkRegistry.typeRelation,
					parentElement);
		}
	}

	/**
	 * Shows the qualifier error of the given metaclass.
	 * 
	 * @param invalidType
	 *            metaclass
	 */
	public void showError(MetaClass invalidType) {
		setPageComplete(false);
		String text1 = invalidType.getQualifierName();
		setErrorMessage(HtmlUtils.stripTags(text1));
	}

	/**
	 * Checks whether the Next button is enabled.
	 * 
	 * @return enable = true
	 */
	public boolean canFlipToNextPage() {
		// findNextPage refreshes child editors and may set default values, so this check has those
		// effects too.
		return findNextPage() != null && isComplete();
	}

	/**
	 * Invoked when the Next button in the Wizard is pressed.
	 * 
	 * @return next page
	 */
	public IWizardPage getNextPage() {
		// Ensure that all children are updated...
		for (Iterator i = childPages.iterator(); i.hasNext();) {
			// Every child is refreshed, selected or not, before the next page is chosen.
			ElementPropertiesPage child = (ElementPropertiesPage) i
					.next();
			child.updateControls();
			child.editor.refreshValues();
		}
		IWizardPage page = findNextPage();
		// The page shown next gets its guidance refreshed before it appears.
		if (page instanceof AbstractPropertyPage) {
			AbstractPropertyPage uml = (AbstractPropertyPage) page;
			uml.refreshGuidance();
		}
		return page;
	}

	/**
	 * Searches for the next page to open.
	 * 
	 * @return the page to open
	 */
	private IWizardPage findNextPage() {
		ElementPropertiesPage candidate = null;
		for (Iterator i = childPages.iterator(); i.hasNext();) {
			ElementPropertiesPage child = (ElementPropertiesPage) i
					.next();
			// Only children whose type matches a selected type are candidates. All of them are
			// refreshed, and the first in childPages order wins.
			if (MetamodelUtils.containsEquivalent(selectedTypes,
					child.modelStore)) {
				child.updateControls();
				child.editor.refreshValues();
				// Default values go only to a child that has never been shown, so the user's edits
				// are kept.
				if (child.firstVisible)
					child.editor.setDefaultValues();
				if (candidate == null)
					candidate = child;
			}
		}
		// With no selected child, the search continues with the parent's next selected child after
		// this page, climbing as needed.
		if (candidate == null && parentPage != null)
			candidate = (ElementPropertiesPage) parentPage
					.findPageAfter(this);
		// With the omit_pages preference set, an empty candidate is skipped by asking it for its
		// own next page, which recurses.
		if (MetaModelAgentPlugin
				.getDefault()
				.getPreferenceStore()
				.getBoolean("com.jalroria.mma.omit_pages")
				&& candidate != null && candidate.isEmpty()) {
			return candidate.getNextPage();
		}
		return candidate;
	}

	/**
	 * Needed in order to refresh guidance.
	 * 
	 * @return previous page (may be null)
	 */
	@Override
	public IWizardPage getPreviousPage() {
		IWizardPage page = super.getPreviousPage();
		if (page instanceof AbstractPropertyPage) {
			AbstractPropertyPage uml = (AbstractPropertyPage) page;
			uml.refreshGuidance();
		}
		return page;
	}

	/**
	 * Finds the second page from now.
	 * 
	 * @param firstPage
	 *            pattern (not null)
	 * @return the next page, or null if it does not exist
	 */
	private IWizardPage findPageAfter(IWizardPage firstPage) {
		// Returns the first selected child after firstPage in childPages order; otherwise asks the
		// parent for the page after this one. The root returns null.
		boolean activated = false;
		for (Iterator i = childPages.iterator(); i.hasNext();) {
			ElementPropertiesPage child = (ElementPropertiesPage) i
					.next();
			if (child.equals(firstPage))
				activated = true;
			else if (activated && MetamodelUtils.containsEquivalent(selectedTypes,
					child.modelStore))
				return child;
		}
		if (parentPage == null)
			return null;
		else
			return parentPage.findPageAfter(this);
	}

	/**
	 * This method is needed to recursively collect all the adapters from the
	 * tree of pages.
	 * 
	 * @return tree shaped ModelItemBuilder
	 */
	@Override
	public ItemBuilder getModelAdapter() {
		// True when the type has an association property.
		boolean asLink = modelStore.getProperty(UmlMarkRegistry.associationRelation) != null;
		// Unused marks are dropped before the builder takes the mark holder.
		applyModel();
		ItemBuilder modelItemBuilder = new ItemBuilder(
				modelStore.getItemKind(), modelStore.getName(), model,
				asLink, new ModelElementChecker(validator, modelStore));

		// Only selected children contribute builders, so unselected pages never create elements.
		for (Iterator i = childPages.iterator(); i.hasNext();) {
			ElementPropertiesPage childPage = (ElementPropertiesPage) i
					.next();
			if (MetamodelUtils.containsEquivalent(selectedTypes,
					childPage.modelStore))
				modelItemBuilder.addChild(childPage.getModelAdapter());
		}
		return modelItemBuilder;
	}

	/**
	 * Ensures that the model element has all the right marks.
	 */
	private void applyModel() {
		// The filter uses the editor's current metaclass, which is not necessarily this page's
		// type.
		MetaClass modelClass = editor.getMetaClass();
		// Remove all the marks that do not mean anything in this model element.
		Set xProperties = new HashSet();
		for (MetaProperty property : (SortedSet<MetaProperty>) modelClass.getAllProperties()) {
			xProperties.add(property.getMetaclass());
		}
		model.retainKeys(xProperties);
	}

	/**
	 * Releases the resources when the OK button is pressed.
	 */
	@Override
	void releaseResources() {
		// Marks are written and the metaclass rebound before the change is recorded and committed.
		ModelElementAccess.setProperties(element, model);
		if (editor != null) {
			MetaClass metaClass = editor.getMetaClass();
			ActivationManager.getDefaultManager().rebindMetaClass(element,
					metaClass);
		}
		// Schedule this model element as dirty.
		ChangeTracker updateManager = new ChangeTracker();
		updateManager.recordChange(element,
				AutomationCommand.MARK_CHANGE);
		updateManager.commit(true);
		// Stop offering the Change wizard when the user asked so.
		if (disableChangeOption && disableCheckbox != null
				&& disableCheckbox.getSelection())
			MetaModelAgentPlugin.getDefault().getPreferenceStore()
					.putValue(
							"com.jalroria.mma.change_wizard",
							"never");
	}

	/**
	 * Checks if the model element would be valid if added when Finish button is
	 * pressed.
	 * 
	 * @return can finish
	 */
	@Override
	boolean canFinish() {
		// Invalid marks on this page block Finish before any child is checked.
		if (!isPageComplete())
			return false;
		getContainer().updateMessage();
		// Also check all the child pages, if selected!
		for (Iterator i = childPages.iterator(); i.hasNext();) {
			ElementPropertiesPage child = (ElementPropertiesPage) i
					.next();
			// A selected child that cannot finish blocks Finish; unselected children are ignored.
			if (MetamodelUtils.containsEquivalent(selectedTypes,
					child.modelStore)
					&& !child.canFinish())
				return false;
			// An association page finishes only after updateControls has run. This check sits
			// inside the loop, so it applies only when the page has children.
			if (UmlItemKinds.isAssociationKind(modelStore
					.getItemKind())
					&& !this.associationsReady)
				return false;
		}
		return true;
	}

	/**
	 * Implements method from AbstractPropertyPage.
	 */
	public boolean isPageComplete() {
		// The mark error display is refreshed on every call.
		showMarkError(model.findInvalidMark());
		return isComplete();
	}

	/**
	 * Check this page has adequate content.
	 * 
	 * @return true when there is not required marks
	 */
	private boolean isEmpty() {
		// An empty editor makes the page empty when it has no children or its association end
		// table is mandatory.
		if (this.editor.isEmpty()
				&& (this.childPages.isEmpty() || (this.mandatoryControl != null && this.mandatoryControl
						.isMandatory())))
			return true;
		else
			return false;
	}

	/**
	 * Checks if basics.
	 * 
	 * @return enablement
	 */
	protected boolean isComplete() {
		if (this.model.findInvalidMark() == null)
			return true;
		else
			return false;
	}

	/**
	 * Implements WizardPage.
	 * 
	 * @param visible
	 *            visible
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focus moves to the first enabled field only on the first showing, and waits until the
		// editor exists.
		if (!visible || !firstVisible)
			return;
		if (editor != null) {
			editor.focusFirstEnabled();
			firstVisible = false;
		}
	}

	/**
	 * Calculates related kinds.
	 * 
	 * @param selected
	 *            metaclass
	 * @return the related kinds
	 */
	static Set getRelatedKinds(MetaClass selected) {
		Set relatedKinds = new HashSet();
		// Related kinds are the non-private ancestors of the association property's type. The set
		// is empty when that property is missing or its type is not a metaclass.
		MetaProperty property = selected.getProperty(UmlMarkRegistry.associationRelation);
		if (property != null) {
			if (property.getTypeElement() instanceof MetaClass) {
				MetaClass tmp = (MetaClass) property.getTypeElement();
				relatedKinds.addAll(tmp.getNonPrivateAncestors());
			}
			if (relatedKinds.isEmpty()) {
			}
		}
		return relatedKinds;
	}

	/**
	 * Marks of the model item.
	 */
	protected final ItemProperties model;

	/**
	 * Model element.
	 */
	protected final EModelElement element;

	/**
	 * List of child pages in the carrier wizard.
	 */
	protected final List childPages;

	/**
	 * Parent page or null
	 */
	private final ElementPropertiesPage parentPage;

	/**
	 * Kinds of stereotypings selected by the user.
	 */
	private final Set selectedTypes = new HashSet();

	/**
	 * Structured list editor for the selected type.
	 */
	private PropertySheet editor;

	/**
	 * Control listing the association ends of the type.
	 */
	private LicenseTable mandatoryControl = null;

	/**
	 * Controls that create associations outside the element.
	 */
	private Composite associationPanel;

	/** Parent owner of this item. */
	private final EModelElement parentElement;

	/** True until the page has been shown for the first time. */
	private boolean firstVisible = true;

	/** True when association ends are ready. */
	private boolean associationsReady = false;
}
