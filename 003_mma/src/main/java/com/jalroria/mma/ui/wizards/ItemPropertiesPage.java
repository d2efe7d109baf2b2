package com.jalroria.mma.ui.wizards;

import com.jalroria.mma.util.HtmlUtils;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.AutomationCommand;
import com.jalroria.mma.business.automation.ModelChangeProcessor;
import com.jalroria.mma.business.rules.ActivationTarget;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelUtils;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ItemBuilder;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.ui.attr.MetaModelPropertyPanel;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.common.OppositeEndSelector;
import com.jalroria.mma.ui.common.AssociationKindSelector;
import com.jalroria.mma.ui.common.NestedGroupComposite;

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

/**
 * Extended property page that can show its child pages and can finish the wizard.
 */
class ItemPropertiesPage extends ScrollablePropertyPage
{
	// //////////////////////////////////////////////////////////////////
	// Attributes

	/** Original model element (used when modifying) */
	protected final EModelElement modelElement;

	/** Item that is displayed in this page */
	protected final ItemProperties itemAccess;

	/** Item that owns the new item */
	private final EModelElement owner;

	/** Parent page, if one exists */
	private final ItemPropertiesPage parentPage;

	/** Pages that contain the additional info when the item has been selected */
	private final List childPages;

	/** Currently selected items */
	private final Set selectedKeys = new HashSet();

	/** Property panel that is displayed for the item */
	private MetaModelPropertyPanel propertiesPanel;

	/** Control for selecting relation for additional wizard pages */
	private NestedGroupComposite relationList = null;

	/** Composite to which the nested wizard panel is added */
	private Composite nestedContainer;

	/** First time the page is shown */
	private boolean firstShow = true;

	/** Tells when the nested panel is shown */
	private boolean nestedShown = false;

	// //////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Constructor for top level property pages.
	 *
	 * @param shell
	 *            parent shell
	 * @param owner
	 *            parent element for new item
	 * @param metaclass
	 *            metaclass for the item to be displayed
	 * @param context
	 *            business rule execution context
	 * @param element
	 *            original element (used while editing)
	 * @param validator
	 *            model access
	 * @param parentPage
	 *            parent page (for showing child items)
	 * @param omitWizard
	 *            omit wizard
	 */
	ItemPropertiesPage(Shell shell, EModelElement owner, Metaclass metaclass,
		ElementContext context, EModelElement element, MarkValidator validator,
		ItemPropertiesPage parentPage, boolean omitWizard)
	{
		// The superclass constructor must run first because the inherited context is read right
		// below and has to be stored by then.
		super(shell, metaclass, context, omitWizard);
		modelElement = element;
		this.parentPage = parentPage;
		childPages = new ArrayList();
		// The item access exists before it becomes the context's provider, so business rules on
		// this page read this page's own marks.
		itemAccess = new ItemProperties(metaclass.getItemKind());
		this.context.setProvider(itemAccess);
		this.owner = owner;

		// Packaged owned relations start from the owner, so the owner is preset as the source
		// relation mark.
		if (UmlItemKinds.isPackagedOwnedRelation(metaclass.getItemKind()))
		{
			itemAccess.setValue(UmlMarkRegistry.sourceRelation, owner);
		}
		// A non-null element means this page edits an existing item. Otherwise it creates one, and
		// the description shows the owner path.
		if (modelElement != null)
		{
			setImageDescriptor(Icons.EDIT_WIZARD.getDescriptor());
			setTitle("Edit properties for the " +
				metaclass.getName());
			setDescription("This wizard changes the properties for the item.");
		}
		else
		{
			setTitle("Set properties for the new " +
				metaclass.getName());
			// buildPath reads parentPage and context, which are both assigned above, so this call
			// must stay after those assignments.
			setDescription("Path: " + buildPath(this));
			if (UmlItemKinds.MODEL.equals(metaclass.getItemKind()))
			{
				setImageDescriptor(Icons.MODEL_WIZARD.getDescriptor());
			}
			else
			{
				setImageDescriptor(Icons.NEW_WIZARD.getDescriptor());
			}
		}
	}

// //////////////////////////////////////////////////////////////////
// Child pages

