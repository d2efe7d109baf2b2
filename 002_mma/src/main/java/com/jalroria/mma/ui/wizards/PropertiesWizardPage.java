package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ModelCommand;
import com.jalroria.mma.business.automation.AutomationHooks;
import com.jalroria.mma.business.automation.AutomationEvent;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.ui.common.AssociationPanel;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.OppositeEndPanel;
import com.jalroria.mma.ui.common.ValueEditorPanel;
import com.jalroria.mma.ui.editor.MetaModelPanel;
import com.jalroria.mma.util.TextUtil;

/**
 * A wizard page for editing the properties of a new or existing element. Child pages are added
 * for the items that may be created along with the element.
 *
 */
class PropertiesWizardPage extends AbstractPropertyWizardPage {
	/**
	 * The existing element being edited, or <code>null</code> when a new one is created.
	 */
	protected final EModelElement editedElement;
	/**
	 * The request collecting the property values of the element.
	 */
	protected final ItemProperties modelState;
	/**
	 * The sub-pages of this page. The {@link #getNextPage()} method skips the ones whose items are
	 * not selected.
	 */
	private final List childPages;
	/**
	 * The parent page that introduced this one.
	 */
	private final PropertiesWizardPage parentPage;
	/**
	 * The child items selected for creation.
	 */
	private final Set selectedTypes = new HashSet();
	/**
	 * The editor for the element's properties.
	 */
	private MetaModelPanel editor;
	/**
	 * The panel for selecting the children to create.
	 */
	private ValueEditorPanel selectionPanel = null;
	/**
	 * Container for the association end panel.
	 */
	private Composite roleComposite;
	/**
	 * The model element that provides context for the created element.
	 */
	private final EModelElement owner;
	/**
	 * Is this our first visit to the page?
	 */
	private boolean firstVisit = true;
	/**
	 * Has the association end panel been created?
	 */
	private boolean roleEditorShown = false;

	/**
	 * Creates a new property page.
	 * @param shell The parent shell that hosts this page.
	 * @param owner The model element that provides context for the created element.
	 * @param metaModel The meta class that describes the visible properties and the valid contents.
	 * @param context A set of context-dependent class and property mappings.
	 * @param editedElement The existing element to edit properties of; or <code>null</code> for
	 *            creating a new element.
	 * @param modelInfo The model information accessor.
	 * @param parent The parent page that instantiated this page.
	 * @param showDisable Determines whether a checkbox is shown to turn off this wizard in the future.
	 */
	PropertiesWizardPage(Shell shell, EModelElement owner, Metaclass metaModel,
			ElementContext context, EModelElement editedElement,
			final MarkValidator modelInfo, PropertiesWizardPage parent, boolean showDisable) {
		super(shell, metaModel, context, showDisable);
		this.editedElement = editedElement;
		parentPage = parent;
		childPages = new ArrayList();
		// Each page owns its own request. A child reaches its parent's request through the
		// ElementContext built in addChildPage.
		modelState = new ItemProperties(metaModel.getItemKind());
		elementService.attachRequest(modelState);
		this.owner = owner;

		// packaged owned relations start at the owner
		if (UmlItemKinds.isPackagedOwnedRelation(metaModel.getItemKind())) {
			modelState.put(MarkKinds.SOURCE_END, owner);
		}

		// Editing shows the change icon and the category name. Creating shows the path instead,
		// with the new icon for models and the add icon for every other kind.
		if (editedElement != null) {
			setImageDescriptor(Icons.changeIcon.getDescriptor());
			setTitle("Edit properties for the " + metaModel.getName());
			setDescription("Edit the properties for the "
					+ metaModel.getItemKind().getCategory().getOverallName() + " to become a "
					+ metaModel.getName() + ".");
		} else {
			setTitle("Set properties for the new " + metaModel.getName());
			setDescription("Path: " + buildPath(this));
			if (UmlItemKinds.MODEL.equals(metaModel.getItemKind()))
				setImageDescriptor(Icons.newIcon.getDescriptor());
			else
				setImageDescriptor(Icons.addIcon.getDescriptor());
		}
	}

