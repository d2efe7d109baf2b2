/*
 * Writes the "Other Problems" section for a selected item. Only when a problem filter is active,
 * it walks the items returned as referencing the selected item, treats each as a Problem, and
 * lists those whose kind the renderer shows, leaving out invalid property values and invalid
 * marks.
 */
package com.jalroria.mma.report;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.InvalidMark;
import com.jalroria.mma.business.problems.InvalidPropertyValue;
import com.jalroria.mma.business.problems.Problem;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

class OtherProblemsSection extends Section {

    OtherProblemsSection(ItemHtmlRenderer renderer, PublishOptions options,
        EModelElement selectedItem) {
        super(renderer, options, "Other Problems");

        // Without a problem filter the section stays empty and is never marked as having content.
        if (!options.hasProblemFilter()) {
            return;
        }

        Collection references = ActivationManager.getInstance().getReferencingElements(selectedItem);

        for (Iterator elemIter = references.iterator(); elemIter.hasNext();) {
            // Each referencing item is cast to Problem, so the collection must hold only problems.
            Problem problem = (Problem) elemIter.next();
            if (renderer.shouldShow(problem.getKind())) {
                // Invalid property values and invalid marks are left out of this section.
                if (!(problem instanceof InvalidPropertyValue)
                    && !(problem instanceof InvalidMark)) {
                    out.appendStringLine(this.h.indentedRelation(problem));
                    // Marked after each written line, so the flag is set only when at least one
                    // problem was actually listed.
                    markHasContent();
                }
            }
        }
    }
}
