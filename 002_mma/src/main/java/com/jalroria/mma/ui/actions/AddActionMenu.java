package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.business.rules.AssociationPairs;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.definition.KindThenNameComparator;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Icons;
import com.jalroria.mma.ui.common.TreeModelBuilder;
import com.jalroria.mma.ui.common.ModelTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu for adding new elements to the model.
 * 
 *
 */
class AddActionMenu extends ShellMenuManager {
    /**
     * The selection this menu was built for; every AddElementAction and the GuidedAddAction
     * created from a single selected element receive it.
     */
    private final IItemSelection itemSelection;

    /**
     * All entries are built here, before the menu is shown. Without a target item, kinds are
     * offered that can be added from the source alone; with a target item, items that connect
     * source and target are offered.
     */
    AddActionMenu(Shell shell, IItemSelection itemSelection) {
        super(shell, "Add", Icons.addAltIcon.getDescriptor(), "");
        this.itemSelection = itemSelection;

        boolean hasEntries = false;
        if (itemSelection.getTargetItem() == null) {
            // add items one selected element
            EModelElement addElementBase = itemSelection.getSourceItem();
            // Only diagram-category selections are redirected to the element held in their
            // DIAGRAM_CONTEXT mark; any other selection is used as the base directly.
            if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(
                    addElementBase).getCategory())) {
                // diagrams are suggested on related elements if selected
                addElementBase = (EModelElement) ModelElementAccess.getMarkValue(addElementBase,
                        (MarkKind) UmlMarkRegistry.rootElementRelation);
            }
            // canAddFromElement always receives the element found above, never the diagram itself.
            hasEntries = canAddFromElement(addElementBase);
        } else {
            // Add add a item between two selected items (element or diagram)
            hasEntries = canAddBetween(itemSelection);
        }

        // The placeholder is what MenuEventListener looks for when it disables this submenu's
        // parent item.
        if (hasEntries == false) {
            // Menu is EMPTY
            add(new EmptyMenuAction());
        }
    }

    /**
     * Determines items that can be added based on one selected items
     * 
     * @param element
     *            The selected element.
     */
    private boolean canAddFromElement(EModelElement element) {
        // Elements without a wrapper offer nothing, so the menu falls back to the placeholder.
        if (ModelElementHelper.hasWrapper(element) == false) {
            return false;
        }

        Set relatedList = null;
        // For a diagram, the candidates are the diagram's affected elements; for anything else,
        // they are the editable targets among the related elements.
        if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
            // suggest elements based on diagram content
            relatedList = ModelElementHelper
                    .getAffectedElements((Diagram) element);
        } else {
            // find elements based on related model elements
            relatedList = ModelElementHelper.collectEditableTargets(
                    ModelElementHelper.collectRelatedElements(element, null,
                            true));
        }

        // filter out association options
        Set fillteredList = new HashSet();
        Iterator iterator = relatedList.iterator();
        while (iterator.hasNext()) {
            Metaclass item = (Metaclass) iterator.next();
            // With a single selection, association kinds are never offered; they can come only
            // from canAddBetween.
            if (UmlItemKinds.isAssociationKind(item.getItemKind())) {
                continue;
            } else {
                fillteredList.add(item);
            }
        }

        // This returns false when every candidate was an association kind.
        return addKindItems(itemSelection, fillteredList);
    }

    /**
     * Determines options when adding a new item between two existing model
     * items.
     * 
     * @return boolean
     */
    private boolean canAddBetween(IItemSelection itemSelection) {
        // Only called from the constructor when a target item exists, so lastElement is not null
        // here.
        EModelElement firstElement = itemSelection.getSourceItem();
        EModelElement lastElement = itemSelection.getTargetItem(); // (Optional)

        if (ModelElementHelper.hasWrapper(firstElement) == false) {
            return false;
        }

        if (ToolAccessRegistry.getDiagramAccess().isDiagram(
                firstElement)
                || ToolAccessRegistry.getDiagramAccess()
                        .isDiagram(lastElement)) {
            /*
             * Add/Relate elements option requires that none of the elements are
             * (linked) diagrams
             */
            return false;
        }

        // determine relations based on detail elements
        Set addingItems = AssociationPairs.findSharedAssociations(
                firstElement, lastElement);
        // The other finders' results are merged into the set returned by findAssociatedItems,
        // which must therefore accept additions.
        addingItems.addAll(AssociationPairs.collectRelatedTargets(firstElement,
                lastElement));
        addingItems.addAll(AssociationPairs.findBehaviorFlows(firstElement,
                lastElement));

        Set fillteredList = new HashSet();
        Iterator iterator = addingItems.iterator();
        while (iterator.hasNext()) {
            Metaclass item = (Metaclass) iterator.next();

            // Only linkable items are checked; non-linkable items are always kept.
            if (item.isTransientFlag() && !isRelationAllowed(item, firstElement,
                    lastElement)) {
                // disable the linking option since "owner-owned" relation is
                // not allowed
                continue;
            } else {
                fillteredList.add(item);
            }
        }

        if (fillteredList.isEmpty()) {
            return false;
        } else {
            return addKindItems(itemSelection, fillteredList);
        }
    }

    /**
     * Determines if a association between the given elements is allowed.
     */
    private boolean isRelationAllowed(Metaclass associationElement,
            EModelElement firstElement, EModelElement lastElement) {

        // Association kinds are always allowed. For other kinds, the answer is false when the
        // source already has an association of this meta class whose RELATION_TARGET mark equals
        // lastElement.
        if (UmlItemKinds.isAssociationKind(associationElement
                .getItemKind())) {
            return true;
        } else {
            // for non-association elements do a further check; don't allow
            // creating the association if there already is a owner-owned
            // relation
            Set associations = ModelElementAccess.getRelatedElements(firstElement,
                    Boolean.valueOf(false));
            Iterator iter = associations.iterator();
            while (iter.hasNext()) {
                EModelElement association = (EModelElement) iter.next();
                if (associationElement.equals(ActivationManager.getInstance()
                        .getKind(association))) {
                    try {
                        // add unless the association contains an owner-owned
                        // relation
                        if (lastElement
                                .equals(ModelElementAccess.getMarkValue(association,
                                        (MarkKind) UmlMarkRegistry.targetRelation))) {
                            return false;
                        }
                    } catch (Exception e) {
                        // A failing mark read counts as no match, and checking moves on to the
                        // next association.
                        continue;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Fills this menu from kindItems, then appends a separator and the guided entry. It returns
     * false and adds nothing when the set is null or empty.
     */
    private boolean addKindItems(IItemSelection fromItemSelection, Set kindItems) {
        if (kindItems == null || kindItems.size() == 0) {
            return false;
        }

        ItemKind previousKind = null;
        // Fewer than 20 items give a flat sorted list, and 20 or more give ItemTree submenus; for
        // example, 19 items are flat and 20 are grouped.
        if (kindItems.size() < 20) {
            // Show list of elements
            List sortedKindItemList = new ArrayList(kindItems);
            Collections.sort(sortedKindItemList, new KindThenNameComparator());
            Iterator iterator = sortedKindItemList.iterator();
            while (iterator.hasNext()) {
                Metaclass kindItem = (Metaclass) iterator.next();
                // Separators only split neighbouring entries, so the grouping depends on the
                // comparator order above.
                if ((previousKind != null)
                        && (previousKind.similar(kindItem.getItemKind()) == false)) {
                    add(new Separator());
                }
                previousKind = kindItem.getItemKind();
                add(new AddElementAction(this, kindItem, shell,
                        fromItemSelection));
            }
        } else {
            // Show separate elements groups
            TreeModelBuilder itemTree = new TreeModelBuilder(kindItems);
            ModelTreeNode treeRoot = itemTree.getRootNode();
            addGroupedItems(treeRoot, this, fromItemSelection);
        }

        add(new Separator());
        // The guided wizard always gets the full unsorted set, whichever layout was used.
        add(new GuidedAddAction(shell, fromItemSelection, kindItems));

        return true;
    }

    /**
     * Mirrors the ItemTree recursively: Metaclass children become add entries, and every other
     * child is cast to ModelNode and becomes a named submenu filled by recursion. Within one
     * level, a separator goes between consecutive items whose categories differ.
     */
    private void addGroupedItems(ModelTreeNode treeNode, MenuManager menu,
            IItemSelection fromItemSelection) {

        ItemKindCategory prevGroupName = null;

        Iterator iterator = TreeModelBuilder.sortedChildren(treeNode).iterator();
        while (iterator.hasNext()) {
            ModelTreeNode subNode = (ModelTreeNode) iterator.next();
            if (subNode.getData() instanceof Metaclass) {
                Metaclass kindItem = (Metaclass) subNode.getData();
                if (prevGroupName != null
                        && prevGroupName.equals(kindItem
                                .getItemKind().getCategory()) == false) {
                    menu.add(new Separator());
                }
                prevGroupName = kindItem.getItemKind().getCategory();
                // Actions inside submenus still take this top menu as parent and use its shell.
                menu.add(new AddElementAction(this, kindItem, shell,
                        fromItemSelection));
            } else {
                ModelNode groupItem = (ModelNode) subNode
                        .getData();
                MenuManager sub = new MenuManager(
                        groupItem.getName());
                menu.add(sub);
                addGroupedItems(subNode, sub, fromItemSelection);
            }
        }
    }

}
