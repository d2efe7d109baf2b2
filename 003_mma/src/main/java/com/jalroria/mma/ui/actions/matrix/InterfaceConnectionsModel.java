/*
 * Collects usages of interfaces found by recursively walking the related elements of a root,
 * passing each interface to InterfaceRelations.collectUsages. The set is built in the constructor
 * and rebuilt on every selection check.
 */
package com.jalroria.mma.ui.actions.matrix;

import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.traversal.InterfaceRelations;
import com.jalroria.mma.ui.views.matrix.activation.AbstractActivationSource;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

class InterfaceConnectionsModel extends AbstractActivationSource {

    public InterfaceConnectionsModel(EModelElement root) {
		this.root = root;
        rebuild();
	}

    @Override
	public void rebuild() {
		// Replaced on each rebuild, so results never pile up across rebuilds.
		elements = new HashSet();
		collectInterfaces(root, elements);
    }

	@Override
    public Object getActivation() {
		return "All Interface Connections";
	}

    /**
     * The starting element itself is never tested as an interface; only the elements reached
     * through getRelatedElements are. Recursion also continues below interfaces, so nested ones
     * are collected.
     */
    protected void collectInterfaces(EModelElement element, Set through) {
		for (Iterator iterator = ModelElementAccess.getRelatedElements(element, false).iterator(); iterator.hasNext();) {
			EModelElement child = (EModelElement) iterator.next();
            if (UmlItemKinds.INTERFACE.equals(ModelElementAccess.getItemKind(child))) {
				InterfaceRelations.collectUsages(child, through);
			}
			collectInterfaces(child, through);
		}
	}

    @Override
    public String validateSelection(EModelElement selection) {
		// Every selection triggers a full rebuild before returning null, so its cost grows with
		// the size of the walked tree.
		rebuild();
		return null;
    }

    @Override
	public Object getTitle() {
		return root;
	}

    private final EModelElement root;
}
