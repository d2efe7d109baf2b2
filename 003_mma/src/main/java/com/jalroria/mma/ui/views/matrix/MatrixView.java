/*
 * Eclipse view that shows an ActivationSource as a matrix panel, with toolbar and menu actions for
 * export, selection linking, display modes, filters, charts and refresh. setMatrix installs a base
 * matrix. switchMode swaps in a transitive matrix, built lazily by ScatterJobFactory or
 * TraceJobFactory and cached until the next refresh or deactivation. Each rebuild disposes the
 * composite's children, creates a new MatrixPanel (and, except in recreateContent, a new
 * FilterChain) over the current matrix, and updates which actions are enabled. createPartControl
 * must run before setMatrix, because the composite and actions it creates are used there without
 * null checks.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.automation.ModelChangeProcessor;
import com.jalroria.mma.business.rules.MarkChangeListener;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.actions.CsvExportAction;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.context.ItemPanels;
import com.jalroria.mma.ui.views.context.ModelSelectionView;
import com.jalroria.mma.ui.views.matrix.activation.ActivationSource;

import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class MatrixView extends ModelSelectionView implements ActivationListener, MarkChangeListener,
        ISelectionProvider, ISelectionListener
{
    /**
     * Shown by showHelpMessage, and on focus while no content exists.
     */
    private static final String HELP_TEXT =
        "To use this view:\n" + "1) Activate MetaModelAgent for a model.\n"
            + "2) Select 'MetaModelAgent->'Show in Matrix View' from the context menu in the Explorer View or Diagram Editor.\n"
            + "    or 'Show in Matrix View' from the context menu of the  MMA Trace Tree View or MMA Chart View, if available.";

    /**
     * Null until content is first built; setFocus shows the help text while it stays null.
     */
    MatrixPanel content = null;

    /**
     * When true, single-element selections in other parts rebuild the base matrix. Every path here
     * that disables or unchecks the link action also resets it to false.
     */
    boolean selectionTracking = false;

    boolean showIndirect = false;

    LinkSelectionAction selectionAction;

    private RefreshAction stateAction;

    ShowContextAction chartAction;

    private CsvExportAction exportAction;

    /**
     * One action per MatrixDisplayMode, stored at the mode's ordinal.
     */
    private Action[] modeActions = new SelectViewAction[MatrixDisplayMode.values().length];

    private MatrixDisplayMode currentMode;

    /**
     * Each of the three filter actions updates its enablement against every newly built panel's
     * model in buildMatrixContent.
     */
    private FilterAction[] chartActions = new FilterAction[3];

    private ScatterChartAction levelAction;

    private BarChartAction distanceAction;

    /**
     * Null until content is first built. resetFilters is called on it before every refresh and
     * mode switch.
     */
    FilterChain matrixState = null;

    public static final String TRACE_MATRIX_VIEW_ID = "com.jalroria.mma.ui.views.TraceMatrixView"; //$NON-NLS-1$

    Composite composite = null;

    /**
     * Set by the most recently constructed view and never cleared here.
     */
    public static MatrixView instance = null;

    /**
     * The matrix on display: the base matrix, a cached transitive matrix, or whatever
     * matrixState.resetFilters returned.
     */
    ActivationSource currentMatrix;

    /**
     * Set only by setMatrix; refreshes, deactivation and NORMAL mode return to it.
     */
    private ActivationSource baseMatrix = null;

    /**
     * TRANSITIVE matrix cache; refreshMatrix and inactivated clear it.
     */
    ActivationSource indirectMatrix = null;

    /**
     * TRANSITIVE_FINAL matrix cache, cleared together with indirectMatrix.
     */
    private ActivationSource directMatrix = null;

    @Override
    public void addPropertyListener(final IPropertyListener listener)
    {
        super.addPropertyListener(listener);
    }

    public MatrixView()
    {
        // Registers this view as the static instance and as a model change handler and activation
        // listener as soon as it is constructed.
        instance = this;
        ModelChangeProcessor.addChangeHandler(this);
        ActivationManager.getInstance().addActivationListener(this);
    }

    @Override
    public void dispose()
    {
        if (content != null)
        {
            content.dispose();
        }
        super.dispose();
        // Removes the selection listener that createPartControl adds as its last step.
        getSite().getPage().removeSelectionListener(this);
    }

    public static void openView()
    {
        ItemPanels.openView(TRACE_MATRIX_VIEW_ID);
    }

    @Override
    public void createPartControl(final Composite panelComposite)
    {

        this.composite = panelComposite;
        composite.addDisposeListener(new MatrixDisposeListener(this));
        exportAction = new ExportCsvAction(this);
        // Export, link, chart and refresh start disabled; setMatrix enables them once a matrix
        // exists.
        exportAction.setEnabled(false);
        exportAction.setImageDescriptor(Icons.EXPORT.getImageDescriptor());
        exportAction.setToolTipText("Export view content");
        getViewSite().getActionBars().getToolBarManager().add(exportAction);

        selectionAction = new LinkSelectionAction(this);
        // The view acts as its own selection provider.
        getSite().setSelectionProvider(this);
        getViewSite().getActionBars().getToolBarManager().add(selectionAction);
        selectionAction.setChecked(false);
        selectionAction.setEnabled(false);

        final IMenuManager menu = getViewSite().getActionBars().getMenuManager();
        // Adds one SelectViewAction per display mode in enum order; each is kept by ordinal so
        // later code can check or enable it.
        for (final MatrixDisplayMode mode : MatrixDisplayMode.values())
        {
            final SelectViewAction action = new SelectViewAction(this, mode);
            modeActions[mode.ordinal()] = action;
            menu.add(action);
        }
        // NORMAL is recorded as the mode before any matrix exists.
        currentMode = MatrixDisplayMode.NORMAL;

        menu.add(new Separator());
        chartActions[0] = new CircularFilterAction(this);
        chartActions[1] = new ReferencedClassifiersFilterAction(this);
        chartActions[2] = new SpecializationsFilterAction(this);
        for (final FilterAction action : chartActions)
        {
            menu.add(action);
        }

        menu.add(new Separator());
        final MenuManager chartMenu = new MenuManager("Show in Chart View", Icons.CHART.getImageDescriptor(), null);
        levelAction = new ScatterChartAction(this);
        levelAction.setEnabled(false);
        chartMenu.add(levelAction);
        distanceAction = new BarChartAction(this);
        distanceAction.setEnabled(false);
        chartMenu.add(distanceAction);
        menu.add(chartMenu);

        chartAction = new ShowContextAction(this);
        chartAction.setEnabled(false);
        chartAction.setChecked(false);
        getViewSite().getActionBars().getToolBarManager().add(chartAction);

        stateAction = new RefreshAction(this);
        stateAction.setEnabled(false);
        getViewSite().getActionBars().getToolBarManager().add(stateAction);

        panelComposite.layout();
        panelComposite.redraw();
        panelComposite.update();

        // Registered last. selectionChanged does nothing until selectionTracking is switched on.
        getSite().getPage().addSelectionListener(this);
    }

    /**
     * Makes job the base matrix and rebuilds the view in NORMAL mode. job must not be null.
     * Tracking always ends up off here, and the link action is enabled only for a selection-based
     * matrix.
     */
    public void setMatrix(final ActivationSource job)
    {
        composite.setFocus();
        chartAction.setEnabled(true);
        selectionTracking = false;
        baseMatrix = job;
        selectionAction.setChecked(false);

        if (baseMatrix.isSelectionBased())
        {
            selectionAction.setEnabled(true);
        }
        else
        {
            selectionAction.setEnabled(false);
            selectionAction.setChecked(false);
            selectionTracking = false;
        }

        // resetModes re-checks NORMAL before refreshMatrix rebuilds. Chart actions are re-enabled
        // afterwards because a TRANSITIVE_FINAL switch may have disabled them.
        resetModes();
        refreshMatrix();
        setChartActionsEnabled(true);
    }

    /**
     * Enables and unchecks every mode action, then checks only NORMAL, so exactly one mode appears
     * selected.
     */
    private void resetModes()
    {
        exportAction.setEnabled(true);
        stateAction.setEnabled(true);
        for (final MatrixDisplayMode viewMode : MatrixDisplayMode.values())
        {
            modeActions[viewMode.ordinal()].setEnabled(true);
            modeActions[viewMode.ordinal()].setChecked(false);
        }
        currentMode = MatrixDisplayMode.NORMAL;
        modeActions[currentMode.ordinal()].setChecked(true);
    }

    private void refreshMatrix()
    {
        // Drops both transitive caches so they are rebuilt from the new base, and resets any
        // active filters.
        indirectMatrix = null;
        directMatrix = null;
        if (matrixState != null)
        {
            matrixState.resetFilters();
        }
        currentMatrix = baseMatrix;
        disposeContent();
        if (!composite.isDisposed())
        {
            // Zero width with no content means the composite has not been laid out yet, so
            // building waits for MatrixResizeListener; otherwise content is built now.
            if ((composite.getSize().x == 0) && (content == null))
            {
                composite.addControlListener(new MatrixResizeListener(this));
            }
            else
            {
                createContent();
            }
        }
    }

    /**
     * Builds the panel and a new FilterChain over currentMatrix. Any exception is shown inside the
     * composite instead of propagating. Unlike recreateContent, it does not dispose the
     * composite's children itself.
     */
    final void createContent()
    {
        try
        {
            if (content != null)
            {
                content.dispose();
            }
            content = buildMatrixContent(this, composite, currentMatrix, showIndirect);
            matrixState = new FilterChain(this, currentMatrix);
            selectionAction.setEnabled(currentMatrix.isSelectionBased());
            stateAction.setEnabled(true);
        }
        catch (final Exception e)
        {
            ItemPanels.showException(composite, e);
        }
    }

    /**
     * Rebuilds the panel over currentMatrix but keeps the existing matrixState instead of creating
     * a new FilterChain. It also re-enables export.
     */
    final void recreateContent()
    {
        try
        {
            disposeContent();
            if (content != null)
            {
                content.dispose();
            }
            content = buildMatrixContent(this, composite, currentMatrix, showIndirect);
            selectionAction.setEnabled(currentMatrix.isSelectionBased());
            exportAction.setEnabled(true);
            stateAction.setEnabled(true);
        }
        catch (final Exception e)
        {
            ItemPanels.showException(composite, e);
        }
    }

    final void switchMode(MatrixDisplayMode mode)
    {
        if (matrixState != null)
        {
            // The value returned by resetFilters replaces currentMatrix. A TRANSITIVE mode whose
            // factory yields nothing keeps this value.
            currentMatrix = matrixState.resetFilters();
        }

        switch (mode)
        {
            case NORMAL:
                selectionAction.setEnabled(true);
                currentMatrix = baseMatrix;
                setChartActionsEnabled(true);
                break;
            // Selection linking is unchecked, disabled and tracking is switched off in both
            // transitive modes; the enablement test after the build keeps the link action off
            // outside NORMAL.
            case TRANSITIVE:
                selectionAction.setChecked(false);
                selectionAction.setEnabled(false);
                selectionTracking = false;

                if (indirectMatrix == null)
                {
                    // Built once per base matrix and reused on later switches until a refresh or
                    // deactivation clears the cache.
                    indirectMatrix = new ScatterJobFactory(this).populate();
                }
                if (indirectMatrix == null)
                {
                    // With no transitive matrix, the previous mode is kept, so the mode checks
                    // below stay on that mode.
                    mode = currentMode;
                }
                else
                {
                    currentMatrix = indirectMatrix;
                }
                setChartActionsEnabled(true);
                break;
            case TRANSITIVE_FINAL:
                selectionAction.setChecked(false);
                selectionAction.setEnabled(false);
                selectionTracking = false;

                if (directMatrix == null)
                {
                    directMatrix = new TraceJobFactory(this).populate();
                }

                if (directMatrix == null)
                {
                    mode = currentMode;
                }
                else
                {
                    currentMatrix = directMatrix;
                }
                // Chart actions are disabled only in TRANSITIVE_FINAL; the other modes re-enable
                // them.
                setChartActionsEnabled(false);
        }

        // With no matrix, nothing is rebuilt and the mode checks stay unchanged.
        if (currentMatrix != null)
        {
            for (final MatrixDisplayMode viewMode : MatrixDisplayMode.values())
            {
                modeActions[viewMode.ordinal()].setChecked(viewMode.equals(mode));
            }
            currentMode = mode;

            try
            {
                disposeContent();
                if (content != null)
                {
                    content.dispose();
                }
                content = buildMatrixContent(this, composite, currentMatrix, showIndirect);
                matrixState = new FilterChain(this, currentMatrix);
                // The link action is enabled only in NORMAL mode with a selection-based matrix.
                selectionAction.setEnabled((mode == MatrixDisplayMode.NORMAL) && currentMatrix.isSelectionBased());
                stateAction.setEnabled(true);
            }
            catch (final Exception e)
            {
                ItemPanels.showException(composite, e);
            }
        }
    }

    private void setChartActionsEnabled(final boolean enabled)
    {
        levelAction.setEnabled(enabled);
        distanceAction.setEnabled(enabled);
    }

    /**
     * Disposes children from last to first, re-reading getChildren each time because disposal
     * removes the child from that array. Lower indices stay valid, and already-disposed children
     * are skipped.
     */
    final void disposeContent()
    {
        if (!composite.isDisposed())
        {
            for (int i = composite.getChildren().length - 1; i >= 0; i--)
            {
                if (!composite.getChildren()[i].isDisposed())
                {
                    composite.getChildren()[i].dispose();
                }
            }
        }
    }

    @Override
    public void setFocus()
    {
        // The help text is shown again on every focus while no content exists.
        composite.setFocus();
        if (content == null)
        {
            showHelpMessage();
        }
    }

    /**
     * Acts only after a matrix has been shown. It rebuilds the base, drops both transitive caches
     * and returns to NORMAL, then shows the help text if the base now has no elements or refreshes
     * the view otherwise.
     */
    @Override
    public void inactivated(final ActivationTracker tracker)
    {
        if (currentMatrix != null)
        {
            baseMatrix.rebuild();
            indirectMatrix = null;
            directMatrix = null;
            currentMode = MatrixDisplayMode.NORMAL;
            currentMatrix = baseMatrix;
            for (final MatrixDisplayMode viewMode : MatrixDisplayMode.values())
            {
                modeActions[viewMode.ordinal()].setChecked(viewMode == MatrixDisplayMode.NORMAL);
            }
            if (baseMatrix.getElementCount() == 0)
            {
                showHelpMessage();
            }
            else
            {
                refreshMatrix();
            }
        }
    }

    /**
     * Activation events are ignored here.
     */
    @Override
    public void activated(final ActivationTracker tracker)
    {
    }

    /**
     * Also switches tracking off and disables link and refresh, since no panel remains for them to
     * act on.
     */
    private void showHelpMessage()
    {
        ItemPanels.showMessage(composite, HELP_TEXT);
        selectionAction.setEnabled(false);
        selectionTracking = false;
        selectionAction.setChecked(false);
        stateAction.setEnabled(false);
    }

    @Override
    public void markChange(EModelElement element)
    {
    }

    /**
     * Reacts only while tracking is on, to selections from other parts with exactly one item;
     * empty and multiple selections are ignored. An element without an activation kind gets a
     * message. Otherwise a null result from validateSelection rebuilds the base in NORMAL mode,
     * and a non-null result is shown as the message. The element itself is passed only to
     * validateSelection.
     */
    public void selectionChanged(final IWorkbenchPart part, final ISelection selection)
    {
        if (selectionTracking && (part != this))
        {
            final List list = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
            if (list.size() == 1)
            {
                EModelElement element = (EModelElement) list.iterator().next();
                if (ActivationManager.getInstance().getKind(element) == null)
                {
                    ItemPanels.showMessage(composite, "MetaModelAgent is not activated for the selected element.");
                }
                else
                {
                    String invalidMsg = baseMatrix.validateSelection(element);
                    if (invalidMsg == null)
                    {
                        currentMode = MatrixDisplayMode.NORMAL;
                        currentMatrix = baseMatrix;
                        refreshMatrix();
                    }
                    else
                    {
                        ItemPanels.showMessage(composite, invalidMsg);
                    }
                }
            }
        }
    }

    /**
     * Builds the panel, then lets each filter action set its enablement from the new panel's model
     * before the panel is returned.
     */
    final MatrixPanel buildMatrixContent(final ModelSelectionView sourceView, final Composite parent,
            final ActivationSource job, final boolean showIndirect)
    {
        final MatrixPanel table = new MatrixPanel(sourceView, parent, job, showIndirect);
        for (final FilterAction action : chartActions)
        {
            action.updateEnabled(table.getMatrixModel());
        }
        return table;
    }
}
