/*
 * Collects classifiers in or among the given elements and shows in the property table those that
 * no diagram related to the elements' roots displays. run first gathers each element that is a
 * classifier plus each classifier among its related elements. It then removes the source of each
 * DiagramShape node on every diagram related to each element's root. The remaining set opens in
 * PropertyTableView.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.relation.DiagramShape;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.views.table.PropertyTableView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.Action;

class ShowInvisibleClassifiersAction extends Action {

    /**
     * Elements the action was built with; run walks them twice, once to collect classifiers and
     * once to find diagrams.
     */
    private final Set elements;

    public ShowInvisibleClassifiersAction(Set selection) {
        super();
        setText("All Invisible Classifiers");
        setImageDescriptor(Icons.elementInvisibleIcon.getDescriptor());
        elements = selection;
    }

    public void run() {
        // 1. Find all selected elements
        Set selectedItems = new HashSet();

        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            EModelElement element = (EModelElement) iter.next();

            if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                ToolAccessRegistry.getDiagramAccess().getDiagramNodes(
                        element, true);
            }

            // Classifiers are taken from the related elements returned here and from the element
            // itself; one related to two selected elements is kept once because the result is a
            // set.
            Set internalElements = ModelElementAccess.getRelatedElements(element, false);
            Iterator iterator = internalElements.iterator();
            while (iterator.hasNext()) {
                EModelElement internalElem = (EModelElement) iterator
                        .next();
                if (ItemKindCategory.CLASSIFIER
                        .equals(ModelElementAccess.getItemKind(internalElem)
                                .getCategory())) {
                    selectedItems.add(internalElem);
                }
            }

            if (ItemKindCategory.CLASSIFIER.equals(ModelElementAccess.getItemKind(element).getCategory())) {
                selectedItems.add(element);
            }
        }
        // 2. Find visible elements and remove them from selected items

        Iterator iter = elements.iterator();
        while (iter.hasNext()) {
            EModelElement referencedByElement = (EModelElement) iter.next();

            // Diagrams are looked up from each element's root, so a classifier counts as visible
            // when it appears on any diagram related to that root, not only on diagrams among the
            // given elements.
            Set referencedByDiagrams = ModelElementAccess.getRelatedElements(
                    ModelElementHelper.getRootElement(referencedByElement), false);
            Iterator referencedByDiagramsIter = referencedByDiagrams
                    .iterator();
            while (referencedByDiagramsIter.hasNext()) {
                EModelElement referenceByDiagram = (EModelElement) referencedByDiagramsIter
                        .next();

                if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(referenceByDiagram).getCategory())) {
                    Set nodeElements = ToolAccessRegistry.getDiagramAccess()
                            .getDiagramNodes(referenceByDiagram, true);
                    Iterator nodeElements2 = nodeElements.iterator();
                    while (nodeElements2.hasNext()) {
                        Object nodeElement = nodeElements2.next();
                        // Only DiagramShape nodes hide a classifier; other node objects are
                        // ignored, and removing a source that was never collected has no effect.
                        if (nodeElement instanceof DiagramShape) {
                            DiagramShape ertNode = (DiagramShape) nodeElement;
                            Object mmaElement = ertNode.getSource();
                            selectedItems.remove(mmaElement);
                        }
                    }
                }
            }
        }

        // The view is opened before PropertyTableView.instance is read.
        PropertyTableView.open();
        // The filtered set is shown on its own, with the marks its elements share.
        PropertyTableView.instance.showItems(null,
                selectedItems, null);
    }

}
