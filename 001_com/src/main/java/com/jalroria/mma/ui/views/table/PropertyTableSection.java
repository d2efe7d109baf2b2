/*
 * Builds and drives one section of the property table: a details header showing context, scope and
 * occurrence count, above a TableViewer with one column per MarkKind. The constructor lays out the
 * columns, resolves each kind to a MetaProperty of the scope and creates matching cell editors. It
 * then sets the input inside an exclusive read on the elements' editing domain. Cell editing and
 * double-click handling are installed only when a scope is given. The context menu is rebuilt on
 * every show through fillContextMenu, whose actions depend on how many elements are selected and
 * whether the source is a selection list.
 */
package com.jalroria.mma.ui.views.table;

import com.jalroria.mma.activation.MarkValidator;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.celleditors.CellEditorFactory;
import com.jalroria.mma.ui.common.ColorManager;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.common.TableDecorator;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.ItemDetailToolTip;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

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
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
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

class PropertyTableSection {

	final SelectionViewPart owner;
	/**
	 * Replaced by refreshSource; its list size feeds the occurrence count in the header.
	 */
	ElementList source;
	final MetaClass scope;

	final TableViewer viewer;

	/**
	 * Private copy of the kinds passed in; its order fixes the order of the mark columns.
	 */
	final List kinds;
	/**
	 * Indexed by column number and filled only when a scope exists, so entries stay null
	 * otherwise.
	 */
	final MarkKind[] kindsByColumn;
	final ColumnSorter sorter;
	/**
	 * Handed to the CellEditorFactory and looked up by column property name by TableCellModifier
	 * to map choice indexes to values.
	 */
	final Map choiceLists;
	

	final Action linkAction;
	/**
	 * Maps each kind to the result of findPropertyForKind, which may be null; TableCellModifier
	 * compares against it for static key properties.
	 */
	final Map propertyByKind = new HashMap();
	
	final ColorManager resources;

	private final Composite detailsPanel;
	/**
	 * Context element for the header; null is shown as "User selection".
	 */
	EModelElement element;

