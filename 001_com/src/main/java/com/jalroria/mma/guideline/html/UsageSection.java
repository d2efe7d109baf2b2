/*
 * Lists which metaclasses refer to the item in focus, one list entry per mark. mergeByMark maps
 * each mark to the non-private ancestors of its target metaclasses. A mark with a single type is
 * shown through markTypeCondition. A mark with several types shows their public concrete names as
 * a variant list. When there are no references, the body stays empty and the section is not
 * rendered.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.metamodel.MetaClass;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Lists the metaclasses that refer to the item in focus, grouped by mark.
 */

public class UsageSection extends ReportSection {

    UsageSection(GuidelineHtmlWriter formatter, MetaClass itemKind, String label, Collection references) {
        super(formatter, itemKind,  label);

        if (references.size() > 0) {
            Map notesByMark = ReportUtils.mergeByMark(references);
            String listTag = formatter.openList();
            body.appendStringLine(listTag);
            for (Iterator iterator = notesByMark.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (((Set) entry.getValue()).size() == 1) {
                    MetaClass marker = (MetaClass) ((Set) entry.getValue()).iterator().next();
                    String itemTag = formatter.markTypeCondition((MarkKind) entry.getKey(), marker);
                    body.appendStringLine(itemTag);
                } else {
                    Set markers = (Set) entry.getValue();
                    // Abstract types are dropped and the rest are sorted by their public concrete
                    // metaclass, so this list can be shorter than the set.
                    SortedSet names = ReportUtils.namesOfConcrete(markers);
                    body.appendStringLine(formatter.markCondition((MarkKind) entry.getKey(), formatter.variantList(names, false)));
                }
            }
            body.appendStringLine(formatter.closeList());
        }
    }
}
