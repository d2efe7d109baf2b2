/*
 * Menu entry that, when run, opens the page editor for the given element with the alternative
 * Metaclass this entry stands for; the constructor takes label and icon from that Metaclass.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.common.ModelPageHelper;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * Menu item for changing an element to an alternative UML type
 * 
 *
 */
class ChangeToAction extends Action {
    final ChangeToMenu parentMenu;

    private final Metaclass elementKind;

    private final EModelElement element;

    public ChangeToAction(ChangeToMenu parentMenu, Metaclass elementKind,
            EModelElement element) {

        super();
        this.parentMenu = parentMenu;

        setText(Dialogs.toMenuText(elementKind.getName()));
        // The icon is resolved against the display of the currently active shell, since this
        // constructor receives no shell of its own.
        setImageDescriptor(ImageProvider.getElementImageDescriptor(CommonUi.getActiveShell2().getDisplay(),
                elementKind));

        this.elementKind = elementKind;
        this.element = element;
    }

    public void run() {
        ModelPageHelper.openPageEditor(element, elementKind);
    }
}
