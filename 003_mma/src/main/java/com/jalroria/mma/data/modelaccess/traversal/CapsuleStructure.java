/*
 * Walks the capsule-typed properties reachable from a seed, depth first, from its constructor. It
 * records the deepest level reached, every element met, and the elements met more than once. A
 * stack holding the current path stops recursion on a cycle, which is logged instead of followed.
 */
package com.jalroria.mma.data.modelaccess.traversal;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;

class CapsuleStructure  {
    int maxDepth = 0;
    Set visited = new HashSet();
    Set revisited = new HashSet();

    CapsuleStructure(EModelElement seed) {
        walk(seed, 0, new Stack());
    }

    void walk(EModelElement seed, int depth, Stack stack) {
        // Depth is incremented before use, so the seed itself counts as depth 1, and a seed with
        // one capsule property under it gives maxDepth 2.
        depth++;
        if (this.maxDepth < depth) {
            this.maxDepth = depth;
        }
        if (this.visited.contains(seed)) {
            this.revisited.add(seed);
        } else {
            this.visited.add(seed);

        }
        // An element already on the current path closes a cycle: it is still counted in visited or
        // revisited above, but its children are not walked.
        if (!stack.contains(seed)) {
            stack.push(seed);
            if (this.maxDepth < depth) {
                this.maxDepth = depth;
            }

            for (EModelElement element : (Set<EModelElement>) ModelElementAccess.getRelatedElements(seed, true)) {
                if ((element instanceof Property)) {
                    Property property = (Property) element;
                    if (TypeMarkWriter.isCapsule(property.getType())) {
                        walk(property.getType(), depth, stack);
                    }
                }
            }
            stack.pop();
        } else {
            MetaModelAgentPlugin.log("Recursive Capsule Structyre:" + ModelElementHelper.getQualifiedName(seed));
        }
    }
}