	/**
	 * Retrieves a textual representation of the currently edited model tree path.
	 * @param page The wizard page to build the path for.
	 *
	 * @return the textual description of the path.
	 */
	private static String buildPath(final PropertiesWizardPage page) {
		// The root page names the element's wrapper, and each child appends its parent's kind. For
		// example, a root element wrapped as "Pkg" gives the root "Pkg/" and its child
		// "Pkg/Class/" when the root's kind is named "Class". A page's own kind is never included,
		// and a root with no wrapper gives "".
		if (page.parentPage == null) {
			final Metaclass item = com.jalroria.mma.business.modelrules.ModelElementHelper.getWrapper(page.elementService.getElement());
			if (item == null)
				return "";
			else
				return item.getName() + "/";
		}
		return buildPath(page.parentPage) + page.parentPage.itemKind.getName() + "/";
	}

	/**
	 * Creates the child pages for the items that may be created along with this one.
	 */
	@Override
	void prepareDisplay() {
		// Builds the whole page tree up front: addChildPage recurses into each child's
		// prepareDisplay. Descent stops only at items that are visited or skipped.
		final List list = com.jalroria.mma.business.modelrules.ModelElementHelper.findViolations(this.modelService, itemKind);
		final List children = new ArrayList();
		for (Iterator i1 = list.iterator(); i1.hasNext();) {
			final ActivationTarget violation = (ActivationTarget) i1.next();
			if (violation.getLevel() > 0)
				children.addAll(violation.getCandidates());
		}
		// Sorting before adding fixes the order of the child pages, which is also the order
		// findNextPage and createCommand walk.
		Collections.sort(children, new ItemOrderComparator());
		for (Iterator i1 = children.iterator(); i1.hasNext();) {
			final Metaclass child = (Metaclass) i1.next();
			if (!child.isVisited())
				addChildPage(child);
		}
		if (parentPage == null || !UmlItemKinds.isAssociationKind(parentPage.itemKind.getKind())) {
			// inherited items are not offered below association pages
			for (Iterator i = getInheritedItems(itemKind).iterator(); i.hasNext();) {
				final Metaclass child = (Metaclass) i.next();
				if (!child.isVisited())
					addChildPage(child);
			}
		}
		if (UmlItemKinds.isAssociationKind(itemKind.getKind())) {
			// add a page for each qualifying property item of the metamodel
			for (Iterator i = modelService.getMetaModel().getModelItems().iterator(); i.hasNext();) {
				final Metaclass child = (Metaclass) i.next();
				if (ModelElementHelper.isPropertyKind(child.getItemKind()) && !child.hasChildren()
						&& !child.hasLibrary())
					addChildPage(child);
			}
		}
	}

	/**
	 * Creates, registers and prepares a child page for the specified item unless it is skipped.
	 *
	 * @param innerItem
	 *            the child item.
	 */
	protected void addChildPage(final Metaclass innerItem) {
		// Skipped items get no page. The child's context carries this page's request.
		if (!innerItem.isSkipped()) {
			final PropertiesWizardPage child = new PropertiesWizardPage(getShell(), owner, innerItem,
					new ElementContext(modelState, null, modelService, elementService), null, modelService,
					this, false);
			childPages.add(child);
			((BaseNewWizard) getWizard()).addPage(child);
			// Runs after the child has been added, so its own children follow it in the wizard's
			// page list (depth-first order). The wizard must be a BaseNewWizard.
			child.prepareDisplay();
		}
	}

	/**
	 * Initializes the wizard's content.
	 *
	 * @param parent
	 *            the parent UI container that is meant to become this wizard's parent.
	 */
	@Override
	protected void createContent(final Composite parent) {
		// The editor is created before the child-selection panels, which fixes their order in the
		// parent. The page registers with the request only after both exist.
		createSelectionControl(parent);
		createPropertyControls(parent);
		modelState.register(this);
	}

