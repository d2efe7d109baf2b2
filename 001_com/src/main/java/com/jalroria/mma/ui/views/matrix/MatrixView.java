/*
 * Eclipse view that shows a trace matrix and switches between a base matrix and two derived
 * transitive matrices. setSourceMatrix installs the base matrix; each change of mode or linked
 * selection disposes the parent's children and builds a new MatrixView2 over activeMatrix. Derived
 * matrices are loaded on first use and cached until the base matrix is replaced or refreshed. The
 * constructor and createPartControl register the view for change, activation and selection events,
 * which MatrixDisposeListener removes; createPartControl must run before setSourceMatrix, since it
 * sets the parent and actions used there.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.change.ChangeTracker;
import com.jalroria.mma.activation.MarkChangeListener;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.ui.common.ImageRegistry;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;
import com.jalroria.mma.ui.views.matrix.content.MatrixContent;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Implements the eclipse view <b>'Trace Matrix'</b>.
 */
public class MatrixView extends SelectionViewPart implements MarkChangeListener, ActivationListener, ISelectionProvider, ISelectionListener {

	private static final String helpText = "To use this view:\n" +
	   "1) Activate MetaModelAgent for a model.\n"  +
	   "2) Select 'MetaModelAgent->'Show in Matrix View' from the context menu in the Explorer View or Diagram Editor.\n" +
	   "    or 'Show in Matrix View' from the context menu of the  MMA Trace Tree View or MMA Chart View, if available.";
	   /**
	    * Widget built for activeMatrix; null until a matrix is first shown, which setFocus uses to
	    * decide on the help text.
	    */
	   MatrixView2 content = null;
	   /**
	    * When true, a single element selected in another part rebuilds the view through
	    * selectionChanged.
	    */
	   boolean selectionLinked = false;
	   boolean expanded = false;
	   LinkSelectionAction finalToggle;
	private RefreshAction refreshAction;
	ShowContextAction transitiveToggle;
	private CsvExportAction exportAction;
	/**
	 * Indexed by MatrixMode ordinal, one action per mode.
	 */
	private Action[] modeActions = new MatrixItemAction[MatrixMode.values().length];
	private MatrixMode currentMode;

	/**
	 * The view id.
	 */
	public static final String viewId = "com.jalroria.mma.ui.views.TraceMatrixView";

	Composite parent = null;
	/**
	 * The most recently created view.
	 */
	public static MatrixView current = null;

	/**
	 * The source matrix model that is used to generate this view.
	 */
	MatrixContent activeMatrix;
	private MatrixContent baseMatrix = null;
	/**
	 * Built lazily by setMode; refreshView and inactivated reset them to null so they are rebuilt
	 * from the current base matrix.
	 */
	MatrixContent transitiveMatrix = null;
	private MatrixContent transitiveFinalMatrix = null;

	/**
	 * Opens an instance of the trace matrix view.
	 */
	public static void openTraceMatrixView() {
		DetailRenderer.showView(viewId);
	}

	/**
	 * Ensures standard behavior of method.
	 * @param listener the listener which gets the property events.
	 */
	@Override
	public void addPropertyListener(IPropertyListener listener) {
		super.addPropertyListener(listener);
	}

	/**
	 * Constructor sets static current member and register view to listen to certain events.
	 */
	public MatrixView() {
		current = this;
		ChangeTracker.addListener(this);
		ActivationManager.getDefaultManager().addActivationListener(this);
	}

	@Override
	public void dispose() {
		if(content != null)
			content.dispose();

		super.dispose();
		getSite().getPage().removeSelectionListener(this);
	}

