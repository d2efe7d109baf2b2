/*
 * Builds and drives a table of model elements with one column per mark kind, above which sits a
 * header showing scope, selected metaclass and element count. The constructor creates the header,
 * viewer, column label providers and sort listeners. Only when a metaclass is given does it also
 * add cell editors, a cell modifier and double-click opening. The helper classes in this package
 * read and change this panel's package-private fields directly. The context menu is rebuilt on
 * each opening from the current selection, and reset swaps in a new element source, reloads the
 * rows and redraws the header.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.ui.celleditors.CellEditorFactory;
import com.jalroria.mma.ui.common.LicenseCheck;
import com.jalroria.mma.ui.views.context.ElementToolTipSupport;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * A panel, holding the element selection table and related navigation.
 */
class ElementTablePanel {

    /**
     * Viewer sorter; each column's sort listener calls sortBy with that column's index.
     */
    final PropertyTableSorter sorter;
    /**
     * Source of the listed rows; the delete actions remove elements from it and reset replaces it.
     */
    ElementSource elementSource;
    final org.eclipse.jface.viewers.TableViewer viewer;
    /**
     * Maps each mark kind to the property that every leaf metaclass of the selection shares, or to
     * null where there is none. TableCellModifier reads it to decide whether key properties can be
     * edited.
     */
    final Map referenceByMark = new HashMap();

    /**
     * The panel's own copy of the mark list, so later changes to the caller's list do not affect
     * sorting.
     */
    final List marks;
    /**
     * Keyed by column property name. It is handed to CellEditorFactory, and getValue and modify
     * use it to translate between a value and its index in a column's value list.
     */
    final Map columnValues;
    final com.jalroria.mma.ui.common.ColorCache resources;
    private final Composite infoPanel;
    /**
     * Metaclass of the listed elements. When null, no column gets an editor or column property.
     */
    final Metaclass selection;
    final ModelSelectionView owningView;
    /**
     * Mark kind per column index, filled only when a metaclass is given. The array is two longer
     * than the mark list, so its trailing entries stay null.
     */
    final MarkKind[] markKinds;
    /**
     * Scope element shown in the header; null is shown as "User selection".
     */
    EModelElement currentElement;
    final Action openAction;
    ElementToolTipSupport viewerSupport;

