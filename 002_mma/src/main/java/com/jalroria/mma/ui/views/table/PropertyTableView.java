/*
 * Eclipse view that shows chosen model items as rows and their marks as columns. Each show method
 * saves the column layout of the outgoing metaclass, sets elementSource, currentMetaclass and
 * selectionMode, enables the fitting toolbar actions and calls rebuildContent, which picks the
 * columns and builds a new ItemTablePanel. Column choices survive per metaclass in a static cache.
 * While link to selection is on, selectionChanged feeds items and metaclasses chosen in other
 * parts back into these methods, and inactivated trims rows whose activation has ended.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.AutomationHooks;
import com.jalroria.mma.business.modelrules.ElementChangeListener;
import com.jalroria.mma.business.element.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.actions.ExportToFileAction;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The view allows a property based overview on all instances of a metaclass.
 *
 */
public class PropertyTableView extends SelectionProviderBase implements
    ActivationListener, ElementChangeListener, ISelectionListener {

    /**
     * Shown by setFocus when no table exists yet and by inactivated when the last row is removed.
     */
    private static final String emptyMessage =
        "To use this view, activate \u00a3b\u00a3MetaModelAgent\u00a3bb\u00a3 for a model and peform one of the following actions:\n\n\u25c6 \u00a3b\u00a3"
            + ToolAdapterRegistry.getUIAccess().getExplorerViewName() + " View"
            + "\u00a3bb\u00a3 or \u00a3b\u00a3Diagram Editor\u00a3bb\u00a3: In the context menu for one or several selected elements, select \u00a3f\u00a3MetaModelAgent->Show in Property Table View\u00a3ff\u00a3.\n\n"
            + "\u25c6 \u00a3b\u00a3MMA Trace Matrix View\u00a3bb\u00a3: In the context menu for a source or target element, select \u00a3f\u00a3Show in Property Table View\u00a3ff\u00a3.\n\n"
            + "\u25c6 \u00a3b\u00a3MMA Trace Tree View\u00a3bb\u00a3: In the context menu for a tree node, select \u00a3f\u00a3Show in Property Table View\u00a3ff\u00a3.\n\n"
            + "\u25c6 \u00a3b\u00a3MMA Chart View\u00a3bb\u00a3: In the context menu for a bar segment or dot in scatter chart, select \u00a3f\u00a3Show in Property Table View\u00a3ff\u00a3.\n\n"
            + "\u25c6 \u00a3b\u00a3MMA Guidance View\u00a3bb\u00a3: If the view displays a metaclass, select \u00a3f\u00a3Show in Property Table View\u00a3ff\u00a3 in the view\u00b4s pull-down menu.";

    /**
     * Shown when a selection or supplied content has no elements.
     */
    private static final String noMatchMessage = "The current selection does not result in any matching elements";

    ItemTablePanel contentView = null;
    /**
     * Whether selectionChanged reacts to other parts; each of the show methods resets it to false.
     */
    boolean linkToSelection = false;
    /**
     * ITEM_SELECTION or METACLASS_SELECTION; decides how selectionChanged and inactivated rebuild
     * the content.
     */
    private SelectionMode selectionMode;
    LinkToSelectionAction linkAction;
    private ExportToFileAction exportAction;
    private FilterColumnsAction filterAction;
    private RefreshAction refreshAction;
    public static final String VIEW_ID = "com.jalroria.mma.ui.views.PropertyTableView";
    /** Composite containing the contents of the view */
    Composite parent = null;
    /** The singleton instance. */
    public static PropertyTableView instance = null;
    /** The element source being active for the currently viewed metaclass. */
    MarkTableBase elementSource;
    /** All columns for the element source. */
    Set allColumns;
    /** The columns to be shown for the element source. */
    List visibleColumns;
    /** The columns to be hidden for the element source. */
    Set hiddenColumns;
    /**
     * Metaclass the column layout is cached under; null when the content is not tied to a
     * metaclass, which turns saveColumns and loadColumns into no-ops.
     */
    private Metaclass currentMetaclass;
    /**
     * Static map from Metaclass to the visible-column list last shown for it, shared by every
     * instance of the view and kept for the life of the class.
     */
    private static Map columnCache = new HashMap();

    /**
     * Creates the view and registers it as the singleton instance.
     */
    public PropertyTableView() {
        super("Property Table View",
            "<p>The <b>MetaModelAgent Property Table View</b> displays properties for a selection of "
                + "model items in a spreadsheet layout</p>"
                + "<p>There is one row for each model item and one column for each property.</p>"
                + "<p>Select a row in the Property Table View to display the corresponding guidelines.</p>"
                + "<p>Select a column representing a property in the Property Table View to display the "
                + "corresponding guidelines .</p>");
        // The constructor publishes itself as the static instance, so the most recently built view
        // is the one reachable through it.
        instance = this;
        AutomationHooks.register(this);
    }

    public void addPropertyListener(IPropertyListener listener) {
        super.addPropertyListener(listener);
    }

    public static void registerView() {
        showView(VIEW_ID);
    }

    /**
     * Allocates the views internal resources.
     */
    public void createPartControl(Composite parent) {
        // Listens to selections on the page; the listener is removed again in dispose and by
        // ViewDisposeListener.
        getSite().getPage().addSelectionListener(this);
        parent.addDisposeListener(new ViewDisposeListener(this));
        this.parent = parent;

        // toolbar actions
        filterAction = new FilterColumnsAction(this);
        addAction(filterAction, true);

        exportAction = new ExportCsvAction(this);
        addAction(exportAction, true);

        linkAction = new LinkToSelectionAction(this);
        linkAction.setChecked(false);
        addAction(linkAction, true);

        refreshAction = new RefreshAction(this);
        // Refresh stays disabled until rebuildContent has built a table.
        refreshAction.setEnabled(false);
        addAction(refreshAction, true);

        // register as selection provider
        getSite().setSelectionProvider(this);

        // synchronize layout
        parent.layout();
        parent.redraw();
        parent.update();
        setColorScheme(ColorScheme.forControl(parent, false));
    }

    public void inactivated(Set activations) {
        if (elementSource == null) {
            return;
        }

        // Rows are removed from the collection getElements returns, for the model items of each
        // ended activation.
        for (Iterator iter = activations.iterator(); iter.hasNext();) {
            ActivationTracker activation = (ActivationTracker) iter.next();
            elementSource.getElements().removeAll(ModelElementAccess.getModelItems(activation.getElement(), false));
        }

        // The remaining rows are shown again the way they were chosen: the empty message if none
        // are left, a plain selection if no metaclass applies, an item selection for the
        // metaclass, or else the whole metaclass again.
        if (elementSource.getElements().isEmpty()) {
            showMessage(emptyMessage);
        } else if (currentMetaclass == null) {
            showSelection(null, new HashSet(elementSource.getElements()), null);
        } else if (SelectionMode.ITEM_SELECTION.equals(selectionMode)) {
            showItemSelection(new HashSet(elementSource.getElements()), currentMetaclass);
        } else {
            Set selection = new HashSet();
            selection.add(currentMetaclass);
            showMetaclassSelection(selection);
        }
    }

    /**
     * Activations that start do not change the table.
     */
    public void activated(Set activations) {
    }

    private final void showMessage(String message) {
        // Replaces the content with a message and disables every toolbar action, turning linking
        // off.
        displayMessage(parent, message);
        linkToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(false);
        filterAction.setEnabled(false);
        exportAction.setEnabled(false);
        refreshAction.setEnabled(false);
    }

    public void showItemSelection(Set selection, Metaclass metaclass) {
        // Saved before currentMetaclass changes, so the layout is filed under the outgoing
        // metaclass.
        saveColumns();
        linkToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);
        filterAction.setEnabled(true);
        exportAction.setEnabled(true);
        currentMetaclass = metaclass;
        selectionMode = SelectionMode.ITEM_SELECTION;
        // The selection is shown through a SelectionMatrix for the given metaclass, so later
        // rebuilds load that metaclass's cached columns.
        elementSource = new SelectionMatrix(selection, currentMetaclass);
        rebuildContent();
    }

    public void showMetaclassSelection(Set metaclasses) {
        saveColumns();
        linkToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);
        filterAction.setEnabled(true);
        // The set must not be empty; the first metaclass its iterator yields becomes
        // currentMetaclass and keys the column cache.
        currentMetaclass = ((Metaclass) metaclasses.iterator().next());
        selectionMode = SelectionMode.METACLASS_SELECTION;
        elementSource = new SelectionMatrix(metaclasses);
        rebuildContent();
    }

    /**
     * {@inheritDoc}
     */
    public void showSelection(Object owner, Set selection, Object context) {
        // Unlike applySelection alone, this always leaves the link action disabled and unchecked.
        applySelection(owner, selection, context);
        linkToSelection = false;
        linkAction.setChecked(linkToSelection);
        linkAction.setEnabled(false);
    }

    private void applySelection(Object owner, Set selection, Object context) {
        saveColumns();
        // element selection
        if (selection.isEmpty()) {
            // An empty selection shows noMatchMessage and leaves elementSource and
            // currentMetaclass unchanged.
            showMessage(noMatchMessage);
        } else {
            filterAction.setEnabled(true);
            exportAction.setEnabled(true);
            selectionMode = SelectionMode.ITEM_SELECTION;
            // A Metaclass context is kept as currentMetaclass, so the column choice is cached for
            // it. Any other context clears currentMetaclass and nothing is cached.
            if (context instanceof Metaclass) {
                currentMetaclass = (Metaclass) context;
                linkAction.setEnabled(true);
                Set related = new HashSet();
                related.addAll(currentMetaclass.getLinkedItems());
                related.add(currentMetaclass);
                elementSource = new SelectionMatrix(owner, selection, currentMetaclass);
            } else {
                currentMetaclass = null;
                linkAction.setEnabled(true);
                // Without a Metaclass context the rows come from a MultiItemModel built from
                // owner, context and selection.
                elementSource = new MultiItemModel(owner, context, selection);
            }
            rebuildContent();
        }
    }

    public void showContent(EModelElement rootElement, MarkTableBase content) {
        saveColumns();
        if (content.getElements().isEmpty()) {
            showMessage(noMatchMessage);
        } else {
            linkToSelection = false;
            linkAction.setChecked(linkToSelection);
            // Linking is offered only when the content supports ordering, e.g.
            // AccessibleFeaturesView returns true.
            linkAction.setEnabled(content.supportsOrdering());
            filterAction.setEnabled(true);
            exportAction.setEnabled(true);
            // currentMetaclass is cleared, so supplied content never saves or loads cached
            // columns.
            currentMetaclass = null;
            selectionMode = SelectionMode.ITEM_SELECTION;
            elementSource = content;
            rebuildContent();
        }
    }

    private void rebuildContent() {
        try {
            exportAction.setEnabled(!elementSource.getElements().isEmpty());
            disposeContent();
            // With no cached list, or an empty one, visible columns are the source's ordered keys
            // and hidden ones its hidden keys; with a cache, hidden becomes all keys minus the
            // cached list, e.g. keys [name, owner], hidden keys [guid] and cached [owner] give
            // hidden {name, guid}.
            visibleColumns = loadColumns();
            if (visibleColumns == null || visibleColumns.isEmpty()) {
                visibleColumns = new ArrayList(elementSource.getOrderedKeys());
                hiddenColumns = new HashSet(elementSource.getHiddenKeys());
                allColumns = new HashSet(visibleColumns);
                allColumns.addAll(hiddenColumns);
            } else {
                allColumns = new HashSet(elementSource.getOrderedKeys());
                allColumns.addAll(elementSource.getHiddenKeys());
                hiddenColumns = new HashSet(allColumns);
                hiddenColumns.removeAll(visibleColumns);
            }

            if (contentView != null) {
                contentView.dispose();
            }
            // The new panel is built on the emptied parent with the chosen visible columns.
            contentView = new ItemTablePanel(this, parent, elementSource, visibleColumns);
            // synchronize actions
            refreshAction.setEnabled(true);
        } catch (Exception e) {
            // Any failure while building is shown inside the view instead of propagating.
            displayException(parent, e);
        }
    }

    public void refresh() {
        try {
            exportAction.setEnabled(!elementSource.getElements().isEmpty());
            if (contentView != null) {
                // The columns currently on screen, including any reordering, are kept across the
                // rebuild; with no panel the existing visibleColumns are used.
                visibleColumns = contentView.getVisibleColumns();
                disposeContent();
                contentView.dispose();
            } else {
                disposeContent();
            }
            contentView = new ItemTablePanel(this, parent, elementSource, visibleColumns);
            // synchronize actions
            refreshAction.setEnabled(true);
        } catch (Exception e) {
            displayException(parent, e);
        }
    }

    public void updateItem(EModelElement item) {
        saveColumns();
        try {
            // Reached from selectionChanged in item mode; the item goes to
            // elementSource.addElement, whose effect depends on the source, e.g.
            // AccessibleFeaturesView switches to the new element.
            elementSource.addElement(item);
            exportAction.setEnabled(!elementSource.getElements().isEmpty());
            // If the panel has been disposed, for instance by disposeContent, a new one is built;
            // otherwise the existing panel just takes the updated source.
            if (contentView.isDisposed()) {
                disposeContent();
                contentView = new ItemTablePanel(this, parent, elementSource, visibleColumns);
            } else {
                contentView.setModel(elementSource);
            }
        } catch (Exception e) {
            displayException(parent, e);
        }
    }

    final void rebuildTable() {
        // Used by FilterColumnsAction after it has rewritten visibleColumns; the panel is rebuilt
        // from that list without rereading the source's keys.
        saveColumns();
        try {
            disposeContent();
            if (contentView != null) {
                contentView.dispose();
            }
            contentView = new ItemTablePanel(this, parent, elementSource, visibleColumns);
        } catch (Exception e) {
            displayException(parent, e);
        }
    }

    /**
     * Removes all children of the parent composite, unless it is already disposed.
     */
    private void disposeContent() {
        if (parent.isDisposed()) {
            return;
        }

        Control[] children = parent.getChildren();
        for (int index = 0; index < children.length; index++) {
            if (!children[index].isDisposed()) {
                children[index].dispose();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setFocus() {
        parent.setFocus();
        // Until some content has been shown, focusing the view shows the instruction text.
        if (contentView == null) {
            showMessage(emptyMessage);
        }
    }

    // ElementChangeListener methods

    public void markChange(EModelElement element) {
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Selections are ignored while linking is off and when they come from this view, so the
        // view's own selection cannot feed back into it.
        if (!linkToSelection || part == this) {
            return;
        }
        List selectedItems = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);

        if (selectedItems.size() == 1) {
            EModelElement item = (EModelElement) selectedItems.iterator().next();
            // A single wrapped item is added in item mode; in metaclass mode it is ignored.
            if (ModelElementHelper.hasWrapper(item)) {
                if (SelectionMode.ITEM_SELECTION.equals(selectionMode)) {
                    updateItem(item);
                }
            } else if (ModelElementAccess.isMetaClass(item)) {
                if (SelectionMode.METACLASS_SELECTION.equals(selectionMode)) {
                    // A metaclass of no activation shows a message, else the first item it maps to
                    // becomes currentMetaclass.
                    saveColumns();
                    Set items = ActivationManager.getInstance().findItemsByElement(item);
                    if (items.isEmpty()) {
                        displayMessage(parent, "The selected metaclass is not within an activation.");
                        return;
                    }
                    currentMetaclass = (Metaclass) items.iterator().next();
                    elementSource = new SelectionMatrix(items);
                    rebuildContent();
                }
            } else {
                // An element that is neither wrapped nor a metaclass only produces a message
                // naming its kind, or a generic one for UNHANDLED_ITEM.
                if (SelectionMode.ITEM_SELECTION.equals(selectionMode)) {
                    ItemKind itemKind = ModelElementAccess.getItemKind(item);

                    if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
                        displayMessage(parent, "The selected item is not within an activation.");
                    } else {
                        displayMessage(parent, "The selected " + itemKind.getLabel() + " is not within an activation.");
                    }
                } else {
                    displayMessage(parent, "Select a metaclass to update the view or uncheck the " + "'link to selection' button.");
                }
            }
        } else if (selectedItems.size() > 1) {
            // Several items in item mode replace the rows with a plain selection: the empty owner
            // and null context clear currentMetaclass, so no columns are cached for it. An empty
            // selection changes nothing.
            if (SelectionMode.ITEM_SELECTION.equals(selectionMode)) {
                applySelection("", new HashSet(selectedItems), null);
            }
        }
    }

    public void dispose() {
        super.dispose();
        // Selection listening is removed here as well as on widget disposal.
        getSite().getPage().removeSelectionListener(this);
    }

    private void saveColumns() {
        // Nothing is cached without a metaclass or a panel; otherwise the panel's current columns
        // overwrite the metaclass's earlier entry.
        if (currentMetaclass == null) {
            return;
        }
        if (contentView == null) {
            return;
        }
        columnCache.put(currentMetaclass, contentView.getVisibleColumns());
    }

    private List loadColumns() {
        // A null result makes rebuildContent fall back to the source's default columns.
        if (currentMetaclass == null) {
            return null;
        }
        return (List) columnCache.get(currentMetaclass);
    }

}
