/*
 * Shows a modal tree dialog for picking model elements and returns the picked ones, loading
 * unloaded library entries on demand. The static show method resets the filter for the initial
 * selection, builds the content provider from the root of the context's effective element, and
 * constructs the dialog, whose constructor opens it and blocks. Scope, filter and message label
 * are static fields shared with the listeners, the content provider and the label provider, and
 * each constructor overwrites them. Tray and scope buttons are wired to listener classes that read
 * and write this dialog's package-private fields.
 */
package com.jalroria.mma.ui.selection;

import com.jalroria.mma.business.rules.ElementContext;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.dialog.ElementSelectionTracker;
import com.jalroria.mma.ui.dialogs.ElementScope;
import com.jalroria.mma.ui.dialogs.GuidanceTray;
import com.jalroria.mma.ui.dialogs.TreeSelectionDialog;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.swt.SWT;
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
 * Dialog for selecting model elements from a tree, restricted by a
 * scope filter, with optional documentation and guidance trays.
 * Selection can be restricted to a single item only.
 */
public class ModelElementSelectionDialog extends TreeSelectionDialog {

  // The button which opens the documentation tray.
  ToolItem documentationButton;

  // The tray to display the documentation.
  ElementSelectionTracker documentationTray;

  // The button which opens the guidance tray.
  ToolItem guidanceButton;

  // The tray to display the guidance.
  GuidanceTray guidanceTray;

  // Message shown when the tree has no entries.
  final static private String DEFAULT_SOURCE_IS_EMPTY = "Empty list, try to select a wider scope";

  /**
   * The context's effective element decides whether scope buttons stay enabled and which editing
   * domain unloaded libraries are loaded into.
   */
  final ElementContext modelContext;

  /**
   * Element to reselect after a scope change. It starts as the initial selection, is updated from
   * the first result by ScopeSelectionListener, and is shown when the documentation tray opens.
   */
  EModelElement selectedElement;

  // The current scope of the filter. Reset when dialog is opened.
  static ElementScope scope;

  // The label which displays the message above the tree selector.
  static Label messageLabel;

  // The filter which selects model elements to be displayed.
  static ElementFilter selector;
 
  /**
   * Kept so ScopeSelectionListener can set the anchor used for parent lookup.
   */
  final ElementTreeContentProvider treeProvider;

  //////////////////////////////////////////////////////////////////////
  //
  // public
  //
  // //////////////////////////////////////////////////////////////////

  public static ModelElementSelectionDialog show(final Shell shell, ElementContext modelContext,final Object initialSelection, final String title, ElementFilter filter) {
    // A multi value of 1 gives single selection.
    return show(shell, modelContext, initialSelection, title, filter, 1);
  }

  public static ModelElementSelectionDialog show(final Shell shell, 
	  	ElementContext modelContext,
	  	final Object initialSelection,
		final String title,
		ElementFilter filter,
		int multi) {
	// Every item kind except unhandled items and dependencies.
	Set allowedKinds = new HashSet(ItemKind.getAllItemKinds());
	allowedKinds.remove(ItemKind.UNHANDLED_ITEM);
	allowedKinds.remove(UmlItemKinds.DEPENDENCY);
	EModelElement initElement = null;
	if (initialSelection instanceof EModelElement) {
		initElement = (EModelElement) initialSelection;
	}
	// A non-model initial selection becomes null, so the filter is reset without a start element.
	filter.resetFor(initElement);
	EModelElement root2 = resolveRoot(modelContext.getEffectiveElement()); 
	// Library items are hidden unless the resolved root carries the mma stereotype.
	filter.setHideLibraryItems(! ModelElementAccess.hasMmaStereotype(root2,false));	
	ElementTreeContentProvider provider = new ElementTreeContentProvider(root2, allowedKinds);
	// The returned dialog has already been shown and closed, because the constructor blocks in
	// open; callers read results from it afterwards.
	return new ModelElementSelectionDialog(shell, modelContext, initElement,title, provider, filter, multi);
  }
	  
  //////////////////////////////////////////////////////////////////////
  //
  // protected
  //
  // //////////////////////////////////////////////////////////////////

  /**
   * This method extends the supermethod with a documentation button
   * and, for model filters, a guidance button which open trays.
   *
   * @see TrayDialogBase#createHelpControl(Composite)
   */
  @Override
  protected Control createHelpControl(Composite parent) {
      final ToolBar toolbar = new ToolBar(parent, SWT.FLAT | SWT.NO_FOCUS);
      ((GridLayout)parent.getLayout()).numColumns++;
      GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
      toolbar.setLayoutData(gridData);
      Dialogs.configureToolBar(toolbar);
      addDocumentationButton(toolbar);
      // Guidance needs the kind from ModelFilterBase, so other filters get only the documentation
      // button.
      if (selector instanceof ModelFilterBase) addGuidanceButton(toolbar);
      return toolbar;
  }

  protected void addDocumentationButton(ToolBar toolbar) {
      // SWT.CHECK keeps the button pressed while its tray is open; each tray listener unchecks the
      // other button when switching.
      documentationButton = new ToolItem(toolbar, SWT.CHECK);
      documentationButton.setImage(Icons.summaryButtonIcon.getImage());
      documentationButton.setToolTipText("Show element documentation");
      documentationButton.addSelectionListener(new DocumentationTrayListener(this));
  }