	PropertyTableSection(SelectionViewPart owner, Composite root, EModelElement element, ElementList source, List kinds, MetaClass scope) {
		this.source = source;
		this.resources = ColorManager.forDisplay(root.getDisplay());
		this.owner = owner;
		this.element = element;
		this.scope = scope;
		this.kinds = new ArrayList();
		this.kinds.addAll(kinds);
		int column = 0;
		// Arrays get two slots more than there are kinds, for example 3 kinds give 5 slots and an
		// integer weight of 100 / 5 = 20 per column.
		int columnCount = this.kinds.size() + 2;
		CellEditor[] editors = new CellEditor[columnCount];
		String[] properties = new String[columnCount];
		this.kindsByColumn = new MarkKind[columnCount];
		this.choiceLists = new HashMap();
		int width = 100 / columnCount;
		
		Composite sectionPanel = new Composite(root, SWT.NONE);
		GridLayout sectionLayout = new GridLayout(1, true);
		sectionLayout.marginHeight = 0;
		sectionLayout.marginWidth = 0;
		sectionLayout.verticalSpacing = 0;
		sectionPanel.setLayout(sectionLayout);
		
		this.detailsPanel = new Composite(sectionPanel, SWT.NONE);
		GridLayout detailsLayout = new GridLayout(1, true);
		detailsLayout.marginHeight = 0;
		detailsLayout.marginWidth = 0;
		detailsLayout.verticalSpacing = 0;
		this.detailsPanel.setLayout(detailsLayout);
		GridData detailsGride = new GridData(SWT.FILL, SWT.TOP, true, false);
		this.detailsPanel.setLayoutData(detailsGride);
		// Runs before the viewer exists; updateDetails only needs detailsPanel and source, both
		// already assigned.
		updateDetails(this.element, this.scope);
		
		this.viewer = new TableViewer(sectionPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		GridData tableGride = new GridData(SWT.FILL, SWT.FILL, true, true);
		this.viewer.getControl().setLayoutData(tableGride);
		// Assigns the tabs field declared at the end of the class.
		this.tabs = ItemDetailToolTip.create(this.viewer, 2);
		TableDecorator.applyTo(this.viewer.getTable());
		
		TableLayout layout = new TableLayout();
		// One weight entry is added before the loop, ahead of the one added per kind.
		layout.addColumnData(new ColumnWeightData(width, true));
		SelectionProvider resultProvider = new SelectionProvider(this);
		MarkValidator profile = null;
		// The profile comes from the first element only, so an empty source gives the factory a
		// null profile.
		if (!this.source.getList().isEmpty()) {
			profile = ActivationManager.getDefaultManager().findProfile((EModelElement) this.source.getList().get(0));
		}
		CellEditorFactory factory = new CellEditorFactory(this.viewer, profile, this.choiceLists, resultProvider);
		Iterator markKinds = this.kinds.iterator();
		while (markKinds.hasNext()) {
			MarkKind kind = (MarkKind) markKinds.next();
			layout.addColumnData(new ColumnWeightData(width, true));
			int style = SWT.LEFT;
			// Integer kinds are right-aligned, all others left-aligned.
			if (MarkType.INTEGER.equals(kind.getType())) {
				style = SWT.RIGHT;
			}
			TableViewerColumn tableViewerColumn = new TableViewerColumn(this.viewer, style);
			// The column counter passed here advances for every kind, with or without a scope.
			tableViewerColumn.getColumn().addSelectionListener(new ColumnSortListener(this, column));
			tableViewerColumn.getColumn().setMoveable(true);
			tableViewerColumn.setLabelProvider(new MarkColumnLabelProvider(this, column));
			// Without a scope only the header text is set, so properties, kindsByColumn and
			// editors keep null for this column.
			if (scope == null) {

				// use the default label because we do not have a scope
				tableViewerColumn.getColumn().setText(kind.getLabel());
			}
			else {

				// use the label for the item kind of the scope
				tableViewerColumn.getColumn().setText(ModelLabels.getMarkLabel(scope.getItemKind(),kind));
				properties[column]=kind.getCompleteName();
				this.kindsByColumn[column] = kind;
				// A null property means the kind is not defined the same way across the scope's
				// ancestors, so the editor is built from the kind alone.
				MetaProperty metaProperty = findPropertyForKind(scope, kind);
				this.propertyByKind.put(kind, metaProperty);
				if (metaProperty == null) {
					editors[column] = factory.createEditorFor(kind);
				}
				else {
					editors[column] = factory.createEditorFor(metaProperty);
				}
			}
			column++;
		}
		
		this.linkAction = new SelectInExplorerAction(this);

		this.sorter = new ColumnSorter(this, this.kinds);
		// The initial sort is on column 0 and is set before the input arrives.
		this.sorter.sortByColumn(0);
		this.viewer.getTable().setLayout(layout);
		this.viewer.getTable().setLinesVisible(true);
		this.viewer.getTable().setHeaderVisible(true);
		this.viewer.setContentProvider(new CollectionContentProvider());
		this.viewer.setSorter(this.sorter);
		createContextMenu();
		setInputList(this.source.getList());

		// Editing is wired only with a scope, matching the editors built in the loop.
		if (scope != null) {
			this.viewer.setCellEditors(editors);
			this.viewer.setColumnProperties(properties);
			this.viewer.setCellModifier(new TableCellModifier(this));
			this.viewer.addDoubleClickListener(new DoubleClickListener(this));
		}

		this.viewer.addSelectionChangedListener(new ViewerSelectionListener(this));
		root.layout(true);
	}

	/**
	 * Sets the input directly when the list is empty or its first element has no editing domain.
	 * Otherwise it runs ViewerInputUpdater inside runExclusive with transaction bypass on, and the
	 * finally block turns the bypass off even when runExclusive throws. Exceptions are printed and
	 * not rethrown.
	 */
	private void setInputList(List elements) {
		if (elements.isEmpty()) {
			this.viewer.setInput(elements);
		}
		else {
			EModelElement element = (EModelElement) elements.get(0);
			TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(element);
			if (domain == null) {
				this.viewer.setInput(elements);
			}
			else {
				try {
					ModelElementAccess.setBypassTransactions(true);
					Runnable abortOnError = new ViewerInputUpdater(this, elements);
					domain.runExclusive(abortOnError);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					ModelElementAccess.setBypassTransactions(false);
				}
			}
		}
	}

	public boolean isDisposed() {
		return this.viewer.getControl().isDisposed();
	}

	/**
	 * Swaps in a new context and list, resets the content provider and input, then rebuilds the
	 * header so the occurrence count follows the new list. Unlike the constructor, this does not
	 * go through the editing domain.
	 */
	public void refreshSource(EModelElement element, ElementList elements) {
		this.element = element;
		this.source = elements;
		this.viewer.setContentProvider(new CollectionContentProvider());
		this.viewer.setInput(elements.getList());
		updateDetails(element, this.scope);
	}

	public void dispose() {
	}

	/**
	 * Returns the scope's property for the kind only if every class from getAncestorsAndSelf also
	 * has a property for it with the same getSuperMetaclass as the scope's own property. For
	 * example, if the scope and two ancestors all report the same defining class, the property is
	 * returned; if one ancestor lacks the kind or reports another class, the result is null.
	 */
	private MetaProperty findPropertyForKind(MetaClass scope, MarkKind kind) {
		Collection classifiers = scope.getAncestorsAndSelf();
		MetaProperty ownProperty = scope.getProperty(kind);
		if (ownProperty == null) {
			return null;
		}
		MetaClass definingScope = ownProperty.getSuperMetaclass();
		Iterator iterator = classifiers.iterator();
		while (iterator.hasNext()) {
			MetaClass metaClass = (MetaClass) iterator.next();
			MetaProperty metaProperty = metaClass.getProperty(kind);
			if (metaProperty == null) {
				return null;
			}
			else if (!definingScope.equals(metaProperty.getSuperMetaclass())) {
				return null;
			}
		}
		return scope.getProperty(kind);
	}

	private void createContextMenu() {
		MenuManager menuManager = new MenuManager("#PopupMenu");
		// The menu is emptied before each show, so ContextMenuListener refills it from the current
		// selection every time.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new ContextMenuListener(this));
		Menu menu = menuManager.createContextMenu(this.viewer.getControl());
		this.viewer.getControl().setMenu(menu);
	}

	/**
	 * Keeps only EModelElement rows of the selection, in a set, so other row objects are dropped.
	 */
	private Set getSelectedElements() {
		Set results = new HashSet();
		Iterator iterator = ((IStructuredSelection) this.viewer.getSelection()).toList().iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			if (item instanceof EModelElement) {
				results.add((EModelElement) item);
			}
		}
		return results;
	}