	/**
	 * Constructs the editor for the element's properties.
	 *
	 * @param parent
	 *            the parent UI container that is meant to become the viewer's parent.
	 */
	private void createSelectionControl(Composite parent) {
		final Set set = getHiddenFeatures();
		editor = new MetaModelPanel(parent, true, SWT.MULTI, elementService, set, editedElement,
				itemKind, modelService, modelState, background, this.boundViews);
		// Editors that use the full area grow vertically. The others keep their natural height at
		// the top.
		if (CommonUi.hasVerticalGrab(editor))
			editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		else
			editor.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		editor.layout();
	}

	protected Set getHiddenFeatures() {
		final Set set = new HashSet();
		// A property under an association page hides its owning end, because the association page
		// sets that end on it in updateRoleControl.
		if (ModelElementHelper.isPropertyKind(itemKind.getKind()) && parentPage != null && UmlItemKinds.isAssociationKind(parentPage.itemKind.getKind()))
			set.add(MarkKinds.OWNING_END);
		return set;
	}

	/**
	 * Constructs the controls for selecting the children to create.
	 *
	 * @param parent
	 *            the parent UI container that is meant to become the viewer's parent.
	 */
	protected void createPropertyControls(Composite parent) {
		// Child-selection controls appear only when creating. Editing an existing element offers
		// no children.
		if (editedElement == null) {
			final Collection violations = com.jalroria.mma.business.modelrules.ModelElementHelper.findViolations(modelService, itemKind);
			if (!violations.isEmpty()) {
				selectionPanel = new ValueEditorPanel(parent, modelService, violations, selectedTypes, boundViews,
						new WizardButtonUpdater(this));
				selectionPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			}
			if (ModelElementHelper.isPropertyKind(itemKind.getKind())) {
				// Property pages below an association page get no AssociationPanel.
				if (parentPage == null || !UmlItemKinds.isAssociationKind(parentPage.itemKind.getKind())) {
					AssociationPanel panel = new AssociationPanel(parent, modelService, itemKind, selectedTypes, boundViews,
							new WizardButtonUpdater(this));
					panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				}
			} else if (UmlItemKinds.isAssociationKind(itemKind.getKind())) {
				// Association pages reserve an empty container here. updateRoleControl fills it
				// once the parent's owning end is known.
				roleComposite = new Composite(parent, SWT.NONE);
				roleComposite.setLayout(new GridLayout(1, false));
				roleComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			}
		}
	}

	private void updateRoleControl() {
		final Metaclass item = itemKind;
		if (UmlItemKinds.isAssociationKind(item.getItemKind())) {
			// For association kinds the page is always expected to have a parent page, since
			// parentPage is dereferenced without a check.
			final EModelElement element = (EModelElement) parentPage.modelState.getValue(MarkKinds.OWNING_END);
			if (roleComposite != null && element != null) {
				// Runs on every Next, so the old panel is disposed first to leave only one
				// OppositeEndPanel.
				final Control[] children = roleComposite.getChildren();
				for (int i = 0; i < children.length; i++)
					children[i].dispose();
				final OppositeEndPanel panel = new OppositeEndPanel(roleComposite, modelService,
						element, item, parentPage.itemKind, selectedTypes, boundViews, new WizardButtonUpdater(this));
				panel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				panel.layout();
				panel.redraw();
				panel.update();
				// canFinish on association pages waits for this flag.
				roleEditorShown = true;
				// Every child request gets this page's owner as its owning end.
				for (final Iterator i = childPages.iterator(); i.hasNext(); ) {
					((PropertiesWizardPage) i.next()).modelState.put(MarkKinds.OWNING_END, owner);
				}
			}
		}
	}

	/**
	 * Marks the page incomplete and displays the error message of the specified item.
	 * @param child
	 *            the item whose error is to be displayed.
	 */
	public void setErrorFor(Metaclass child) {
		setPageComplete(false);
		setErrorMessage(TextUtil.formatMessage(child.getErrorKey()));
	}

	public boolean canFlipToNextPage() {
		// Next needs both a reachable page and no target element pending in the request.
		return findNextPage() != null && isResolved();
	}

