/*
 * Builds a section of KEY-severity marks only. ReportUtils.excludeSkippedMarks first removes the
 * skipped marks, and the remaining key marks are rendered by the inherited listByKind. With no key
 * marks left, the body stays empty.
 */
package com.jalroria.mma.guideline.html;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.common.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SpecialMarkSection extends ConstraintListSection {

    SpecialMarkSection(GuidelineHtmlWriter htmlWriter,
            MetaClass contextElement, String title, Collection marks) {

        super(htmlWriter, contextElement, title);

        Collection visibleMarks = ReportUtils.excludeSkippedMarks(marks);

        // Keep only the key marks.
        Iterator it = visibleMarks.iterator();
        List filteredMarks = new ArrayList();
        while (it.hasNext()) {
            MetaProperty mark = (MetaProperty)it.next();
            if (Severity.KEY.equals(mark.getSeverity())) {
                filteredMarks.add(mark);
            }
        }

        // The list is added only when at least one key mark remains.
        if (filteredMarks.size() > 0) {
            this.body.appendStringLine(listByKind(filteredMarks, Severity.KEY));
        }
    }
}
