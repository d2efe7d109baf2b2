/*
 * Shows a set of model elements as a table whose columns are mark kinds, in a view that can follow
 * the workbench selection. Content arrives through showItemSelection, showMetaclassSelection,
 * updateSelection or updateSelectionModel. These set the root element, current metaclass,
 * selection mode and content model and call refreshContent, the last two only for non-empty input.
 * refreshContent splits the candidate marks into visible columns and extra marks, reusing a static
 * per-metaclass cache that cacheAndRefresh fills, and rebuilds the PropertyTableSection. With
 * linking on, selectionChanged refreshes the table for a new element or switches the metaclass; an
 * inactivated model prunes the content or replaces it with the usage message.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.change.ChangeTracker;
import com.jalroria.mma.activation.MarkChangeListener;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.elements.NamedElement2;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

import java.util.ArrayList;
import java.util.Collection;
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

public class PropertyTableView extends SelectionViewPart implements MarkChangeListener, ActivationListener, ISelectionListener {



    private static final String USAGE_HELP = "To use this view:\n1) Activate MetaModelAgent for a model.\n2) Select 'MetaModelAgent->'Show in Property Table View' from the context menu in the Explorer View or Diagram Editor.\n    or 'Show in Property Table View' from the context menu of the MMA Trace Tree View or MMA Chart View, if available.";
    private static final String NO_MATCH_MESSAGE = "The current selection does not result in any matching elements";
    private PropertyTableSection contentView;
    private ElementList contentModel;
    /**
     * Cleared by every content change and by showMessage; selectionChanged follows the workbench
     * selection only while it is true.
     */
    boolean linkToSelection;
    /**
     * Visible columns for the current table, either taken from marksCache or computed by
     * refreshContent.
     */
    List marks;
    /**
     * Mark kinds of allMarks that are not in marks, plus the content model's default kinds.
     */
    List extraMarks;
    /**
     * Every candidate column for the current content; refreshContent rebuilds it on each call.
     */
    List allMarks;
    /**
     * Null for a plain element list; also the key into marksCache.
     */
    MetaClass currentMetaclass;
    LinkToSelectionAction linkAction;
    /**
     * ITEM_SELECTION or METACLASS_SELECTION; decides how selectionChanged treats a linked
     * selection.
     */
    private SelectionMode selectionMode;
    /**
     * A single selected element, NamedElement2.PLACEHOLDER for metaclass content, or null for
     * several elements; inactivated branches on whether it is set.
     */
    private EModelElement rootElement;
    private CsvExportAction exportAction;
    private SortFilterAction filterAction;
    private RefreshAction secondaryAction;
    public static final String VIEW_ID = "com.jalroria.mma.ui.views.PropertyTableView";
    Composite parent;
    /**
     * Static and keyed by metaclass, and HashMap allows null as a key. A column choice stored by
     * cacheAndRefresh is therefore reused by any view instance for the same metaclass.
     */
    private static Map marksCache = new HashMap();
    /**
     * Assigned by each constructor call, so it refers to the most recently constructed view.
     */
    public static PropertyTableView instance = null;

    /**
     * Registers for mark changes and for activation events as soon as the view exists.
     */
    public PropertyTableView() {
        contentView = null;
        linkToSelection = false;
        parent = null;
        instance = this;

        ChangeTracker.addListener(this);
        ActivationManager.getDefaultManager().addActivationListener(this);
    }

    @Override
    public void addPropertyListener(IPropertyListener ipropertylistener) {

        super.addPropertyListener(ipropertylistener);
    }

    public static void activateView() {
        DetailRenderer.showView("com.jalroria.mma.ui.views.PropertyTableView");
    }

    /**
     * Every toolbar action is created here, and showMessage and the content methods dereference
     * them without checks, so those methods must not run before this one. Linking starts unchecked
     * and refresh stays disabled until refreshContent builds a table.
     */
    public void createPartControl(Composite composite) {
        getSite().getPage().addSelectionListener(this);

        composite.addDisposeListener(new ViewDisposeListener(this));
        parent = composite;
        filterAction = new SortFilterAction(this);
        filterAction.setImageDescriptor(ImageRegistry.getInstance().filterIcon.getImageDescriptor());
        filterAction.setToolTipText("Filter view content");
        getViewSite().getActionBars().getToolBarManager().add(filterAction);
        exportAction = new ExportCsvAction(this);
        exportAction.setImageDescriptor(ImageRegistry.getInstance().exportIcon.getImageDescriptor());
        exportAction.setToolTipText("Export view content");
        getViewSite().getActionBars().getToolBarManager().add(exportAction);
        linkAction = new LinkToSelectionAction(this);
        getViewSite().getActionBars().getToolBarManager().add(linkAction);
        linkAction.setChecked(false);
        secondaryAction = new RefreshAction(this);
        secondaryAction.setEnabled(false);
        getViewSite().getActionBars().getToolBarManager().add(secondaryAction);
        getSite().setSelectionProvider(this);
        composite.layout();
        composite.redraw();
        composite.update();
    }

    /**
     * With a root element set, including the metaclass placeholder, the usage message replaces the
     * table only when that root no longer has a classifier. Without a root, the elements under the
     * inactivated model are removed from the list. An emptied list gives the usage message;
     * otherwise the table is rebuilt from what remains. Example: a list of five elements, two of
     * them in the inactivated model, is rebuilt with three.
     */
    @Override
    public void inactivated(Activation activation) {
        if (rootElement != null)
        {

            if (!ModelElementHelper.hasClassifier(rootElement))
            {

                showMessage("To use this view:\n1) Activate MetaModelAgent for a model.\n2) Select 'MetaModelAgent->'Show in Property Table View' from the context menu in the Explorer View or Diagram Editor.\n    or 'Show in Property Table View' from the context menu of the MMA Trace Tree View or MMA Chart View, if available.");
            }
        } else
        if (contentModel != null)
        {


            // This changes the list held by the current content model, so the rebuild below works
            // on the remaining elements.
            contentModel.getList().removeAll(ModelElementAccess.collectElements(activation.getElement(), false));
            if (contentModel.getList().isEmpty())
            {

                showMessage("To use this view:\n1) Activate MetaModelAgent for a model.\n2) Select 'MetaModelAgent->'Show in Property Table View' from the context menu in the Explorer View or Diagram Editor.\n    or 'Show in Property Table View' from the context menu of the MMA Trace Tree View or MMA Chart View, if available.");
            } else
            if (currentMetaclass == null)
            {
                // With no metaclass the remainder becomes a plain element set; updateSelection
                // then wraps it in a PropertyColumnProvider.
                updateSelection(null, new HashSet((Collection) contentModel.getList()), null);
            } else
            {
                // With a metaclass the view switches to metaclass content for currentMetaclass
                // alone, even if the list came from an item selection.
                Set metaclasses = new HashSet();
                metaclasses.add(currentMetaclass);
                showMetaclassSelection(metaclasses);
            }
        }
    }

    @Override
    public void activated(Activation activation) {
    }

    /**
     * Besides drawing the text, turns linking off and disables every toolbar action; they stay
     * disabled until a content method enables them again.
     */
    private final void showMessage(String message) {
        DetailRenderer.showInfoMessage(parent, message);
        linkToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(false);
        filterAction.setEnabled(false);
        exportAction.setEnabled(false);
        secondaryAction.setEnabled(false);
    }

    /**
     * One element becomes the root and the list is built from it. With any other count the root is
     * cleared, and the list holds the elements that findElementsOfTypes matches against
     * currentMetaclass. Example: one selected element gives that element as root, while three
     * selected elements give a null root.
     */
    public void showItemSelection(Set elements, MetaClass metaclass) {
        linkToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);
        filterAction.setEnabled(true);
        exportAction.setEnabled(true);
        currentMetaclass = metaclass;
        selectionMode = SelectionMode.ITEM_SELECTION;
        if (elements.size() == 1)
        {
            rootElement = (EModelElement) elements.iterator().next();
            contentModel = new SelectionElementList(rootElement, currentMetaclass);
        } else
        {
            rootElement = null;
            Set matching = ModelElementHelper.findElementsOfTypes(elements, currentMetaclass);
            contentModel = new SelectionElementList(matching, currentMetaclass);
        }
        refreshContent();
    }

    /**
     * metaclasses holds MetaClass objects and must not be empty; the first one in iteration order becomes
     * currentMetaclass. The placeholder root is non-null, so inactivated takes its root branch.
     */
    public void showMetaclassSelection(Set metaclasses) {
        linkToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(true);
        // Export is not enabled here; refreshContent enables it when the list is non-empty.
        filterAction.setEnabled(true);

        rootElement = NamedElement2.PLACEHOLDER;
        currentMetaclass = (MetaClass) metaclasses.iterator().next();
        selectionMode = SelectionMode.METACLASS_SELECTION;
        contentModel = new SelectionElementList(metaclasses);
        refreshContent();
    }

    /**
     * An empty set only shows the no-match text. Without a metaclass the elements go into a
     * PropertyColumnProvider and linking stays disabled. With one, a SelectionElementList for that
     * metaclass is used and linking can be turned on.
     */
    public void updateSelection(EModelElement root, Set elements, MetaClass metaclass) {
        if (elements.isEmpty())
        {
            showMessage("The current selection does not result in any matching elements");
        } else
        {
            linkToSelection = false;
            linkAction.setChecked(false);
            filterAction.setEnabled(true);
            exportAction.setEnabled(true);
            rootElement = root;
            currentMetaclass = metaclass;
            selectionMode = SelectionMode.ITEM_SELECTION;
            if (metaclass == null)
            {
                linkAction.setEnabled(false);
                contentModel = new PropertyColumnProvider(elements);
            } else
            {
                linkAction.setEnabled(true);
                Set types = new HashSet();
                types.addAll(metaclass.getPrivateAncestors());
                types.add(metaclass);
                contentModel = new SelectionElementList(elements, metaclass);
            }
            refreshContent();
        }
    }

    /**
     * Takes a prebuilt list as is and clears currentMetaclass, so refreshContent looks up the null
     * key in marksCache and linking stays disabled.
     */
    public void updateSelectionModel(EModelElement root, ElementList elementList) {
        if (elementList.getList().isEmpty())
        {
            showMessage("The current selection does not result in any matching elements");
        } else
        {
            linkToSelection = false;
            linkAction.setEnabled(false);
            filterAction.setEnabled(true);
            exportAction.setEnabled(true);
            rootElement = root;
            currentMetaclass = null;
            selectionMode = SelectionMode.ITEM_SELECTION;
            contentModel = elementList;
            refreshContent();
        }
    }

    /**
     * Works out the columns for the current content and rebuilds the table section. A cached marks
     * list for currentMetaclass skips the whole column computation, so PATH, the metaclass kind
     * and the metamodel kind are then not appended to allMarks. Any exception replaces the content
     * with the exception display instead of reaching the caller.
     */
    final void refreshContent() {

        try
        {
            // Export depends on the list alone, so it is off for an empty list even when a table
            // is drawn.
            exportAction.setEnabled(!contentModel.getList().isEmpty());
            disposeContent();
            extraMarks = new ArrayList();
            marks = (List) marksCache.get(currentMetaclass);
            allMarks = new ArrayList(contentModel.getColumnKinds());
            // For a relation metaclass PARENT is dropped and sourceRelation is moved to the front.
            // Example: columns [PARENT, name, sourceRelation] become [sourceRelation, name].
            if (currentMetaclass != null && ItemKindCategory.RELATION.equals(currentMetaclass.getItemKind().getCategory()))
            {
                allMarks.remove(MarkKind.PARENT);
                allMarks.remove(UmlMarkRegistry.sourceRelation);
                allMarks.add(0, UmlMarkRegistry.sourceRelation);
            }
            if (marks == null)
            {
                // Each of the four special relation items appends both relation ends; any other
                // SpecialItem appends nothing, and in every case all of allMarks become visible
                // columns.
                if (currentMetaclass instanceof SpecialItem)
                {
                    if (SpecialItem.DERIVED_RELATION.equals(currentMetaclass))
                    {
                        allMarks.add(UmlMarkRegistry.sourceRelation);
                        allMarks.add(UmlMarkRegistry.targetRelation);
                    } else
                    if (SpecialItem.MULTIPLE_RELATIONS.equals(currentMetaclass))
                    {
                        allMarks.add(UmlMarkRegistry.sourceRelation);
                        allMarks.add(UmlMarkRegistry.targetRelation);
                    } else
                    if (SpecialItem.IMPLICIT_REFERENCE.equals(currentMetaclass))
                    {
                        allMarks.add(UmlMarkRegistry.sourceRelation);
                        allMarks.add(UmlMarkRegistry.targetRelation);
                    } else
                    if (SpecialItem.TRANSITIVE_RELATION.equals(currentMetaclass))
                    {
                        allMarks.add(UmlMarkRegistry.sourceRelation);
                        allMarks.add(UmlMarkRegistry.targetRelation);
                    }
                    marks = new ArrayList(allMarks);
                } else
                if (currentMetaclass != null && MetaModelAgentPlugin.getDefault().getPreferenceStore().getBoolean("com.jalroria.mma.omit_marks"))
                {
                    // Reached only for a metaclass with the omit_marks preference on; name, parent
                    // and both relation ends are kept whatever allHaveSameStaticMark returns.
                    marks = new ArrayList();
                    MarkKind markkind;
                    for (Iterator iterator = allMarks.iterator(); iterator.hasNext(); )
                    {

                        markkind = (MarkKind) iterator.next();
                        // marks with the same static value throughout the hierarchy are left out
                        if (allHaveSameStaticMark(currentMetaclass, markkind) && !UmlMarkRegistry.sourceRelation.equals(markkind) && !UmlMarkRegistry.targetRelation.equals(markkind) && !UmlMarkRegistry.nameProperty.equals(markkind) && !MarkKind.PARENT.equals(markkind))
                            continue;
                        marks.add(markkind);

                    }
                } else
                {
                    marks = new ArrayList(allMarks);
                }
                // These kinds are appended after marks was copied, so unless the column kinds
                // already held them they end up only in extraMarks.
                if (allMarks.contains(MarkKind.PARENT))
                {
                    allMarks.add(MarkKind.PATH);
                }
                allMarks.add(MetaClass.metaclassKind);
                allMarks.add(MarkKindRegistry.metamodel);
            }
            MarkKind markkind;
            // Everything in allMarks that is not a visible column becomes an extra mark; the
            // content model's default kinds are then added without a duplicate check.
            for (Iterator iterator1 = allMarks.iterator(); iterator1.hasNext(); )
            {

                markkind = (MarkKind) iterator1.next();
                if (!marks.contains(markkind))
                {
                    extraMarks.add(markkind);
                }
            }
            extraMarks.addAll(contentModel.getDefaultKinds());
            if (contentView != null)
            {

                // The previous section is released before a new one is created in parent with the
                // chosen columns.
                contentView.dispose();
            }
            contentView = new PropertyTableSection(this, parent, rootElement, contentModel, marks, currentMetaclass);
            secondaryAction.setEnabled(true);
        }
        catch (Exception e)
        {
            DetailRenderer.showException(parent, e);

        }



    }

    /**
     * Keeps the current columns and list type and refreshes the list for a new root element.
     * contentView is dereferenced without a check, so a table must have been built before. A
     * disposed section is rebuilt; otherwise it is refreshed in place.
     */
    public void updateElement(EModelElement element) {

        try
        {
            rootElement = element;
            contentModel.refresh(element);
            exportAction.setEnabled(!contentModel.getList().isEmpty());
            if (contentView.isDisposed())
            {

                disposeContent();
                contentView = new PropertyTableSection(this, parent, rootElement, contentModel, marks, currentMetaclass);
            } else
            {

                contentView.refreshSource(element, contentModel);
            }
        }
        catch (Exception e)
        {
            DetailRenderer.showException(parent, e);

        }



    }

    /**
     * Stores the current marks as the column choice for currentMetaclass, so later refreshContent
     * calls for that metaclass reuse them. It then rebuilds the section with the same list and
     * root without recomputing columns.
     */
    final void cacheAndRefresh() {

        try
        {
            marksCache.put(currentMetaclass, marks);
            disposeContent();
            if (contentView != null)
            {
                contentView.dispose();
            }
            contentView = new PropertyTableSection(this, parent, rootElement, contentModel, marks, currentMetaclass);
        }
        catch (Exception e)
        {
            DetailRenderer.showException(parent, e);


        }





    }

    /**
     * Walks the children from last to first, so disposing one does not shift the indices still to
     * be visited.
     */
    private void disposeContent() {
        if (!parent.isDisposed())
        {

            for (int i = parent.getChildren().length - 1; i >= 0; i--)
                if (!parent.getChildren()[i].isDisposed())
                {
                    parent.getChildren()[i].dispose();
                }


        }
    }

    /**
     * A view that has never built a table shows the usage message when focused, which also
     * disables its actions.
     */
    public void setFocus() {
        parent.setFocus();
        if (contentView == null)
        {
            showMessage("To use this view:\n1) Activate MetaModelAgent for a model.\n2) Select 'MetaModelAgent->'Show in Property Table View' from the context menu in the Explorer View or Diagram Editor.\n    or 'Show in Property Table View' from the context menu of the MMA Trace Tree View or MMA Chart View, if available.");
        }
    }

    /**
     * A null item kind falls back to the mark kind's own label; otherwise the label comes from
     * ModelLabels for that kind.
     */
    private String getKindLabel(ItemKind itemkind, MarkKind markkind) {
        if (itemkind == null)
        {
            return markkind.getLabel();
        } else
        {
            return ModelLabels.getMarkLabel(itemkind, markkind);
        }
    }




    /**
     * Mark changes are ignored; the table changes only through the content methods, linked
     * selection, inactivation and cacheAndRefresh.
     */
    @Override
    public void markChange(EModelElement element) {


    }

    /**
     * Acts only while linking is on, for events from other parts, and when exactly one item is
     * selected. Its messages go through DetailRenderer directly rather than showMessage, so
     * linking stays on and the actions keep their state.
     */
    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        if (linkToSelection && part != this)
        {

            List items = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
            if (items.size() == 1)
            {
                EModelElement element = (EModelElement) items.iterator().next();
                // A classified element refreshes the table in item mode and is ignored in
                // metaclass mode. An element with an item-kind stereotype switches the metaclass
                // in metaclass mode. Anything else yields a message whose wording depends on the
                // mode.
                if (ModelElementHelper.hasClassifier(element))
                {
                    if (SelectionMode.ITEM_SELECTION.equals(selectionMode))
                    {
                        updateElement(element);
                    }
                } else
                if (ModelElementAccess.hasItemKindStereotype(element))
                {
                    if (SelectionMode.METACLASS_SELECTION.equals(selectionMode))
                    {
                        // A metaclass of no activation shows a message, else the first entry of
                        // findReferencing becomes the current metaclass.
                        Set metaclasses = ActivationManager.getDefaultManager().findReferencing(element);
                        if (metaclasses.isEmpty())
                        {
                            DetailRenderer.showInfoMessage(parent, "The selected metaclass is not within an activation.");
                            return;
                        }
                        // Unlike showMetaclassSelection, rootElement, selectionMode and the
                        // toolbar state are left as they are.
                        MetaClass metaclass = (MetaClass) metaclasses.iterator().next();
                        currentMetaclass = metaclass;

                        contentModel = new SelectionElementList(metaclasses);
                        refreshContent();
                    }
                } else
                if (SelectionMode.ITEM_SELECTION.equals(selectionMode))
                {
                    ItemKind itemkind = ModelElementAccess.getItemKind(element);
                    if (ItemKind.UNHANDLED_ITEM.equals(itemkind))
                    {

                        DetailRenderer.showInfoMessage(parent, "The selected item is not within an activation.");
                    } else
                    {
                        DetailRenderer.showInfoMessage(parent, (new StringBuilder("The selected ")).append(itemkind.getLabel()).append(" is not within an activation.").toString());
                    }
                } else
                {
                    DetailRenderer.showInfoMessage(parent, "Select a metaclass to update the view or uncheck the 'link to selection' button.");
                }
            }
        }
    }

    /**
     * Removes the selection listener added in createPartControl.
     */
    @Override
    public void dispose() {
        super.dispose();

        getSite().getPage().removeSelectionListener(this);
    }

    /**
     * Returns true when every type in the ancestors-and-self chain that defines a property for
     * markkind has it static with KEY severity and the same rule; two null rules count as equal.
     * Types without the property are skipped, so a mark defined nowhere yields true. Example:
     * rules 'A' then null give false at the second type; 'A' then 'A' give true; a non-static
     * property anywhere gives false at once.
     */
    private boolean allHaveSameStaticMark(MetaClass metaclass, MarkKind markkind) {
        boolean first = true;
        String firstRule = null;
        for (Iterator iterator = metaclass.getAncestorsAndSelf().iterator(); iterator.hasNext(); )
        {
            MetaClass type = (MetaClass) iterator.next();
            MetaProperty property = type.getProperty(markkind);


            if (property == null)
            {
                continue;
            }


            if (!property.isStatic() || !Severity.KEY.equals(property.getSeverity()))
            {
                return false;
            }
            String rule = property.getRule();
            if (first)
            {
                first = false;
                firstRule = rule;
                continue;
            }
            if (firstRule == null)
            {
                if (rule != null)
                {
                    return false;
                }
                continue;
            }
            if (!firstRule.equals(rule))
            {
                return false;
            }
        }

        return true;
    }




}