	/**
	 * Called by eclipse framework to create the view content on demand.
	 * @param parent the SWT parent composite.
	 */
	public void createPartControl(final Composite parent) {
		this.parent = parent;
		parent.addDisposeListener(new MatrixDisposeListener(this));

		// Toolbar actions start disabled until setSourceMatrix supplies a matrix; the mode actions
		// go to the view menu instead.
		exportAction = new MatrixExportAction(this);
		exportAction.setEnabled(false);
		exportAction.setImageDescriptor(ImageRegistry.getInstance().exportImage.getImageDescriptor());
		exportAction.setToolTipText("Export view content");
		getViewSite().getActionBars().getToolBarManager().add(exportAction);

		finalToggle = new LinkSelectionAction(this);
		getSite().setSelectionProvider(this);
		getViewSite().getActionBars().getToolBarManager().add(finalToggle);
		finalToggle.setChecked(false);
		finalToggle.setEnabled(false);

		// Stored by ordinal so setMode and resetToolbar can check exactly one mode action.
		for(MatrixMode mode : MatrixMode.values()) {
			MatrixItemAction action =  new MatrixItemAction(this, mode);
			modeActions[mode.ordinal()] = action;
			getViewSite().getActionBars().getMenuManager().add(action);
		}
		currentMode = MatrixMode.NORMAL;

		transitiveToggle = new ShowContextAction(this);
		transitiveToggle.setEnabled(false);
		transitiveToggle.setChecked(false);
		getViewSite().getActionBars().getToolBarManager().add(transitiveToggle);

		refreshAction = new RefreshAction(this);
		refreshAction.setEnabled(false);
		getViewSite().getActionBars().getToolBarManager().add(refreshAction);

	 	parent.layout();
		parent.redraw();
		parent.update();
		getSite().getPage().addSelectionListener(this);
   }

	public void setSourceMatrix(MatrixContent matrix ) {
		parent.setFocus();
		transitiveToggle.setEnabled(true);
		selectionLinked = false;
		baseMatrix      = matrix;
		finalToggle.setChecked(false);
		// The link toggle is offered only for a matrix built from a selection.
		if(baseMatrix.isSelectionBased()) {
			finalToggle.setEnabled(true);
		}
		else {
			finalToggle.setEnabled(false);
			finalToggle.setChecked(false);
			selectionLinked = false;
		}

		resetToolbar();
		refreshView();
	}

	private void resetToolbar() {
		exportAction.setEnabled(true);
		refreshAction.setEnabled(true);
		for(MatrixMode mode : MatrixMode.values()) {
			modeActions[mode.ordinal()].setEnabled(true);
			modeActions[mode.ordinal()].setChecked(false);
		}
		currentMode = MatrixMode.NORMAL;
		modeActions[currentMode.ordinal()].setChecked(true);
	}

	private void refreshView() {


		// The derived matrices belong to the previous base, so they are dropped and the view falls
		// back to the base matrix.
		transitiveMatrix      = null;
		transitiveFinalMatrix = null;
		activeMatrix = baseMatrix;
		disposeContent();
		if(!parent.isDisposed()) {
			// A parent of zero width has not been laid out yet, so building waits for the first
			// resize through MatrixResizeListener.
			if(parent.getSize().x == 0 && content == null)
				parent.addControlListener(new MatrixResizeListener(this));
			else
			   createContent();
		}
	}

	final void createContent() {
		// Failures while building are shown inside the parent instead of propagating to the
		// workbench.
		try {
			if(content != null)
				content.dispose();
			content = new MatrixView2(this, parent, activeMatrix, expanded);
			finalToggle.setEnabled(activeMatrix.isSelectionBased());
			refreshAction.setEnabled(true);
		}
		catch (Exception e) {
			DetailRenderer.showException(parent, e);
		}
	}

	final void refreshSelection() {
		try {
			// Unlike createContent, this also clears the parent's widgets first and enables
			// export.
			disposeContent();
			if(content != null)
				content.dispose();

			content = new MatrixView2(this, parent, activeMatrix, expanded);
			finalToggle.setEnabled(activeMatrix.isSelectionBased());
		 	exportAction.setEnabled(true);
			refreshAction.setEnabled(true);
		}
		catch (Exception e) {
			  DetailRenderer.showException(parent, e);
		}
	}

