/*
 * Depth-first walk of capsule nesting that the constructor runs in full. From each capsule it
 * descends into every property among its related elements whose type is a capsule. The depth field
 * ends as the deepest level reached, visited holds every capsule met, and recursive holds those
 * met more than once.
 */
package com.jalroria.mma.data.modelaccess.navigation;

import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.TypeMarkWriter;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;

/**
 * Explores nested capsule structure, recording the nesting depth, the visited capsules and the capsules reached more
 * than once.
 */
class CapsuleStructureVisitor {

	int depth = 0;
	Set visited = new HashSet();
	Set recursive = new HashSet();

	CapsuleStructureVisitor(final EModelElement capsule) {
		visit(capsule, 0, new Stack());
	}

	/**
	 * The root is level 1. Depth rises before the cycle check, so a capsule that has a part of its
	 * own type yields depth 2 and lands in recursive, while the stack stops it from descending
	 * further.
	 */
	void visit(final EModelElement capsule, final int parentLevel, final Stack stack) {
		final int level = parentLevel + 1;
		if (depth < level) {
			depth = level;
		}
		if (visited.contains(capsule)) {
			recursive.add(capsule);
		} else {
			visited.add(capsule);
		}
		if (!stack.contains(capsule)) {
			stack.push(capsule);
		} else {
			MetaModelAgentPlugin.logDebug("Recursive Capsule Structyre:" + ModelLabels.getFullPath(capsule));
			return;
		}
		if (depth < level) {
			depth = level;
		}
		final Set children = ModelElementAccess.getRelatedElements(capsule, true);
		for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
			final EModelElement element = (EModelElement) iterator.next();
			if (element instanceof Property) {
				final Property property = (Property) element;
				if (TypeMarkWriter.isCapsule(property.getType())) {
					visit(property.getType(), level, stack);
				}
			}
		}
		// Popping on return lets a capsule be entered again along another path. So if A has two
		// parts of type B, B is also put in recursive.
		stack.pop();
	}

}
