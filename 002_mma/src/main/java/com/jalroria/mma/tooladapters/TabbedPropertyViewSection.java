/*
 * Shows a property sheet section that builds a property panel for the one selected model element,
 * or an empty metamodel panel when nothing, several items or an element without a wrapper is
 * selected. createControls must run first, since it stores the parent composite and color scheme
 * that every rebuild uses. setInput and markChange both dispose the old section composite before
 * updateView builds a new one, so panels do not pile up in the parent. Mark focus listeners sit in
 * a static set that all instances share and pass to each panel they create.
 */
package com.jalroria.mma.tooladapters;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.AutomationHooks;
import com.jalroria.mma.business.modelrules.ElementChangeListener;
import com.jalroria.mma.business.modelrules.MarkValidator;
import com.jalroria.mma.business.modelrules.ModelContext;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.metamodel.ModelException;
import com.jalroria.mma.data.metamodel.ModelItem;
import com.jalroria.mma.data.modelaccess.StereotypeNotAppliedException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.messages.Messages;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.MarkFocusListener;
import com.jalroria.mma.ui.editor.MetaModelPanel;
import com.jalroria.mma.ui.editor.PropertyPanelFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class TabbedPropertyViewSection
  extends AbstractPropertySection
    implements ElementChangeListener {
  /**
   * Static, so a listener added once reaches the panels of every section instance; adding the same
   * listener twice keeps one entry.
   */
  private static final Set markFocusListeners = new HashSet();

  private Composite parentComposite = null;
  
  /**
   * Meta model panel.
   */
  private Composite sectionComposite; 

  /**
   * Current selected element.
   */
  private EModelElement currentElement = null;

  /**
   * Tab style.
   */
  private ColorScheme sectionStyle;
 
  /**
   * Constructor.
   */
  public TabbedPropertyViewSection() {
    // Paired with the unregister call in dispose.
    AutomationHooks.register(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
    super.createControls(parent, aTabbedPropertySheetPage);
    // Every later updateView builds its composite under this parent with this style, so setInput
    // depends on this call having run.
    parentComposite = parent;
    sectionStyle = ColorScheme.forControl(parentComposite, false);
  }

  /**
   * {@inheritDoc}
   */
  public void dispose() {
    AutomationHooks.unregister(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setInput(IWorkbenchPart part, ISelection selection) {
    super.setInput(part, selection);
    // Clears the previous panel first; without it each new selection would add another composite
    // below the old one.
    disposeContent();
    List selectedItems = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);
    // Empty and multiple selections both clear currentElement, so markChange ignores later changes
    // until a single item is selected again.
    if (selectedItems.isEmpty()) {
      updateView(null);
      currentElement = null;
    }
    else if (selectedItems.size() > 1) { // multiple selection.
      updateView(null);
      currentElement = null;
    }
    else { // selection contains 1 element.
      // Exactly one item here; the cast expects getSelectedItems to return model elements.
      currentElement = (EModelElement) selectedItems.iterator().next();
      updateView(currentElement);
    }
  }
   
  /**
   * Disposes of this form's contents.
   */
  private void disposeContent() {
    // Guard makes the call harmless when no panel was built yet or it was already disposed.
    if ((sectionComposite != null) && (!sectionComposite.isDisposed())) {
      sectionComposite.dispose();
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean shouldUseExtraSpace() {
    return true;
  }
  
  /**
   * Redisplays as much of the view as is possible with the given element.
   * 
   * @param element The element to show.
   */
  private void updateView(EModelElement element) {
    // Only a successful updateViewHlp returns early; a null element, a missing wrapper or any
    // caught exception falls through to the empty panel built below.
    try {
      if (element != null) {
        ModelItem modelItem = ModelElementHelper.getWrapper(element);
        if (modelItem != null) {
          try {
            updateViewHlp(modelItem, element);
            return;
          }
          catch (StereotypeNotAppliedException ex) {
            // updateViewHlp may already have created a partial composite; it is dropped before the
            // error dialog and replaced by the empty panel.
            sectionComposite.dispose();
            Dialogs.showModelError("", new ModelException(modelItem, ex.getMessage(), ""), "");
          }
          catch (UndefinedPropertyException ex) {
            sectionComposite.dispose();
            Dialogs.showModelError("", new ModelException(modelItem, ex.getMessage(), ""), "");
          }
        }
      }
    }
    catch (Exception ex) {
      // Any other failure, including one from getWrapper, gets a generic property view error.
      disposeContent();
      Dialogs.showError(Messages.PROPERTY_VIEW_ERROR, ex);
    }
    sectionComposite = new Composite(parentComposite, SWT.NONE);
    new MetaModelPanel(sectionComposite, false, 2, null, null, null, null, null, null,
      sectionStyle, markFocusListeners);
    // true flushes cached sizes, since the child composite was just replaced.
    parentComposite.layout(true);
  }
  
  /**
   * Redisplays as much of the view as is possible with the given element.
   * 
   * @param modelItem The model item to show.
   */
  private void updateViewHlp(ModelItem modelItem, EModelElement element) {
	// One-column grid with no vertical spacing, so the factory panel alone fills the section.
	sectionComposite = new Composite(parentComposite, SWT.NONE);
    GridLayout gridLayout = new GridLayout(1, false);
    gridLayout.verticalSpacing = 0;
    sectionComposite.setBackground(sectionStyle.getBackground());
    sectionComposite.setLayout(gridLayout);

    MarkValidator markValidator = ActivationManager.getInstance().getModelClass(element);
    Composite propPanel = PropertyPanelFactory.create(sectionComposite, 
        false, 2, new ModelContext(element), null, element, modelItem, 
        markValidator, sectionStyle, null, markFocusListeners);
    // The factory's own layout data is kept; only a missing one gets fill-both defaults.
    if (propPanel.getLayoutData() == null) {
      propPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    sectionComposite.layout(false);
    parentComposite.layout(false);
  }
    
  /**
   * Adds a property focus change listener.
   * 
   * @param listener Mark listener.
   */
  public static void addMarkFocusListener(MarkFocusListener listener) {
    markFocusListeners.add(listener);
  }
  
  /**
   * Removes a property focus change listener.
   * 
   * @param listener Mark listener.
   */
  public static void removeMarkFocusListener(MarkFocusListener listener) {
    markFocusListeners.remove(listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void markChange(EModelElement item) {
    // item must not be null; changes to elements other than the shown one are ignored.
    if (item.equals(currentElement)) { // is visible
      disposeContent();
      updateView(item);
    }
  }
}
