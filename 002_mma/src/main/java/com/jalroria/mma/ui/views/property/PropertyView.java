/*
 * Shows the properties of the single selected model element as an editable panel, or a message
 * explaining why it cannot. Workbench selections arrive in selectionChanged, which builds a list
 * and passes it to showSelection. It takes the element from a problem or activation tracker entry,
 * or else asks the tool adapter for the selected items. showSelection clears the parent composite
 * and either shows a message or calls updateView, whose showElement builds a header and a scrolled
 * property panel. The displayed element is kept in currentElement, which getSelection reports and
 * which mark changes and activation events use to rebuild the view.
 */
package com.jalroria.mma.ui.views.property;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.AutomationHooks;
import com.jalroria.mma.business.problems.Problem;
import com.jalroria.mma.business.modelrules.ElementChangeListener;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.AddWizardException;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementUnwrapper;
import com.jalroria.mma.data.modelaccess.relation.Relation;
import com.jalroria.mma.tooladapters.ItemLoadException;
import com.jalroria.mma.tooladapters.NoItemNameException;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.MarkFocusListener;
import com.jalroria.mma.ui.editor.PropertyPanelFactory;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.util.TextUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * This is a workbench view which shows and edits the significant properties
 * of the currently selected model element, relation or diagram.
 */
