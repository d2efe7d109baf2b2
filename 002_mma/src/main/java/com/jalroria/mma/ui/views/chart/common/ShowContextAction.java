/*
 * Toolbar toggle that flips the view's show-context flag, keeps its check mark in step and passes
 * the flag to ChartLabels, whose describe then qualifies element labels. It starts unchecked,
 * matching the default in ChartLabels.
 */
package com.jalroria.mma.ui.views.chart.common;

import com.jalroria.mma.ui.common.Icons;

import org.eclipse.jface.action.Action;

final class ShowContextAction extends Action
  { final ChartView view;

    public ShowContextAction(ChartView view)
      { super("Show Context", Icons.parentIcon.getImageDescriptor());
	
		this.view = view;
	
		setEnabled(true);
		setChecked(false);
		setToolTipText("Show context in item labels");
      }
	
    @Override
    public void run()
      { view.showContext = !view.showContext;
	
	    view.contextAction.setChecked(view.showContext);
	    
	    ChartLabels.setShowContext(view.showContext);
      }
  }
