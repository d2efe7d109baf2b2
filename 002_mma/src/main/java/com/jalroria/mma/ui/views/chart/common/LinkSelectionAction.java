/*
 * Toolbar toggle for linking a chart view to the workbench selection; it starts disabled, and the
 * view enables it only for scoped charts.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class LinkSelectionAction extends Action
  { final ChartView view;

    public LinkSelectionAction(ChartView view)
      { super("Link to Selection");
	
	    this.view = view;
	
		setImageDescriptor(Icons.linkIcon.getImageDescriptor());
		// The tooltip names the explorer view reported by the tool access registry.
		setToolTipText("Link to selection in " + ToolAccessRegistry.getUIAccess().getExplorerViewName() + " and diagram editor");
		setEnabled(false);
      }
	
    /**
     * The check state always mirrors linkEnabled; setLinkState resets both.
     */
    @Override
    public void run()
      { view.linkEnabled = !view.linkEnabled;
	
		view.linkAction.setChecked(view.linkEnabled);
      }
  }
