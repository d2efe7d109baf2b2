/*
 * Runs a depth-first search in its constructor from middle1 to middle2 over the delegate's
 * outgoing links, stepping from each link to the delegate's source of that link. Every link on
 * some found path is recorded under the element it leaves. getOutgoing then exposes only that
 * subgraph as a Traversal, while the other traversal calls go to the delegate. Counts of found
 * paths and dead ends, the shortest and deepest lengths and the limit flag are set during the
 * search and read afterwards.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.data.modelaccess.traversal.Traversal;

public class PathFinder implements Traversal {
	private final Map resultMap = new HashMap();
	private final Traversal delegate;
	private int pathsFound = 0;
	private int pathsTraversed = 0;
	private final int maxDepth;
	private final int maxPaths;
	private int deepestPath = 0;
	/**
	 * Stays 1000 when no path is found.
	 */
	private int shortestPath = 1000;
	private boolean limitReached = false;

	PathFinder(final Traversal relationsToLinks, final EModelElement middle1, final EModelElement middle2,
			final int maxPathLength, final int maxRequested, final IProgressMonitor monitor) {
		delegate = relationsToLinks;
		// -1 means no length limit, treated as 10000 links.
		maxDepth = (maxPathLength == -1) ? 10000 : maxPathLength;
		maxPaths = maxRequested;
		collect(middle1, middle2, new Stack(), 0, monitor);
	}

	private boolean sameElement(final EModelElement elementA, final EModelElement elementB) {
		return elementA.equals(elementB);
	}

	/**
	 * Returns true when middle is reachable from source through at least one recorded link within
	 * maxDepth, or when source is middle after one or more steps. When middle1 equals middle2 the
	 * length-0 call does not stop, so only cycles back to the start are found.
	 */
	private boolean collect(final EModelElement source, final EModelElement middle, final Stack path, final int length,
			final IProgressMonitor monitor) {
		// Path limit reached, stop searching.
		if (pathsFound == maxPaths) {
			// Once the limit is hit, every further call returns false at once, so the search
			// unwinds and keeps the links already recorded.
			limitReached = true;
			return false;
		}
		// The target matches, so a path was found. A match at the start
		// (length 0) does not count as a path.
		if (sameElement(source, middle) && length > 0) {
			if (pathsFound == maxPaths) {
				limitReached = true;
				return false;
			}
			pathsFound++;
			if (length < shortestPath) {
				shortestPath = length;
			}
			reportProgress(monitor);
			return true;
		}
		// Check for loops.
		if (path.contains(source)) {
			return false;
		}

		final Set edges = delegate.getOutgoing(source);
		// Without outgoing links the exploration ends at this point.
		if (edges == null || edges.isEmpty()) {
			pathsTraversed++;
			// Progress is reported on every tenth dead end and on each found path.
			if (pathsTraversed % 10 == 0) {
				reportProgress(monitor);
			}
			return false;
		}

		// Push the source on the stack, to avoid running in circles.
		path.push(source);
		ElementCollector links = null;
		for (final Iterator it = edges.iterator(); it.hasNext();) {
			final EModelElement link = (EModelElement) it.next();
			final EModelElement nextElement = delegate.getSource(link);
			final int nextLength = length + 1;
			// With maxDepth 3, links are followed only while the path has at most 3 links.
			if (nextLength <= maxDepth) {
				if (collect(nextElement, middle, path, nextLength, monitor)) {
					// The collector is created only after the first successful child, so elements
					// with no path to middle get no entry.
					if (links == null) {
						links = new ElementCollector(this);
						resultMap.put(source, links);
					}
					links.addElement(link);
					if (nextLength > deepestPath) {
						deepestPath = nextLength;
					}
				}
			}
		}
		// Popping lets sibling branches pass through this element again.
		path.pop();
		return links != null;
	}

	private void reportProgress(final IProgressMonitor monitor) {
		monitor.worked(1);
		monitor.subTask(new StringBuilder("Paths traversed: ").append(Integer.toString(pathsTraversed + pathsFound))
				.append("\nPaths found: ").append(Integer.toString(pathsFound)).toString());
		if (monitor.isCanceled()) {
			// Cancellation throws out of the whole recursion and out of the constructor.
			throw new OperationCanceledException();
		}
	}

	@Override
	public Set getOutgoing(final EModelElement element) {
		final ElementCollector links = (ElementCollector) resultMap.get(element);
		if (links == null) {
			return Collections.emptySet();
		}
		return links.getElements();
	}

	@Override
	public Set getIncoming(final EModelElement element) {
		return Collections.emptySet();
	}

	@Override
	public EModelElement getSource(final EModelElement link) {
		return delegate.getSource(link);
	}

	@Override
	public EModelElement getTarget(final EModelElement link) {
		return delegate.getTarget(link);
	}

	@Override
	public EModelElement resolveConnectorEnd(final EModelElement connector) {
		return delegate.resolveConnectorEnd(connector);
	}

	@Override
	public EModelElement resolveElement(final EModelElement path) {
		return delegate.resolveElement(path);
	}

	@Override
	public Object getName() {
		return delegate.getName();
	}

	public int getPathsFound() {
		return pathsFound;
	}

	public int getMaxPaths() {
		return maxPaths;
	}

	public boolean isLimitReached() {
		return limitReached;
	}

	public int getShortestPath() {
		return shortestPath;
	}

	public int getDeepestPath() {
		return deepestPath;
	}

	@Override
	public List getChildren() {
		return Collections.emptyList();
	}

}
