package com.jalroria.mma.data.modelaccess.traversal;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.ui.views.context.ElementFilter;

/**
 * <p>
 * Collects the model elements reachable from a starting element over
 * references, level by level, up to a maximum depth. Every newly reached
 * element is reported to the reference source.
 * 
 */
public class ReferenceExpander {


	private final ReferenceSource referenceSource;
	private final ElementFilter elementFilter;

	public ReferenceExpander(ReferenceSource referenceSource, ElementFilter elementFilter) {
		this.referenceSource = referenceSource;
		this.elementFilter = elementFilter;
	}

	/**
	 * Collect all reachable elements
	 * 
	 * @param initial
	 *            starting point of search
	 * @param maxHops
	 *            maximum depth of the search, 100 if not positive
	 */
	public void collectReachable(EModelElement initial, int maxHops) {
		// seen stops elements from being revisited, so cycles end. The start element is in it from
		// the beginning and is never reported through markVisited.
		Set seen = new HashSet();
		seen.add(initial);
		Set prev = new HashSet();
		prev.add(initial);
		// A non-positive maxHops falls back to 100 levels. For example, maxHops 2 reaches elements
		// at most two references away.
		int maxLevels = 100;
		if (maxHops > 0)
			maxLevels = maxHops;
		expandFrontier(prev, initial, seen, maxLevels);
	}

	protected void expandFrontier(Set seen, EModelElement initial, Set prev,
			int maxHops) {
		// Each call handles one level, so the recursion is at most maxLevels deep.
		if (maxHops <= 0)
			return;
		Set next = new HashSet();
		for (Iterator iter = prev.iterator(); iter.hasNext();) {
			EModelElement next1 = (EModelElement) iter.next();
			for (EModelElement next2 : (Set<EModelElement>) referenceSource.getReferences(next1)) {
				// References rejected by the filter are not followed, so nothing beyond them is
				// reached through that reference.
				if (elementFilter.matches(next2)) {
					EModelElement target = referenceSource.getNavigationTarget(next2);
					// Null targets (for example, connector ends without exactly two ends) are
					// skipped. The empty element is not null and can still be added.
					if (target != null && !seen.contains(target)) {
						seen.add(target);
						referenceSource.markVisited(target);
						next.add(target);
					}
					
				}
			}
		}
		// Expansion ends early when a level reaches no new elements.
		if (!next.isEmpty())
			expandFrontier(seen, initial, next, maxHops -1);
	}

}