	/**
	 * Returns the source or parent model element name path to the given page.
	 *
	 * @param page
	 *            target page
	 * @return name path to the source or parent model element.
	 */
	private static String buildPath(ItemPropertiesPage page)
	{
		// Example: a top page whose owner's metaclass is named Package gives "Package/". Its child
		// page, whose parent item is Class, gives "Package/Class/". An owner with no metaclass
		// gives an empty prefix.
		if (page.parentPage == null)
		{
			Metaclass top = ModelHelper.findElement(page.context.getOwner());
			if (top == null)
			{
				return "";
			}
			return top.getName() + "/";
		}
		return buildPath(page.parentPage) + page.parentPage.item.getName() + "/";
	}

	/**
	 * Called when the page is on show. This page subclass contains the child pages that are shown
	 * first if the item exists.
	 */
	@Override
	void onShow()
	{
		// Child pages are added in a fixed order: activation targets, then related metaclasses,
		// then association properties. The wizard's page order follows it.
		List targets = ModelHelper.listPossibleItems(modelAccess, item);
		List roles = new ArrayList();
		for (Iterator it = targets.iterator(); it.hasNext();)
		{
			ActivationTarget list = (ActivationTarget) it.next();
			// Only targets deeper than 0 give child pages. Their candidates are sorted by item
			// kind before pages are made.
			if (list.getDepth() > 0)
			{
				roles.addAll(list.getCandidates());
			}
		}
		Collections.sort(roles, new ItemKindComparator());
		for (Iterator i=roles.iterator(); i.hasNext();)
		{
			Metaclass metaclass = (Metaclass) i.next();
			if (!metaclass.isPublicFlag())
			{
				addChildPage(metaclass);
			}
		}
		// Related metaclasses are not added when the parent page shows an association.
		if (parentPage == null || !UmlItemKinds.isAssociationKind(parentPage.item.getItemKind()))
		{
			Set sets = collectRelatedKeys(item);
			for (Iterator i=sets.iterator(); i.hasNext();)
			{
				Metaclass metaclass = (Metaclass) i.next();
				if (!metaclass.isPublicFlag())
				{
					addChildPage(metaclass);
				}
			}
		}
		// An association item gets a page for every property metaclass in the data model that is
		// neither public nor an interface.
		if (UmlItemKinds.isAssociationKind(item.getItemKind()))
		{
			Set features = modelAccess.getDataModel().getAllMetaclasses();
			for (Iterator it = features.iterator(); it.hasNext();)
			{
				Metaclass metaclass = (Metaclass) it.next();
				if (ModelElementHelper.isPropertyKind(metaclass.getItemKind()) &&
						!metaclass.isPublicFlag() && !metaclass.isInterfaceFlag())
				{
					addChildPage(metaclass);
				}
			}
		}
	}

	/**
	 * Adds a child page for the given item metaclass (if it is not a private one).
	 *
	 * @param metaclass
	 *            metaclass in the selected item
	 */
	protected void addChildPage(Metaclass metaclass)
	{
		// Private metaclasses never get a page. The child creates a new item (null element) with a
		// context chained to this page's context. onShow on the child recurses, so the whole page
		// tree is built here. The wizard must be an AbstractNewModelWizard, or the cast throws
		// ClassCastException.
		if (!metaclass.isPrivate())
		{
			ItemPropertiesPage page = new ItemPropertiesPage(getShell(), owner, metaclass,
				new ElementContext(itemAccess, null, modelAccess, context),
					null, modelAccess, this, false);
			childPages.add(page);
			((AbstractNewModelWizard) getWizard()).addPage(page);
			page.onShow();
		}
	}

// //////////////////////////////////////////////////////////////////
// Properties panel

