/*
 * Renders a section of an element's constraints, with one heading and list for each severity in
 * the fixed order KEY, RULE, RECOMMENDATION, INFO. Within a severity, constraints that are
 * optional and unbounded are pooled into one entry covering all their target kinds. Every other
 * constraint gets its own entry. External target classes are left out unless includeExternal is
 * set.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.html2.LineBuilder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class MarkSection extends ReportSection {

	MarkSection(GuidelineHtmlWriter htmlWriter, MetaClass contextElement, String title, Collection marks, boolean includeExternal, boolean builtIn) {
		super(htmlWriter, contextElement, title);
		// With no marks the body stays empty; buildMarkList returns an empty string for any
		// severity with no matches.
		if (marks.size() > 0) {
			this.body.appendStringLine(buildMarkList(marks, Severity.KEY, includeExternal, builtIn));
			this.body.appendStringLine(buildMarkList(marks, Severity.RULE, includeExternal, builtIn));
			this.body.appendStringLine(buildMarkList(marks, Severity.RECOMMENDATION, includeExternal, builtIn));
			this.body.appendStringLine(buildMarkList(marks, Severity.INFO, includeExternal, builtIn));
		}
	}

	/**
	 * @param marks
	 * @return Kind specific HTML list
	 */
	private String buildMarkList(Collection marks, Severity marKind, boolean includeExternal, boolean builtIn) {
		LineBuilder lb = new LineBuilder();
		// A HashSet, so the order of entries below follows its iteration order, not the order of
		// the input.
		Set filtered = new HashSet();
		Iterator markIterator = marks.iterator();
		while (markIterator.hasNext()) {
			AbstractRelationship absRel = (AbstractRelationship) markIterator.next();
			if (marKind.equals(absRel.getSeverity())) {
				filtered.add(absRel);
			}
		}

		// Nothing for this kind if no marks match.
		if (filtered.size() > 0) {
			// Create bullet list with mark label.
			lb.appendStringLine(this.formatter.level3Block(ReportUtils.getMarkLabel(marKind)));
			lb.appendStringLine(this.formatter.openList());
			SortedSet markMetaClasses = new TreeSet();
			AbstractRelationship markRel = null;
			Set skipped = new HashSet();

			// Constraints bounded 0..100000 are merged into a single entry.
			Iterator filteredIter = filtered.iterator();
			while (filteredIter.hasNext()) {
				AbstractRelationship nextRel = (AbstractRelationship) filteredIter.next();

				// Example: bounds 0..UNLIMITED are pooled here, while 1..UNLIMITED or 0..1 go to
				// the list of separate entries.
				if (nextRel.getLowerBound() == 0 && nextRel.getUpperBound() == AbstractRelationship.UNLIMITED) {
					Iterator featureIterator = nextRel.getTargetMetaclass().getAncestorsAndSelf().iterator();
					while (featureIterator.hasNext()) {
						MetaClass nextFeature = (MetaClass) featureIterator.next();
						if (nextFeature.isExternal() && !includeExternal) {
							continue;
						}
						markMetaClasses.add(nextFeature);
					}
					// The first pooled constraint the set yields supplies the wording for the
					// shared entry; the others only add target kinds.
					if (markRel == null) {
						markRel = nextRel;
					}
				} else {
					skipped.add(nextRel);
				}
			}

			// Merged entry for those constraints.
			if (markRel != null) {
				SortedSet filteredConcrete = ReportUtils.namesOfConcrete(markMetaClasses);
				// One concrete kind gives a direct entry; otherwise the entry lists the kinds as
				// variants.
				if (filteredConcrete.size() == 1) {
					lb.appendStringLine(this.formatter.constraintEntry(markRel, (MetaClass) filteredConcrete.iterator().next(),
							builtIn));
				} else {
					lb.appendStringLine(this.formatter.constraintKinds(markRel, this.formatter.variantList(filteredConcrete, builtIn)));
				}
			}

			// One entry for each remaining constraint.
			markIterator = skipped.iterator();
			while (markIterator.hasNext()) {
				AbstractRelationship elemConst = (AbstractRelationship) markIterator.next();

				SortedSet targetMetaClasses = new TreeSet();
				Iterator featureIterator = elemConst.getTargetMetaclass().getAncestorsAndSelf().iterator();
				while (featureIterator.hasNext()) {
					MetaClass nextFeature = (MetaClass) featureIterator.next();
					if (nextFeature.isExternal() && !includeExternal) {
						continue;
					}
					targetMetaClasses.add(nextFeature);
				}

				SortedSet filteredConcrete = ReportUtils.namesOfConcrete(targetMetaClasses);
				// A constraint whose targets leave no concrete kind after filtering is left out.
				if (filteredConcrete.size() == 0) continue;
				if (filteredConcrete.size() == 1) {
					lb.appendStringLine(this.formatter.constraintEntry(elemConst, (MetaClass) filteredConcrete.iterator().next(), 
							builtIn));
				} else if (elemConst.getTargetMetaclass().isInterface()) {
					lb.appendStringLine(this.formatter.constraintItem(elemConst));
				} else {
					lb.appendStringLine(this.formatter.constraintKinds(elemConst, this.formatter.variantList(filteredConcrete, builtIn)));
				}
			}
			lb.appendStringLine(this.formatter.closeList());
		}
		return lb.toString();
	}
}
