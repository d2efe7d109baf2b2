/*
 * Builds an "Additional Constraints" section from a collection of ordered relationships. The
 * constructor first gathers the distinct groups that own those relationships. It then appends one
 * block per severity, in the order RULE, RECOMMENDATION, INFO. constraintsOfKind writes the
 * level-3 heading and list for a severity only when some group has that kind. Each matching group
 * adds one "invalid combinations" line that names its items' target metaclasses in sorted order.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.html2.LineBuilder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * List constraints not directly related to the node.
 */
public class AdditionalConstraintsSection extends ReportSection {

	/**
	 * Create the section.
	 * 
	 * @param createdWriter
	 *            where to put the section to.
	 * @param classifier
	 *            to which a relationship applies
	 * @param relevantType
	 *            element type to be considered
	 */
	AdditionalConstraintsSection(final GuidelineHtmlWriter createdWriter, final MetaClass classifier,
			final Collection collected, final String relevantType, final boolean useDoc) {
		super(createdWriter, classifier, "Additional Constraints");

		// get all contexts relevant in present relationships
		Set containers = new HashSet();
		// Every element of collected must be an OrderedRelationship; any other type fails with a
		// ClassCastException at the cast below.
		Iterator iterator = collected.iterator();

		while (iterator.hasNext()) {
			OrderedRelationship nextConstraint = (OrderedRelationship) iterator.next();

			ElementGroup container = nextConstraint.getOwner();

			// Relationships without an owner are skipped, and the HashSet keeps each owner once
			// even when several relationships share it.
			if (container != null) {
				containers.add(container);
			}
		}

		// only when some are known we may continue
		if (containers.size() > 0) {
			// Groups of any other severity, KEY included, are never written by this section.
			body.appendStringLine(constraintsOfKind(relevantType, containers, Severity.RULE, useDoc));
			body.appendStringLine(constraintsOfKind(relevantType, containers, Severity.RECOMMENDATION, useDoc));
			body.appendStringLine(constraintsOfKind(relevantType, containers, Severity.INFO, useDoc));
		}
	}

	private String constraintsOfKind(final String relevantType, final Set constraintSets, final Severity kind,
			final boolean useDoc) {
		boolean sectionStarted = false;

		LineBuilder builder = new LineBuilder();
		Iterator iterator = constraintSets.iterator();

		while (iterator.hasNext()) {
			ElementGroup nextGroup = (ElementGroup) iterator.next();

			if (kind.equals(nextGroup.getKind())) {
				// The heading and the opening list are written lazily on the first match, so a
				// severity with no groups yields an empty string.
				if (!sectionStarted) {
					sectionStarted = true;
					builder.appendStringLine(formatter.level3Block(ReportUtils.getMarkLabel(kind)));
					builder.appendStringLine(formatter.openList());
				}

				Iterator constraints = nextGroup.getItems().iterator();
				// The TreeSet sorts by natural order and drops repeats, so items targeting A, B
				// and A give {A, B}.
				SortedSet classifiers = new TreeSet();

				while (constraints.hasNext()) {
					OrderedRelationship next = (OrderedRelationship) constraints.next();
					classifiers.add(next.getTargetMetaclass());
				}

				builder.appendStringLine(formatter.invalidCombinations(relevantType, ReportUtils
						.namesOfConcrete(classifiers)));
			}
		}

		// The list is closed only if it was opened above.
		if (sectionStarted) {
			// any issue - enclose
			builder.appendStringLine(formatter.closeList());
		}

		return builder.toString();
	}
}