    ElementTablePanel(ModelSelectionView owning, Composite tableParent, EModelElement currentElement,
        ElementSource elementSource, List marks, Metaclass selection) {
        this.elementSource = elementSource;
        // Colour cache shared per display, taken from the parent's display.
        this.resources = com.jalroria.mma.ui.common.ColorCache.getInstance(tableParent.getDisplay());

        owningView = owning;
        this.currentElement = currentElement;
        this.selection = selection;

        this.marks = new ArrayList();
        this.marks.addAll(marks);

        int widgetStyle;
        int i = 0;
        // The arrays have two slots more than there are marks; the loop below fills only the first
        // marks.size() slots.
        CellEditor[] cellEditors = new CellEditor[marks.size() + 2];
        String[] columnProperties = new String[marks.size() + 2];
        markKinds = new MarkKind[cellEditors.length];
        columnValues = new HashMap();
        // Each column gets an equal weight. For example, 3 marks give 5 slots and 100 / 5 = 20.
        // The layout gets one weight entry before the loop and one per mark, so marks.size() + 1
        // entries in all.
        int percentage = 100 / cellEditors.length;
        Composite viewerWrapper = new Composite(tableParent, SWT.NONE);
        GridLayout wrapperLayout = new GridLayout(1, true);
        wrapperLayout.marginHeight = 0;
        wrapperLayout.marginWidth = 0;
        wrapperLayout.verticalSpacing = 0;
        viewerWrapper.setLayout(wrapperLayout);
        infoPanel = new Composite(viewerWrapper, SWT.NONE);
        GridLayout infoLayout = new GridLayout(1, true);
        infoLayout.marginHeight = 0;
        infoLayout.marginWidth = 0;
        infoLayout.verticalSpacing = 0;
        infoPanel.setLayout(infoLayout);
        infoPanel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // The header is built before the viewer; it needs infoPanel and elementSource, both
        // assigned above.
        rebuildInfoPanel(currentElement, selection);

        // MULTI allows several rows to be selected, which the bulk menu entries depend on.
        viewer = new TableViewer(viewerWrapper, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
        viewer.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        viewerSupport = ElementToolTipSupport.create(viewer, ToolTip.NO_RECREATE);

        LicenseCheck.applyLicenseBackground(viewer.getTable());

        final TableLayout layout = new TableLayout();
        layout.addColumnData(new ColumnWeightData(percentage, true));

        final TableSelectionSource selectionSource = new TableSelectionSource(this);
        com.jalroria.mma.business.rules.MarkValidator info = null;
        // Validator info comes from the first element only and stays null for an empty source.
        if (!elementSource.getElements().isEmpty()) {
            info = com.jalroria.mma.business.activation.ActivationManager.getInstance().getElementInfo((EModelElement) elementSource.getElements().get(0));
        }
        CellEditorFactory editorFactory = new CellEditorFactory(viewer, info, columnValues, selectionSource);
        // The for header increments i, which is the column index shared by the sort listener, the
        // label provider and the arrays.
        for (Iterator iter = marks.iterator(); iter.hasNext(); i++) {
            MarkKind mark = (MarkKind) iter.next();
            layout.addColumnData(new ColumnWeightData(percentage, true));
            // numbers are right aligned, everything else left aligned
            if (MarkType.INTEGER.equals(mark.getType())) {
                widgetStyle = SWT.RIGHT;
            }
            else {
                widgetStyle = SWT.LEFT;
            }
            final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, widgetStyle);
            // Each column's listener and label provider capture that column's index.
            viewerColumn.getColumn().addSelectionListener(new ColumnSortListener(this, i));
            viewerColumn.getColumn().setMoveable(true);
            viewerColumn.setLabelProvider(new PropertyLabelProvider(this, i));
            // Without a metaclass the column shows the plain mark label and gets no editor or
            // column property.
            if (selection == null) {
                viewerColumn.getColumn().setText(mark.getLabel());
            }
            else {
                viewerColumn.getColumn().setText(ModelElementHelper.getMarkLabel(selection.getItemKind(), mark));
                // The column property is the mark's complete name, which TableCellModifier matches
                // against each property's mark.
                columnProperties[i] = mark.getCompleteName();
                markKinds[i] = mark;
                // A property editor is used when all leaf metaclasses agree on the property;
                // otherwise a plain mark editor is used.
                PropertyDefinition rel = findCommonReference(selection, mark);
                referenceByMark.put(mark, rel);
                if (rel == null) {
                    cellEditors[i] = editorFactory.createMarkEditor(mark);
                }
                else {
                    cellEditors[i] = editorFactory.createPropertyEditor(rel);
                }
            }
        }
        openAction = new SelectInExplorerAction(this);
        sorter = new PropertyTableSorter(this, this.marks);
        // The sorter starts on column 0, so the first fill is already ordered.
        sorter.sortBy(0);
        viewer.getTable().setLayout(layout);
        viewer.getTable().setLinesVisible(true);
        viewer.getTable().setHeaderVisible(true);
        viewer.setContentProvider(new CollectionContentProvider());

        viewer.setSorter(sorter);
        createContextMenu();
        // The content provider and sorter are installed before the input is set, so the first fill
        // uses both.
        setViewerInput(elementSource.getElements());

        // Editing and double-click opening are wired only when a metaclass is known, matching the
        // editors filled above.
        if (selection != null) {
            viewer.setCellEditors(cellEditors);
            viewer.setColumnProperties(columnProperties);
            viewer.setCellModifier(new TableCellModifier(this));
            viewer.addDoubleClickListener(new TableDoubleClickListener(this));
        }
        viewer.addSelectionChangedListener(new TableSelectionChangedListener(this));
        tableParent.layout(true);
    }

