/*
 * Trace tree model whose children are the elements the connector finder reports as connected, and
 * whose parents are the elements' owners; with a root relation, only children whose metaclass is
 * in the allowed set are kept.
 */
package com.jalroria.mma.ui.views.tracetree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.modelaccess.navigation.ConnectorFinder;

public class ModelTraceTree extends TraceTreeModel {

    private final ConnectorFinder modelAccess;

    public ModelTraceTree(ConnectorFinder modelAccess, EModelElement root, MetaClass relation) {
        super(root, relation);
        this.modelAccess = modelAccess;
    }

    @Override
    protected List findRelated(EModelElement element) {
        // Order here does not matter, because getChildNodes sorts the returned children
        // afterwards.
        Set related = modelAccess.findConnected(element);
        List result = new ArrayList();
        for (Object obj : related) {
            EModelElement child = (EModelElement) obj;
            MetaClass relation = ActivationManager.getDefaultManager().metaClassOf(child);
            // With no root relation every connected element is kept, whatever its metaclass.
            if (rootRelation == null) {
                result.add(child);
            } else if (allowedRelations.contains(relation)) {
                result.add(child);
            }
        }
        return result;
    }

    @Override
    protected EModelElement findParent(EModelElement element) {
        return modelAccess.findOwner(element);
    }

}