	private void setMode(MatrixMode mode) {
		switch(mode) {
		case NORMAL:
			finalToggle.setEnabled(true);
			activeMatrix = baseMatrix;
			break;
		case TRANSITIVE:
			finalToggle.setChecked(false);
			finalToggle.setEnabled(false);
			selectionLinked = false;
			// Loaded once and cached; if loading yields null the mode stays at currentMode and
			// activeMatrix keeps its previous value.
			if(transitiveMatrix == null) {
				transitiveMatrix = new MatrixResultFactory(this).load();
			}

			if(transitiveMatrix != null) {
				activeMatrix = transitiveMatrix;
				break;
			}
			else {
				mode = currentMode;
				break;
			}
		// Same handling as TRANSITIVE, but built by MatrixModelLoader and cached in
		// transitiveFinalMatrix.
		case TRANSITIVE_FINAL:
			finalToggle.setChecked(false);
			finalToggle.setEnabled(false);
			selectionLinked = false;
			if(transitiveFinalMatrix == null) {
				transitiveFinalMatrix = new MatrixModelLoader(this).load();
			}

			if(transitiveFinalMatrix != null) {
				activeMatrix = transitiveFinalMatrix;
				break;
			}
			else {
				mode = currentMode;
				break;
			}
		}

		// Exactly one mode action ends up checked: the requested mode, or the previous one when
		// loading failed.
		if(activeMatrix != null) {
			for(MatrixMode act : MatrixMode.values())
				modeActions[act.ordinal()].setChecked(act.equals(mode));
			currentMode = mode;
			try {
				disposeContent();
				if(content != null)
					content.dispose();

				content = new MatrixView2(this, parent, activeMatrix, expanded);
				// Selection linking is offered only in NORMAL mode over a selection-based matrix.
				finalToggle.setEnabled(mode == MatrixMode.NORMAL && activeMatrix.isSelectionBased());
				refreshAction.setEnabled(true);
			}
			catch (Exception e) {
				DetailRenderer.showException(parent, e);
			}
		}
	}

	private void disposeContent() {
		if(!parent.isDisposed()) {
			// Walks backwards over a fresh child array each time, since disposing a child removes
			// it from the parent and shifts later indexes.
			for (int i = parent.getChildren().length - 1; i >= 0; i--)
				if(!parent.getChildren()[i].isDisposed())
					parent.getChildren()[i].dispose();
		}
	}

	public void setFocus() {
		parent.setFocus();
		// Without any content the view shows usage help.
		if(content == null)
			showHelp();
	}

	/**
	 * Implements the {@link ActivationListener} interface.
	 * @param activation the {@link Activation} that was deactivated.
	 */
	@Override
	public void inactivated(final Activation activation) {
		// Refreshes the base matrix, drops the cached transitive matrices and returns to NORMAL.
		// An empty result shows help; otherwise the view is rebuilt from baseMatrix.
		if (activeMatrix != null ) {
			baseMatrix.refresh();
			transitiveMatrix = null;
			transitiveFinalMatrix = null;
			currentMode = MatrixMode.NORMAL;
			activeMatrix = baseMatrix;
			for(MatrixMode act : MatrixMode.values())
				modeActions[act.ordinal()].setChecked(act == MatrixMode.NORMAL);
			if(baseMatrix.getItemCount() == 0)
				showHelp();
			else
				refreshView();
		}
	}

	@Override
	public void activated(final Activation activation) {
	 // intentionally left empty
	}

	/**
	 * The help replaces the matrix, so linking and refresh are turned off with it.
	 */
	private void showHelp() {
		DetailRenderer.showInfoMessage(parent, helpText);
		finalToggle.setEnabled(false);
		selectionLinked = false;
		finalToggle.setChecked(false);
		refreshAction.setEnabled(false);
	 }

	@Override
	public void markChange(EModelElement element) {
		// empty filler implementation
   }

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Ignores selections made in this view and acts only on a single selected element.
		if(selectionLinked && part != this) {
			List<EModelElement>  selected = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
			if(selected.size() == 1) {
				EModelElement selectedElement = selected.iterator().next();
				if(ActivationManager.getDefaultManager().metaClassOf(selectedElement) == null) {
					DetailRenderer.showInfoMessage(parent, "MetaModelAgent is not activated for the selected element.");
				}
				else {
					// A null rejection message means the base matrix accepts the element; the view
					// then returns to NORMAL and is rebuilt.
					String rejection =  baseMatrix.getRejectionMessage( selectedElement);
					if(rejection == null) {
						currentMode = MatrixMode.NORMAL;
						activeMatrix = baseMatrix;
						refreshView();
					}
					else {
						DetailRenderer.showInfoMessage(parent, rejection);
					}
				}
			}
		}
	}
}