public class PropertyView extends SelectionProviderBase
		implements ElementChangeListener, MarkFocusListener,
			ISelectionListener {

	/**
	 * Set in createPartControl. clearView and showElement use it without a null check, so they
	 * must not run before that.
	 */
	private Composite parentComposite = null;

	public static final String VIEW_ID = "com.jalroria.mma.ui.views.properties.PropertyView";

	/**
	 * Used for empty, multiple and relation selections. The explorer view name is fetched once,
	 * when the class is initialised.
	 */
	private static final String NOT_ACTIVE_MESSAGE = "To use this view, activate \u00A3b\u00A3MetaModelAgent\u00A3bb\u00A3 for " +
			"your model and select a model element, relation or diagram in the \u00A3b\u00A3" +
			ToolAdapterRegistry.getUIAccess().getExplorerViewName() + " View \u00A3bb\u00A3, " +
			"\u00A3b\u00A3Diagram Editor\u00A3bb\u00A3, or in any other MetaModelAgent-specific view.";

	/**
	 * Holds the scroll pane of the latest panel, not the inner content composite; showElement's
	 * local variable of the same name shadows it.
	 */
	private Composite contentComposite;
	/**
	 * Null after an empty or multiple selection. It stays set when a relation is selected, even
	 * though only a message is shown.
	 */
	private EModelElement currentElement = null;

	/**
	 * Static, so listeners added through addMarkFocusListener are shared by every property view
	 * and passed to each panel that showElement builds.
	 */
	private static final Set markFocusListeners = new HashSet();

	private Font titleFont;

	public PropertyView() {
		super("Property View",
				"<p>The <b>MetaModelAgent Property View</b> is an altrenative to the built-in property view." +
				"The view provides editing of significant properties for the currently selected item</p>" +
				"<p>Select a property label to display the corresonding guidance for that property in this Guidancde View.</p>");
		// Publishes the most recently constructed view as the static instance that the summary
		// view's action uses. dispose unregisters the automation hook.
		AutomationHooks.register(this);
		instance = this;
	}

	public static PropertyView instance;
	
	public static void openView() {
		showView(VIEW_ID);
	}

	@Override
	public ISelection getSelection() {
		if (instance == null) {
			return super.getSelection();
		}
		// Exposes the displayed element as a one-item selection.
		if (currentElement == null) {
			return StructuredSelection.EMPTY;
		}
		return new StructuredSelection(currentElement);
	}

	/**
	 * {@inheritDoc}
	 * This is a callback that will allow us to create
	 * the viewer and initialize it.
	 */
	public void createPartControl(final Composite parent) {

		setColorScheme(ColorScheme.forControl(parent, false));
		titleFont = CommonUi.createFont(parent.getDisplay(), 11, SWT.BOLD);

		parentComposite = parent;

		getSite().getPage().addSelectionListener(this);

		// The empty list makes showSelection show the not-active message until the first selection
		// arrives.
		showSelection(java.util.Collections.EMPTY_LIST);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// The built-in property sheet is ignored
		if (part instanceof PropertySheet) {
			return;
		}

		if (selection instanceof IStructuredSelection) {

			// The first problem or activation tracker entry that yields a model element is shown
			// alone and ends the handling. An entry with a null element still resets
			// currentElement, and the scan continues.
			Iterator iterator = ((IStructuredSelection) selection).toList().iterator();

			while (iterator.hasNext()) {

				Object unknownElement = iterator.next();

				if (unknownElement instanceof Problem) {
					currentElement = ((Problem) unknownElement).getModelElement();
					if (currentElement != null) {
						showSelection(Collections.singletonList(currentElement));
						return;
					}
				} else if (unknownElement instanceof ActivationTracker) {
					currentElement = ((ActivationTracker) unknownElement).getElement();
					if (currentElement != null) {
						showSelection(Collections.singletonList(currentElement));
						return;
					}
				}
			}
		}

		// Otherwise the tool adapter's item list decides between a message and the properties.
		final List items = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);

		if (items.isEmpty()) {

			if (part instanceof SelectionProviderBase) {
				/*
				 * An empty selection in another MetaModelAgent view
				 * keeps the current content
				 */
				return;
			}
		}

		// An empty selection from a part that is not a SelectionProviderBase reaches here and
		// shows the not-active message.
		showSelection(items);

	}

	/**
	 * Zero items or more than one shows the message and clears currentElement. Exactly one item is
	 * unwrapped and shown unless it is a relation. If unwrapping yields null, the view is left
	 * empty after clearView.
	 */
	private void showSelection(List selectedItems) {
		clearView();

		if (selectedItems.isEmpty()) {

			showMessage(NOT_ACTIVE_MESSAGE);
			currentElement = null;

		} else if (selectedItems.size() > 1) {

			// More than one element is selected
			showMessage(NOT_ACTIVE_MESSAGE);
			currentElement = null;

		} else {
			/*
			 * Exactly one element is selected.
			 * Relations are not shown in this view.
			 */
			// Get the first element in the iterator of selectedItems
			// and cast it to an EModelElement.
			currentElement = ElementUnwrapper.unwrapElement((EModelElement) selectedItems.iterator().next());

			if (currentElement instanceof Relation) {
				showMessage(NOT_ACTIVE_MESSAGE);
			} else if (currentElement != null) {
				updateView(currentElement);
			}

		}
	}

	/**
	 * Disposes every child of the parent so the next header, panel or message starts from an empty
	 * area. It does nothing once the parent itself is disposed.
	 */
	private void clearView() {
		if(parentComposite.isDisposed()) {
			return;
		}
		Control[] oldElements = parentComposite.getChildren();
		for (int i=0; i<oldElements.length; i++) {
			if(!oldElements[i].isDisposed()) {
				Control control = oldElements[i];
				control.dispose();
			}
		}
	}

	/**
	 * Clears the content from the view and shows
	 * the properties of the input element.
	 * @param modelElement The model element to
	 * show the properties for.
	 */
	public void updateView(EModelElement modelElement) {
		// Also called from outside, for example by the summary view's action, so it clears the
		// view itself rather than relying on showSelection.
		clearView();
		showElement(modelElement);
	}

	/**
	 * With a metaclass wrapper, it builds the header and a scrolled property panel. Otherwise it
	 * picks a message by whether the element has a wrapper, is editable, is an unresolved proxy or
	 * is of an unhandled kind. It adds to the parent without clearing it.
	 */
	public void showElement(EModelElement modelElement) {

		ItemKind itemKind = ModelElementAccess.getItemKind(modelElement);
		Metaclass node = ModelElementHelper.getWrapper(modelElement);

		if (node != null) {

			Composite boundsComposite = new Composite(parentComposite, SWT.NONE);
			GridLayout gridLayout = new GridLayout(1, false);
			gridLayout.marginHeight = 0;
			gridLayout.marginWidth = 0;
			gridLayout.verticalSpacing = 0;
			boundsComposite.setLayout(gridLayout);
			boundsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			addElementHeader(boundsComposite, node, modelElement);

			final ScrolledComposite scrollPane = new ScrolledComposite(boundsComposite, SWT.H_SCROLL | SWT.V_SCROLL);
			scrollPane.setExpandHorizontal(true);
			scrollPane.setExpandVertical(true);
			scrollPane.setAlwaysShowScrollBars(false);
			scrollPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			scrollPane.setLayout(new FillLayout());			
			final Composite contentComposite = new Composite(scrollPane, SWT.NONE);
			scrollPane.setContent(contentComposite);

			GridLayout layout = new GridLayout(1, false);
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			layout.verticalSpacing = 0;
			// The same zero-margin grid layout instance replaces the fill layout on the scroll
			// pane and also lays out the content composite.
			scrollPane.setLayout(layout);
			contentComposite.setLayout(layout);

			MarkValidator markValidator = ActivationManager.getInstance().getModelClass(modelElement);

			// The panel gets the validator for the element's model and the shared static set of
			// mark focus listeners.
			final Composite panel = PropertyPanelFactory.createPanel(contentComposite, false, 2,
					new ElementContext(modelElement), null, modelElement, node, markValidator, ColorScheme.forControl(parentComposite, false), null,
					markFocusListeners);

			// Grid data that fills the content area is set only when the panel carries no widget
			// data.
			if (panel.getData() == null) {
				panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			}
			// The minimum size is the panel's preferred size, so scroll bars appear once the view
			// becomes smaller than the panel.
			scrollPane.setMinSize(scrollPane.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			this.contentComposite = scrollPane;
			this.contentComposite.layout();
			parentComposite.layout( true );

		} else if (ModelElementHelper.hasWrapper(modelElement)) {

			if (ModelElementHelper.isEditable(modelElement)) {

				if (ModelElementAccess.isUnresolvedProxy(modelElement) && modelElement instanceof InternalEObject) {

					showMessage("The " + itemKind.getLabel() + " is not loaded and could " +
							"therefore not be identified.\n" + describeUnloadedElement(modelElement));

				} else {

					showMessage("The " + itemKind.getLabel() + " cannot be identified by " +
							"the metamodel.");

				}

			} else {

				if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {

					showMessage("The " + modelElement.eClass().getName() +
							" is not validated by the metamodel.");

				} else {

					showMessage("The " + itemKind.getLabel() + " is not validated by " +
							"the metamodel.");

				}
			}
		} else if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {

			showMessage("MetaModelAgent is not activated for the " +
					modelElement.eClass().getName() + ".");

		} else if (ModelElementAccess.isUnresolvedProxy(modelElement) && modelElement instanceof InternalEObject) {

			showMessage("MetaModelAgent is not activated for the unloaded " +
					itemKind.getLabel() + ".\n" + describeUnloadedElement(modelElement));

		} else {

			showMessage("MetaModelAgent is not activated for the " + itemKind.getLabel() + ".");

		}

	}

	/**
	 * An empty name leaves the name out of the sentence. An ItemLoadException reports the file as
	 * unreadable. A NoItemNameException reports the element as missing from the file.
	 */
	private static String describeUnloadedElement(EModelElement modelElement) {

		ItemKind itemKind = ModelElementAccess.getItemKind(modelElement);
		String filename = UnloadedItem.getFileName(modelElement);

		try {

			String name = UnloadedItem.getItemName(modelElement);

			if ("".equals(name)) {

				return "The " + itemKind.getLabel() + " is stored in the file: '" +
						filename + "'.";

			}
			return "The " + itemKind.getLabel() + " has the name '" +
					name + "' and is stored in the file: '" + filename + "'.";

		} catch (ItemLoadException e) {

			return "The file: '" + filename + "' where the " + itemKind.getLabel() +
					" is stored could not be found or opened.";

		} catch (NoItemNameException e) {

			return "The " + itemKind.getLabel() + " could not be found in the file: '" +
					filename + "'.";

		}
	}

	/**
	 * Two columns: the model icon, then the metaclass name as a link that opens its guidance. A
	 * separator spans both columns below them.
	 */
	private void addElementHeader(
			final Composite boundsComposite,
			final Metaclass node,
			EModelElement modelElement) {

		final Composite titleBar = new Composite(boundsComposite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		titleBar.setLayout(layout);
		titleBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		Label iconLabel = new Label(titleBar, SWT.LEFT);
		Image icon = ImageProvider.getModelImage(boundsComposite.getDisplay(), modelElement);
		iconLabel.setImage(icon);
		iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false));

		Link title = new Link(titleBar, SWT.LEFT);
		title.setFont(titleFont);
		// The anchor tags make the SWT Link render the name as a clickable link.
		title.setText(TextUtil.formatText("<a>" + node.getName() + "</a>"));
		title.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		title.addSelectionListener(new PropertyLinkListener(this, node));

		new Label(titleBar, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
				new GridData(SWT.FILL, SWT.BOTTOM, true, false, 2, 1));

	}

	private void showMessage(String msg) {

		showMessage(parentComposite, msg);

	}

	public void setFocus() {
	    parentComposite.setFocus();
	}

	@Override
	public void dispose() {
		// Removes the page selection listener, then frees the title font that createPartControl
		// created.
		getSite().getPage().removeSelectionListener(this);
		super.dispose();
		AutomationHooks.unregister(this);

		if (titleFont != null && !titleFont.isDisposed()) {
			titleFont.dispose();
		}
	}

	/**
	 * The set is static, so this affects every property view; adding the same listener twice has
	 * no further effect.
	 */
	public static void addMarkFocusListener(MarkFocusListener listener) {
		markFocusListeners.add(listener);
	}

	public static void removeMarkFocusListener(MarkFocusListener listener) {
		markFocusListeners.remove(listener);
	}

	@Override
	public void markChange(EModelElement self) {
        // Only a change to the displayed element triggers a rebuild.
        if (self.equals(this.currentElement)) {
            clearView();
            updateView(this.currentElement);
        }
	}

	@Override
	public void onRendererChanged(Problem renderer) {}

	@Override
	public void onItemChanged(Metaclass item) {}

	@Override
	public void onWizardError(AddWizardException e) {}

	@Override
	public void activated(Set items) {
		// Any activation change rebuilds the displayed element, whichever items changed. The
		// parentComposite check skips this before createPartControl has run.
		if (currentElement != null && parentComposite != null) {
			updateView(currentElement);
		}
	}

	@Override
	public void inactivated(Set items) {
		if (currentElement != null && parentComposite != null) {
			updateView(currentElement);
		}
	}

	@Override
	public void onDefinitionChanged(PropertyDefinition definition, Set features) {}

	@Override
	public void onDefinitionRemoved(PropertyDefinition definition) {}

}
