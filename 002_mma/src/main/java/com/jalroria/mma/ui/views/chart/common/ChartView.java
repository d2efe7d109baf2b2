/*
 * Eclipse view that hosts one chart panel at a time and ties it to workbench selection and
 * activations. showChart sets the label context and hands the panel to displayChart, which
 * disposes the previous panel and builds the new one into the view's container. The link, context
 * and refresh toolbar actions stay disabled until a chart is shown, and resetToHelp disables them
 * again when the chart's element is inactivated. While linking is on, selectionChanged moves the
 * current chart to a single selected element.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationListener;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAdapterRegistry;
import com.jalroria.mma.ui.common.ColorScheme;
import com.jalroria.mma.ui.views.navigation.SelectionProviderBase;

import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;

/** The Chart View displays overviews in a bar chart or scatter chart layout. */

public class ChartView extends SelectionProviderBase implements ActivationListener, ISelectionListener
  { public ChartView()
      { super("Chart View", "<p>The <b>MetaModelAgent Chart View</b> displays overviews of different kinds in a bar chart or scatter chart layout.</p>" +
              "<p>Select a bar segment, bar label or legend item in the Chart View to display corresponding guidelines in this Guidance View.<b>"
            );
        // The most recently constructed view is reachable through this static field.
        instance = this;
      }

    public static final String VIEW_ID = "com.jalroria.mma.ui.views.ChartView";

    public static ChartView instance = null;

    /**
     * Built once when the class loads, and includes the explorer view name from the tool adapter.
     */
    private static final String helpText = "To use this view, activate \u00a3b\u00a3MetaModelAgent\u00a3bb\u00a3 for a model and perform one of the following actions:\n\n\u25c6 " +
                                           "\u00a3b\u00a3" + ToolAdapterRegistry.getUIAccess().getExplorerViewName() + " View" + "\u00a3bb\u00a3 or " +
                                           "\u00a3b\u00a3Diagram Editor\u00a3bb\u00a3: " +
                                           "In the context menu for one or several selected elements, select " +
                                           "\u00a3f\u00a3MetaModelAgent->Show in Chart View\u00a3ff\u00a3.\n\n" +
                                           "\u25c6 \u00a3b\u00a3MMA Property Table View\u00a3bb\u00a3: In the context for one or several selected rows, select " +
                                           "\u00a3f\u00a3Show in Chart View\u00a3ff\u00a3.\n\n" +
                                           "\u25c6 \u00a3b\u00a3MMA Trace Matrix View\u00a3bb\u00a3: Select " +
                                           "\u00a3f\u00a3Show in Chart View\u00a3ff\u00a3 from the view\u00b4s pull-down menu.\n\n";

    ChartPanel currentChart = null;

    private Composite container = null;

    /**
     * Cleared whenever setLinkEnabled runs, so each new chart starts unlinked.
     */
    boolean linkToSelection = false;

    boolean showContext = false;

    ShowContextAction contextAction;

    LinkSelectionAction linkAction;

    private RefreshAction refreshAction;

    public static void registerView()
      { showView(VIEW_ID);
      }

    /**
     * Linking starts disabled, and every toolbar action stays disabled until a chart is shown.
     */
    public void createPartControl(Composite parent)
      { IWorkbenchPartSite site = this.getSite();

        IWorkbenchPage page = site.getPage();

        page.addSelectionListener(this);

        // ensure that the listener is uninstalled when the view is closed
        parent.addDisposeListener(new ChartViewDisposeListener(this));

        container = parent;

        linkAction = new LinkSelectionAction(this);
        linkAction.setEnabled(false);
        addAction(linkAction, true);
        contextAction = new ShowContextAction(this);
        addAction(contextAction, true);
        refreshAction = new RefreshAction(this);
        addAction(refreshAction, true);

        setLinkEnabled(false);
        setActionsEnabled(false);

        // Lets selections made in the chart reach other workbench parts through this view.
        getSite().setSelectionProvider(this);

        parent.layout();
        parent.redraw();
        parent.update();

        setColorScheme(ColorScheme.forControl(parent, false));
      }

    /**
     * When the current chart's element is among the inactivated ones, the chart is replaced by the
     * help text; with no chart, nothing happens.
     */
    public void inactivated(Set activations)
      { if (currentChart == null) return;

        if (ChartView.this.matchesElement(activations, currentChart.element))
          { resetToHelp();
          }
      }

    public void activated(Set activation)
      {
      }

    private final void resetToHelp()
      { showMessage(container, helpText);

        setLinkEnabled(false);
        setActionsEnabled(false);
      }

    @Override
    public void addPropertyListener(IPropertyListener listener)
      { super.addPropertyListener(listener);
      }

    /**
     * Linking is offered only for scoped charts. The context element is set before the build so
     * that labels created during it use the element.
     */
    public void showChart(ChartPanel chart, boolean isScoped)
      { setLinkEnabled(isScoped);

        ChartLabels.setContextElement(chart.element);

        displayChart(chart);
      }

    /**
     * Always turns linking off and unchecks the action; enabled only controls whether the user can
     * turn linking back on.
     */
    private void setLinkEnabled(boolean enabled)
      { linkToSelection = false;

        linkAction.setChecked(false);
        linkAction.setEnabled(enabled);
      }

    final void displayChart(ChartPanel chart)
      { try
          { disposeContent();

            // Frees the previous panel's widgets and font before the new one is built.
            if (currentChart != null) currentChart.dispose();

            refreshAction.setEnabled(true);

            chart.buildLayout(this, container);

            // currentChart is assigned only after buildLayout returns.
            currentChart = chart;

            // setActionsEnabled enables every toolbar action, so the link state chosen by
            // showChart is saved and restored around that call.
            boolean linkEnabled = linkAction.isEnabled();
            setActionsEnabled(true);
            linkAction.setEnabled(linkEnabled);

            container.layout();
            container.redraw();
            container.update();
          }
        catch (Exception e)
          { showException(container, e);
          }
      }

    private void setActionsEnabled(boolean enabled)
      { IToolBarManager toolBar = this.getViewSite().getActionBars().getToolBarManager();

        setItemsEnabled(toolBar.getItems(), enabled);
      }

    /**
     * Only action items are toggled.
     */
    private void setItemsEnabled(IContributionItem[] items, boolean enabled)
      { for (IContributionItem item : items)
          { if (item instanceof ActionContributionItem)
              { ActionContributionItem actionItem = (ActionContributionItem)item;

                actionItem.getAction().setEnabled(enabled);
              }
            else if (item instanceof MenuManager)
              { // menu managers are left unchanged
              }
          }
      }

    /**
     * Sets the label context first so the chart's rebuilt scope header and labels use the new
     * element.
     */
    private void showElement(EModelElement e)
      { try
          { ChartLabels.setContextElement(e);

            currentChart.setElement(e);

            setActionsEnabled(true);
          }
        catch (Exception ex)
          { showException(container, ex);
          }
      }

    private void disposeContent()
      { if (container.isDisposed()) return;
        
        // Walks backwards and re-reads the children on each step, because disposing a child
        // removes it from the array; children already disposed are skipped.
        for (int ix = container.getChildren().length - 1; ix >= 0; ix--)
          { if (container.getChildren()[ix].isDisposed()) continue;
            
            container.getChildren()[ix].dispose();
          }
      }

    public void setFocus()
      { container.setFocus();

        // The help text appears on first focus when no chart has been shown yet.
        if (currentChart == null) resetToHelp();
      }

    public void selectionChanged(IWorkbenchPart part, ISelection selection)
      { if (!linkToSelection) return;

        // Selections made in this view are ignored.
        if (part == this) return;

		List<EModelElement> items = ToolAdapterRegistry.getUIAccess().getSelectedItems(selection);
		
		// Only a single selected element is followed; empty and multiple selections leave the
		// chart unchanged.
		if (items.size() != 1) return;

		EModelElement item = items.iterator().next();

		// Elements with a wrapper are shown in the current chart; other elements get a message
		// naming their kind when it is known.
		if (ModelElementHelper.hasWrapper(item))
		  { showElement(item);

			return;
		  }
		ItemKind kind = ModelElementAccess.getItemKind(item);
		
        if (ItemKind.UNHANDLED_ITEM.equals(kind))
          { showMessage(container, "The selected item is not within an activation.");
          }
        else
          { showMessage(container, "The selected " + kind.getLabel() + " is not within an activation.");
          }
      }

    /**
     * Removes the page listener and frees the current chart before the base class disposes.
     */
    public void dispose()
      { IWorkbenchPartSite site = this.getSite();

        IWorkbenchPage page = site.getPage();

        page.removeSelectionListener(this);

        if (currentChart != null) currentChart.dispose();

        super.dispose();
      }
  }
