/*
 * Eclipse view that hosts at most one ChartPanel at a time in its parent composite. showChart sets
 * the formatter scope and whether linking is offered, then showPanel disposes the old content and
 * builds the new panel; RefreshChartAction rebuilds the same panel the same way. With linking on,
 * a single selected model element from another part becomes the panel's scope through showElement.
 * When an activation ends for an element that is no longer in the model, or when the view gains
 * focus without a panel, the help text replaces the content.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class ChartView extends ModelSelectionView implements ActivationListener, ISelectionListener {
	
	private static final String HELP_TEXT = "To use this view:\n" +
	"1) Activate MetaModelAgent for a model.\n" +
	"2) Select 'MetaModelAgent->Show in Chart View' from the context menu of the Explorer View or Diagram Editor.";
  
  /**
   * Null until showPanel has built a panel; RefreshChartAction and showElement work on it.
   */
  ChartPanel currentPanel = null;
  
  /**
   * Toggled by LinkToggleAction and forced off by setLinkState; selectionChanged ignores events
   * while this is false.
   */
  boolean linkEnabled = false;
  boolean showContext = false;
  
  ContextToggleAction contextAction;
  LinkToggleAction linkAction;
  
  private RefreshChartAction refreshAction;
  
  private final static String VIEW_ID = "com.jalroria.mma.ui.views.ChartView";
  
  private Composite content = null;
	
  public static ChartView instance = null;

  public ChartView() {
		super();
		instance = this;
		// Removed again by ViewDisposeListener when the parent composite is disposed.
		ActivationManager.getInstance().addActivationListener(this);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.part.ViewPart#addPropertyListener(org.eclipse.ui.IPropertyListener)
   */
  @Override
  public void addPropertyListener(IPropertyListener listener) {
  	super.addPropertyListener(listener);
  }
  
  public static void register() {
    ItemPanels.openView(VIEW_ID);
  }

  public void createPartControl(Composite parent) {
  	// Also removed in dispose(); ViewDisposeListener removes it together with the activation
  	// listener when the parent goes away.
  	getSite().getPage().addSelectionListener(this); // to watch selections in other parts
 	  parent.addDisposeListener(new ViewDisposeListener(this)); // to clean up listeners
  	
  	content = parent;
  	
	  IToolBarManager t = getViewSite().getActionBars().getToolBarManager();
	
	  linkAction = new LinkToggleAction(this);
	  t.add(linkAction);
	  linkAction.setEnabled(false);
	  
	  contextAction = new ContextToggleAction(this);
	  t.add(contextAction);
	
	  refreshAction = new RefreshChartAction(this);
	  t.add(refreshAction);
	  
	  // Link starts unchecked and unavailable, and the next call disables every other toolbar
	  // action until a panel is shown.
	  setLinkState(false);
  	setToolbarEnabled(false);
	
	  // define this view as the selection provider of its site
	  getSite().setSelectionProvider(this);

	  parent.layout();
	  parent.redraw();
	  parent.update();
  }
  
  @Override
  public void inactivated(ActivationTracker tracker) {
		if (tracker.getElement() != null) {
			// Help is shown only when the tracker names an element that is no longer in the model;
			// currentPanel keeps its value.
			if (!ModelHelper.isInModel(tracker.getElement())) {
			  showHelp();
			}
		}
  }

  @Override
  public void activated(ActivationTracker activationTracker) {
  }
  
  private final void showHelp() {
    ItemPanels.showMessage(content, HELP_TEXT);
    setLinkState(false);
  	setToolbarEnabled(false);
  }
  
	public void showChart(ChartPanel chartPanel, boolean chartType) {
	  // The boolean only decides whether the link toggle is offered, and linking itself is always
	  // reset to off. The scope is set before showPanel so that labels built during layout use the
	  // new element.
	  setLinkState(chartType);
	  ChartFormatter.setScopeElement(chartPanel.element);
	  showPanel(chartPanel);
	}

  private void setLinkState(boolean b) {
    linkEnabled = false;
    linkAction.setChecked(false);
    linkAction.setEnabled(b);
  }
  
  final void showPanel(ChartPanel panel) {
  	try {
      // Every child of content, including the previous panel's root, is disposed first.
      // currentPanel.dispose then frees that panel's font; this also covers a refresh, where panel
      // is currentPanel.
      disposeContent();
			if (currentPanel != null) {
				currentPanel.dispose();
			}
			refreshAction.setEnabled(true);
			
			panel.buildLayout(this, content);
  		currentPanel = panel;
  		// Enables the action contributions on the toolbar; the link toggle keeps the state set for the chart type.
  		setToolbarEnabled(true);

  		content.layout();
  		content.redraw();
  		content.update();

  	} catch (Exception e) {
  		ItemPanels.showException(content, e);
  	}
  	
  }
  
	/**
	 * Only ActionContributionItem entries are switched. Menus, separators and other items keep
	 * their state, and so does the link toggle, which setLinkState switches.
	 */
	private void setToolbarEnabled(boolean enabled) {
		setItemsEnabled(getViewSite().getActionBars().getToolBarManager().getItems(), enabled);		
	}

	private void setItemsEnabled(IContributionItem[] items, boolean enabled) {
		for (IContributionItem item : items) {
  		if (item instanceof ActionContributionItem) {
  			ActionContributionItem actionContrib = (ActionContributionItem) item;
  			if (actionContrib.getAction() != linkAction) {
  				actionContrib.getAction().setEnabled(enabled);
  			}
  		} else if (item instanceof MenuManager) {
  			// submenus are left unchanged
  		}
  	}
  }
  
	private void showElement(EModelElement element) {
    try {
      // The scope is updated before setElement so that the info area is labelled against the new
      // element; errors, including a missing panel, are shown in the view.
      ChartFormatter.setScopeElement(element);
			currentPanel.setElement(element);
			setToolbarEnabled(true);
			
    } catch (Exception e) {
      ItemPanels.showException(content, e);
    }
	}

  private void disposeContent() {
  	//find a way to get the children only once and not later
    if (!content.isDisposed()) { 
      // Children are fetched again at each step and walked from the last index down, so disposing
      // one does not shift the indexes still to be visited.
      for (int index = content.getChildren().length - 1; index >= 0; index--) {
        if (!content.getChildren()[index].isDisposed()) {
          content.getChildren()[index].dispose();
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   * set the focus on this view
   */
  public void setFocus() {
    content.setFocus();
    
    if (currentPanel == null) {
      showHelp();
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  	if (!linkEnabled) {
  		return;
  	}
  	// Selections published by this view itself are ignored.
  	if (part == this) {
  		return;
  	}
    if (linkEnabled) {
      List searchItems = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
      
      // Only a single selected item is handled, and it is cast to EModelElement; empty or multiple
      // selections leave the view unchanged.
      if (searchItems.size() == 1) {
        EModelElement element = (EModelElement) searchItems.iterator().next();
        if (ModelHelper.isInModel(element)) {
          showElement(element);
          return;
        } 
        // Outside an activation, the message names the item's kind unless the kind is
        // UNHANDLED_ITEM.
        ItemKind kind = ModelElementAccess.getItemKind(element);
        if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
          ItemPanels.showMessage(content, "The selected item is not within an activation.");
        } else {
          ItemPanels.showMessage(content, "The selected " + kind.getLabel() + " is not within an activation.");        
        }
      }
    } 
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.ui.part.WorkbenchPart#dispose()
   */
  @Override
  public void dispose() {
    super.dispose();
    // The selection listener is removed here as well as in ViewDisposeListener.
    getSite().getPage().removeSelectionListener(this);
  }
  
}
