/*
 * Builds and runs an SWT table of model elements with one sortable, movable, editable column per
 * mark key, under a header showing scope, selection and element count. The constructor lays out
 * the header and table, builds the columns with label, editing and header selection support, then
 * sets the sorted input, inside the first element's editing domain when it has one. The popup menu
 * is rebuilt from the selection each time it opens: two or more distinct elements get
 * PropertyTableAction, TraceMatrixMenu, ChartViewMenu, bulk edit and DeleteAction entries that
 * call back into this panel. setModel swaps the data without rebuilding the columns.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.MarkValidator;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.UnknownItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ElementUnwrapper;
import com.jalroria.mma.data.modelaccess.relation.Named;
import com.jalroria.mma.ui.actions.EmptyMenuAction;
import com.jalroria.mma.ui.actions.MenuShowListener;
import com.jalroria.mma.ui.actions.PropertyTableAction;
import com.jalroria.mma.ui.celleditors.CellEditorFactory;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.LicenseChecker;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.ui.views.navigation.ViewerToolTip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

class ItemTablePanel
{
  final TableViewer tableViewer;
  MarkTableBase model;
  /**
   * Mark keys in the order given to the constructor; column i was created for the i-th key, and
   * the context menu only considers marks whose label is in this list.
   */
  final List columnNames;
  final Action openAction;
  final ColumnSorter sorter;
  /**
   * Keys by creation position, so an index returned by getColumnOrder maps straight back to its
   * key.
   */
  final String[] columnKeys;
  final SelectionProviderBase viewPart;
  /**
   * The model's label at construction, used in the Delete label, passed to TraceMatrixMenu and,
   * when it is a Metaclass, to ChartViewMenu; setModel does not update it.
   */
  final Object context;
  private final ViewerToolTip toolbarHelper;
  private final Composite headerArea;
  private final EModelElement rootElement;
  /**
   * Shared with the CellEditorFactory; each column's MarkEditingSupport gets the list stored here
   * under its key, or null if there is none when the column is built.
   */
  private final Map columnValues;

  ItemTablePanel(SelectionProviderBase viewPart, Composite parent, MarkTableBase model, List keys)
  {
    this.model = model;
    this.viewPart = viewPart;

    // rootElement is null when the model's source is not a model element; it only feeds the
    // sorter.
    if ((model.getSource() instanceof EModelElement))
      this.rootElement = ((EModelElement)model.getSource());
    else {
      this.rootElement = null;
    }
    this.context = model.getLabel();

    this.columnNames = new ArrayList();
    this.columnNames.addAll(keys);
    this.columnKeys = new String[this.columnNames.size()];

    this.columnValues = new HashMap();

    // Integer percentage per column, e.g. 3 keys give 33; an empty key list throws
    // ArithmeticException here.
    int columnWidth = 100 / this.columnNames.size();

    Composite area = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, true);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    area.setLayout(layout);

    this.headerArea = new Composite(area, SWT.NONE);
    layout = new GridLayout(1, true);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    this.headerArea.setLayout(layout);
    this.headerArea.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

    // Runs before the viewer exists but needs model, viewPart and headerArea, which are all
    // assigned above.
    updateHeader(model.getSource(), this.context);

    this.tableViewer = new TableViewer(area, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    this.tableViewer.getControl().setLayoutData(gridData);
    this.toolbarHelper = ViewerToolTip.create(this.tableViewer, ViewerToolTip.NO_RECREATE);

    Table table = this.tableViewer.getTable();

    LicenseChecker.apply(table);

    TableLayout tableLayout = new TableLayout();
    tableLayout.addColumnData(new ColumnWeightData(columnWidth, true));

    SelectionProvider provider = new SelectionProvider(this);
    MarkValidator columnEditor = null;
    // Cell editor info comes from the first element only and stays null for an empty model.
    if (!model.getElements().isEmpty()) {
      columnEditor = ActivationManager.getInstance().getElementInfo((EModelElement)model.getElements().get(0));
    }
    CellEditorFactory columnEditorSupport = new CellEditorFactory(this.tableViewer, columnEditor, this.columnValues, provider);

    int col = 0;
    for (Iterator iter = this.columnNames.iterator(); iter.hasNext(); col++) {
      final String element = (String)iter.next();
      tableLayout.addColumnData(new ColumnWeightData(columnWidth, true));

      // Right alignment holds only while every mark kind of the column is INTEGER; one non-integer
      // kind switches the column to left, and a column with no kinds stays right.
      int columnStyle = SWT.RIGHT;

      Set mKinds = model.collectMarkKinds(element);
      for (Iterator markIter = mKinds.iterator(); markIter.hasNext(); ) {
        MarkKind mk = (MarkKind)markIter.next();
        if (!MarkType.INTEGER.equals(mk.getType())) {
          columnStyle = SWT.LEFT;
          break;
        }
      }
      final TableViewerColumn tablecolumn = new TableViewerColumn(this.tableViewer, columnStyle);
      tablecolumn.getColumn().addSelectionListener(new SelectRowListener(this, col));
      // Columns can be dragged, which is why getVisibleColumns reads the table's column order
      // rather than the creation order.
      tablecolumn.getColumn().setMoveable(true);
      tablecolumn.setLabelProvider(new MarkCellLabelProvider(this.tableViewer.getControl().getDisplay(), viewPart.getLabelSettings(), model, element, this.toolbarHelper));
      tablecolumn.getColumn().setText(element);
      tablecolumn.getColumn().setToolTipText(element);
      tablecolumn.setEditingSupport(new MarkEditingSupport(this.tableViewer, element, model, columnEditorSupport, (List)this.columnValues.get(element)));
      this.columnKeys[col] = element;
    }

    this.openAction = new SelectInExplorerAction(this);

    this.sorter = new ColumnSorter(this.rootElement, model, this.columnNames);
    // The initial sort is on column 0, the first key.
    this.sorter.sortByColumn(0);

    this.sorter.setElementSource(model);
    this.tableViewer.getTable().setLayout(tableLayout);
    this.tableViewer.getTable().setLinesVisible(true);
    this.tableViewer.getTable().setHeaderVisible(true);
    this.tableViewer.setContentProvider(new CollectionContentProvider());

    this.tableViewer.setSorter(this.sorter);

    createContextMenu();
    // Input is set after the content provider and sorter are in place, so the first fill is
    // already sorted.
    setTableInput(model.getElements());

    this.tableViewer.getTable().addListener(SWT.MouseDown, new TableLeftClickListener(this, this.tableViewer.getTable()));
    this.tableViewer.getTable().addListener(SWT.MenuDetect, new TableContextMenuListener(this, table));

    // Column properties are set only when the label is a Metaclass.
    if ((model.getLabel() instanceof Metaclass)) {
      this.tableViewer.setColumnProperties(this.columnKeys);
    }
    this.tableViewer.addDoubleClickListener(new DoubleClickOpener(this));

    this.tableViewer.addSelectionChangedListener(new SelectionChangedListener(this));

    parent.layout(true);
  }

  /**
   * For a non-empty list, the first element's editing domain decides: without one, the input is
   * set directly; with one, it is set inside runExclusive while ModelElementAccess bypasses
   * transactions.
   */
  private void setTableInput(final List input) {
    if (input.isEmpty()) {
      this.tableViewer.setInput(input);
    } else {
      TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain((EModelElement)input.get(0));
      if (domain == null) {
        this.tableViewer.setInput(input);
      } else
        try {
          ModelElementAccess.setBypassTransactions(true);
          domain.runExclusive(new SetInputTask(this, input));
          ModelElementAccess.setBypassTransactions(false);
        } catch (Exception e) {
          // A failure is only printed, so the viewer may keep its old input; the finally block
          // still clears the bypass flag.
          e.printStackTrace();
        } finally {
          ModelElementAccess.setBypassTransactions(false);
        }
    }
  }

  public boolean isDisposed() {
    return this.tableViewer.getControl().isDisposed();
  }

  /**
   * Columns are not rebuilt and context is not changed, so the new model is shown under the
   * constructor's keys; the header and occurrence count are refreshed.
   */
  public void setModel(MarkTableBase model) {
    this.model = model;
    this.tableViewer.setContentProvider(new CollectionContentProvider());
    this.tableViewer.setInput(model.getElements());
    this.sorter.setElementSource(model);

    updateHeader(model.getSource(), model.getLabel());
  }

  public void dispose() {
  }

  /**
   * Returns the item's definition for the key only if the item has one and every related item has
   * one owned by the same metaclass; a related item with no definition, or one owned elsewhere,
   * gives null.
   */
  private PropertyDefinition findMarkInfo(Metaclass item, MarkKind key) {
    Collection group = item.getRelatedItems();
    PropertyDefinition mi = item.getPropertyByKind(key);
    if (mi == null) {
      return null;
    }
    Metaclass anchor = mi.getOwnerItem();
    Iterator i = group.iterator();
    while (i.hasNext()) {
      mi = ((Metaclass)i.next()).getPropertyByKind(key);
      if (mi == null) {
        return null;
      }

      if (anchor.equals(mi.getOwnerItem()))
        continue;
      return null;
    }

    return item.getPropertyByKind(key);
  }

  private void createContextMenu()
  {
    // With removeAllWhenShown the menu is emptied before each showing, so the listeners rebuild it
    // from the current selection every time.
    MenuManager mgr = new MenuManager("#PopupMenu");
    mgr.setRemoveAllWhenShown(true);
    mgr.addMenuListener(new ContextMenuListener(this));
    mgr.addMenuListener(new MenuShowListener());
    Menu menu = mgr.createContextMenu(this.tableViewer.getControl());
    this.tableViewer.getControl().setMenu(menu);
  }

  /**
   * Entries that are not model elements are skipped. If any entry unwraps to null or to a
   * Named, the whole result is empty, which hides the menu.
   */
  private Set getSelectedElements()
  {
    // A set, so two rows that unwrap to the same element count once in fillContextMenu's size
    // checks.
    Set selected = new HashSet();
    List list = ((IStructuredSelection)this.tableViewer.getSelection()).toList();
    Iterator i = list.iterator();
    while (i.hasNext()) {
      Object objNext = i.next();
      if (!(objNext instanceof EModelElement)) continue;
      EModelElement e = ElementUnwrapper.unwrapElement((EModelElement)objNext);
      if ((e == null) || ((e instanceof Named))) {
        return Collections.emptySet();
      }
      selected.add(e);
    }

    return selected;
  }

  void fillContextMenu(IMenuManager manager)
  {
    Set<EModelElement> selected = getSelectedElements();
    Shell activeShell = this.tableViewer.getTable().getShell();

    // Fewer than two distinct elements, including a selection emptied by getSelectedElements,
    // hides the menu entirely.
    if (selected.size() < 2) {
      manager.setVisible(false);
      return;
    }

    if (selected.size() > 1) {
      // conflinfo maps each column label to the first definition seen for it; conflicts collects
      // labels where a later element's definition differs, e.g. two metaclasses that define a
      // Status mark separately.
      Map conflinfo = new HashMap();
      Set conflicts = new HashSet();
      boolean unknownContext = false;

      Iterator i = selected.iterator();
      while (i.hasNext()) {
        EModelElement emObj = (EModelElement)i.next();
        Metaclass modelItem = ModelElementHelper.getWrapperOrFallback(emObj);
        // Any element whose metaclass is an UnknownItemKind leaves only Delete in the menu.
        if ((modelItem instanceof UnknownItemKind)) {
          unknownContext = true;
        }
        Iterator iter = modelItem.getMarkKinds().iterator();
        while (iter.hasNext()) {
          MarkKind markKind = (MarkKind)iter.next();
          String label = markKind.getLabel();
          if (!this.columnNames.contains(label))
            continue;
          PropertyDefinition mmarkInfo = (PropertyDefinition)conflinfo.get(label);
          PropertyDefinition modelItemMarkInfo = modelItem.getPropertyByKind(markKind);
          if (mmarkInfo == null) {
            conflinfo.put(label, modelItemMarkInfo);
          } else {
            if (mmarkInfo.equals(modelItemMarkInfo))
              continue;
            conflicts.add(label);
          }
        }
      }

      if (!unknownContext)
      {
        manager.add(new PropertyTableAction(activeShell, new SelectedItemsAdapter(this, selected)));
        manager.add(new TraceMatrixMenu(activeShell, selected, this.context));

        // Set when any first-seen definition is a system property with multiplicity 1;
        // ChartViewMenu receives this flag.
        boolean hasUniqueSystem = false;
        Iterator i2 = conflinfo.values().iterator();
        while (i2.hasNext()) {
          PropertyDefinition mi = (PropertyDefinition)i2.next();
          if ((mi != null) && (mi.isSystem()) && (mi.getMultiplicity() == 1)) {
            hasUniqueSystem = true;
            break;
          }

        }

        List editors = new ArrayList();

        if (selected.size() > 1) {
          Iterator i3 = conflinfo.values().iterator();
          while (i3.hasNext()) {
            PropertyDefinition mi = (PropertyDefinition)i3.next();
            // One editor per column label whose definition no element contradicts and that is not
            // both HIDDEN and read-only.
            if ((mi == null) || (conflicts.contains(mi.getMarkKind().getLabel())) || (isSkipped(mi)))
              continue;
            editors.add(new EditValueAction(this, activeShell, mi, selected));
          }
        }

        if (!editors.isEmpty()) {
          // Sorted so the bulk edit submenu lists its editors in label order.
          Collections.sort(editors, new ActionLabelComparator(this));
        }

        Metaclass currItem = this.context instanceof Metaclass ? (Metaclass)this.context : null;

        manager.add(new ChartViewMenu(activeShell, selected, currItem, hasUniqueSystem));

        // The submenu is added even with no editors; createBulkEditMenu then fills it with an
        // EmptyMenuAction.
        manager.add(createBulkEditMenu(Icons.editIcon.getImageDescriptor(), "Bulk Property Edit", editors));
      }

      manager.add(new DeleteAction(this, activeShell, selected));
    }

    // The standard additions group lets other contributions place items after the panel's entries.
    manager.add(new Separator("additions"));
  }

  private MenuManager createBulkEditMenu(ImageDescriptor des, String label, List<Action> l) {
    MenuManager mgr = new MenuManager(label, des, null);
    if (l.isEmpty()) {
      mgr.add(new EmptyMenuAction());
    } else {
      Iterator i = l.iterator();
      while (i.hasNext()) {
        mgr.add((Action)i.next());
      }
    }
    return mgr;
  }

  /**
   * A hidden but writable definition, or a read-only one that is not hidden, still gets an editor.
   */
  private boolean isSkipped(PropertyDefinition mi) {
    if ((Severity.HIDDEN.equals(mi.getHandle())) && (mi.isReadOnly())) {
      return true;
    }
    return false;
  }

  Font getHeaderFont() { return null; }

  /**
   * Disposes the previous header labels, then passes caption and value pairs, e.g. "
   * Occurrences" and "12" for twelve elements, to viewPart.createHeaderLabels, with leading spaces
   * padding the later captions. The layout, redraw and update calls make the change show at once.
   * The count is read from this.model, so callers must assign the model first.
   */
  private void updateHeader(Object source, Object item)
  {
    for (Control c : this.headerArea.getChildren()) {
      c.dispose();
    }

    List values = new ArrayList();
    values.add("Scope");
    values.add(source);
    values.add("    Selection");
    values.add(item);
    values.add("    Occurrences");
    values.add(Integer.toString(this.model.getElements().size()));

    this.viewPart.createHeaderLabels(this.viewPart, this.headerArea, values);

    Label label = new Label(this.headerArea, SWT.SEPARATOR | SWT.HORIZONTAL);
    GridData data = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
    data.grabExcessHorizontalSpace = true;
    label.setLayoutData(data);
    this.headerArea.layout();
    this.headerArea.redraw();
    this.headerArea.update();
  }

  /**
   * Unwraps only the first selected row; the open action uses it.
   */
  final EModelElement getSelectedItem() {
    return ElementUnwrapper.unwrapElement((EModelElement)((IStructuredSelection)this.tableViewer.getSelection()).getFirstElement());
  }

  /**
   * Maps the table's display order back to keys: columns created as a, b, c with c dragged to the
   * front give order [2, 0, 1] and the list [c, a, b]. A disposed table gives an empty list.
   */
  List getVisibleColumns()
  {
    List result = new ArrayList();
    Map cols = new HashMap();
    for (int col = 0; col < this.columnKeys.length; col++) {
      cols.put(col, this.columnKeys[col]);
    }
    if (!this.tableViewer.getTable().isDisposed()) {
      int[] indices = this.tableViewer.getTable().getColumnOrder();
      for (int column : indices) {
        result.add(this.columnKeys[column]);
      }
    }

    return result;
  }

  public ISelection getSelection() {
    return this.tableViewer.getSelection();
  }
}
