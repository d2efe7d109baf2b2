package com.jalroria.mma.ui.views.detail;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

/**
 * This action is used to navigate from an element name in the view to the corresponding
 * element in the explorer.
 */
public class NavigateToElementAction extends Action {

    private final EModelElement target;

    /**
     * Creates the navigate action using an object that is the target object for the
     * navigation.
     * @param target the element to which selection in explorer should be set.
     */
    public NavigateToElementAction(final EModelElement target) {
        // Only the unwrapped element is stored, and the metaclass lookup below uses it as well.
        this.target = ModelLabels.unwrapElement(target);
        setImageDescriptor(DialogUtils.getNavigateIcon().getImageDescriptor());
        final ActivationManager mgr = ActivationManager.getDefaultManager();
        final String name;
        final MetaClass metaClass = mgr.metaClassOf(this.target);
        // When no metaclass is bound to the element, the label of its item kind names it instead.
        if (metaClass == null) {
            name = ModelElementAccess.getItemKind(this.target).getLabel();
        } else {
            name = metaClass.getPublicConcreteMetaClass().getName();
        }
        // Text reads "Navigate to <kind> in <explorer view name>".
        setText("Navigate to " + name + " in " + ToolAccessRegistry.getUIAccess().getExplorerViewName());
        setToolTipText("");
    }
    
    /** {@inheritDoc} */
    @Override
    public void run() {
        // A null target makes the action do nothing.
        if (target != null) {
            ToolAccessRegistry.getUIAccess().selectItemInExplorer(target);
        }
    }

}
