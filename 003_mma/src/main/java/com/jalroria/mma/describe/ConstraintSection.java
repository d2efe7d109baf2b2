/*
 * Renders the "Additional Constraints" section, which lists the child items that may not be
 * combined, grouped by rule level. The constructor collects the distinct relation groups behind
 * the given links. It then writes one block per level, in the order rule, recommendation, info.
 */
package com.jalroria.mma.describe;

import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.html.HtmlBuffer;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class ConstraintSection extends Section {

	ConstraintSection(GuidelineLinkRenderer r, Metaclass element, Collection links, String areaName,final boolean makePageLink) {
		super(r, element, "Additional Constraints");
		Set relationGroups = new HashSet();
		for (Object element2 : links) {
			ItemLink link = (ItemLink) element2;
			RelationGroup relationGroup = link.getGroup();
			// Links without a group are skipped. With no groups at all the body stays empty and
			// the section renders nothing.
			if (relationGroup != null) {
				relationGroups.add(relationGroup);
			}
		}
		if (relationGroups.size() > 0) {
			body.appendStringLine(renderConstraints(areaName, relationGroups, RuleLevel.RULE,makePageLink));
			body.appendStringLine(renderConstraints(areaName, relationGroups, RuleLevel.RECOMMENDATION,makePageLink));
			body.appendStringLine(renderConstraints(areaName, relationGroups, RuleLevel.INFO,makePageLink));
		}
	}

	private String renderConstraints(String areaName, Set relationGroups, RuleLevel level, final boolean makePageLink) {
		boolean renderEntry = false;
		HtmlBuffer b = new HtmlBuffer();
		for (Object element : relationGroups) {
			RelationGroup relationGroup = (RelationGroup) element;
			// Only groups whose handle equals this level count. The heading and list opening are
			// written once, on the first match, and the list is closed only if it was opened.
			if (level.equals(relationGroup.getHandle())) {
				if (!renderEntry) {
					renderEntry = true;
					b.appendStringLine(renderer.level3Item(GuidelineUtils.categoryLabel(level)));
					b.appendStringLine(renderer.openList());
				}
				Set relations = relationGroup.getRelations();
				// The TreeSet orders the children by their natural ordering before they are passed
				// on as names.
				SortedSet varNames = new TreeSet();
				for (Object element2 : relations) {
					ItemLink link = (ItemLink) element2;
					varNames.add(link.getChild());
				}
				b.appendStringLine(renderer.invalidCombinations(areaName,  GuidelineUtils.toSortedNames(varNames)));
			}
		}
		if (renderEntry) {
			b.appendStringLine(renderer.closeList());
		}
		return b.toString();
	}

}
