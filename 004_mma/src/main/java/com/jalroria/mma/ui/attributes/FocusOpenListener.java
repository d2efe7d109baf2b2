/*
 * Treats focus arriving on the documentation editor's edit button as activation of that editor. It
 * does this by calling activate on a fresh ValueFocusListener built on the context's listener set,
 * and losing focus does nothing.
 */
package com.jalroria.mma.ui.attributes;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

/**
 * Activates the documentation editor when its edit button gains focus.
 */
class FocusOpenListener implements FocusListener
{

    final DocumentationEditor owner;
    private final AttributeContext context;

    FocusOpenListener(DocumentationEditor owner, AttributeContext context)
    {
        this.owner = owner;
        this.context = context;
    }

    public void focusLost(FocusEvent focusEvent)
    {
    }

    public void focusGained(FocusEvent focusEvent)
    {
        (new ValueFocusListener(owner, context.getListeners())).activate();
    }


}
