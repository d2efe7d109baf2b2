/*
 * Lets the user pick one model element from a tree whose input depends on a chosen scope.
 * showDialog prepares the filter, the root and the content provider, and the private constructor
 * configures the tree dialog and opens it; since the dialog blocks on open, the constructor
 * returns only after the user closes it, so getSelectedElement can be called on the returned
 * object at once. Scope, message label and filter are static, shared by all instances and replaced
 * whenever a dialog is built. Scope radio buttons and a documentation toggle are added to the
 * standard dialog areas.
 */
package com.jalroria.mma.ui.dialogs;

import com.jalroria.mma.activation.ElementContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.DialogUtils;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.HashSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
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

/**
 * Dialog to select an element from a model tree.
 */
public class ModelElementDialog extends TreeSelectionDialog {

    /** Initially selected element. */
    EModelElement element;
    final ElementContext modelContext;
    final ModelTreeContentProvider elementFilter;
    /**
     * Every constructor resets this to ALL_MODELS_SCOPE, so each new dialog starts with all models
     * whatever an earlier dialog chose.
     */
    static ElementScope scope;
    static Label messageLabel;
    static ElementFilter options;
    ContentsTray filterPanel;

    /** Shows modal dialog for selecting element. */
    public static ModelElementDialog showDialog(final Shell shell, final ElementContext modelContext, final Object initialSelection, final String title,
            final ElementFilter selectionFilter) {
        // The content provider is offered every item kind except the unhandled kind and
        // dependencies.
        HashSet elementKinds = new HashSet(ItemKind.getAllItemKinds());
        elementKinds.remove(ItemKind.UNHANDLED_ITEM);
        elementKinds.remove(UmlItemKinds.DEPENDENCY);
        final EModelElement initialElement;
        // Only a model element can serve as initial selection and filter root; anything else,
        // including null, leaves both null.
        if (initialSelection instanceof EModelElement) {
            initialElement = (EModelElement) initialSelection;
        } else {
            initialElement = null;
        }
        selectionFilter.setRoot(initialElement);
        Shell dialogShell = shell;
        if (shell == null) {
            dialogShell = DialogUtils.getShell();
        }
        // The tree is rooted at the top-most owner of the context's root, not at that root itself.
        EModelElement rootElement = resolveRoot(modelContext.getRoot());
        // Library content is hidden when that top-most element lies in a profile.
        selectionFilter.setHideLibrary(ModelElementAccess.isInProfile(rootElement));
        ModelTreeContentProvider contentProvider = new ModelTreeContentProvider(rootElement, elementKinds);
        ModelElementDialog dialog = new ModelElementDialog(dialogShell, modelContext, initialElement, title, contentProvider, selectionFilter);
        // By now the dialog has already been shown and closed, because the constructor opens it in
        // blocking mode.
        return dialog;
    }

    /** Help button component. */
    @Override
	protected Control createHelpControl(final Composite parent) {
        ToolBar filterBar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
        ((GridLayout) parent.getLayout()).numColumns++;
        filterBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
        filterBar.setCursor(parent.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        ToolItem helpItem = new ToolItem(filterBar, SWT.CHECK);
        helpItem.setImage(ImageRegistry.getInstance().helpIcon.getImage());
        helpItem.setToolTipText("Show element documentation");
        helpItem.addSelectionListener(new ToggleTrayListener(this));
        return filterBar;
    }

    private ModelElementDialog(final Shell shell, final ElementContext modelContext, final EModelElement selectedElement, final String dialogTitle, final ModelTreeContentProvider filterProvider, final ElementFilter selectionFilter) {
        super(shell, new ModelCellLabelProvider(shell, selectionFilter), filterProvider);
        // Stored in the static options field, replacing the filter of any earlier dialog.
        options = selectionFilter;
        element = selectedElement;
        elementFilter = filterProvider;
        this.modelContext = modelContext;
        scope = ElementScope.ALL_MODELS_SCOPE;
        selectionFilter.setRecursive(false);
        // The input wraps the context and the current scope; it must be set before open, because
        // the empty check and the tree viewer read it then.
        setInput(new ScopeChildren(modelContext, scope));
        setBlockOnOpen(true);
        setTitle(dialogTitle);
        setMessage(selectionFilter.getMessage());
        setEmptyMessage("Empty list, try to select a wider scope");
        // Filters must be added before open, since open uses them to decide whether the list is
        // empty and createTreeViewer installs them.
        addFilter(selectionFilter);
        setInitialSelection(selectedElement);
        setHelpAvailable(true);
        setImage(ImageRegistry.getInstance().dialogIcon.getImage());
        setValidator(new SelectionValidator(selectionFilter, this));
        setMultiSelection(false);
        // Opening comes last, after every setting, and blocks until the dialog closes.
        open();
    }

    private void addScopeButton(final Group buttonPanel, final ElementScope newScope, final String text, final String tip) {
        Button actionButton = new Button(buttonPanel, SWT.RADIO);
        actionButton.setText(text);
        actionButton.setToolTipText(tip);
        actionButton.addSelectionListener(new ScopeSelectionListener(this, newScope));
        // The radio button that starts selected is the one matching the current scope.
        actionButton.setSelection(scope.equals(newScope));
        // Without a context root, every scope other than the current one is disabled, so the user
        // cannot switch away from it.
        if (modelContext.getRoot() == null && !scope.equals(newScope)) {
            actionButton.setEnabled(false);
        }
    }

    /** Creates the message area and keeps its label. */
    @Override
	protected Label createMessageArea(final Composite parent) {
        // The label is kept in a static field so that code outside this method can reach it later.
        messageLabel = super.createMessageArea(parent);
        return messageLabel;
    }

    /** Adds radio buttons for selecting scope. */
    @Override
	protected Control createDialogArea(final Composite parent) {
        Composite panel = (Composite) super.createDialogArea(parent);
        // The scope group is appended below the tree area, with its three options in a fixed
        // order.
        Group scopePanel = new Group(panel, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        scopePanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        scopePanel.setLayout(layout);
        scopePanel.setBackground(panel.getBackground());
        scopePanel.setText("Filter:");
        addScopeButton(scopePanel, ElementScope.ALL_MODELS_SCOPE, "All available models", "All valid items in all available models");
        addScopeButton(scopePanel, ElementScope.REFERENCED_MODELS_SCOPE, "Imported packages and elements", "All valid items in the current model and in all imported packages and elements");
        addScopeButton(scopePanel, ElementScope.CURRENT_ACTIVATION_SCOPE, "Same activation", "All valid items within the same activation");
        return panel;
    }

    /**
     * After completion of the dialog, returns the selected element
     * or <code>null</code> if no element was selected.
     */
    public EModelElement getSelectedElement() {
        Object result = getFirstResult();
        if (result instanceof EModelElement) {
            return (EModelElement) result;
        } else if (result instanceof UnloadedItem) {
            // An unloaded item is loaded through the tool's model access in the editing domain of
            // the context root, so callers get a model element rather than the placeholder.
            TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(modelContext.getRoot());
            return ToolAccessRegistry.getModelAccess().loadItem(domain, (UnloadedItem) result);
        } else {
            return null;
        }
    }

    /**
     * Climbs owners recursively until an element has none; for a class inside a package inside a
     * model, this returns the model.
     */
    static EModelElement resolveRoot(final EModelElement item) {
        EModelElement container = ModelElementAccess.getOwnerElement(item);
        if (container == null) {
            return item;
        } else {
            return resolveRoot(container);
        }
    }

}