	/**
	 * Creates the property panel.
	 *
	 * @param composite
	 *            parent composite
	 */
	private void createPropertiesPanel(Composite composite)
	{
		Set hiddenFeatures = getHiddenKeys();
		propertiesPanel = new MetaModelPropertyPanel(composite, true, 2,
			context, hiddenFeatures, modelElement, item, modelAccess, null, itemAccess, listeners);
		// Panels that grab vertical space fill the page height. Others keep their natural height
		// at the top.
		if (CommonUi.hasVerticalGrab(propertiesPanel))
		{
			propertiesPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		else
		{
			propertiesPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		propertiesPanel.layout();
	}

	/**
	 * Returns set of hidden mark keys for the property panel.
	 *
	 * @return set of hidden mark keys for the property panel.
	 */
	protected Set getHiddenKeys()
	{
		Set hiddenFeatures = new HashSet();
		// A property shown under an association parent hides its type relation.
		// populateNestedEditor on the parent sets that mark to the owner instead.
		if (ModelElementHelper.isPropertyKind(item.getItemKind()))
		{
			if (parentPage != null && UmlItemKinds.isAssociationKind(parentPage.item.getItemKind()))
			{
				hiddenFeatures.add(UmlMarkRegistry.typeRelation);
			}
		}
		return hiddenFeatures;
	}

	/**
	 * Creates controls for the roles and additional properties (if any of them exist).
	 *
	 * @param composite
	 *            parent composite
	 */
	protected void createRoleControls(Composite composite)
	{
		// Role controls are built only when creating, never when editing.
		if (modelElement == null)
		{
			Collection targets = ModelHelper.listPossibleItems(modelAccess, item);
			if (!targets.isEmpty())
			{
				relationList = new NestedGroupComposite(composite, modelAccess, targets,
					selectedKeys, listeners, new WizardButtonRefresher(this));
				relationList.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			}
			if (ModelElementHelper.isPropertyKind(item.getItemKind()))
			{
				if (parentPage == null ||
					!UmlItemKinds.isAssociationKind(parentPage.item.getItemKind()))
				{
					AssociationKindSelector associationKindSelector = new AssociationKindSelector(
						composite, modelAccess, item, selectedKeys, listeners,
						new WizardButtonRefresher(this));
					associationKindSelector.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
						false));
				}
			}
			else if (UmlItemKinds.isAssociationKind(item.getItemKind()))
			{
				// The association container starts empty. populateNestedEditor fills it once the
				// parent page has a type relation value.
				nestedContainer = new Composite(composite, SWT.NONE);
				nestedContainer.setLayout(new GridLayout(1, false));
				nestedContainer.setLayoutData(new GridData(SWT.FILL, SWT.TOP,
					true, false));
			}
		}
	}

