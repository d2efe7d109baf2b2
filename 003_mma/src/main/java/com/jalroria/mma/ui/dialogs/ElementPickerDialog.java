/*
 * Builds and runs a modal tree dialog for picking model elements, with radio buttons that switch
 * the scope of the listed top-level items and toolbar toggles for documentation and guidance
 * trays. showPicker derives the tree root and filter settings, and the constructor then configures
 * and opens the dialog. The scope, filter and message label are static, so
 * ElementTreeContentProvider, ScopeSelectionListener and the toggle listeners read and change them
 * as shared state. Results come back as model elements, with unloaded items loaded on demand.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ElementPickerDialog extends TreeSelectionDialog {
	/**
	 * At most one of the two tray fields is non-null at a time, because each toggle listener
	 * clears the other one before opening its own.
	 */
	GuidanceTray guidanceTray;
	ElementSelectionTracker documentationTray;
	ToolItem documentationItem;
	ToolItem guidanceItem;
	final ElementContext modelContext;
	/**
	 * Holds the element selected at start; ScopeSelectionListener replaces it with the current
	 * selection on a scope change so it can be reselected after the tree is rebuilt.
	 */
	EModelElement initialElement;
	/**
	 * The current scope is shared by every picker instance; the content provider reads it to
	 * choose between recursive related elements and import-path parents.
	 */
	static ElementScope scope;
	static Label messageArea;
	static ElementFilter elementFilter;
	final ElementTreeContentProvider treeProvider;

	public static ElementPickerDialog showPicker(Shell shell, ElementContext context, Object initialSelection,
			String title, ElementFilter filter) {
		// Defaults to mode 1, which is single selection; any mode above 1 enables multi-selection.
		return showPicker(shell, context, initialSelection, title, filter, 1);
	}

	public static ElementPickerDialog showPicker(Shell shell, ElementContext context, Object initialSelection,
			String title, ElementFilter filter, int selectionMode) {
		// Every item kind except unhandled items and dependencies is passed to the content
		// provider.
		Set filteredUmlItemKinds = new HashSet(ItemKind.getAllItemKinds());
		filteredUmlItemKinds.remove(ItemKind.UNHANDLED_ITEM);
		filteredUmlItemKinds.remove(UmlItemKinds.DEPENDENCY);

		// The filter's root is the initial selection only when that is a model element, and null
		// otherwise.
		EModelElement root = null;
		if (initialSelection instanceof EModelElement) {
			root = (EModelElement) initialSelection;
		}
		filter.setRoot(root);

		if (shell == null) {
			shell = CommonUi.getActiveShell2();
		}

		// The tree is rooted at the topmost ancestor of the context's effective element, and
		// library content is hidden unless that root passes hasMmaStereotype.
		EModelElement rootElem = getTopmostElement(context.getEffectiveElement());
		filter.setHideLibrary(!ModelElementAccess.hasMmaStereotype(rootElem, false));

		ElementTreeContentProvider treeProvider = new ElementTreeContentProvider(rootElem, filteredUmlItemKinds);

		return new ElementPickerDialog(shell, context, root, title, treeProvider, filter,
				selectionMode);
	}

	protected Control createHelpControl(Composite parent) {
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
		((GridLayout) parent.getLayout()).numColumns++;

		// The parent grid gets one more column first, so the toolbar takes its own column instead
		// of wrapping.
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		toolBar.setLayoutData(gridData);
		CommonUi.setBusyCursor(toolBar);

		addDocumentationItem(toolBar);
		// The guidance toggle is offered only for guidance filters, because GuidanceToggleListener
		// casts the static filter to GuidanceElementFilter.
		if (elementFilter instanceof GuidanceElementFilter) {
			addGuidanceItem(toolBar);
		}

		return toolBar;
	}

	protected void addDocumentationItem(ToolBar toolBar) {
		documentationItem = new ToolItem(toolBar, SWT.CHECK);
		setOwnedImage(documentationItem, Icons.DOCUMENTATION_ICON.createImage());
		documentationItem.setToolTipText("Show element documentation");
		documentationItem.addSelectionListener(new DocumentationToggleListener(this));
	}

	protected void addGuidanceItem(ToolBar toolBar) {
		guidanceItem = new ToolItem(toolBar, SWT.CHECK);
		setOwnedImage(guidanceItem, Icons.GUIDANCE_ICON.createImage());
		guidanceItem.setToolTipText("Show guidance");
		guidanceItem.addSelectionListener(new GuidanceToggleListener(this));
	}

	/**
	 * Ties the image's lifetime to the tool item: the image is disposed when the item is disposed,
	 * so each toggle owns the image it created.
	 */
	private static void setOwnedImage(ToolItem item, final Image image) {
		item.setImage(image);
		item.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
	}

	private ElementPickerDialog(Shell shell, ElementContext context, EModelElement el, String title,
			ElementTreeContentProvider treeProvider, ElementFilter filter, int selectionMode) {
		super(shell, new ElementPickerLabelProvider(shell, filter), treeProvider);
		// The filter is stored statically and the scope is reset to all models before the input is
		// built, because the content provider reads both when the tree is populated.
		elementFilter = filter;
		initialElement = el;
		this.treeProvider = treeProvider;
		modelContext = context;
		scope = ElementScope.ALL_MODELS_SCOPE;
		filter.setRecursive(false);
		setInput(new ScopedElementList(context, scope));
		setBlockOnOpen(true);
		setTitle(title);
		setMessage(filter.getMessage());
		setEmptyMessage("Empty list, try to select a wider scope");
		addFilter(filter);
		setInitialSelection(el);
		setHelpAvailable(true);
		Image pickerImage = Icons.PICKER_ICON.createImage();
		setImage(pickerImage);
		setValidator(new ElementSelectionValidator(filter, this));
		// Mode 1 gives single selection, and 2 or more gives multi-selection;
		// ElementSelectionValidator warns when several items are chosen in single mode.
		setMultiSelection(selectionMode > 1);
		// With blocking enabled, open() returns only once the dialog has closed, so the picker
		// image can be disposed right after it.
		open();
		pickerImage.dispose();
	}

	private void addScopeButton(Group group, ElementScope scope, String text, String toolTip) {
		Button button = new Button(group, SWT.RADIO);
		button.setText(text);
		button.setToolTipText(toolTip);
		button.addSelectionListener(new ScopeSelectionListener(this, scope));
		// The radio button starts checked when its scope is the current static scope; without an
		// effective element in the context, every other scope is disabled, leaving only the
		// current one usable.
		button.setSelection(ElementPickerDialog.scope.equals(scope));
		if (modelContext.getEffectiveElement() == null && !ElementPickerDialog.scope.equals(scope)) {
			button.setEnabled(false);
		}
	}

	@Override
	protected Label createMessageArea(Composite composite) {
		// The label is kept in a static field so ScopeSelectionListener can re-enable it after
		// switching scope.
		messageArea = super.createMessageArea(composite);
		return messageArea;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);

		Group group = new Group(dialogArea, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		group.setLayoutData(gridData);
		group.setLayout(gridLayout);
		group.setBackground(dialogArea.getBackground());
		group.setText("Filter:");

		addScopeButton(group, ElementScope.ALL_MODELS_SCOPE, "All available models",
				"All valid items in all available models");

		addScopeButton(group, ElementScope.REFERENCED_MODELS_SCOPE, "Imported packages and elements",
				"All valid items in the current model and in all imported packages and elements");

		addScopeButton(group, ElementScope.CURRENT_ACTIVATION_SCOPE, "Same activation",
				"All valid items within the same activation");

		return dialogArea;
	}

	public EModelElement getFirstElement() {
		// Returns the first result as a model element, loading it first when it is an
		// UnloadedItem; a null result or one of any other type yields null.
		Object obj = getFirstResult();
		if (obj instanceof EModelElement) {
			return (EModelElement) obj;
		}
		if (obj instanceof UnloadedItem) {
			return loadElement(obj);
		}
		return null;
	}

	protected EModelElement loadElement(Object obj) {
		// Loading goes through the registered model access, using the editing domain of the
		// context's effective element.
		EModelElement modelElement = modelContext.getEffectiveElement();
		TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(modelElement);
		return ToolAccessRegistry.getModelAccess().loadItem(domain, (UnloadedItem) obj);
	}

	public Set getResultElements() {
		// Collects the results into a set of model elements and loads UnloadedItems along the way;
		// results of other types are dropped, and no result gives an empty set.
		Object[] results = getResult();
		Set resultSet = new HashSet();
		if (results != null) {
			for (Object el : results) {
				if (el instanceof EModelElement) {
					resultSet.add((EModelElement) el);
				} else if (el instanceof UnloadedItem) {
					resultSet.add(loadElement(el));
				}
			}
			return resultSet;
		}
		return resultSet;
	}

	static EModelElement getTopmostElement(EModelElement element) {
		// Follows getSemanticElement repeatedly until it yields null and returns the last non-null
		// element; for example, for a chain A→B→C where C maps to null, it returns C.
		EModelElement parent = ModelElementAccess.getSemanticElement(element);
		return parent == null ? element : getTopmostElement(parent);
	}
}