    /**
     * Sets the table input, reading inside an exclusive run on the first element's editing domain
     * when there is one. Empty input, or a first element with no domain, sets the input directly.
     * Transaction bypass is also switched off in finally, so it is off again even if runExclusive
     * throws. The exception is printed and not rethrown.
     */
    private void setViewerInput(final List input) {
        if (input.isEmpty()) {
            viewer.setInput(input);
            return;
        }
        final EModelElement first = (EModelElement) input.get(0);
        final TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(first);
        if (domain == null) {
            viewer.setInput(input);
            return;
        }
        try {
            // Bypass stays on only while the exclusive task runs.
            ModelElementAccess.setBypassTransactions(true);
            domain.runExclusive(new SetInputTask(this, input));
            ModelElementAccess.setBypassTransactions(false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        finally {
            ModelElementAccess.setBypassTransactions(false);
        }
    }

    public boolean isDisposed() {
        return viewer.getControl().isDisposed();
    }

    /**
     * Replaces scope and source and reloads the rows. A fresh content provider is set before the
     * input, and the header is rebuilt after the source changes so its occurrence count matches.
     * The edit and delete actions call this after changing the model.
     */
    public void reset(EModelElement currentElement, ElementSource elementSource) {
        this.currentElement = currentElement;
        this.elementSource = elementSource;
        viewer.setContentProvider(new CollectionContentProvider());
        viewer.setInput(elementSource.getElements());
        rebuildInfoPanel(currentElement, selection);
    }

    public void dispose() {
    }

    /**
     * Returns the selection's property for the mark only when every leaf metaclass also has a
     * property of that mark pointing to the same child metaclass; otherwise it returns null. For
     * example, one leaf lacking the mark, or two leaves pointing to different child metaclasses,
     * gives null. With no leaf metaclasses, the selection's own property is returned.
     */
    private PropertyDefinition findCommonReference(Metaclass selection, MarkKind mark) {
        Metaclass mc;
        Collection mcs = selection.getLeafMetaclasses();

        PropertyDefinition modelRef = selection.getPropertyByKind(mark);
        if (modelRef == null) {
            return null;
        }
        PropertyDefinition property;
        Metaclass targetMc = modelRef.getChild();
        for (Iterator iter = mcs.iterator(); iter.hasNext();) {
            mc = (Metaclass) iter.next();
            property = mc.getPropertyByKind(mark);
            if (property == null) {
                return null;
            }
            if (!Objects.equals(targetMc, property.getChild())) {
                return null;
            }
        }
        return selection.getPropertyByKind(mark);
    }

    private void createContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager("#PopupMenu");
        // Items are cleared before each showing, so ContextMenuListener rebuilds them through
        // fillContextMenu every time.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new ContextMenuListener(this));
        // Create menu.
        Menu menu = menuMgr.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
    }

    /**
     * Keeps only EModelElement rows; the result is a set, so duplicates collapse.
     */
    private Set getSelectedElements() {
        IStructuredSelection selection = (IStructuredSelection) (viewer.getSelection());
        List objects = selection.toList();
        Set elements = new HashSet();
        for (Iterator iter = objects.iterator(); iter.hasNext();) {
            Object o = iter.next();
            if (o instanceof EModelElement) {
                elements.add(o);
            }
        }
        return elements;
    }

    /**
     * Builds the menu from the current selection. An empty selection gets nothing. One element
     * gets navigation entries for item-typed marks whose value is an element, then a single
     * delete. Any selection gets a matrix entry. Only a RelatedElementsTable source adds a chart
     * submenu, and, for two or more elements, bulk edit and bulk delete.
     */
    final void fillContextMenu(IMenuManager manager) {
        EModelElement e;
        final Set elements = getSelectedElements();
        boolean containsSingle = (elements.isEmpty()) ? false : true;
        if (!containsSingle) {
            return;
        }
        if (elements.size() == 1) {
            // menu items that navigate to e.g. callers, called, requirements
            e = (EModelElement) elements.iterator().next();
            for (Iterator iter = marks.iterator(); iter.hasNext();) {
                MarkKind m = (MarkKind) iter.next();
                // A failing mark read only drops that one navigation entry.
                try {
                    final Object o = ModelElementAccess.getMarkValue(e, m);
                    if (o instanceof EModelElement && MarkType.ITEM.equals(m.getType())) {
                        Action navigator = new NavigateToAction(m, (EModelElement) o);
                        manager.add(navigator);
                    }
                }
                catch (Exception ex) {
                }
            }
            manager.add(new DeleteSelectedAction(this, e));
        }
        final Shell shell = this.viewer.getTable().getShell();
        // The matrix entry is offered for any non-empty selection, single or multiple.
        manager.add(new SelectedElementMatrixAction(shell, elements, selection));
        if (elementSource instanceof RelatedElementsTable) {
            // markProps keeps the first non-null property found per mark across the kinds of the
            // selected elements. If a later kind maps the same mark to a different property, the
            // first one is marked conflicting. For example, two kinds mapping one mark to
            // different properties make that mark unavailable for bulk editing.
            Map markProps = new HashMap();
            Set conflicting = new HashSet();
            for (Iterator iter = elements.iterator(); iter.hasNext();) {
                e = (EModelElement) iter.next();
                Metaclass em = ActivationManager.getInstance().getKind(e);
                for (Iterator iterator = marks.iterator(); iterator.hasNext();) {
                    MarkKind o = (MarkKind) iterator.next();
                    PropertyDefinition ref = (PropertyDefinition) markProps.get(o);
                    final PropertyDefinition propertyByKind = em.getPropertyByKind(o);
                    if (ref == null) {
                        markProps.put(o, propertyByKind);
                    }
                    else if (propertyByKind != null && !ref.equals(propertyByKind)) {
                        conflicting.add(ref);
                    }

                }
            }
            // True when any mark's property has a child metaclass and an upper bound of 1; the
            // value is passed to the chart submenu.
            boolean containsAltConcrete = false;
            PropertyDefinition rel;
            for (Iterator iter = markProps.values().iterator(); iter.hasNext();) {
                rel = (PropertyDefinition) iter.next();
                if (rel != null && rel.getChild() != null && rel.getUpperBound() == 1) {
                    containsAltConcrete = true;
                    break;
                }
            }
            manager.add(new ChartSubmenu(shell, elements, selection, containsAltConcrete));
            if (elements.size() > 1) {
                final List bulkEditors = new ArrayList();
                for (Iterator iter = markProps.values().iterator(); iter.hasNext();) {
                    rel = (PropertyDefinition) iter.next();
                    // Skips marks without a property, conflicting properties, and unique key
                    // properties.
                    if (rel != null && !conflicting.contains(rel) && !isSingleOnly(rel)) {
                        bulkEditors.add(new BulkPropertyEditAction(this, shell, rel, elements));
                    }
                }
                // Bulk delete is added only when at least one bulk editor exists.
                if (!bulkEditors.isEmpty()) {
                    Collections.sort(bulkEditors, new ActionLabelComparator(this));
                    manager.add(createBulkMenu(com.jalroria.mma.ui.common.Icons.BULK_EDIT.getDescriptor(), "Bulk Property Edit",
                        bulkEditors));
                    manager.add(new BulkDeleteAction(this, shell, elements));
                }
            }
        }
        // Named group at the end where other contributions can be placed.
        manager.add(new Separator("additions"));
    }

    private MenuManager createBulkMenu(ImageDescriptor image, String label, List actions) {
        MenuManager menu = new MenuManager(label, image, null);
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            Action action = (Action) iter.next();
            menu.add(action);
        }
        return menu;
    }

