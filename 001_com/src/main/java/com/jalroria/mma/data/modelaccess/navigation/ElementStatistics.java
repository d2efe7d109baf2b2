/*
 * Walks a set of model elements, builds a CapsuleStructureVisitor for each one, and tracks the
 * largest depth, visited-set size and recursive-set size seen across all of them. Every member of
 * the set must be an EModelElement, or the cast throws ClassCastException.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class ElementStatistics {
    public static void measureMaxSizes(Set elem) {
        int maxDepth = 0;
        int maxVisited = 0;
        int maxRecursive = 0;
        for (Iterator i = elem.iterator(); i.hasNext();) {
            EModelElement element = (EModelElement) i.next();
            CapsuleStructureVisitor counter = new CapsuleStructureVisitor(
                    element);
            if (maxDepth < counter.depth) {
                maxDepth = counter.depth;
            }
            if (maxVisited < counter.visited.size()) {
                maxVisited = counter.visited.size();
            }
            if (maxRecursive < counter.recursive.size()) {
                maxRecursive = counter.recursive.size();
            }
        }

    }
}
