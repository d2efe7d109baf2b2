/*
 * Builds the flow matrix of an activity in its constructor by running an ActivityFlowBuilder,
 * which calls back getOrCreateItem for items and createRelation for links. Relations without an
 * edge become ImplicitRelation objects; the rest wrap their ActivityEdge in an ElementRelation.
 * Loading the class adds UmlMarkRegistry.guardProperty to the shared roots list.
 */
package com.jalroria.mma.ui.views.matrix;

import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.ActivityEdge;
import org.eclipse.uml2.uml.ActivityNode;

import com.jalroria.mma.data.modelaccess.elements.AbstractRelation;
import com.jalroria.mma.data.modelaccess.elements.BinaryRelation;
import com.jalroria.mma.data.modelaccess.elements.ElementRelation;
import com.jalroria.mma.data.modelaccess.elements.ImplicitRelation;

public class ActivityFlowMatrix extends AbstractMatrixModel3 {
    private final Set relations;

    public ActivityFlowMatrix(EModelElement root, IProgressMonitor monitor) {
        super(root, "Activity Flows");
        // relations must exist before the builder runs, since the builder calls createRelation
        // from inside this constructor.
        relations = new HashSet();
        // The builder object is not kept; what remains of it are the items and relations it
        // registered on this matrix.
        new ActivityFlowBuilder(this, root, new ArrayList(), monitor);
    }

    BinaryRelation createRelation(ActivityEdge edge, ActivityNodeItem source, ActivityNodeItem target) {
        AbstractRelation relation;
        if(edge == null) {
            relation = new ImplicitRelation(source, target);
        } else  {
            relation = new ElementRelation(edge, source, target);
        }
        relations.add(relation);
        source.addIncoming(relation);
        target.addOutgoing(relation);
        addSource(source);
        addTarget(target);
        return relation;
    }

    ActivityNodeItem getOrCreateItem(ActivityNode node, List path, Map map) {
        // map is the calling builder's own map, so uniqueness holds per level: the same node in
        // two expanded levels gets two items.
        if(map.containsKey(node)) {
            return (ActivityNodeItem)map.get(node);
        } else {
            ActivityNodeItem item = new ActivityNodeItem(this, node, path);
            map.put(node, item);
            return item;
        }
    }

    @Override
    protected EModelElement findSelection(List list, List selection) {
        // With at most one selected element nothing is found. Otherwise the result is the first
        // ActivityNodeItem in list whose source equals the last selected element, or null.
        if(selection.size() > 1) {
            EModelElement first = (EModelElement)selection.get(0);
            EModelElement last = (EModelElement)selection.get(selection.size() - 1);
            Iterator iterator = list.iterator();
            do {
                if(!iterator.hasNext())
                    break;
                EModelElement item = (EModelElement)iterator.next();
                if((item instanceof ActivityNodeItem) && ((ActivityNodeItem)item).getSource().equals(last)) {
                    return item;
                }
            } while(true);
            return null;
        } else {
            return null;
        }
    }

    static  {
        roots.add(UmlMarkRegistry.guardProperty);
    }
}
