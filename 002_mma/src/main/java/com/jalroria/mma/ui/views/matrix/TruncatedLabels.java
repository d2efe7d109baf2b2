package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementLabeler;
import com.jalroria.mma.ui.common.TextMetrics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Maps a collection of model elements to labels that are truncated to fit a control´s width.
 */
abstract class TruncatedLabels {

	/**
	 * Labels for the matrix header.
	 */
	private final Map labels = new HashMap();

	/**
	 * The label´s width, may differ from row to row.
	 */
	private final Map widths = new HashMap();

	/**
	 * The limit computed from the width of the widest label.
	 */
	private int limit = 0;

	/**
	 * Constructs the labels for the given elements.
	 * 
	 * @param metrics
	 *            the metrics used to measure the labels
	 * @param sourceElement
	 *            the element the labels are relative to; if <code>null</code>, labels are passed to formatLabel instead of
	 *            being truncated
	 * @param elements
	 *            the elements to construct the labels for
	 */
	TruncatedLabels(TextMetrics metrics, EModelElement sourceElement,
			Collection elements) {
		// Two passes are needed: the limit depends on the widest label, so all widths are measured
		// before any label is truncated.
		int maxWidth = 0;
		for (EModelElement element : (Collection<EModelElement>)elements) {
			String label = ModelElementLabeler.label(sourceElement, element);
			int width = metrics.textWidth(label);
			labels.put(element, label);
			widths.put(element, width);
			if (width > maxWidth) {
				maxWidth = width;
			}
		}
		limit = computeLimit(maxWidth);

		// setValue on an entry does not change the map's structure, so replacing labels while
		// iterating is allowed.
		for (Map.Entry entry : (Set<Map.Entry>) labels.entrySet()) {
			String text = (String) entry.getValue();
			int width = (Integer) widths.get(entry.getKey());
			if (sourceElement == null) {
				entry.setValue(formatLabel(metrics, text, width));
			} else {
				int position = 0;
				// Leading characters are dropped until the remaining width is at most limit - 9.
				// For example, with limit 100, width 120 and 5-pixel characters, 6 characters go
				// and 90 remains. Requires computeLimit to return at least 9 for any non-empty
				// label.
				while (width > (limit - 9)) {
					char c = text.charAt(position);
					width -= metrics.charWidth(c);
					position++;
				}
				if (position > 0) {
					entry.setValue("..."
							+ text.substring(position));
				}
			}
		}
	}

	/**
	 * Formats a label when no source element is given; returns it unchanged by default.
	 */
	protected String formatLabel(TextMetrics metrics, String label, int
    width) {
      return label;
    }

  /**
	 * Calculates the limit for fitting the labels in the component.
	 * 
	 * @param maxWidth
	 *            the maximum width of one of the labels
	 * @return the limit
	 */
	protected abstract int computeLimit(int maxWidth);

	/**
	 * Returns the limit for fitting the labels in the component.
	 * 
	 * @return the limit
	 */
	int getLimit() {
		return limit;
	}

	/**
	 * Returns the label which is associated with a model element.
	 * 
	 * @param column
	 *            the model element
	 * @return the label, either unchanged, formatted or truncated
	 */
	String getLabel(EModelElement column) {
		// Returns null for an element that was not passed to the constructor.
		return (String) labels.get(column);
	}

}