	public IWizardPage getNextPage() {
		// Refreshes every child, selected or not, before the next page is chosen. findNextPage
		// then refreshes the selected children again.
		for (final Iterator i = childPages.iterator(); i.hasNext(); ) {
			final PropertiesWizardPage child = (PropertiesWizardPage) i.next();
			child.updateRoleControl();
			child.editor.refreshAll();
		}
		final IWizardPage page = findNextPage();
		// The destination page is rebound right before it is shown.
		if (page instanceof AbstractPropertyWizardPage)
			((AbstractPropertyWizardPage) page).refreshBinding();
		return page;
	}

	/**
	 * Retrieves the next page to display.
	 *
	 * @return the page that applies.
	 */
	private IWizardPage findNextPage() {
		// The first selected child in list order becomes the next page, while later selected
		// children are still refreshed. For children A, B, C with B and C selected, the next page
		// is B. With none selected, the search continues after this page among the parent's
		// children and climbs upward.
		PropertiesWizardPage next = null;
		for (final Iterator i = childPages.iterator(); i.hasNext();) {
			final PropertiesWizardPage candidate = (PropertiesWizardPage) i.next();
			if (ModelUtils.containsItem(this.selectedTypes, candidate.itemKind)) {
				candidate.updateRoleControl();
				candidate.editor.refreshAll();
				// endEditAll runs only until the candidate has been shown once, since setVisible
				// clears firstVisit.
				if (candidate.firstVisit)
					candidate.editor.endEditAll();
				if (next == null)
					next = candidate;
			}
		}
		if (next == null && parentPage != null)
			next = (PropertiesWizardPage) parentPage.findNextPageAfter(this);
		// With the omit_pages preference on, a page needing no input is passed over by recursing
		// through its getNextPage.
		if (MetaModelAgentPlugin.getPlugin().getPreferenceStore()
				.getBoolean("com.jalroria.mma.omit_pages") && next != null && next.canSkipPage())
			return next.getNextPage();
		return next;
	}

	@Override
	public org.eclipse.jface.wizard.IWizardPage getPreviousPage() {
		// Rebinds the previous page when going back, matching what getNextPage does for the next
		// page.
		final IWizardPage previousPage = super.getPreviousPage();
		if (previousPage instanceof AbstractPropertyWizardPage) {
			((AbstractPropertyWizardPage) previousPage).refreshBinding();
		}
		return previousPage;
	}

	/**
	 * Finds the next page by skipping until the specified child. If that is not found, a page
	 * corresponding to this page's parent is asked to supply the next one after itself.
	 *
	 * @param page
	 *            the page to skip until.
	 *
	 * @return the next page that applies.
	 */
	private IWizardPage findNextPageAfter(final IWizardPage page) {
		// Only children after the given page are considered. If the page is not among the
		// children, nothing matches and the search moves up. At the root it returns null, which
		// ends the sequence.
		final Iterator i = childPages.iterator();
		boolean skipping = false;
		while (i.hasNext()) {
			final PropertiesWizardPage candidate = (PropertiesWizardPage) i.next();
			if (candidate.equals(page))
				skipping = true;
			else if (skipping) {
				if (selectedTypes.contains(candidate.itemKind)) {
					return candidate;
				}
			}
		}
		if (parentPage == null)
			return null;
		return parentPage.findNextPageAfter(this);
	}

	/**
	 * Creates the command reflecting the current state of this property page.
	 *
	 * @return a command object that can create or edit a model element (recursively).
	 */
	@Override
	public ModelCommand createCommand() {
		// The flag passed to the command is true exactly when the item declares a PARENT property.
		final boolean isRoot = itemKind.getProperty(MarkKinds.PARENT) != null;
		// Mark kinds are set on the request before the command captures it.
		applySelectedIds();
		final ModelCommand command = new ModelCommand(itemKind.getKind(), itemKind.getName(),
				modelState, isRoot, new ModelReferenceFilter(modelService, itemKind));
		// Child commands are built recursively, only for selected items and in child-page order.
		for (final Iterator i = childPages.iterator(); i.hasNext();) {
			final PropertiesWizardPage child = (PropertiesWizardPage) i.next();
			if (ModelUtils.containsItem(selectedTypes, child.itemKind))
				command.addChild(child.createCommand());
		}
		return command;
	}

