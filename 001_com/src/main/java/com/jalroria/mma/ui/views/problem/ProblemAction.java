/*
 * Base for problem-view actions that act on a set of elements; the constructor sets the action's
 * text and icon.
 */
package com.jalroria.mma.ui.views.problem;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

abstract class ProblemAction
    extends Action
{
    protected final Set elements;

    ProblemAction(Shell shell, String text, ImageDescriptor iconUrl,
                  Set set)
    {
        elements = set;
        setText(text);
        setImageDescriptor(iconUrl);
    }
}