  protected void addGuidanceButton(ToolBar toolbar) {
      guidanceButton = new ToolItem(toolbar, SWT.CHECK);
      guidanceButton.setImage(Icons.guidanceButtonIcon.getImage());
      guidanceButton.setToolTipText("Show guidance");
      guidanceButton.addSelectionListener(new GuidanceTrayListener(this));
  }

  //////////////////////////////////////////////////////////////////////
  //
  // private
  //
  // //////////////////////////////////////////////////////////////////

  private ModelElementSelectionDialog(final Shell shell, 
	  ElementContext mc,
	  EModelElement ie,
	  final String title,
	  ElementTreeContentProvider cp,
	  ElementFilter selector,
	  int treeWidth) {
	  // The label provider gets the same filter so it can color entries by how the filter judges
	  // them.
	  super(shell, new StyledElementLabelProvider(shell, selector), cp);

	  // This is a static field, so assigning it replaces the filter for every class that reads
	  // ModelElementSelectionDialog.selector.
	  this.selector = selector;
	  this.selectedElement = ie;
	  this.treeProvider = cp;
	  this.modelContext = mc;
	  // Each dialog starts in the all-models scope with non-recursive filtering;
	  // ScopeSelectionListener turns recursion on only for the referenced scope.
	  scope = ElementScope.ALL_MODELS_SCOPE;
	  selector.setRecursive(false);
	  ElementCandidates candidates = new ElementCandidates(this.modelContext, scope);
	  setInput(candidates);
	  setBlockOnOpen(true);
	  setTitle(title);
	  setMessage(selector.getMessage());
	  setEmptyMessage(DEFAULT_SOURCE_IS_EMPTY);
	  addFilter(selector);
	  setInitialSelection(ie);
	  setHelpAvailable(true);
	  setImage(Icons.metaModelAgentIcon.getImage());
	  // set Validator
	  ((TreeSelectionDialog)this).setValidator(new SelectionStatusValidator(selector, this));
	  // Single/Multiple selection
	  setMultiSelection(treeWidth > 1);
	  // Must come last: with blocking on, open returns only after the dialog closes.
	  open();
  }

  /**
   * Adds a radio button for one scope, checked when it matches the current scope. When the context
   * has no effective element, every other button is disabled, so the user stays in the current
   * scope.
   */
  private void addScopeButton(Group group, ElementScope sc, String labelText, String description) {
    Button button = new Button(group, SWT.RADIO);
    button.setText(labelText);
    button.setToolTipText(description);
    button.addSelectionListener(new ScopeSelectionListener(this, sc));
    button.setSelection(scope.equals(sc));
    if (modelContext.getEffectiveElement() == null && ! scope.equals(sc)) {
    	button.setEnabled(false);
    }
  }

  @Override
  protected Label createMessageArea(Composite composite) {
    // Stored statically so ScopeSelectionListener can re-enable it after a scope switch.
    messageLabel = super.createMessageArea(composite);
    return messageLabel;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    Group group = new Group(composite, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, false);
    GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
    group.setLayoutData(gridData);
    group.setLayout(gridLayout);
    group.setBackground(composite.getBackground());
    group.setText("Filter:");
    addScopeButton(group, ElementScope.ALL_MODELS_SCOPE
  		  , "All available models"
  		  , "All valid items in all available models");
    addScopeButton(group, ElementScope.REFERENCED_MODELS_SCOPE
  		  , "Imported packages and elements"
  		  , "All valid items in the current model and in all imported packages and elements");
    addScopeButton(group, ElementScope.CURRENT_ACTIVATION_SCOPE
      	  , "Same activation"
      	  , "All valid items within the same activation");
    return composite;
  }

  /**
   * @return the first selected element or null;
   */
  public EModelElement getFirstElement() {
    // An unloaded library entry is loaded when asked for; any other non-model result gives null.
    Object first = getFirstResult();
    if ((first instanceof EModelElement)) {
      return (EModelElement) first;
    }
    if ((first instanceof UnloadedItem)) {
    	return loadElement(first);
    }
    return null;
  }
  
 protected EModelElement loadElement(Object first) {
	  // The domain comes from the context's effective element, not from the selected item.
	  TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(modelContext.getEffectiveElement());
	  return ToolAccessRegistry.getModelAccess().loadItem(domain, (UnloadedItem) first);
}

 /**
   * @return all elements selected or none;
   */
  public Set getSelectedElements() {
    // A null result yields an empty set. Unloaded items are loaded and added, and other objects
    // are dropped.
    Object[] tmpResults = getResult();
    Set res = new HashSet();
    if (tmpResults != null) {
      for (Object next : tmpResults) {
        if ((next instanceof EModelElement)) {
            res.add((EModelElement) next);
          }
          else if((next instanceof UnloadedItem)) {
          	res.add(loadElement(next));
          }
      }
    }
    return res;
 }

  //////////////////////////////////////////////////////////////////////
  //
  // private
  //
  // //////////////////////////////////////////////////////////////////

  /**
   * Returns the top level model element for the given ModelElement
   *
   * @param me
   */
  static EModelElement resolveRoot(EModelElement me) {
    // Follows owners recursively until one has none; an element without an owner is returned as
    // is.
    EModelElement parent = ModelElementAccess.getOwnerElement(me);
    if (parent == null) return me;
    return resolveRoot(parent);
  }

}