	/**
	 * Passes the mark kinds of the edited meta class's properties to the request.
	 */
	private void applySelectedIds() {
		// Uses the editor's current meta class, which may differ from itemKind. Requires
		// createContent to have run.
		final Metaclass item = editor.getMetaClass();
		final Set set = new HashSet();
		for (final Iterator i = item.getProperties().iterator(); i.hasNext();)
			set.add(((PropertyDefinition) i.next()).getMarkKind());
		modelState.setMarkKinds(set);
	}

	/**
	 * Applies the edited values and meta class to the existing element and reports the change to
	 * the automation.
	 */
	@Override
	void prepareFinish() {
		// Values are applied first, then the meta class, then the change is reported and
		// committed.
		ModelElementAccess.apply(editedElement, modelState);
		if (editor != null) {
			final Metaclass item = editor.getMetaClass();
			ActivationManager.getInstance().updateMetaClass(editedElement, item);
		}
		final AutomationHooks hooks = new AutomationHooks();
		hooks.notifyChange(editedElement, AutomationEvent.MARK_CHANGE);
		hooks.commit(true);
		// Storing "never" turns the change wizard off for later uses.
		if (showDisableOption && disableChangeButton != null && disableChangeButton.getSelection())
			MetaModelAgentPlugin.getPlugin().getPreferenceStore()
					.putValue("com.jalroria.mma.change_wizard", "never");
	}

	/**
	 * Checks recursively whether the relevant descendants of this page are ready for finishing as well.
	 *
	 * @return <code>true</code> if all relevant descendant pages (ones that have been selected) are
	 *         satisfied.
	 * @see com.jalroria.mma.ui.wizards.AbstractPropertyWizardPage#canFinish()
	 */
	@Override
	boolean canFinish() {
		// isPageComplete also refreshes the mark error shown for the pending target.
		if (!isPageComplete())
			return false;
		getContainer().updateMessage();
		for (final Iterator i = childPages.iterator(); i.hasNext();) {
			final PropertiesWizardPage child = (PropertiesWizardPage) i.next();
			// Unselected children never block finishing.
			if (selectedTypes.contains(child.itemKind) && !child.canFinish())
				return false;
			if (UmlItemKinds.isAssociationKind(itemKind.getKind()) && !roleEditorShown)
				return false;
		}
		return true;
	}

	public boolean isPageComplete() {
		// Called on every completeness check, so the mark error display is updated each time.
		showMarkError(modelState.getTargetElement());
		return isResolved();
	}

	/**
	 * Returns true if neither this page nor any of its visible children need any input.
	 */
	private boolean canSkipPage() {
		// && binds tighter than ||. The page is skippable when every editor is enabled and there
		// are either no child pages or a satisfied selection panel. Requires the editor to exist.
		if (editor.allEnabled() && (childPages.isEmpty()
				|| selectionPanel != null && selectionPanel.isSatisfied()))
			return true;
		return false;
	}

	/**
	 * Checks whether this page is complete.
	 *
	 * @return <code>true</code> if the request reports nothing pending, <code>false</code> otherwise.
	 */
	protected boolean isResolved() {
		// Resolved exactly when the request has no pending target element.
		if (modelState.getTargetElement() == null)
			return true;
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Focuses the first editable field only on the first showing, and only once the editor
		// exists.
		if (visible && firstVisit && editor != null) {
			editor.focusFirstEditable();
			firstVisit = false;
		}
	}

	/**
	 * Returns the sub items of the item that owns the parent property of the specified item.
	 *
	 * @return a set of child classes that can be created.
	 */
	static Set getInheritedItems(Metaclass item) {
		// If the item's PARENT property is owned by Metaclass P, P's sub items are returned. The
		// result is empty when there is no PARENT property or its owner is not a Metaclass, and it
		// is never null.
		final Set set = new HashSet();
		final PropertyDefinition parentProperty = item.getProperty(MarkKinds.PARENT);
		if (parentProperty != null) {
			if (parentProperty.getOwner() instanceof Metaclass)
				set
						.addAll(((Metaclass) parentProperty.getOwner()).getSubItems());
			set.isEmpty();
		}
		return set;
	}
}
