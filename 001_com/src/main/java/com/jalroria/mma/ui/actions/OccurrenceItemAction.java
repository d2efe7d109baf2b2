package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.ui.common.ImageRegistry;

import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu action that runs the owning menu's action on the selected
 * elements for one metaclass.
 */
class OccurrenceItemAction extends Action {

    /** The metaclass of this menu action. */
    private final MetaClass elementType;

    /** Icon for this menu action. */
    private final ImageDescriptor imageDescriptor;

    /** This action's parent. */
    final OccurrenceMenuManager owner;

    /** The selected elements */
    private final Set selectedElements;

    /**
     * Constructor for OccurrenceItemAction.
     * @param own The owning menu.
     * @param selectedElementsP The selected elements.
     * @param metaClass The metaclass of this menu action.
     * @param shell The shell whose display provides the icon.
     */
    public OccurrenceItemAction(OccurrenceMenuManager own, Set selectedElementsP,
        MetaClass metaClass, Shell shell) {
        // owner supplies addItems, which run() delegates to.
        owner = own;
        setText(metaClass.getName());
        imageDescriptor = ImageRegistry.descriptorFor(metaClass.getItemKind());
        setImageDescriptor(imageDescriptor);
        elementType = metaClass;
        // The owner's selection set is kept by reference, so later changes to it are seen here.
        selectedElements = selectedElementsP;
    }

    /**
     * @see org.eclipse.jface.action.IAction#run()
     */
    @Override
    public void run() {
        owner.addItems(selectedElements, elementType);
    }
}
