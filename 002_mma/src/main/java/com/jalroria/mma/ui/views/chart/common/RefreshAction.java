/*
 * Toolbar action that asks its chart view to show the current panel again.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class RefreshAction extends Action
  { final ChartView view;

    public RefreshAction(ChartView view)
      { super("Refresh");
	
		this.view = view;
	
		setImageDescriptor(Icons.refreshIcon.getImageDescriptor());
		setToolTipText("Refresh the view content");
      }
	
    @Override
    public void run()
      { view.showPanel(view.currentPanel);
      }
  }
