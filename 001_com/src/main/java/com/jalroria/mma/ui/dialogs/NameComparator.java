/*
 * Orders objects by the names ScopeChildren gives them, ignoring case, so "alpha" sorts before
 * "Beta".
 */
package com.jalroria.mma.ui.dialogs;

import java.util.Comparator;

class NameComparator implements Comparator {
	final ScopeChildren labelProvider;
	NameComparator(ScopeChildren labelProvider) {
		this.labelProvider = labelProvider;
	}
	
	@Override
	public int compare(Object a, Object b) {
		String aName = labelProvider.getName(a);
		String bName = labelProvider.getName(b);
		return aName.compareToIgnoreCase(bName);
	}
}
