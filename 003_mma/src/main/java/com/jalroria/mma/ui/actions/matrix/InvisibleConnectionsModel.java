package com.jalroria.mma.ui.actions.matrix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.readonly.ElementRelation;
import com.jalroria.mma.data.modelaccess.traversal.ModelReferenceFilter;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Model listing all invisible connections associated with a model element subtree.
 * 
 */
class InvisibleConnectionsModel extends AbstractActivationSource {

    /**
     * Creates model for entire subtree rooted at the given element.
     * 
     * @param root root element of the subtree
     */
    public InvisibleConnectionsModel(EModelElement root) {
		this.root = root;
        // Filled immediately, so the model has content as soon as it is opened.
        rebuild();
	}

	@Override
    public String validateSelection(EModelElement selection) {
		// Each selection check recomputes the whole subtree; null is returned for every selection.
		rebuild();
		return null;
    }

	@Override
    public void rebuild() {
		elements = new HashSet();
        // Looked up once for root and used to check every relation in the subtree.
        Set hidden = ModelElementAccess.getDiagramEdgeElements(root);
        Set reachable = ModelElementAccess.collectReachable(root, true);
        Set outgoing;
        for (Iterator it = reachable.iterator(); it.hasNext();) {
            EModelElement element = (EModelElement) it.next();
            outgoing = ModelReferenceFilter.allRelations.getOutgoing(element);
            // if reach relation
			for (Iterator iterator = outgoing.iterator(); iterator.hasNext();) {
                EModelElement relation = (EModelElement) iterator.next();
                // Relations whose far end (getSource, see ModelReferenceFilter) is outside the
                // subtree are skipped, so only connections within the subtree are kept.
                if (reachable.contains(ModelReferenceFilter.allReferences.getSource(relation))
						&& !hidden.contains(relation)) {
					elements.add(relation);
				}
			}
            // if reach association
            outgoing = ModelReferenceFilter.directedAssociations.getOutgoing(element);
            for (Iterator iterator = outgoing.iterator(); iterator.hasNext();) {
                EModelElement relation = (EModelElement) iterator.next();
                // Only ElementRelation associations qualify, because the hidden check needs their
                // named element. Their getSource is this element, so the far end is getTarget.
                if (relation instanceof ElementRelation
                        && reachable.contains(((ElementRelation) relation).getTarget())
                        && !hidden.contains(((ElementRelation) relation).getNamedElement())) {
					elements.add(relation);
				}
			}
        }
		
    }

	@Override
    public Object getActivation() {
        return "Invisible Connections";
    }

    @Override
	public Object getTitle() {
		return root;
	}

    private final EModelElement root;
}