	/**
	 * Creates the nested wizard panel for selecting the metaclass target end connections.
	 */
	private void populateNestedEditor()
	{
		// For association items this needs a parent page; a null parentPage throws
		// NullPointerException. Nothing happens until the parent's type relation is set and the
		// container exists.
		Metaclass metaclass = item;
		if (UmlItemKinds.isAssociationKind(metaclass.getItemKind()))
		{
			EModelElement target = (EModelElement)
				parentPage.itemAccess.getValue(UmlMarkRegistry.typeRelation);
			if (nestedContainer != null && target != null)
			{
				// Old children are disposed, so repeated calls replace the selector rather than
				// stack copies of it.
				Control[] old = nestedContainer.getChildren();
				for (int i=0; i < old.length; i++)
				{
					old[i].dispose();
				}
				OppositeEndSelector roleSelector = new OppositeEndSelector(nestedContainer,
					modelAccess, target, metaclass, parentPage.item, selectedKeys, listeners,
					new WizardButtonRefresher(this));
				roleSelector.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
				roleSelector.layout();
				roleSelector.redraw();
				roleSelector.update();
				// canFinish on an association page stays false until this is set.
				nestedShown = true;

				// set the children's type mark to the owner
				for (Iterator i=childPages.iterator(); i.hasNext();)
				{
					ItemPropertiesPage child = (ItemPropertiesPage) i.next();
					child.itemAccess.setValue(UmlMarkRegistry.typeRelation, owner);
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////
	// Error handling

	/**
	 * Shows the error of the given business rule.
	 *
	 * @param businessRule
	 *            non-matching business rule
	 */
	public void showError(Metaclass businessRule)
	{
		// The error text is the rule's custom name with HTML tags stripped.
		setPageComplete(false);
		setErrorMessage(HtmlUtils.stripTags(businessRule.getCustomName()));
	}

	// //////////////////////////////////////////////////////////////////////
	// Wizard methods

	/**
	 * Determines can we flip to the next page.
	 *
	 * @return true if we can flip to the next page; false else.
	 */
	public boolean canFlipToNextPage()
	{
		// Next is enabled only when some next page exists and no invalid mark is found.
		return findNextPage() != null && hasNoOwner();
	}

	/**
	 * Returns the next page that should be displayed next.
	 *
	 * @return the next page that should be displayed next.
	 */
	public IWizardPage getNextPage()
	{
		// Every child page is refreshed here, selected or not, before the next page is looked up.
		for (Iterator i = childPages.iterator(); i.hasNext();)
		{
			ItemPropertiesPage page = (ItemPropertiesPage) i.next();
			page.populateNestedEditor();
			page.propertiesPanel.refreshRows();
		}
		IWizardPage nextPage = findNextPage();
		if (nextPage instanceof ScrollablePropertyPage)
		{
			((ScrollablePropertyPage) nextPage).refreshView();
		}
		return nextPage;
	}

	/**
	 * Finds the next page that should be displayed next.
	 *
	 * @return the next page that should be displayed next.
	 */
	private IWizardPage findNextPage()
	{
		ItemPropertiesPage nextPage = null;
		for (Iterator i = childPages.iterator(); i.hasNext();)
		{
			ItemPropertiesPage page = (ItemPropertiesPage) i.next();
			// All selected children are refreshed, but only the first selected one in childPages
			// order becomes the next page.
			if (ModelUtils.containsMatchingElement(selectedKeys, page.item))
			{
				page.populateNestedEditor();
				page.propertiesPanel.refreshRows();
				// Pages not yet shown get their rows reset; firstShow turns false on first
				// display.
				if (page.firstShow)
				{
					page.propertiesPanel.resetRows();
				}
				if (nextPage == null)
				{
					nextPage = page;
				}
			}
		}
		// With no selected child, navigation continues at the parent's next selected sibling after
		// this page, walking upward.
		if (nextPage == null && parentPage != null)
		{
			nextPage = (ItemPropertiesPage)
				parentPage.findNextPageAfter(this);
		}
		// With the omit preference set, a skippable page is passed over by asking it for its own
		// next page. This can chain through several pages.
		boolean omitNext = MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean(
			"com.jalroria.mma.omit_pages");
		if (omitNext && nextPage != null && nextPage.canSkipPage())
		{
			return nextPage.getNextPage();
		}
		return nextPage;
	}

	/**
	 * Returns the previous page.
	 *
	 * @return the previous page in the wizard.
	 */
	@Override
	public IWizardPage getPreviousPage()
	{
		IWizardPage page = super.getPreviousPage();
		if (page instanceof ScrollablePropertyPage)
		{
			((ScrollablePropertyPage) page).refreshView();
		}
		return page;
	}

	/**
	 * Returns the next page after current page.
	 *
	 * @param current
	 *            current page
	 * @return the next page after current page.
	 */
	private IWizardPage findNextPageAfter(IWizardPage current)
	{
		boolean foundCurrent = false;
		for (Iterator i = childPages.iterator(); i.hasNext();)
		{
			ItemPropertiesPage page = (ItemPropertiesPage) i.next();
			// Siblings before the current page are ignored.
			if (page.equals(current))
			{
				foundCurrent = true;
			}
			else if (foundCurrent && ModelUtils.containsMatchingElement(selectedKeys, page.item))
			{
				return page;
			}
		}
		if (parentPage == null)
		{
			return null;
		}
		return parentPage.findNextPageAfter(this);
	}

	/**
	 * Builds the item builder for this page and its selected child pages.
	 *
	 * @return item builder for this page and its selected child pages.
	 */
	@Override
	public ItemBuilder createModelAccessor()
	{
		// selfIsRelation is read from the page's metaclass before unused marks are dropped.
		// Selected children are built recursively into the same builder.
		boolean selfIsRelation = item.getPropertyByKind(UmlMarkRegistry.associationRelation) != null;
		applyRoleSet();
		ItemBuilder modelAccessor = new ItemBuilder(item.getItemKind(),
			item.getName(), itemAccess, selfIsRelation, new ElementMatchCondition(modelAccess, item));
		for (Iterator i = childPages.iterator(); i.hasNext();)
		{
			ItemPropertiesPage page = (ItemPropertiesPage) i.next();
			if (ModelUtils.containsMatchingElement(selectedKeys, page.item))
			{
				modelAccessor.addChild(page.createModelAccessor());
			}
		}
		return modelAccessor;
	}

	/**
	 * Removes all marks for features removed from the metaclass.
	 */
	private void applyRoleSet()
	{
		// The panel's metaclass may differ from the page's item. Only marks of its properties are
		// kept. The panel must exist, so createContent has to have run.
		Metaclass metaclass = propertiesPanel.getMetaClass();
		Set keys = new HashSet();
		for (Iterator i = metaclass.getAllPropertiesSorted().iterator(); i.hasNext();)
		{
			PropertyDefinition property = (PropertyDefinition) i.next();
			keys.add(property.getMarkKind());
		}
		itemAccess.retainKeys(keys);
	}

	/**
	 * Updates the model.
	 */
	@Override
	void prepare()
	{
		// Marks are written to the existing element first, then the panel's metaclass is applied.
		// Then one MARK_CHANGE command is queued and processed.
		ModelElementAccess.setProperties(modelElement, itemAccess);
		if (propertiesPanel != null)
		{
			Metaclass selectedMetaclass = propertiesPanel.getMetaClass();
			ActivationManager.getInstance().changeMetaClass(modelElement,
				selectedMetaclass);
		}
		ModelChangeProcessor dispatcher = new ModelChangeProcessor();
		dispatcher.addChange(modelElement, AutomationCommand.MARK_CHANGE);
		dispatcher.processQueue(true);

		if (showDisableOption && disableChangeCheckbox != null &&
			disableChangeCheckbox.getSelection())
		{
			// A ticked checkbox stores "never" for the change wizard preference.
			MetaModelAgentPlugin.getDefault().getPreferenceStore().putValue(
				"com.jalroria.mma.change_wizard", "never");
		}
	}

	/**
	 * Returns true if the wizard can be finished.
	 *
	 * @return true if the wizard can be finished.
	 */
	@Override
	boolean canFinish()
	{
		// isPageComplete also refreshes the error state, so the container message is updated
		// afterwards.
		if (!isPageComplete())
		{
			return false;
		}
		getContainer().updateMessage();
		// Each selected child must finish recursively. The association check sits inside the loop,
		// so it is only reached when child pages exist.
		for (Iterator i = childPages.iterator(); i.hasNext();)
		{
			ItemPropertiesPage page = (ItemPropertiesPage) i.next();
			if (ModelUtils.containsMatchingElement(selectedKeys, page.item))
			{
				if (!page.canFinish())
				{
					return false;
				}
			}
			if (UmlItemKinds.isAssociationKind(item.getItemKind())
				&& !nestedShown)
			{
				return false;
			}
		}
		return true;
	}


	// //////////////////////////////////////////////////////////////////////
	// Wizard page methods

	/**
	 * Returns true if the current page is complete (which happens when no invalid mark is
	 * found).
	 *
	 * @return true if the current page is complete; false else.
	 */
	@Override
	public boolean isPageComplete()
	{
		// Each call also updates the displayed error state as a side effect.
		showMarkError(itemAccess.findInvalidMark());
		return hasNoOwner();
	}

	/**
	 * Returns true if the page can be skipped.
	 *
	 * @return true if the page can be skipped; false else.
	 */
	private boolean canSkipPage()
	{
		// Skippable when all rows are enabled and there are no children or the relation list is
		// satisfied. A page with children but no relation list, as when editing, is never
		// skippable.
		if (propertiesPanel.allEnabled() && (childPages.isEmpty() ||
			relationList != null && relationList.isStandalone()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Tells can we complete this page (which happens when no invalid mark is found).
	 *
	 * @return true if no invalid mark is found; false else.
	 */
	protected boolean hasNoOwner()
	{
		com.jalroria.mma.data.common.MarkKind metaclass = itemAccess.findInvalidMark();
		if (metaclass != null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Makes the page visible. On first showing, first property is focused.
	 *
	 * @param visible
	 *            visibility state
	 */
	@Override
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		// The first enabled row gets focus only on the first display.
		if (visible && firstShow && propertiesPanel != null)
		{
			propertiesPanel.focusFirstEnabled();
			firstShow = false;
		}
	}

	// //////////////////////////////////////////////////////////////////
	// Page support

	/**
	 * Returns the set of metaclasses related through the association property of the given
	 * metaclass.
	 *
	 * @param metaclass
	 *            metaclass for the item to be displayed
	 * @return set of related metaclasses for the given metaclass.
	 */
	static Set collectRelatedKeys(Metaclass metaclass)
	{
		// The set is empty when there is no association property or when its referenced type is
		// not a Metaclass.
		Set sets = new HashSet();
		PropertyDefinition property = metaclass.getPropertyByKind(UmlMarkRegistry.associationRelation);
		if (property != null)
		{
			if (property.getOwner() instanceof Metaclass)
			{
				sets.addAll(((Metaclass) property.getOwner()).getPrivateMetaclasses());
			}
			if (sets.isEmpty())
			{
			}
		}
		return sets;
	}

	/**
	 * Creates content for the page.
	 *
	 * @param composite
	 *            parent composite
	 */
	@Override
	protected void createContent(Composite composite)
	{
		// The panel rows come before the role controls. The page observes its item only after both
		// exist.
		createPropertiesPanel(composite);
		createRoleControls(composite);
		itemAccess.addObserver(this);
	}
}
