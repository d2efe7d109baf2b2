/*
 * Item filter for transition matrices rooted at one element. It matches behaviour-flow items but
 * drops flows whose source or target is the root, redundant local transitions and internal
 * transitions. The TransitionNavigator for the root is made once and reused for every match.
 * Behaviour flows that are not transitions are decided by includeElement, which accepts all of
 * them by default.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.data.modelaccess.traversal.TransitionNavigator;
import com.jalroria.mma.ui.common.ImageProvider;
import com.jalroria.mma.ui.views.context.AbstractItemFilter;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.resource.ImageDescriptor;

public class TransitionFilter extends AbstractItemFilter {
    private final EModelElement root;
    private final TransitionNavigator navigator;
    private final String label;

    public TransitionFilter(EModelElement root, String label) {
        this.root = root;
        this.navigator = new TransitionNavigator(root);
        this.label = label;
    }

    @Override
    public boolean matches(EModelElement element) {
        if (ItemKindCategory.BEHAVIOR_FLOW.equals(ModelElementAccess.getItemKind(element).getCategory())) {
            // A flow that touches the root is excluded even when it is a transition: a flow whose
            // target equals root returns false here.
            if (root.equals(ModelReferenceFilter.allReferences.getTarget(element)) || root.equals(ModelReferenceFilter.allReferences.getSource(element))) {
                return false;
            }
            // Transitions and stubs are decided in this block and never reach includeElement.
            if (TransitionNavigator.isTransitionOrStub(element)) {
                if (navigator.isRedundantLocal(element)) {
                    return false;
                }
                if (TransitionNavigator.isInternalTransition(element)) {
                    return false;
                }
                return true;
            }
            if (includeElement(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hook for behaviour flows that are not transitions. Overriding it narrows the match without
     * changing the transition rules above.
     */
    protected boolean includeElement(EModelElement element) {
        return true;
    }


    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return ImageProvider.getItemDescriptor(UmlItemKinds.TRANSITION);
    }
}
