/*
 * A workbench view that shows model elements as a table whose columns are marks. The
 * showSelection, showMetaclassSelection, showItems and showSource entry points set the element
 * source, focus element, metaclass, selection mode and toolbar state, then call rebuild. rebuild
 * derives the full, visible and hidden mark lists and creates a new ElementTablePanel. recreate
 * stores the visible columns in a static cache keyed by metaclass, and rebuild reuses that cache.
 * The view also drops elements when a model is deactivated, and it follows the workbench selection
 * while linking is on.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.automation.ModelChangeProcessor;
import com.jalroria.mma.business.rules.MarkChangeListener;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.readonly.AllActivations;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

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
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The view serves as activation listener, mark-change listener and selection listener, but only
 * inactivated and selectionChanged have bodies.
 */
public class PropertyTableView extends ModelSelectionView implements
        ActivationListener, MarkChangeListener, ISelectionListener {

    /**
     * Shown when nothing has been built yet or when deactivation leaves no rows.
     */
    private static final String USAGE_HINT = "To use this view:\n1) Activate MetaModelAgent for a model.\n2) "
            + "Select 'MetaModelAgent->'Show in Property Table View' from the context menu "
            + "in the Explorer View or Diagram Editor.\n" +
            "    or 'Show in Property Table View' from the context menu of the "
            + "MMA Trace Tree View or MMA Chart View, if available.";
    
    /**
     * Shown by showItems and showSource when they are given nothing to display.
     */
    private static final String NO_SELECTION_MESSAGE = "The current selection does not result in any matching elements";

    /**
     * Null until the first successful rebuild. setFocus shows the usage hint while it is still
     * null.
     */
    private ElementTablePanel elementPanel = null;

    /**
     * selectionChanged does nothing unless this is true. Every entry point and showHint reset it
     * to false.
     */
    boolean linkEnabled = false;

    /**
     * Decides which linked selections are followed. ITEM_SELECTION follows model elements and
     * METACLASS_SELECTION follows metaclass elements.
     */
    private SelectionMode selectionMode;

    LinkSelectionAction linkAction;

    private CsvExportAction exportAction;

    private SortFilterAction filterAction;

    private RefreshAction refreshAction;

    public static final String VIEW_ID = "com.jalroria.mma.ui.views.PropertyTableView";

    Composite content = null;

    /**
     * Holds the most recently constructed view, because the constructor overwrites it.
     */
    public static PropertyTableView instance = null;

    ElementSource elementSource;

    /**
     * The single focus element, or null when rows come from several selected elements. In
     * metaclass mode it holds AllActivations.ALL_ACTIVATIONS.
     */
    private EModelElement element;

    /**
     * visibleMarks are the shown columns, otherMarks are the hidden marks plus the source's extra
     * entries, and marks is the full candidate list. rebuild rebuilds all three.
     */
    List<MarkKind> visibleMarks;

    List<MarkKind> otherMarks;

    List<MarkKind> marks;

    Metaclass metaclass;

    /**
     * Maps a metaclass to its chosen visible columns. It is written only by recreate, and a null
     * metaclass is a valid HashMap key.
     */
    private static Map cachedMarks = new HashMap();

    public PropertyTableView() {
        instance = this;
        ModelChangeProcessor.addChangeHandler(this);
        ActivationManager.getInstance().addActivationListener(this);
    }

    @Override
    public void addPropertyListener(IPropertyListener listener) {
       super.addPropertyListener(listener);
    }
    
    
    public static void open() {
        ItemPanels.openView(VIEW_ID);
    }

    /**
     * Adds the filter, export, link and refresh actions to the toolbar. Link starts unchecked and
     * refresh starts disabled until a rebuild succeeds.
     */
    public void createPartControl(Composite content) {
        // dispose removes this listener.
        getSite().getPage().addSelectionListener(this);
        content.addDisposeListener(new ViewDisposeListener(this));
        this.content = content;

        filterAction = new SortFilterAction(this);
        filterAction.setImageDescriptor(Icons.FILTER_ICON.getImageDescriptor());
        filterAction.setToolTipText("Filter view content");
        getViewSite().getActionBars().getToolBarManager().add(filterAction);

        exportAction = new PropertyTableCsvExportAction(this);
        exportAction
                .setImageDescriptor(Icons.EXPORT_ICON.getImageDescriptor());
        exportAction.setToolTipText("Export view content");
        getViewSite().getActionBars().getToolBarManager().add(exportAction);

        linkAction = new LinkSelectionAction(this);
        getViewSite().getActionBars().getToolBarManager().add(linkAction);
        linkAction.setChecked(false);
        
        refreshAction =  new RefreshAction(this);
        refreshAction.setEnabled(false);
        getViewSite().getActionBars().getToolBarManager().add(refreshAction);
        
        getSite().setSelectionProvider(this);
        
        content.layout();
        content.redraw();
        content.update();
    }

    /**
     * If one focus element is shown, the table is replaced by the hint only when that element has
     * left every model. Otherwise the elements related to the deactivated tracker's element are
     * removed from the source, and the view is rebuilt through the entry point that matches the
     * current state.
     */
    @Override
    public void inactivated(ActivationTracker tracker) {
        if (element != null) {
            if (!ModelHelper.isInModel(element)) {
                showHint(USAGE_HINT);
            }

        } else if (elementSource != null) {
            elementSource.getElements().removeAll(
                    ModelElementAccess.getRelatedElements(tracker.getElement(),
                            false));

            if (elementSource.getElements().isEmpty()) {
                showHint(USAGE_HINT);

            } else {

                // With no metaclass the rows are shown again through a copied set. With a
                // metaclass the view restarts metaclass mode with a one-element set holding that
                // metaclass.
                if (metaclass == null) {
                    showItems(null, new HashSet(elementSource.getElements()),
                            null);
                } else {
                    Set set = new HashSet();
                    set.add(metaclass);
                    showMetaclassSelection(set);
                }
            }
        }
    }

    @Override
    public void activated(ActivationTracker tracker) {
        
    }

    /**
     * Puts a message in the content area and disables all five toolbar states, so none of the
     * actions can run on a missing table.
     */
    private final void showHint(String modelRequired) {
        ItemPanels.showMessage(content, modelRequired);
        linkEnabled = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(false);
        filterAction.setEnabled(false);
        exportAction.setEnabled(false);
        refreshAction.setEnabled(false);
    }

    /**
     * Enables linking and exporting, switches to item mode and rebuilds. rebuild later sets export
     * from row emptiness and enables refresh.
     */
    public void showSelection(Set set, Metaclass metaclass) {
        linkEnabled = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);
        filterAction.setEnabled(true);
        exportAction.setEnabled(true);
        this.metaclass = metaclass;
        selectionMode = SelectionMode.ITEM_SELECTION;

        // With one element, for example {A}, that element becomes the focus and the table is
        // relative to it. With {A, B} the focus is null and the related elements of the whole set
        // are gathered for this metaclass.
        if (set.size() == 1) {
            element = (EModelElement) set.iterator().next();
            elementSource = new RelatedElementsTable(element, this.metaclass);

        } else {
            element = null;
            elementSource = new RelatedElementsTable(ModelHelper
                    .collectRelatedFor(set, this.metaclass), this.metaclass);
        }

        rebuild();
    }

    /**
     * Precondition: set is not empty, because its first entry becomes the metaclass. The table is
     * built from the whole set, and export is left as it was until rebuild sets it.
     */
    public void showMetaclassSelection(Set set) {
        linkEnabled = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);
        filterAction.setEnabled(true);
        element = AllActivations.ALL_ACTIVATIONS;
        metaclass = (Metaclass) set.iterator().next();
        selectionMode = SelectionMode.METACLASS_SELECTION;
        elementSource = new RelatedElementsTable(set);
        rebuild();
    }

    /**
     * An empty set only shows the no-selection message and leaves the current state unchanged.
     */
    public void showItems(EModelElement element, Set set,
            Metaclass metaclass) {
        if (set.isEmpty()) {
            showHint(NO_SELECTION_MESSAGE);

        } else {
            linkEnabled = false;
            linkAction.setChecked(false);
            filterAction.setEnabled(true);
            exportAction.setEnabled(true);
            this.element = element;
            this.metaclass = metaclass;
            selectionMode = SelectionMode.ITEM_SELECTION;

            // A null metaclass means marked elements and no linking, since item-mode linking then
            // has nothing to follow. Otherwise the related-elements table is built for that
            // metaclass.
            if (metaclass == null) {
                linkAction.setEnabled(false);
                elementSource = new MarkedElementsTable(set);

            } else {
                linkAction.setEnabled(true);
                Set kinds = new HashSet();
                kinds.addAll(metaclass.getPublicMetaclasses());
                kinds.add(metaclass);
                elementSource = new RelatedElementsTable(set, metaclass);
            }

            rebuild();
        }
    }

    /**
     * Uses a caller-built source. The metaclass is cleared, so rebuild uses the cache entry under
     * null and none of the relation-specific handling.
     */
    public void showSource(EModelElement element, ElementSource source) {
        if (source.getElements().isEmpty()) {
            showHint(NO_SELECTION_MESSAGE);
            
        } else {
            linkEnabled = false;
            linkAction.setEnabled(false);
            filterAction.setEnabled(true);
            exportAction.setEnabled(true);
            this.element = element;
            this.metaclass = null;
            selectionMode = SelectionMode.ITEM_SELECTION;
            elementSource = source;
            rebuild();
        }
    }

    /**
     * Any exception raised while building replaces the content with the exception and leaves
     * refresh as it was.
     */
    final void rebuild() {
        try {
            exportAction.setEnabled(!elementSource.getElements().isEmpty());
            disposeContent();

            otherMarks = new ArrayList();
            visibleMarks = (List) cachedMarks.get(metaclass);
            // The list is copied because it is reordered and extended below, and getMarks may
            // return the source's own list.
            marks = new ArrayList(elementSource.getMarks());

            // For relation metaclasses the parent column is dropped. Removing before inserting at
            // index 0 keeps a single source-relation column, and it comes first.
            if (metaclass != null
                    && ItemKindCategory.RELATION.equals(metaclass
                            .getItemKind().getCategory())) {
                marks.remove(MarkKind.PARENT);
                marks.remove(UmlMarkRegistry.sourceRelation);
                marks.add(0, UmlMarkRegistry.sourceRelation);
            }

            // With no cached column choice, the default visible columns are worked out. With a
            // cached choice, this block is skipped, so marks gets none of the extra columns added
            // below.
            if (visibleMarks == null) {
                // Derived, multiple, implicit and transitive relations gain source and target
                // columns. Every predefined item then shows all of its marks.
                if (metaclass instanceof PredefinedItem) {
                    if (PredefinedItem.DERIVED_RELATION.equals(metaclass)) {
                        marks.add(UmlMarkRegistry.sourceRelation);
                        marks.add(UmlMarkRegistry.targetRelation);
                    } else if (PredefinedItem.MULTIPLE_RELATIONS.equals(metaclass)
                        || PredefinedItem.IMPLICIT_REFERENCE.equals(metaclass)
                        || PredefinedItem.TRANSITIVE_RELATION.equals(metaclass)) {
                        marks.add(UmlMarkRegistry.sourceRelation);
                        marks.add(UmlMarkRegistry.targetRelation);
                    }
                    visibleMarks = new ArrayList(marks);

                } else if (metaclass != null
                        && MetaModelAgentPlugin
                                .getInstance()
                                .getPreferenceStore()
                                .getBoolean(
                                        "com.jalroria.mma.omit_marks")) {

                    // hide marks that have the same fixed value for all leaf metaclasses
                    visibleMarks = new ArrayList();
                    for (Iterator iter = this.marks.iterator(); iter.hasNext();) {
                        MarkKind mark = (MarkKind) iter.next();

                        if (!isUniformMark(metaclass, mark)
                                || UmlMarkRegistry.sourceRelation.equals(mark)
                                || UmlMarkRegistry.targetRelation.equals(mark)
                                || UmlMarkRegistry.nameProperty.equals(mark)
                                || MarkKind.PARENT.equals(mark)) {
                            visibleMarks.add(mark);
                        }
                    }

                } else {
                    visibleMarks = new ArrayList(marks);
                }

                // These are appended after visibleMarks was copied, so path, metaclass and
                // metamodel start hidden. Path is added only when there is a parent column.
                if (marks.contains(MarkKind.PARENT))
                    marks.add(MarkKind.PATH);

                marks.add(Metaclass.METACLASS_KIND);
                marks.add(MetaModel.METAMODEL_KIND);
            }

            // The hidden list keeps the order of marks. For example, with marks [name, parent,
            // path] and visible [name, parent], the hidden list is [path].
            for (Iterator iter = marks.iterator(); iter.hasNext();) {
                MarkKind mark = (MarkKind) iter.next();

                if (!visibleMarks.contains(mark)) {
                    otherMarks.add(mark);
                }
            }

            otherMarks.addAll(elementSource.getExtraElements());

            // disposeContent has already disposed the content's children. This step also disposes
            // the panel object itself before it is replaced.
            if (elementPanel != null)
                elementPanel.dispose();

            elementPanel = new ElementTablePanel(this, content, element,
                    elementSource, visibleMarks, metaclass);
            refreshAction.setEnabled(true);

        } catch (Exception x) {
            ItemPanels.showException(content, x);
        }
    }

    /**
     * Used by linked selection. It needs elementSource and elementPanel to be set, and otherwise
     * the NullPointerException is caught and shown. A live panel is reset in place with the
     * current columns, and a disposed one is rebuilt with the same column lists.
     */
    public void showElement(EModelElement element) {
        try {
            this.element = element;
            elementSource.refreshElement(element);
            exportAction.setEnabled(!elementSource.getElements().isEmpty());

            if (elementPanel.isDisposed()) {
                disposeContent();
                elementPanel = new ElementTablePanel(this, content,
                        this.element, elementSource, visibleMarks, metaclass);
            } else {
                elementPanel.reset(element, elementSource);
            }
        } catch (Exception x) {
            ItemPanels.showException(content, x);
        }
    }

    /**
     * Saves the current visible columns under the metaclass, so the next rebuild for that
     * metaclass skips the default column logic, then rebuilds the panel without recomputing the
     * mark lists.
     */
    final void recreate() {
        try {
            cachedMarks.put(metaclass, visibleMarks);
            disposeContent();

            if (elementPanel != null)
                elementPanel.dispose();

            elementPanel = new ElementTablePanel(this, content, element,
                    elementSource, visibleMarks, metaclass);
        } catch (Exception x) {
            ItemPanels.showException(content, x);
        }
    }

    private void disposeContent() {
        if (!content.isDisposed()) {
            // Disposing from the last index down keeps the indices of the children not yet visited
            // the same, and the children array is read again for each index.
            for (int i = content.getChildren().length - 1; i >= 0; i--) {
                if (!content.getChildren()[i].isDisposed()) {
                    content.getChildren()[i].dispose();
                }
            }
        }

        else {
            return;
        }

    }

    public void setFocus() {
        content.setFocus();
        if (elementPanel == null) {
            showHint(PropertyTableView.USAGE_HINT);
        }
    }

    /**
     * A null kind falls back to the mark's own label. Otherwise the label depends on the item
     * kind.
     */
    String labelFor(ItemKind kind, MarkKind mark) {
        if (kind == null) {
            return mark.getLabel();
        } else {
            return ModelElementHelper.getMarkLabel(kind, mark);
        }
    }

    @Override
    public void markChange(EModelElement element) {
        
    }

    /**
     * Only reacts while linked, to another part's selection, when exactly one item is selected.
     * Model elements refresh item mode. Elements carrying a kind stereotype rebuild metaclass
     * mode. Any other element produces a message instead of changing the table.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (linkEnabled && part != this) {
            List elements = ToolAccessRegistry.getUIAccess().getSelectedItems(
                    selection);

            if (elements.size() == 1) {
                EModelElement element = (EModelElement) elements.iterator()
                        .next();

                if (ModelHelper.isInModel(element)) {
                    // In metaclass mode, a selected model element is ignored without a message.
                    if (SelectionMode.ITEM_SELECTION.equals(selectionMode)) {
                        showElement(element);
                    }

                } else if (ModelElementAccess.hasItemKindStereotype(element)) {
                    if (SelectionMode.METACLASS_SELECTION
                            .equals(selectionMode)) {
                        // A metaclass of no activation shows a message, else only its first kind is used.
                        Set set = ActivationManager.getInstance().getKindsOf(element);
                        if (set.isEmpty()) {
                            ItemPanels.showMessage(content,
                                "The selected metaclass is not within an activation.");
                            return;
                        }
                        metaclass = (Metaclass) set.iterator().next();
                        elementSource = new RelatedElementsTable(set);
                        rebuild();
                    }

                } else if (SelectionMode.ITEM_SELECTION.equals(selectionMode)) {
                    // Unhandled items get a general message, and other items are named by their
                    // kind's label.
                    ItemKind kind = ModelElementAccess.getItemKind(element);

                    if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
                        ItemPanels.showMessage(content,
                            "The selected item is not within an activation.");
                    } else {
                        ItemPanels.showMessage(content,
                            "The selected " + kind.getLabel()
                                    + " is not within an activation.");
                    }

                } else {
                    // Reached in metaclass mode when the element is neither in a model nor a
                    // metaclass element.
                    ItemPanels
                            .showMessage(content,
                                    "Select a metaclass to update the view or uncheck the 'link to selection' button.");
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        getSite().getPage().removeSelectionListener(this);
    }

    // true if every leaf metaclass that defines the mark has it as a key literal with the same default value
    private boolean isUniformMark(Metaclass kind, MarkKind mark) {
        String oldValue = null;
        boolean x = true;

        // Leaves that lack the mark are skipped, and x marks the first leaf that defines it.
        // Example: leaves A (key literal "a"), B (no mark) and C (key literal "a") give true. If
        // C's default is "b" the result is false. Any defining leaf that is not a key literal
        // gives false. If no leaf defines the mark the result is true. Null defaults match only
        // null.
        for (Iterator iter = kind.getLeafMetaclasses().iterator(); iter
                .hasNext();) {
            Metaclass item = (Metaclass) iter.next();
            PropertyDefinition d = item.getPropertyByKind(mark);

            if (d != null) {
                if (d.isLiteral()
                        && RuleLevel.KEY.equals(d.getHandle())) {
                    String newValue = d.getDefaultValue();

                    if (x) {
                        x = false;
                        oldValue = newValue;
                    } else {
                        if (oldValue != null) {
                            if (!oldValue.equals(newValue))
                                return false;
                        } else if (newValue != null) {
                            return false;
                        }
                    }
                } else
                    return false;
            }
        }
        return true;
    }
}
