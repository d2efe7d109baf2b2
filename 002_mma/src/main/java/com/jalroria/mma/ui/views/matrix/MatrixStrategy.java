package com.jalroria.mma.ui.views.matrix;

import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Written from its callers: a rule that composes the relations of a trace matrix anew (the custom
 * and relation rules of the matrix filters); the composed and weighted matrices of
 * <code>ui.views.matrix.calc</code> apply it.
 */
public interface MatrixStrategy {

	/** The name of the rule, shown as the label of the matrix it gives. */
	String getLabel();

	/** The elements that link source and target under this rule. */
	Set getLinks(EModelElement source, EModelElement target);

	/** The elements that source and target are linked through by inheritance. */
	Set getInheritedLinks(EModelElement source, EModelElement target);

	/** The elements that stand in for <code>source</code> as sources of <code>link</code>. */
	Set getSourceLinks(EModelElement source, EModelElement link);

	/** The elements that stand in for <code>target</code> as targets of <code>link</code>. */
	Set getTargetLinks(EModelElement target, EModelElement link);

	/** The elements related to <code>element</code> under this rule. */
	Set getRelatedElements(EModelElement element);

	/** The distance from source to target under this rule. */
	int getDistance(EModelElement source, EModelElement target);
}
