package com.jalroria.mma.ui.views.chart.bar;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.relations.ReferenceExpander;
import com.jalroria.mma.ui.views.navigation.ElementFilter;

/**
 * 
 * Chart data set that counts the elements related to each element
 * of a collection of model elements.
 *  
 */
public class RelatedElementsChart extends ChartDataSet
{
	private final Collection/*<EModelElement>*/ elements;
	protected final boolean outgoing;
	private final ElementFilter context;
	protected final int depth;
	
	
	/**
	 * All data is computed in the constructor, so the set is complete once it returns. outgoing
	 * also chooses the count-axis title.
	 */
	public RelatedElementsChart(String scopeName, Collection/*<EModelElement>*/ elements,
	  int depth, boolean outgoing, ElementFilter context, IProgressMonitor monitor)
	{
	    
		super("Related elements", scopeName, "Related Metaclass", outgoing ? "# of Related Elements" : "# of Relating Elenents", monitor);
		this.elements = elements;
		this.depth = depth;
		this.outgoing = outgoing;
		this.context = context;
		collectRelatedElements();
	}
	

	/**
	 * Expands references from every element up to depth and adds one bar per element. Batch mode
	 * stays on for the whole loop and is switched off both on normal completion and on any
	 * exception. An exception ends the loop and is passed on to the caller.
	 */
	private void collectRelatedElements()
	{
		ModelElementAccess.setBypassTransactions(true);
	    try
	    {
	       for (Iterator iter = elements.iterator(); iter.hasNext(); )
           {
               final EModelElement elem = (EModelElement) iter.next();

               // find all related elements
               RelatedElementVisitor visitor = new RelatedElementVisitor(this, elem, outgoing);
               // Each element gets its own visitor, so every related element found is recorded
               // against the element currently being expanded.
               ReferenceExpander expander = new ReferenceExpander(visitor, context);
               expander.expandReferences(elem, depth);
               
               // update the chart
               reportProgress();
               addBar(elem);
           }
           ModelElementAccess.setBypassTransactions(false);
	    }
	    catch (Exception e)
	    {
	        ModelElementAccess.setBypassTransactions(false);
	        throw e;
	    }
	}
	

}
