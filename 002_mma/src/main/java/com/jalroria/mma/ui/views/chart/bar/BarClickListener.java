/*
 * Double-clicking an axis label whose bar is a model element selects that element in the explorer
 * through the tool access registry; mouse down and up are ignored. The chart's tooltip text is
 * cleared after each double-click, whether or not an element was found.
 */
package com.jalroria.mma.ui.views.chart.bar;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.jalroria.mma.tooladapters.ToolAccessRegistry;

class BarClickListener implements MouseListener
{
    final BarChart chart;
    
    
    BarClickListener(BarChart chart)
    {
        this.chart = chart;
    }
    
    public void mouseDown(MouseEvent e)
	{
	}
	
	public void mouseUp(MouseEvent e)
	{
	}
	
	public void mouseDoubleClick(MouseEvent e)
	{
		Object object = chart.findObjectAt(chart.model, e);
		if (object instanceof EModelElement)
		{
			ToolAccessRegistry.getUIAccess().selectItemInExplorer((EModelElement) object,
					false);
		}
		chart.setToolTipText(null);
	}
}
