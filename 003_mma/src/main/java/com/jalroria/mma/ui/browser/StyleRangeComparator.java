/*
 * Orders StyleRange objects by start offset for StyledHtmlView.applyText and returns 0 for equal
 * starts; because Collections.sort is stable, ranges with the same start keep the order in which
 * markRange added them.
 */
package com.jalroria.mma.ui.browser;

import java.util.Comparator;

import org.eclipse.swt.custom.StyleRange;

/**
 * Orders style ranges by their start offset.
 */
@SuppressWarnings({ "rawtypes" })
class StyleRangeComparator implements Comparator {

	final StyledHtmlView owner;

	StyleRangeComparator(StyledHtmlView htmlView) {
		owner = htmlView;
	}

	public int compareRanges(StyleRange r1, StyleRange r2) {
		if (r1.start < r2.start) {
			return -1;
		}
		if (r1.start == r2.start) {
			return 0;
		}
		return 1;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareRanges((StyleRange) o1, (StyleRange) o2);
	}

}
