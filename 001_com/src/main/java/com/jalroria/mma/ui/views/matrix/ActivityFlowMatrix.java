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
        relations = new HashSet();
        // The builder does all its work in its constructor and registers relations on this matrix.
        // It throws ElementException if the root has no connected initial node.
        new ActivityFlowBuilder(this, root, new ArrayList(), monitor);
    }

    /**
     * A null edge yields an implicit relation, used for pin-action and expansion links.
     * countRelations reports a cell holding only such relations as -1.
     */
    BinaryRelation createRelation(ActivityEdge activityedge, ActivityNodeItem activitynodeitem, ActivityNodeItem activitynodeitem1) {
        AbstractRelation abstractrelation;
        if(activityedge == null) {
            abstractrelation = new ImplicitRelation(activitynodeitem, activitynodeitem1);
        } else  {
            abstractrelation = new ElementRelation(activityedge, activitynodeitem, activitynodeitem1);
        }
        relations.add(abstractrelation);
        activitynodeitem.addIncoming(abstractrelation);
        activitynodeitem1.addOutgoing(abstractrelation);
        addSource(activitynodeitem);
        addTarget(activitynodeitem1);
        return abstractrelation;
    }

    /**
     * map belongs to the calling builder. The same node reached through two expansions therefore
     * gets two items with different paths.
     */
    ActivityNodeItem getOrCreateItem(ActivityNode activitynode, List list, Map map) {
        if(map.containsKey(activitynode)) {
            return (ActivityNodeItem)map.get(activitynode);
        } else {
            ActivityNodeItem activitynodeitem = new ActivityNodeItem(this, activitynode, list);
            map.put(activitynode, activitynodeitem);
            return activitynodeitem;
        }
    }

    @Override
    protected EModelElement findSelection(List list, List list1) {
        // Only the last element of a multi-element selection is matched, and the first item with
        // that source wins. A single element yields null.
        if(list1.size() > 1) {
            EModelElement emodelelement = (EModelElement)list1.get(0);
            EModelElement emodelelement1 = (EModelElement)list1.get(list1.size() - 1);
            Iterator iterator = list.iterator();
            do {
                if(!iterator.hasNext())
                    break;
                EModelElement emodelelement2 = (EModelElement)iterator.next();
                if((emodelelement2 instanceof ActivityNodeItem) && ((ActivityNodeItem)emodelelement2).getSource().equals(emodelelement1)) {
                    return emodelelement2;
                }
            } while(true);
            return null;
        } else {
            return null;
        }
    }

    static  {
        // Runs once at class load and adds to the roots list shared by all matrices.
        roots.add(UmlMarkRegistry.guardProperty);
    }
}
