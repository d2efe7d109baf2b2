/*
 * Builds a CapsuleStructure for each seed element and keeps the largest nesting depth, visited
 * count and revisited count found across all seeds, in locals of computeMaxima.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

public class CapsuleStatistics {

    public static void computeMaxima(Set seeds) {
        int maxDepth = 0;
        int maxVisited = 0;
        int maxRevisited = 0;

        // The raw Set is cast without a check, so an entry that is not an EModelElement fails with
        // ClassCastException.
        for (EModelElement seed : (Set<EModelElement>) seeds) {
            CapsuleStructure structure = new CapsuleStructure(seed);
            if (maxDepth < structure.maxDepth) {
                maxDepth = structure.maxDepth;
            }
            if (maxVisited < structure.visited.size()) {
                maxVisited = structure.visited.size();
            }
            if (maxRevisited < structure.revisited.size()) {
                maxRevisited = structure.revisited.size();
            }
        }
    }

}
