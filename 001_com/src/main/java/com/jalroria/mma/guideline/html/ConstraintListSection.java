package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.html2.LineBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Slot property oriented section.
 */
public class ConstraintListSection extends ReportSection {

	/**
	 * {@inheritDoc}
	 * 
	 * @param createdWriter
	 *            {@inheritDoc}
	 * @param classifier
	 *            {@inheritDoc}
	 * @param theLabel
	 *            label to be used
	 * @param constraints
	 *            to be summarized
	 */
	ConstraintListSection(final GuidelineHtmlWriter createdWriter, final MetaClass classifier, final String theLabel,
			final Collection constraints) {
		super(createdWriter, classifier, theLabel);

		// Skipped marks are removed first. If nothing remains, the body stays empty.
		List simplifiedList = ReportUtils.excludeSkippedMarks(constraints);

		if (simplifiedList.size() > 0) {
			// These calls fix the page order: key, rule, recommendation, info.
			body.appendStringLine(listByKind(simplifiedList, Severity.KEY));
			body.appendStringLine(listByKind(simplifiedList, Severity.RULE));
			body.appendStringLine(listByKind(simplifiedList, Severity.RECOMMENDATION));
			body.appendStringLine(listByKind(simplifiedList, Severity.INFO));
		}
	}

	/**
	 * A formatter argument is provided.
	 * 
	 * @param createdWriter
	 *            using it
	 * @param classifier
	 *            to be described
	 * @param theLabel
	 *            used for section header
	 */
	protected ConstraintListSection(final GuidelineHtmlWriter createdWriter, final MetaClass classifier,
			final String theLabel) {
		// This leaves the body empty for subclasses to fill.
		super(createdWriter, classifier, theLabel);
	}

	/**
	 * Returns "" when no property has the given kind. The heading, opening and closing of the list
	 * are only written together.
	 */
	protected String listByKind(final Collection filteredProperties, final Severity kind) {
		LineBuilder builder = new LineBuilder();
		boolean hasMatch = false;

		// check if matching is available
		List matching = new ArrayList();
		Iterator iterator = filteredProperties.iterator();

		while (iterator.hasNext()) {
			MetaProperty property = (MetaProperty) iterator.next();

			if (kind.equals(property.getKind())) {
				matching.add(property);
			}
		}

		if (matching.size() > 0) {
			// be prepared for some
			hasMatch = true;

			builder.appendStringLine(formatter.level3Block(ReportUtils.getMarkLabel(kind)));
			builder.appendStringLine(formatter.openList());

			// Only the copy of matching properties is sorted, so the caller's collection keeps its
			// order.
			Collections.sort(matching, new MarkKindComparator(this));

			iterator = matching.iterator();

			while (iterator.hasNext()) {
				MetaProperty next = (MetaProperty) iterator.next();
				builder.appendStringLine(formatter.constraintSummary(next));
			}
		}

		if (hasMatch) {
			// something to write
			builder.appendStringLine(formatter.closeList());
		}

		return builder.toString();
	}
}