	final void fillContextMenu(IMenuManager manager) {
		Set elements = getSelectedElements();
		if (elements.isEmpty()) {
			// Do not show add-on actions if no element in the model is selected.
			return;
		}
		// With exactly one element, a navigate action is offered for each kind whose value is a
		// model element, and kinds whose lookup throws are skipped.
		if (elements.size() == 1) {
			EModelElement modelElement = (EModelElement) elements.iterator().next();
			Iterator markKinds = this.kinds.iterator();
			while (markKinds.hasNext()) {
				MarkKind kind = (MarkKind) markKinds.next();
				try {
					Object object = ModelElementAccess.getMarkValue(modelElement, kind);
					if (object instanceof EModelElement) {
						// only offer a navigate action for values that are model elements
						manager.add(new NavigateAction(kind, (EModelElement) object));
					}
				} catch (Exception e) {
					// ignore
				}
			}
			manager.add(new DeleteElementAction(this, modelElement));
		}
		Shell shell = this.viewer.getTable().getShell();
		manager.add(new ElementContextMenu(shell, elements, scope));
		// Chart and bulk-edit actions only appear when the table shows a selection list.
		if (this.source instanceof SelectionElementList) {
			// Per kind, the first non-null property among the selected elements is kept; if a
			// later element reports a different one, the kept one becomes conflicting. For
			// example, A gives P1 and B gives P2 for a kind, so P1 is kept and marked conflicting
			// and gets no bulk edit.
			Map properties = new HashMap();
			Set conflicting = new HashSet();
			Iterator iterator = elements.iterator();
			while (iterator.hasNext()) {
				EModelElement modelElement = (EModelElement) iterator.next();
				// Declared inside the loop, so it hides the field only here; the ChartViewMenu
				// below receives the field.
				MetaClass scope = ActivationManager.getDefaultManager().metaClassOf(modelElement);
				Iterator markKinds = this.kinds.iterator();
				while (markKinds.hasNext()) {
					MarkKind kind = (MarkKind) markKinds.next();
					MetaProperty dummy = (MetaProperty) properties.get(kind);
					MetaProperty property = scope.getProperty(kind);
					if (dummy == null) {
						properties.put(kind, property);
					}
					else if (property != null && !dummy.equals(property)) {
						conflicting.add(dummy);
					}
				}
			}
			// The chart menu is extended only if some collected property has a fixed domain and an
			// upper bound of exactly 1.
			boolean enumeratedProperyFound = false;
			Iterator iterator2 = properties.values().iterator();
			while (iterator2.hasNext()) {
				MetaProperty property = (MetaProperty) iterator2.next();
				if (property != null && property.hasFixedDomain() && property.getUpperBound() == 1) {
					enumeratedProperyFound = true;
					break;
				}
			}
			manager.add(new ChartViewMenu(shell, elements, scope, enumeratedProperyFound));
			// Bulk editing needs at least two elements and skips conflicting and fixed key
			// properties; the delete action is added only if some edit action exists.
			if (elements.size() > 1) {
				List deleteActions = new ArrayList();
				Iterator iterator3 = properties.values().iterator();
				while (iterator3.hasNext()) {
					MetaProperty property = (MetaProperty) iterator3.next();
					if (property != null && !conflicting.contains(property)) {
						if ( !isFixedProperty(property)) {
							deleteActions.add(new EditPropertyAction(this, shell, property, elements));
						}
					}
				}
				if ( !deleteActions.isEmpty()) {
					Collections.sort(deleteActions, new ActionLabelComparator(this));
					MenuManager menuManager = createBulkMenu(ImageRegistry.getInstance().bulkEditIcon.getImageDescriptor(), "Bulk Property Edit", deleteActions);
					manager.add(menuManager);
					DeleteAction deleteAction = new DeleteAction(this, shell, elements);
					manager.add(deleteAction);
				}
			}
		}
		manager.add(new Separator("additions"));
	}

