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
		// Reads the explorer view name once, when the action is created.
		setToolTipText("Link to selection in " + ToolAccessRegistry.getUIAccess().getExplorerViewName() + " and diagram editor");
		setEnabled(false);
      }
	
    /**
     * The check state always mirrors linkToSelection; setLinkEnabled resets both.
     */
    @Override
    public void run()
      { view.linkToSelection = !view.linkToSelection;
	
		view.linkAction.setChecked(view.linkToSelection);
      }
  }
