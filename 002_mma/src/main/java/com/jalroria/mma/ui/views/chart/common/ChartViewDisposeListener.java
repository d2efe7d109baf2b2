/*
 * Detaches a chart view from page selection events and from the activation manager when its parent
 * widget is disposed, so the view receives no events after its controls are gone.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.business.activation.ActivationManager;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartSite;

class ChartViewDisposeListener implements DisposeListener
  { final ChartView view;

    ChartViewDisposeListener(ChartView view)
      { this.view = view;
      }

    public void widgetDisposed(DisposeEvent evt)
      { IWorkbenchPartSite site = view.getSite();

        IWorkbenchPage page = site.getPage();

        page.removeSelectionListener(view);

        ActivationManager.getInstance().removeActivationListener(view);
      }
  }
