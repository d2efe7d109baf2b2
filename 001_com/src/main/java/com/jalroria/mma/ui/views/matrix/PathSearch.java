/*
 * Depth-first search from a source to a target over a delegate Traversal, counting the paths found
 * and keeping, for each element on a successful path, the connectors that lead on toward the
 * target. The constructor runs the whole search; afterwards the object serves as a Traversal
 * limited to those connectors, with path counts and lengths exposed through getters. Search stops
 * adding paths once maxPaths are found, and cancelling the progress monitor throws
 * OperationCanceledException out of the constructor.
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

@SuppressWarnings("unchecked")
public class PathSearch implements Traversal {

  /**
   * Element to collector of the connectors through which a path from that element reached the
   * target.
   */
  private final Map pathsByElement = new HashMap();

  private final Traversal delegate;

  private int pathsFound = 0;

  private int pathsTraversed = 0;

  private final int maxLength;

  private final int maxPaths;

  private int longestPath = 0;

  /**
   * Stays 1000 when no path is found.
   */
  private int shortestDistance = 1000;

  private boolean limitReached = false;

  public PathSearch(final Traversal navigator, final EModelElement source, final EModelElement target, final int maxLen,
              final int maxPaths, final IProgressMonitor pm) {
         delegate = navigator;
         // -1 means a length limit of 10000.
         maxLength = maxLen == -1 ? 10000 : maxLen;
         this.maxPaths = maxPaths;
         search(source, target, new Stack(), 0, pm);
  }

  private boolean isTarget(final EModelElement source, final EModelElement target) {

    return source.equals(target);

  }

  @SuppressWarnings("unchecked")
  private boolean search(final EModelElement source, final EModelElement target, final Stack visited, final int visitedSize,
                         final IProgressMonitor pm) {
    if (pathsFound == maxPaths) {
      limitReached = true;
      return false;
    }
    // visitedSize > 0 keeps a search whose source equals the target from counting as a path of
    // length 0.
    if (isTarget(source, target) && visitedSize > 0) {
      if (pathsFound == maxPaths) {
        limitReached = true;
        return false;
      }
      pathsFound += 1;
      if (visitedSize < shortestDistance) {
        shortestDistance = visitedSize;
      }
      reportProgress(pm);
      return true;
   }
   // The stack holds only the current path, so cycles are cut but an element can be reached again
   // through other paths, each counted separately.
   if (visited.contains(source)) {
        return false;
   }
   final Set steps = delegate.getOutgoing(source);
   if (steps == null || steps.isEmpty()) {
        // Counts dead ends; progress is reported on every 10th one as well as on each path found.
        pathsTraversed++;
        if((pathsTraversed % 10) == 0) {
          reportProgress(pm);
        }
        return false;
   }
   visited.push(source);
   boolean relevantSubPathFound = false;
   ElementCollector collector = null;
   for (Iterator it = steps.iterator(); it.hasNext(); ) {
        final EModelElement connector = (EModelElement) it.next();
        // The next element is the delegate's source end of the connector.
        final EModelElement step = delegate.getSource(connector);
        final int nextDistance = visitedSize + 1;
        if (nextDistance <= maxLength) {
           // Example: with A to B to T and A to T, the branch through B reaches T at depth 2 and
           // the direct one at depth 1; pathsFound becomes 2, shortestDistance 1, longestPath 2,
           // getOutgoing(A) returns both connectors and getOutgoing(B) one.
           if (search(step, target, visited, nextDistance, pm)) {
             if (collector == null) {
              collector =  new ElementCollector(this);
              pathsByElement.put(source, collector);
             }
             collector.addElement(connector);
             relevantSubPathFound = true;
             if (nextDistance > longestPath ) {
               longestPath = nextDistance;
             }
          }
        }
   }
    // Popping restores the stack for the caller's next branch.
    visited.pop();
    return relevantSubPathFound;
	}

	private void reportProgress(final IProgressMonitor pm) {
		pm.worked(1);
		pm.subTask("Paths traversed: " + Integer.toString(pathsTraversed + pathsFound) + "\nPaths found: "
		    + Integer.toString(pathsFound));
		if (pm.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

  @Override
  public Set getOutgoing(final EModelElement source) {

    final ElementCollector collector = (ElementCollector) pathsByElement.get(source);
    if (collector == null) {
      // Elements on no found path, including the target itself, have no outgoing steps.
      return Collections.emptySet();
    }
    return collector.getElements();
  }

  @Override
  public Set getIncoming(final EModelElement target) {
    return Collections.emptySet();
  }

  @Override
  public EModelElement getTarget(final EModelElement connector) {
    return delegate.getTarget(connector);
  }

  @Override
  public EModelElement getSource(final EModelElement connector) {
    return delegate.getSource(connector);
  }

  @Override
  public EModelElement resolveConnectorEnd(final EModelElement element) {
    return delegate.resolveConnectorEnd(element);
  }

  @Override
  public EModelElement resolveElement(final EModelElement element) {
    return delegate.resolveElement(element);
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

  public int getShortestDistance() {
     return shortestDistance;
  }

  public int getMaxPathLength() {
    return longestPath;
  }

  @Override
  @SuppressWarnings("unchecked")
  public List getChildren() {
    return Collections.emptyList();

  }

}
