/*
 * Eclipse view that lists the pending problems of active activations in a ContributionMenu tree,
 * with a summary of counts above it, scoped by a ProblemFilter. Activation, reset, editing-domain
 * and selection events all end in setContent, which posts an ApplyFilterRunnable to the display
 * thread. updateView holds the three display states: an info message when nothing is active, a
 * freshly built tree and summary, or a filter or refresh applied to the existing tree.
 * currentContent is the filter in force and emptyContent the default one the view falls back to.
 * RefreshAction sets refreshing so its rebuild does not collapse the view.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ChangeObserver;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.problem.Problem;
import com.jalroria.mma.tooladapters.IUIAccess.IEditingDomainListener;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.views.activation.ActivationTableView;
import com.jalroria.mma.ui.views.detail.DetailRenderer;
import com.jalroria.mma.ui.views.detail.SelectionViewPart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class ProblemView
    extends SelectionViewPart
    implements ChangeObserver, ActivationListener,
    IEditingDomainListener, ISelectionListener
{
    public static final String VIEW_ID = "com.jalroria.mma.ui.views.problems.ProblemView";
    public static final String EMPTY_MESSAGE = "To use this view: Activate MetaModelAgent for a model, or for an element within a model.";
    /**
     * Null whenever the info message is shown instead; updateView builds a new tree when this is
     * null or disposed.
     */
    ContributionMenu tree;
    private Composite parent = null;
    private Composite summaryArea;
    private final ClearActivationsAction reloadAction = new ClearActivationsAction(
        this);
    private final RefreshAction refreshAction = new RefreshAction(this);
    final RemoveFilterAction scopeAction = new RemoveFilterAction(this);
    final LinkToSelectionAction linkAction = new LinkToSelectionAction(this);
    private ProblemFilter currentContent;
    /**
     * Set by RefreshAction around clearing and re-creating activations, so that updateView does
     * not switch to the empty message while no activation is briefly active.
     */
    boolean refreshing = false;
    /**
     * selectionChanged ignores workbench selections unless this is set. showElement,
     * onDomainChanged, activated and the empty state all clear it.
     */
    boolean linkedToSelection = false;
    /**
     * Holds the nested choice from the last showElement call, reused when a linked selection
     * scopes the view.
     */
    private boolean includeNested = false;
    /**
     * Default filter when no element is scoped; editingDomainChanged replaces it with a filter for
     * the new domain.
     */
    private ProblemFilter emptyContent = new AllActivationsFilter(this);

    public ProblemView()
    {
        // Runs before any control exists. onReset here finds no current filter and only posts an
        // update.
        ActivationManager.getDefaultManager().addObserver(this);
        ActivationManager.getDefaultManager().addActivationListener(this);
        onReset();
        ToolAccessRegistry.getUIAccess().addEditingDomainListener(this);
    }

    public static void openView()
    {
        DetailRenderer.showView(VIEW_ID);
    }

    /**
     * The explicit throw is caught as well, so every failure reaches callers as a RuntimeException
     * with the same message. getView(true) restores the view if it has not been created yet.
     */
    public static ProblemView getInstance()
    {
        try
        {
            IViewReference ref = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findViewReference(
                VIEW_ID);
            if (ref != null)
            {
                Object view = ref.getView(true);
                if (view instanceof ProblemView)
                {
                    return (ProblemView)view;
                }
            }
            throw new RuntimeException("The MMA Problem View cannot be found");
        }
        catch (Exception e)
        {
            throw new RuntimeException(
                "The MMA Problem View cannot be found",
                e);
        }
    }


    public void createPartControl(Composite sw)
    {
        parent = new Composite(sw, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        parent.setLayout(layout);
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        sw.addDisposeListener(new ViewDisposeListener(this));
        getSite().getPage().addSelectionListener(this);
        getSite().setSelectionProvider(this);
        getViewSite().getActionBars().getToolBarManager().add(reloadAction);
        getViewSite().getActionBars().getToolBarManager().add(scopeAction);
        getViewSite().getActionBars().getToolBarManager().add(linkAction);
        linkAction.setChecked(false);
        getViewSite().getActionBars().getToolBarManager().add(refreshAction);
        // The tree itself is built later by updateView, which uses this filter when no other is
        // given.
        currentContent = emptyContent;
    }

    private Composite createSummaryArea(Composite parent1)
    {
        GridLayout layout = new GridLayout(1, false);
        layout.verticalSpacing = 0;
        layout.marginBottom = 0;
        layout.marginTop = 2;
        layout.marginHeight = 0;
        Composite comp = new Composite(parent1, SWT.NONE);
        comp.setLayout(layout);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // The separator is added to parent1 after comp, so it sits below the summary in the
        // one-column grid.
        Label label = new Label(parent1, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = SWT.FILL;
        label.setLayoutData(data);
        return comp;
    }

    public void setFocus()
    {
    }

    public void onAdded(Object obj)
    {
        // A null content keeps the current filter and only refreshes the tree or rebuilds the
        // view.
        setContent(null);
    }

    public void onReset()
    {
        if (currentContent != null)
        {
            // Lets a filter recompute its own element set before the refresh, for example the
            // related elements of a scoped item.
            currentContent.reset();
        }
        setContent(null);
    }

    public void setContent(ProblemFilter content)
    {
        // The runnable executes later on the display thread, so callers on any thread may use this
        // method, and several calls run in the order posted.
        Display.getDefault().asyncExec(
            new ApplyFilterRunnable(this, content));
    }

    final void updateView(ProblemFilter content)
    {
        // Refresh and clear-all are usable only while some activation is active.
        boolean noActivated = ActivationManager.getDefaultManager().getActive().isEmpty();
        refreshAction.setEnabled(!noActivated);
        reloadAction.setEnabled(!noActivated);
        // While refreshing, the empty state is skipped even with nothing active, so the view falls
        // through to the tree branches.
        if (noActivated && !refreshing)
        {
            if (parent == null || parent.isDisposed())
                return;
            for (Control comp : parent.getChildren())
            {
                comp.dispose();
            }
            tree = null;
            summaryArea = null;
            DetailRenderer.showInfoMessage(parent, EMPTY_MESSAGE);
            refreshAction.setEnabled(false);
            linkedToSelection = false;
            linkAction.setChecked(linkedToSelection);
            linkAction.setEnabled(false);
            scopeAction.setEnabled(false);
            // Returning to the default filter means the next build starts from it rather than from
            // an element scope.
            currentContent = emptyContent;
        }
        else if (tree == null || tree.isDisposed())
        {
            // A given content replaces currentContent before the tree is built with it.
            if (!parent.isDisposed())
            {
                for (Control comp : parent.getChildren())
                {
                    comp.dispose();
                }
                summaryArea = createSummaryArea(parent);
                if (content != null)
                    currentContent = content;
                tree = new ContributionMenu(this, parent, currentContent);
                updateSummary(summaryArea, currentContent);
                parent.layout();
                parent.redraw();
                parent.update();
            }
        }
        else
        {
            if (content != null)
            {
                currentContent = content;
                tree.applyFilter(currentContent);
            }
            else
            {
                // A null content keeps the current filter and just re-reads the tree.
                tree.refresh();
            }
            updateSummary(summaryArea, currentContent);
        }
    }

    public void onRemoved(Object obj)
    {
    }

    private void updateSummary(Composite comp,
                               ProblemFilter filter)
    {
        int errors = 0;
        int warnings = 0;
        int infos = 0;
        Collection problems = ActivationManager.getDefaultManager().getAllPending();
        for (Iterator iterator = problems.iterator(); iterator.hasNext();)
        {
            Problem property = (Problem)iterator.next();
            if (filter.matches(property))
            {
                Severity cat = property.getCategory();
                // KEY and RULE both count as errors, RECOMMENDATION as warnings and INFO as infos.
                // Other severities, and problems the filter rejects, are not counted.
                if (Severity.KEY.equals(cat) || Severity.RULE.equals(cat))
                {
                    errors++;
                }
                else if (Severity.RECOMMENDATION.equals(cat))
                {
                    warnings++;
                }
                else if (Severity.INFO.equals(cat))
                {
                    infos++;
                }
            }
        }

        // Old lines are disposed first, so repeated updates replace the summary instead of
        // stacking it.
        for (Control control : comp.getChildren())
        {
            control.dispose();
        }

        List info = new ArrayList();
        info.addAll(filter.getOptionLabels());
        info.add("    Problems");
        // Only the error count goes through the locale NumberFormat, so in an English locale 1234
        // errors read 1,234 while warnings stay unformatted. Three errors, one warning and no
        // infos give "3 errors,  1 warnings,  0 infos".
        info.add(new StringBuilder(String.valueOf(NumberFormat.getNumberInstance().format(
            errors))).append(" errors,  ").append(Integer.toString(warnings)).append(
            " warnings,  ").append(Integer.toString(infos)).append(" infos").toString());
        DetailRenderer.addDetailList(this, comp, info);
        comp.layout();
        comp.redraw();
        comp.update();
    }


    public void selectElement(EModelElement element)
    {
        // The element's targets come from the default ActivationManager and are shown in the
        // current tree.
        Collection targets = ActivationManager.getDefaultManager().getTargets(
            element);
        tree.showTargets(targets);
    }

    public void showElement(EModelElement element,
                            boolean nested)
    {
        // An explicit scope unlinks the view from selection; the nested flag is kept for later
        // linked selections.
        linkedToSelection = false;
        linkAction.setChecked(false);
        linkAction.setEnabled(element != null);
        includeNested = nested;
        showScope(element, nested);
    }

    public void onDomainChanged(EditingDomain domain)
    {
        linkedToSelection = false;
        scopeAction.setEnabled(false);
        linkAction.setChecked(false);
        linkAction.setEnabled(false);
        setContent(emptyContent);
    }

    final void showScope(EModelElement element,
                         boolean alternative)
    {
        if (element == null)
        {
            scopeAction.setEnabled(false);
            linkAction.setEnabled(false);
            // The equals check avoids reposting the default filter when it is already in force.
            if (!emptyContent.equals(currentContent))
            {
                setContent(emptyContent);
            }
        }
        else
        {
            scopeAction.setEnabled(true);
            linkAction.setEnabled(true);
            // A new filter is built each time, so its element set is computed when the scope is
            // chosen.
            setContent(new ElementProblemContent(this, element, alternative));
        }
    }


    public void selectionChanged(IWorkbenchPart sourcepart,
                                 ISelection selection)
    {
        if (linkedToSelection)
        {
            List items = ToolAccessRegistry.getUIAccess().getSelectedItems(selection);
            // Empty or multiple selections leave the view as it is.
            if (items.size() == 1)
            {
                EModelElement item = (EModelElement)items.iterator().next();
                if (ModelElementHelper.hasClassifier(item))
                {
                    // Selections coming from the activation table always include nested items;
                    // others use the last chosen nesting.
                    if (sourcepart instanceof ActivationTableView)
                    {
                        showScope(item, true);
                        return;
                    }
                    else
                    {
                        ItemKind k = ModelElementAccess.getItemKind(item);
                        if (ItemKind.UNHANDLED_ITEM.equals(k))
                        {
                            DetailRenderer.showInfoMessage(
                                parent,
                                "The selected item is not handled by MetaModelAgent.");
                            return;
                        }
                        else
                        {
                            showScope(item, includeNested);
                            return;
                        }
                    }
                }

                // Items without a classifier only get a message naming their kind, or a generic
                // message when their kind is unhandled.
                ItemKind k = ModelElementAccess.getItemKind(item);
                if (ItemKind.UNHANDLED_ITEM.equals(k))
                {
                    DetailRenderer.showInfoMessage(
                        parent,
                        "The selected item is not within an activation.");
                }
                else
                {
                    DetailRenderer.showInfoMessage(
                        parent,
                        "The selected " + k.getLabel()
                            + " is not within an activation.");
                }
            }
        }
    }

    public void editingDomainChanged(EditingDomain dom)
    {
        // The new editor filter becomes the default fallback as well as the filter shown.
        emptyContent = new EditorScopeFilter(this, dom);
        setContent(emptyContent);
    }

    public void activated(Activation activation)
    {
        includeNested = false;
        linkedToSelection = false;
        scopeAction.setEnabled(false);
        linkAction.setEnabled(false);
        linkAction.setChecked(false);
        // With a null element this ends in showScope's null branch, which returns to the default
        // filter.
        showElement(null, false);
    }

    public void inactivated(Activation activation)
    {
    }

    public void dispose()
    {
        getSite().getPage().removeSelectionListener(this);
        ToolAccessRegistry.getUIAccess().removeEditingDomainListener(this);
        super.dispose();
    }


}
