/*
 * Problem filter limited to one element, optionally with its related elements. reset recomputes
 * the element set, and matches tests each problem's model element against it. describe gives label
 * lines naming the scope.
 */
package com.jalroria.mma.ui.views.problem;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.business.problems.Problem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class ElementProblemContent extends ProblemFilter
{
    private final Set elements = new HashSet();
    private final EModelElement element;
    private final boolean nested;
    final ProblemView view;

    ElementProblemContent(ProblemView tree, EModelElement item, boolean nested)
    {
        view = tree;
        this.nested = nested;
        element = item;
        reset();
    }

    public void reset()
    {
        elements.clear();
        // With no element the set stays empty, and matches then accepts every problem instead.
        if (element != null)
        {
            elements.add(element);
            if (nested)
            {
                elements.addAll(ModelElementAccess.getRelatedElements(element, false));
            }
        }
    }

    public List describe()
    {
        List info = new ArrayList();
        info.add("Scope");
        info.add(element);
        if (nested)
        {
            info.add("");
            info.add("including nested items");
        }
        return info;
    }

    public boolean matches(Problem property)
    {
        if (element == null)
        {
            return true;
        }
        else
        {
            // Membership is checked against the set as of the last reset, so changes to related
            // elements show only after reset runs.
            return elements.contains(property.getModelElement());
        }
    }
}