	private MenuManager createBulkMenu(ImageDescriptor icon, String title, List deleteActions) {
	  MenuManager menu = new MenuManager(title, icon, null);
		Iterator iterator = deleteActions.iterator();
		while (iterator.hasNext()) {
			Action deleteAction = (Action) iterator.next();
			menu.add(deleteAction);
		}
		return menu;
	}

	/**
	 * Only a property that has KEY severity and is also fixed counts, so it gets no bulk edit
	 * action.
	 */
	private boolean isFixedProperty(MetaProperty property) {
		if (Severity.KEY.equals(property.getSeverity()) && property.isFixed()) {
			return true;
		}
		return false;
	}

	Font getSystemFont() {
		return null;
	}

	/**
	 * Rebuilds the header: disposes the old children, then gives DetailRenderer a flat list of
	 * label and value pairs for context, scope and source size, and adds a separator. Layout,
	 * redraw and update make the new children show at once.
	 */
	private void updateDetails(EModelElement context, MetaClass scope) {
		Control[] details = this.detailsPanel.getChildren();
		for (int i = 0; i < details.length; i++) {
			Control control = details[i];
			control.dispose();
		}
		
		List elements = new ArrayList();
		elements.add("Scope");
		if (context == null) {
			elements.add("User selection");
		}
		else {
			elements.add(context);
		}
		elements.add("    Selection");
		elements.add(scope);
		
		elements.add("    Occurrences");
		elements.add(Integer.toString(this.source.getList().size()));
		
		DetailRenderer.addDetailList(this.owner, this.detailsPanel, elements);
		
		Label separator = new Label(this.detailsPanel, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData ruler = new GridData(SWT.FILL, SWT.BOTTOM, true, false);
		ruler.grabExcessHorizontalSpace = true;
		separator.setLayoutData(ruler);
		
		this.detailsPanel.layout();
		this.detailsPanel.redraw();
		this.detailsPanel.update();
	}

	/**
	 * getFirstElement returns null on an empty selection; a non-EModelElement first row makes the
	 * cast fail.
	 */
	final EModelElement getFirstSelected() {
		return (EModelElement) ((IStructuredSelection) this.viewer.getSelection()).getFirstElement();
	}

	ItemDetailToolTip tabs;
	
}