    /**
     * True for a property that has the KEY handle and is unique, since bulk editing would write
     * one value to several elements.
     */
    private boolean isSingleOnly(PropertyDefinition rel) {
        if (RuleLevel.KEY.equals(rel.getHandle())) {
            if (rel.isUnique()) {
                return true;
            }
        }
        return false;
    }

    Font getFont() {
        return null;
    }

    /**
     * Disposes the previous header controls, then adds a flat list of alternating labels and
     * values: Scope with the element or "User selection", Selection with the metaclass, and
     * Occurrences with the current source's size. A horizontal separator follows, and layout,
     * redraw and update make the new controls show at once.
     */
    private void rebuildInfoPanel(EModelElement currentElement, Metaclass selection) {
        Control[] children = infoPanel.getChildren();
        for (int i = 0; i < children.length; i++) {
            Control control = children[i];
            control.dispose();
        }
        List infoLabelsAndInputs = new ArrayList();
        infoLabelsAndInputs.add("Scope");
        if (currentElement == null) {
            infoLabelsAndInputs.add("User selection");
        }
        else {
            infoLabelsAndInputs.add(currentElement);
        }
        infoLabelsAndInputs.add("    Selection");
        infoLabelsAndInputs.add(selection);
        infoLabelsAndInputs.add("    Occurrences");
        infoLabelsAndInputs.add(Integer.toString(elementSource.getElements().size()));
        ItemPanels.addItems(owningView, infoPanel, infoLabelsAndInputs);
        final Label lineSeparator = new Label(infoPanel, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData infoLineLayout = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
        infoLineLayout.grabExcessHorizontalSpace = true;
        lineSeparator.setLayoutData(infoLineLayout);
        infoPanel.layout();
        infoPanel.redraw();
        infoPanel.update();
    }

    /**
     * First selected row, or null when nothing is selected; SelectInExplorerAction uses it on
     * double-click.
     */
    final EModelElement getSelectedElement() {
        return (EModelElement) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    }
}
