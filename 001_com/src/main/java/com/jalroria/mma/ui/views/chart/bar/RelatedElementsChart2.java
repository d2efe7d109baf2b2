/*
 * For each given element, counts the elements reachable through references up to a depth: one bar
 * per starting element, with series keyed by each related element's resolved value. includeInbound
 * picks the outgoing walk in collectRelated; otherwise the incoming walk in collectRelating is
 * used. Transactions are bypassed during the walk and turned back on afterwards. Each root gets a
 * fresh visited set, so a related element is counted at most once per root and the root itself is
 * never counted.
 */
package com.jalroria.mma.ui.views.chart.bar;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.navigation.ReferenceCollector;
import com.jalroria.mma.ui.views.chart.common.ChartLabels;
import com.jalroria.mma.ui.views.detail.ElementFilter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;

public class RelatedElementsChart2 extends ChartDataSet {

	private final Collection elements;
	private final int level;
	private final boolean includeInbound;
	private final ElementFilter elementFilter;

	public RelatedElementsChart2(String title, Collection elements, int level,
			boolean includeInbound, ElementFilter elementFilter, IProgressMonitor monitor) {
		
		// The count title depends on which direction is walked.
		super("Related elements", title,
				"Related Metaclass",
				includeInbound ? "# Related Elements" : "# Relating Elenents",
				monitor);
		
		this.elements = elements;
		this.level = level;
		this.includeInbound = includeInbound;
		this.elementFilter = elementFilter;
		collectRelations();
	}

	private void collectRelations() {
		// The bypass is switched off again on both the normal path and the exception path.
		ModelElementAccess.setBypassTransactions(true);
		
		try {
			Iterator iterator = elements.iterator();
		
			while (iterator.hasNext()) {
	
				EModelElement element = (EModelElement) iterator.next();
					
				if (includeInbound)
					collectRelated(new HashSet(), element, element, 1);
				else
					collectRelating(new HashSet(), element, element, 1);
				// Progress is reported and the bar registered once per starting element, after its
				// walk.
				reportProgress();
				addBar(element);
			}
			ModelElementAccess.setBypassTransactions(false);
			return;
		} 
		catch (Exception e) {
		}
		// Reached only after an exception, which ends the walk quietly; elements processed earlier
		// keep their bars.
		ModelElementAccess.setBypassTransactions(false);
	}

	/**
	 * Follows the outgoing references of element and takes each one's source as the related
	 * element. Filtered, already-visited and root results are skipped. With level 2, results at
	 * depth 1 recurse once and those at depth 2 stop. With level -1 there is no depth limit, and
	 * the visited set ends the walk on cycles.
	 */
	protected void collectRelated(Set included, EModelElement root, EModelElement element, int depth) {
		Iterator iterator = ReferenceCollector.allReferences.getOutgoing(element).iterator();
		
		every: while (iterator.hasNext()) {
			EModelElement candidate = (EModelElement) iterator.next();
			
			if (!elementFilter.accepts(candidate))
				continue every;
			
			EModelElement reference = ReferenceCollector.allReferences.getSource(candidate);
			
			if (included.contains(reference)) {
				continue every;
			}
			
			if (root.equals(reference)) {
				continue every;
			}
			
			included.add(reference);
			
			// The resolved value is the series, the root is the category and the related element
			// is the counted item.
			addElement(ChartLabels.resolveValue(reference), root, reference);
			if (depth < level || level == -1) {
				collectRelated(included, root, reference, depth+1);
			}
		}
	}
		
	/**
	 * Mirror of collectRelated over incoming references, taking each one's target as the related
	 * element, with the same skip rules and depth limit.
	 */
	protected void collectRelating(Set included, EModelElement root, EModelElement element, int depth) {
		Iterator iterator = ReferenceCollector.allReferences.getIncoming(element).iterator();
		
		every: while (iterator.hasNext()) {
			EModelElement candidate = (EModelElement) iterator.next();
			
			if (!elementFilter.accepts(candidate))
				continue every;
			
			EModelElement reference = ReferenceCollector.allReferences.getTarget(candidate);
		
			if (included.contains(reference)) {
				continue every;
			}
			if (root.equals(reference)) {
				continue every;
			}
			
			included.add(reference);
			
			addElement(ChartLabels.resolveValue(reference), root, reference);
			if (depth < level || level == -1) {
				collectRelating(included, root, reference, depth+1);
			}
		}
	}

}
