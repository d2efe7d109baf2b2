/*
 * Builds the section of problems found on one element, leaving out invalid-value and invalid-item
 * problems. When the settings include content, it adds one indented message for each problem whose
 * category severity the owner shows. When content is excluded or no problem qualifies, the section
 * is marked empty.
 */
package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.problem.InvalidItem;
import com.jalroria.mma.problem.InvalidValueProblem;
import com.jalroria.mma.problem.Problem;

import java.util.Iterator;

import org.eclipse.emf.ecore.EModelElement;

class ProblemsSection extends Section
{
    ProblemsSection(HtmlItemRenderer owner, ReportOptions settings,
        EModelElement element)
    {
        super(owner, settings, "Other Problems");
        boolean empty = true;
        if (settings.includesContent())
        {
            Iterator iProblems = ActivationManager.getDefaultManager().getTargets(
                element).iterator();
            while (iProblems.hasNext())
            {
                Problem problem = (Problem) iProblems.next();
                if ((owner.isSeverityShown(problem.getCategory()))
                    && (!(problem instanceof InvalidValueProblem))
                    && (!(problem instanceof InvalidItem)))
                {

                    empty = false;

                    this.html.appendLine(this.owner.indentedMessage(problem));
                }
            }
        }
        if (empty)
            markEmpty();
    }
}
