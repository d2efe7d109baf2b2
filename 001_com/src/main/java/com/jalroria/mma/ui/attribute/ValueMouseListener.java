/*
 * Mouse listener that updateDisplay attaches once to an attribute editor's status label. A press
 * on the label, for an existing element, looks up the element's problems through the default
 * ActivationManager and passes each feature problem whose kind matches the editor's property to
 * every FeatureListener in the context's selection. New elements without a model element are
 * skipped.
 */
package com.jalroria.mma.ui.attribute;

import com.jalroria.mma.ui.common.FeatureListener;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.problem.AbstractFeatureProblem;
import com.jalroria.mma.problem.Problem;

import java.util.Iterator;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class ValueMouseListener implements MouseListener
{
	final AttributeEditor editor;

	ValueMouseListener(AttributeEditor editor)
	{
		this.editor = editor;
	}
	
	public void mouseDoubleClick(MouseEvent event)
	{
		// no action required
		
	}

	public void mouseDown(MouseEvent event)
	{
		if(editor.modelContext.getElement() == null) return;
        
        // Each listener receives all matching problems, so n listeners and m matches give n times
        // m calls.
        for (Iterator i = editor.modelContext.getSelected().iterator(); i.hasNext();)
	    {
		    FeatureListener listener = (FeatureListener) i.next();
            for (Iterator mi = ActivationManager.getDefaultManager().getTargets(editor.modelContext.getElement()).iterator();
                    mi.hasNext();)
            {
                final Problem problem = (Problem) mi.next();
                if(problem instanceof AbstractFeatureProblem
                        && editor.feature.getMetaclass().equals(((AbstractFeatureProblem)problem).getKind()))
                {
                    listener.problemSelected(problem);
                }
            }
	    }
	}

	public void mouseUp(MouseEvent event)
	{
		// no action required
	}
}
