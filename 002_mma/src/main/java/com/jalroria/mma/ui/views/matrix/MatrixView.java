package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.automation.AutomationHooks;
import com.jalroria.mma.business.modelrules.ElementChangeListener;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.actions.ExportToFileAction;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.common.Icon;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;
import com.jalroria.mma.ui.views.matrix.sources.MatrixSource;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * The MetaModelAgent Trace Matrix View that displays relations and/or other types of connections and element references in a
 * matrix layout.
 */
public class MatrixView extends SelectionProviderBase implements ActivationListener, ElementChangeListener,
		ISelectionProvider, ISelectionListener {

	/**
	 * Built once when the class is initialized, so the explorer view name is read from the tool
	 * adapter registry at that time and does not change afterwards. The marker sequences are
	 * passed to showMessage unchanged.
	 */
	private static final String helpText = new StringBuilder()
			.append("To use this view, activate \u00a3b\u00a3MetaModelAgent\u00a3bb\u00a3 for a model and perform one of the following actions:\n")
			.append("\u25c6 \u00a3b\u00a3")
			.append(ToolAdapterRegistry.getUIAccess().getExplorerViewName())
			.append(" View")
			.append("\u00a3bb\u00a3 or \u00a3b\u00a3Diagram Editor\u00a3bb\u00a3: ")
			.append("In the context menu for one or several selected elements, select \u00a3f\u00a3MetaModelAgent->Show in Matrix View\u00a3ff\u00a3.\n\n")
			.append("\u25c6 \u00a3b\u00a3MMA Property Table View\u00a3bb\u00a3: In the context menu for two or more selected rows, select \u00a3f\u00a3Show in Matrix View\u00a3ff\u00a3.\n\n")
			.append("\u25c6 \u00a3b\u00a3MMA Trace Tree View\u00a3bb\u00a3: In the context menu for a tree node, select \u00a3f\u00a3Show in Matrix View\u00a3ff\u00a3.\n\n")
			.append("\u25c6 \u00a3b\u00a3MMA Guidance View\u00a3bb\u00a3: For a metaclass representing a relationship, select \u00a3f\u00a3Show in Matrix View\u00a3ff\u00a3 from the view´s pull-down menu.")
			.toString();
	/** Active matrix content */
	ConnectionMatrixView currentContent = null;
	/** Links view to current explorer selection, if possible */
	boolean linked = false;
	/** Pinned state passed to each new matrix content */
	boolean pinned = false;
	/** Action to link the view with the selection */
	LinkToSelectionAction chainAction;
	/** Action to refresh the current content */
	private RefreshAction refreshAction;
	/** Action enabled once a source is shown */
    ShowContextAction transitiveAction;
	
	/** CSV export action */
	private ExportToFileAction matrixActions;
	/** Actions for the view modes, indexed by mode ordinal */
	private Action[] modeActions = new ViewModeAction[MatrixDisplayMode.values().length];
	/** Current view mode */
	private MatrixDisplayMode mode;
	/** Filter actions of the view */
	private MatrixFilterAction[] viewActions = new MatrixFilterAction[5];
	/** Chart view actions */
	private RelatedScatterChartAction chartAction;
	private RelatedBarChartAction chartGroupAction;
	/** Manages the filters of the current content */
	FilterManager contentHistory = null;

	/** View´s ID */
	public static final String VIEW_ID = "com.jalroria.mma.ui.views.TraceMatrixView";

	/** Parent composite of the view */
	Composite parent = null;
	/** Singleton instance */
	public static MatrixView instance = null;

	/** Currently shown source */
	MatrixSource activeSource;
	/** Source given to showMatrix */
	private MatrixSource baseSource = null;
	/** Cached source data for transitive mode */
	MatrixSource transitiveSource = null;
	/** Cached source data for transitive final mode */
	private MatrixSource transitiveFinalSource = null;
  
  /**
   * Creates the view and registers it with the automation hooks.
   */
	public MatrixView() {
		super("Trace Matrix View",
				"<p>The <b>MetaModelAgent Trace Matrix View</b> displays relations and/or other types of connections and element references in a matrix layout</b><p>Select a source or target element in the Trace Matrix View to display the corresponding guidelines in this Guidance View.</p>");
		// Only the most recently constructed view is reachable through the static instance.
		instance = this;
		AutomationHooks.register(this);
	}
	
    @Override
    public void addPropertyListener(IPropertyListener listener) {
      super.addPropertyListener(listener);
    }

  @Override
	public void dispose() {
		// Removing the page selection listener undoes the addSelectionListener call at the end of
		// createPartControl.
		super.dispose();
		if (currentContent != null) {
			currentContent.dispose();
		}
		getSite().getPage().removeSelectionListener(this);
		ActivationManager.getInstance().removeActivationListener(this);
	}

  /**
   * Shows the MetaModelAgent Trace Matrix View.
   */
	public static void open() {
		showView(VIEW_ID);
	}

	/**
	 * Toolbar actions start disabled and become enabled only once showMatrix supplies a source.
	 */
	public void createPartControl(Composite parent) {
		this.parent = parent;
		parent.addDisposeListener(new MatrixDisposeListener(this));
		matrixActions = new MatrixCsvExportAction(this);
		addAction(matrixActions, true);
		chainAction = new LinkToSelectionAction(this);
		chainAction.setChecked(false);
		chainAction.setEnabled(false);
		getSite().setSelectionProvider(this);
		addAction(chainAction, true);
		transitiveAction = new ShowContextAction(this);
		transitiveAction.setEnabled(false);
		transitiveAction.setChecked(false);
		addAction(transitiveAction, true);
		refreshAction = new RefreshAction(this);
		refreshAction.setEnabled(false);
		addAction(refreshAction, true);
		addSeparator(false);
		// modeActions is filled by ordinal. resetModes and applyMode index it the same way, so
		// every mode returned by allModes needs an ordinal below the array length.
		for (MatrixDisplayMode modeValue: MatrixDisplayMode.values()) { 
		   ViewModeAction viewAction = new ViewModeAction(this, modeValue);
		   modeActions[modeValue.ordinal()] = viewAction;
		   addAction(viewAction, false);
		}
		mode = MatrixDisplayMode.NORMAL;
		
		addSeparator(false);
		// These fill exactly the five slots of viewActions. The loops below and in createMatrix
		// and showHelpText touch every slot, so another filter needs a larger array.
		viewActions[0] = new CircularFilterAction(this);
		viewActions[1] = new ReferencedClassifiersFilterAction(this);
		viewActions[2] = new BehaviorFilterAction(this);
		viewActions[3] = new SpecializationFilterAction(this);
		viewActions[4] = new CustomFilterAction(this);
		for (MatrixFilterAction viewAction: viewActions) {
			addAction(viewAction, false);
		}
		addSeparator(false);
		addAction(new ShowInPropertyTableAction(this), false);
		MenuManager manager = new MenuManager("Show in Chart View", Icon.barChartIcon.getDescriptor(),
				null);
		chartAction = new RelatedScatterChartAction(this);
		chartAction.setEnabled(false);
		manager.add(chartAction);
		chartGroupAction = new RelatedBarChartAction(this);
		chartGroupAction.setEnabled(false);
		manager.add(chartGroupAction);
		addItem(manager);
		parent.layout();
		parent.redraw();
		parent.update();
		// Registered last so that every action already exists when selectionChanged runs.
		getSite().getPage().addSelectionListener(this);
	}
	
  /**
   * Shows the given matrix source in this view.
   */
  public void showMatrix(MatrixSource source) {
  	// Requires createPartControl to have run and source to be non-null. Every new source turns
  	// linking off.
  	transitiveAction.setEnabled(true);
  	linked = false;
    baseSource = source;
    chainAction.setChecked(false);
    if (baseSource.isDynamic()) {
      chainAction.setEnabled(true);
    } else {
      chainAction.setEnabled(false);
      chainAction.setChecked(false);
      linked = false;
    }
    // Resetting before refreshContent makes a new source always open in NORMAL mode.
    resetModes();
    refreshContent();
    setChartActionsEnabled(true);
  }
  
  /**
   * Enforce the display of the current default view mode during establishment of a new source.
   */
  private void resetModes() {
  	matrixActions.setEnabled(true);
  	refreshAction.setEnabled(true);
  	for (MatrixDisplayMode modeValue: MatrixDisplayMode.values()) {
  		modeActions[modeValue.ordinal()].setEnabled(true);
  		modeActions[modeValue.ordinal()].setChecked(false);
  	}
    mode = MatrixDisplayMode.NORMAL;
    modeActions[mode.ordinal()].setChecked(true);
  }

	/**
	 * Shows the base source in the matrix area of this view. Disposes old content.
	 */
  private void refreshContent() {
		// The cached transitive sources belong to the previous base source, so they are dropped
		// before the new one is shown.
		transitiveSource = null;
		transitiveFinalSource = null;
		if (contentHistory != null) {
			contentHistory.resetFilters();
		}
		activeSource = baseSource;
		disposeContent();
		if (parent.isDisposed()) {
			return;
		}
		// While the parent still has zero width and nothing is shown, a control listener is
		// registered instead of building the matrix now.
		if (parent.getSize().x == 0 && currentContent == null) {
		    parent.addControlListener(new MatrixResizeListener(this));
		} else {
		    buildContent();
		}
	}
  
	/**
	 * Actually builds the matrix and displays it in the area of this view.
	 */
	final void buildContent() {
		// Exceptions are shown in the view area instead of propagating to the caller.
		try {
			if (currentContent != null) {
				currentContent.dispose();
			}
			addItem(ColorScheme.forControl(parent, false));
			currentContent = createMatrix(this, parent, activeSource, pinned);
			// A new FilterManager is created for each built content, so filters do not carry over
			// from earlier content.
			contentHistory = new FilterManager(this, activeSource);
			// Linking to the selection is possible only for dynamic sources.
			chainAction.setEnabled(activeSource.isDynamic());
			refreshAction.setEnabled(true);
		} catch (Exception e) {
			showException(parent, e);
		}
	}
	
	/**
	 * Rebuild the current content.
	 */
	final void rebuildContent() {
		try {
			// Unlike refreshContent, this keeps activeSource, the cached transitive sources and
			// the existing FilterManager.
			disposeContent();
			if (currentContent != null) {
				currentContent.dispose();
			}
			currentContent = createMatrix(this, parent, activeSource, pinned);
			chainAction.setEnabled(activeSource.isDynamic());
			matrixActions.setEnabled(true);
			refreshAction.setEnabled(true);
		} catch (Exception e) {
			showException(parent, e);
		}
	}

	/**
	 * Switches between transitive source and base source.
	 */
	private void applyMode(MatrixDisplayMode selectedMode) {
	  // Both transitive modes turn linking off. Their sources are computed on first use and kept
	  // until refreshContent or inactivated clears them.
	  switch (selectedMode) {
	    case NORMAL:
		     if (contentHistory != null) {
			     activeSource = contentHistory.resetFilters();
		     }
   		   chainAction.setEnabled(true);
   		   activeSource = baseSource;
         setChartActionsEnabled(true);
         break;
      case TRANSITIVE:
   			chainAction.setChecked(false);
   			chainAction.setEnabled(false);
   			linked = false;
   			if (transitiveSource == null) {
   				FreshMatrixBuildTask task = new FreshMatrixBuildTask(this);
	    		transitiveSource = task.populate(getSite().getShell());
	    	}
	    	// With no transitive source, selectedMode falls back to the current mode, so the check
	    	// marks stay on the mode already shown.
	    	if (transitiveSource == null) {
	    		selectedMode = mode;
	    	} else {
			    activeSource = transitiveSource;
	    	}
        setChartActionsEnabled(true);
        break;
	    case TRANSITIVE_FINAL:
  			chainAction.setChecked(false);
	    	chainAction.setEnabled(false);
	    	linked = false;
	    	if (transitiveFinalSource == null) {
	    		CachedMatrixBuildTask task = new CachedMatrixBuildTask(this);
	    		transitiveFinalSource = task.populate(getSite().getShell());
	    	}
	    	if (transitiveFinalSource == null) {
	    		selectedMode = mode;
	    	} else {
			    activeSource = transitiveFinalSource;
	    	}
        // Chart actions stay disabled in TRANSITIVE_FINAL mode.
        setChartActionsEnabled(false);
	    	break;
	    default:
	    	break;
	  }
	  // Check marks, mode and content change only when there is a source to show.
	  if (activeSource != null) {
	  	for (MatrixDisplayMode modeValue: MatrixDisplayMode.values()) {
	  		modeActions[modeValue.ordinal()].setChecked(modeValue.equals(selectedMode));
	  	}
	    mode = selectedMode;
	    try {
	      disposeContent();
	      if (currentContent != null) {
	        currentContent.dispose();
	      }
	      currentContent = createMatrix(this, parent, activeSource, pinned);
	      contentHistory = new FilterManager(this, activeSource);
	      // Leaves linking disabled after every mode switch, including NORMAL.
	      chainAction.setEnabled(false);
	      refreshAction.setEnabled(true);
	    } catch (Exception e) {
	      showException(parent, e);
	    }
	  }
	}

  /**
   * Enable or disable chart actions.
   */
  private void setChartActionsEnabled(boolean enabled) {
    chartAction.setEnabled(enabled);
    chartGroupAction.setEnabled(enabled);
  }

  /**
	 * Disposes all children of the view´s composite.
	 */
	final void disposeContent() {
		if (parent.isDisposed()) {
			return;
		}
		for (int i = parent.getChildren().length - 1; i >= 0; i--) {
			if (!parent.getChildren()[i].isDisposed()) {
			parent.getChildren()[i].dispose();
			}
		}
	}

  /**
   * Focuses the view and shows the instructions if no matrix is shown.
   */
  public void setFocus() {
    // Whenever no matrix has been built, focusing the view shows the instructions instead.
    parent.setFocus();
    if (currentContent == null) {
      showHelpText();
    }
  }
  
	/**
	 * Resets the view when the elements of the active source are inactivated.
	 */
	@Override
	public void inactivated(Set elements) {
		// Reacts only when an inactivated element belongs to the active source's selection. It
		// then drops both transitive caches and returns to NORMAL mode.
		if (null != activeSource && matchesAny(elements, activeSource.getSelection())) {
			activeSource.refresh();
			transitiveSource = null;
  		transitiveFinalSource = null;
  		mode = MatrixDisplayMode.NORMAL;
	  	showHelpText();
		}
	}
	
  /**
   * NOP method to be informed about registered elements; ActivationListener implementation.
   */
	@Override
	public void activated(Set elements) {}
	
  /**
   * Displays instructions in the empty view area.
   */
  private void showHelpText() {
    addItem(ColorScheme.forControl(parent, false));
    showMessage(parent, helpText);
    chainAction.setEnabled(false);
    linked = false;
    chainAction.setChecked(false);
    refreshAction.setEnabled(false);
    for (MatrixFilterAction viewAction: viewActions) {
      viewAction.setEnabled(false);
    }
  }
  
  /**
   * NOP method to be informed about changes of the source element; ElementChangeListener implementation.
   */
	@Override
	public void markChange(EModelElement elem) {}
	
	/**
	 * When linked, shows the matrix for the single selected element or a message why it cannot be shown.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections made in this view itself are ignored. Only exactly one selected element
		// triggers an update; an empty or multiple selection leaves the view unchanged.
		if (linked && part != this) {
			List modelElements = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);
			if (modelElements.size() != 1) {
				return;
			}
			EModelElement modelElement = (EModelElement) modelElements.iterator().next();
			// Elements without an owner wrapper get the not-activated message instead of a matrix.
			if (null == ModelElementHelper.getOwnerWrapper(modelElement)) {
				showMessage(parent, "MetaModelAgent is not activated for the selected element.");
				return;
			}
			// A null message means the base source accepts the element. The view then returns to
			// NORMAL mode and rebuilds from the base source.
			String errorMessage = baseSource.checkElement(modelElement);
			if (null == errorMessage) {
				mode = MatrixDisplayMode.NORMAL;
				activeSource = baseSource;
	  		refreshContent();
			} else {
				showMessage(parent, errorMessage);
				return;
			}
		}
	}
	
	/**
	 * The enabled state of each filter action is recomputed from the options of every newly built
	 * matrix.
	 */
	private ConnectionMatrixView createMatrix(SelectionProviderBase owner, Composite composite, MatrixSource source, boolean pinned) {
		ConnectionMatrixView matrix = new ConnectionMatrixView(owner, composite, source, pinned);
		for (MatrixFilterAction viewAction: viewActions) {
			viewAction.refreshEnabled(matrix.getOptions());
		}
		return matrix;
	}

}
