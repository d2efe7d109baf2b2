/*
 * Orders model elements by the label strings held in the given map, which sortByScore builds from
 * scope-relative labels.
 */
package com.jalroria.mma.ui.views.matrix;

import java.util.Comparator;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;

class SourceTargetComparator implements Comparator
{
	
	final MatrixPanel matrixView;
	
	private final Map scores;
	
	SourceTargetComparator(final MatrixPanel matrixView, Map scores)
	{
		this.matrixView = matrixView;
		this.scores = scores;
	}
	
	public int compareByScore(EModelElement o1, EModelElement o2)
	{
		final String s1 = (String) scores.get(o1);
		final String s2 = (String) scores.get(o2);
		// Plain String order, so it is case sensitive: for example, "Zeta" sorts before "alpha".
		return s1.compareTo(s2);
	}
	
	@Override
	public int compare(Object o1, Object o2)
	{
		return compareByScore((EModelElement) o1, (EModelElement) o2);
	}
}
