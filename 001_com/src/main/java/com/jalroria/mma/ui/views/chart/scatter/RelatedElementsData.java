package com.jalroria.mma.ui.views.chart.scatter;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/*************************************************
 * <p>Prepares the data for an xy-chart where number of incoming vs. outgoing relations
 * may be compared for a given set of model elements</p>
 *
 ************************************************/
public class RelatedElementsData extends ChartDataSource {
	

	int level = 0;
	Collection elementCollection;

	public RelatedElementsData(Collection elementCollection, int level) {
		super("Related elements", "Outgoing", "Incoming");
		this.elementCollection = elementCollection;
		this.level = level;
		computeRelations();
		}

	private void computeRelations() {
		// Batch mode covers the whole loop and is switched off once every element is processed.
		ModelElementAccess.setBypassTransactions(true);
		// Each element becomes a point at x = distinct targets and y = distinct sources.
		for ( EModelElement element : (Collection<EModelElement>)elementCollection ) {
			try {
			Set targets = new HashSet();
			Set sources = new HashSet();
			// Each direction gets its own visited set, so one element can count as both a target
			// and a source.
			collectTargets(new HashSet(), targets, element, element, 1);
			collectSources(new HashSet(), sources, element, element, 1);
			// Elements with equal counts end up in the same data point.
			addElement(element, targets.size(), sources.size());
			} catch ( Exception ex ) {
				// elements that cannot be analyzed are skipped
				} 
			}
		ModelElementAccess.setBypassTransactions(false);
		}

	/*************************************************
	 * <p>Tries to find all targets links of an EMF element until one of the following conditions are met.:</p>
	 * <li>No target elements remain to be investigated</li>
	 * <li>The configured relation level is reached</li>
	 * @param ignore	Set of all elements that has been encountered already
	 * @param targets	The set of all targets found so far
	 * @param start		The root element whose targets are to be found
	 * @param element	The element whose targets are to be found this run
	 * @param level		The current relation level
	 ************************************************/
	protected void collectTargets(Set ignore, Set targets, EModelElement start, EModelElement element, int level) {
		for ( EModelElement target : (Set<EModelElement>)ModelReferenceFilter.allReferences.getOutgoing(element) ) {
			// Targets are mapped through getSource (the target end) first; the ignore set then counts each
			// result once and stops cycles.
			EModelElement sootFile = ModelReferenceFilter.allReferences.getSource(target);
			if ( sootFile!=null && !ignore.contains(sootFile) ) {
				ignore.add(sootFile);
				targets.add(sootFile);
				// A level of -1 means no depth limit. Otherwise recursion stops at this.level, so
				// level 1 counts only direct neighbours.
				if ( level<this.level || this.level==-1 ) {
					collectTargets(ignore, targets, start, sootFile, level+1);
					}
				}
			}
		}

	/*************************************************
	 * <p>Tries to find all sources of an EMF element until one of the following conditions are met.:</p>
	 * <li>No source elements remain to be investigated</li>
	 * <li>The configured relation level is reached</li>
	 * @param ignore	Set of all elements that has been encountered already
	 * @param sources	The set of all sources found so far
	 * @param start		The root element whose sources are to be found
	 * @param element	The element whose sources are to be found this run
	 * @param level		The current relation level
	 ************************************************/
	protected void collectSources(Set ignore, Set sources, EModelElement start, EModelElement element, int level) {
		for ( EModelElement source : (Set<EModelElement>)ModelReferenceFilter.allReferences.getIncoming(element) ) {
			// Sources are mapped through getTarget (the source end) and then de-duplicated by the ignore set, the
			// same way targets are.
			EModelElement sootFile = ModelReferenceFilter.allReferences.getTarget(source);
			if ( sootFile!=null && !ignore.contains(sootFile) ) {
				ignore.add(sootFile);
				sources.add(sootFile);
				if ( level<this.level || this.level==-1 ) {
					collectSources(ignore, sources, start, sootFile, level+1);
					}
				}
			}
		}
	@Override
	public String getLabel(Object element) {
		// Objects that are not model elements get an empty label.
		if ( element instanceof EModelElement ) return ModelLabels.getElementLabel((EModelElement) element);
		return "";
		}
}
