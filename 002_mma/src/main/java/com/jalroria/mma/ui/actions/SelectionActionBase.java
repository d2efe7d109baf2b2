/*
 * Abstract base for submenus that offer one entry per metaclass reachable from the current
 * selection. The constructor keeps the handled selected elements and picks a layout: a fallback
 * entry for none, occurrence and per-element menus for one, and menus grouped by owning metamodel
 * for several. Reachable metaclasses are found by walking the owned parts of an element's
 * metaclass and keeping those bound in its activation and accepted by the subclass;
 * addGroupedMenus turns the resulting sets into nested menus of ElementAction entries. Subclasses
 * decide what a chosen entry does through applyToElements and showAll, and which metaclasses
 * appear through accepts.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.modelrules.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.metamodel.ModelNodeComparator;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.Dialogs;
import com.jalroria.mma.ui.common.TreeModelBuilder;
import com.jalroria.mma.ui.common.ModelTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public abstract class SelectionActionBase extends ShellMenuManager {
    /**
     * Handled elements from the selection; every ElementAction built here receives this same set
     * when it runs.
     */
    private final Set selectedElements = new HashSet();
    protected final IItemSelection selection;

    /**
     * Called by each ElementAction with the shared selected set and the metaclass of that entry.
     */
    protected abstract void applyToElements(Set set, Metaclass modelItem);

    protected abstract void showAll(Set set);

    /**
     * Filters every candidate metaclass, both for occurrences and for reachable targets; it runs
     * during this constructor, before any subclass constructor body, so it may only use state that
     * exists at that point.
     */
    protected abstract boolean accepts(Metaclass modelItem);

    protected SelectionActionBase(Shell shell, String title, ImageDescriptor imageDescriptor, IItemSelection itemSelection) {
        super(shell, title, imageDescriptor, null);
        this.selection = itemSelection;

        Iterator itr = itemSelection.getSelectedItems().iterator();
        while (itr.hasNext()) {
            EModelElement modelElement = (EModelElement) itr.next();
            if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(modelElement))) {
                this.selectedElements.add(modelElement);
            }
        }

        // Each branch adds at least one entry: zero handled elements get the fallback, one element
        // gets its own menus or an EmptyMenuAction, several get merged group menus or the
        // fallback.
        if (this.selectedElements.isEmpty()) {
            add(createFallbackAction(itemSelection));
        } else if (this.selectedElements.size() == 1) {
            if (!addElementActions((EModelElement) this.selectedElements.iterator().next())) {
                add(new EmptyMenuAction());
            }
        } else if (!addSelectionMenus(this.selectedElements)) {
            add(createFallbackAction(itemSelection));
        }
    }

    /**
     * Subclasses can override this to replace the EmptyMenuAction used when nothing usable is
     * selected or the merged group menus come out empty.
     */
    protected IAction createFallbackAction(IItemSelection itemSelection) {
        return new EmptyMenuAction();
    }

    /**
     * Returns true when at least one entry was added: the occurrence action, if the element has
     * any reference and an accepted kind, followed by its target and activation menus.
     */
    protected boolean addElementActions(EModelElement modelElement) {
        boolean hasAction = false;
        if (ModelElementAccess.hasAnyReference(modelElement)) {
            hasAction = addOccurrenceAction(modelElement);
        }
        return addElementMenus(modelElement, this, hasAction);
    }

    /**
     * The separator flag doubles as the result: it enters as whether something is already in the
     * menu and leaves true once anything has been added. Elements without a metaclass or wrapper,
     * and diagrams, add nothing.
     */
    private boolean addElementMenus(EModelElement modelElement, MenuManager menu, boolean separatorNeeded) {
        Metaclass metaClass = ActivationManager.getInstance().getKind(modelElement);

        if (metaClass == null || !ModelElementHelper.hasWrapper(modelElement)
            || ToolAccessRegistry.getDiagramAccess().isDiagram(modelElement)) {
            return separatorNeeded;
        }

        ActivationTracker activation = ActivationManager.getInstance().getActivationOf(modelElement);
        Set elementItems = collectTargets(activation, metaClass);
        Set elementActivations = collectActivationsFor(activation, modelElement);

        if (elementItems != null && !elementItems.isEmpty()) {
            if (separatorNeeded) {
                // Separators go to this menu manager directly; the only caller passes this as
                // menu, so they land beside the entries.
                add(new Separator());
            }
            TreeModelBuilder itemTree = new TreeModelBuilder(elementItems);
            addGroupedMenus(itemTree.getRootNode(), menu);
            separatorNeeded = true;
        }

        if (!elementActivations.isEmpty()) {
            separatorNeeded = addActivationMenus(elementActivations, modelElement, menu, separatorNeeded);
        }

        return separatorNeeded;
    }

    /**
     * Keeps the listeners of the element's activation that the manager still lists among all
     * activations and for which isAncestorOrSelf holds between the element and the listener's
     * element.
     */
    private Set collectActivationsFor(ActivationTracker activation, EModelElement modelElement) {
        Set activations = new HashSet();

        Set allActivations = activation.getActivationListeners();
        Iterator itr = allActivations.iterator();
        while (itr.hasNext()) {
            ActivationTracker a = (ActivationTracker) itr.next();
            if (ActivationManager.getInstance().getAllActivations().contains(a)
                && com.jalroria.mma.data.modelaccess.ModelElementHelper.isAncestorOrSelf(modelElement, a.getElement())) {
                activations.add(a);
            }
        }

        return activations;
    }

    /**
     * Activations with no metaclass for their element, or on diagrams, are skipped; the rest add
     * their reachable targets to their data model's set. Submenus come out in HashMap order, and
     * one is created for every group key.
     */
    private boolean addActivationMenus(Set activations, EModelElement modelElement, MenuManager menu,
                                       boolean separatorNeeded) {

        // Items are gathered per MetaModel, so several activations of the same group share one
        // submenu.
        Map groupItemsMap = new HashMap();

        Iterator itr = activations.iterator();
        while (itr.hasNext()) {
            ActivationTracker a = (ActivationTracker) itr.next();
            Metaclass metaClass = ActivationManager.getInstance().getKind(a.getElement());

            if (metaClass == null || ToolAccessRegistry.getDiagramAccess().isDiagram(a.getElement())) {
                continue;
            }

            MetaModel group = a.getDataModel();
            Set groupItems = (Set) groupItemsMap.get(group);
            if (groupItems == null) {
                groupItems = new HashSet();
                groupItemsMap.put(group, groupItems);
            }

            groupItems.addAll(collectTargets(a, metaClass));
        }

        if (!groupItemsMap.isEmpty()) {
            if (separatorNeeded) {
                add(new Separator());
            }

            Iterator entryItr = groupItemsMap.entrySet().iterator();
            while (entryItr.hasNext()) {
                Map.Entry entry = (Map.Entry) entryItr.next();
                MetaModel group = (MetaModel) entry.getKey();
                Set groupItems = (Set) entry.getValue();
                MenuManager childMenu = new MenuManager(group.getName());
                add(childMenu);
                TreeModelBuilder tree = new TreeModelBuilder(groupItems);
                addGroupedMenus(tree.getRootNode(), childMenu);
            }

            separatorNeeded = true;
        }

        return separatorNeeded;
    }

    /**
     * Merges the reachable targets of all usable selected elements by the metamodel owning each
     * element's metaclass. Two classes from one metamodel give a single flat list in this menu,
     * while elements from metamodels A and B give submenus A and B in comparator order, skipping
     * any group with no targets. Returns whether any entry was added.
     */
    protected boolean addSelectionMenus(Set selectedElements) {
        boolean result = false;
        Map groupItemsMap = new HashMap();
        Iterator itr = selectedElements.iterator();
        while (itr.hasNext()) {
            EModelElement modelElement = (EModelElement) itr.next();
            Metaclass metaClass = ActivationManager.getInstance().getKind(modelElement);

            if (metaClass == null || !ModelElementHelper.hasWrapper(modelElement)
                || ToolAccessRegistry.getDiagramAccess().isDiagram(modelElement)) {
                continue;
            }

            MetaModel group = metaClass.getOwnerModel();
            Set items = (Set) groupItemsMap.get(group);
            if (items == null) {
                items = new HashSet();
                groupItemsMap.put(group, items);
            }

            ActivationTracker activation = ActivationManager.getInstance().getActivationOf(modelElement);
            items.addAll(collectTargets(activation, metaClass));
        }

        if (groupItemsMap.isEmpty()) {
            return false;
        }

        // A single group is laid out directly in this menu without a wrapping submenu.
        if (groupItemsMap.size() == 1) {
            Map.Entry entry = (Map.Entry) groupItemsMap.entrySet().iterator().next();
            Set items = (Set) entry.getValue();
            if (items.isEmpty()) {
                return false;
            }
            TreeModelBuilder tree = new TreeModelBuilder((Collection) entry.getValue());
            addGroupedMenus(tree.getRootNode(), this);
            return true;
        }

        List sortedGroups = new ArrayList(groupItemsMap.keySet());
        Collections.sort(sortedGroups, ModelNodeComparator.INSTANCE);

        // one submenu per group, in sorted order
        Iterator groupItr = sortedGroups.iterator();
        while (groupItr.hasNext()) {
            MetaModel group = (MetaModel) groupItr.next();
            Set items = (Set) groupItemsMap.get(group);
            if (!items.isEmpty()) {
                MenuManager childMenu = new MenuManager(Dialogs.toMenuText(group.getName()));
                add(childMenu);
                TreeModelBuilder tree = new TreeModelBuilder((Collection) items);
                addGroupedMenus(tree.getRootNode(), childMenu);
                result = true;
            }
        }

        return result;
    }

    /**
     * Adds one Show all Occurrences entry covering every accepted kind of the element, or nothing
     * when no kind is accepted.
     */
    protected boolean addOccurrenceAction(EModelElement modelElement) {
        Set occurrences = ActivationManager.getInstance().getKindsOf(modelElement);
        Set matchingItems = new HashSet();

        Iterator itr = occurrences.iterator();
        while (itr.hasNext()) {
            Metaclass item = (Metaclass) itr.next();
            if (accepts(item)) {
                matchingItems.add(item);
            }
        }

        if (!matchingItems.isEmpty()) {
            add(new ShowOccurrencesAction(this, matchingItems));
            return true;
        }
        return false;
    }

    /**
     * Walks the ItemTree. Metaclass leaves become ElementAction entries, and every other node
     * becomes a nested submenu. Abstract, derived and hidden items are left out. lastKind starts
     * over at each menu level, so separators only split kinds within one menu.
     */
    private void addGroupedMenus(ModelTreeNode treeNode, MenuManager menuManager) {
        ItemKind lastKind = null;
        List children = TreeModelBuilder.sortedChildren(treeNode);
        Iterator itr = children.iterator();
        while (itr.hasNext()) {
            ModelTreeNode childNode = (ModelTreeNode) itr.next();
            if (childNode.getData() instanceof Metaclass) {
                Metaclass item = (Metaclass) childNode.getData();
                // Metaclasses with any of these three flags set get no entry; their siblings are
                // still listed.
                if (!item.isPrivate() && !item.isPublicFlag() && !item.isInterfaceFlag()) {
                    // separate items of different kinds
                    if (lastKind != null && !lastKind.similar(item.getItemKind())) {
                        menuManager.add(new Separator());
                    }
                    lastKind = item.getItemKind();
                    menuManager.add(new ElementAction(this, selectedElements, item, shell));
                }
            } else {
                ModelNode node = (ModelNode) childNode.getData();
                // Non-metaclass nodes become submenus named after the node, filled by the same
                // walk one level down.
                MenuManager childMenu = new MenuManager(node.getName());
                menuManager.add(childMenu);
                addGroupedMenus(childNode, childMenu);
            }
        }
    }

    /**
     * Returns the accepted metaclasses reachable from modelItem that the activation binds, each
     * replaced by its public metaclass or itself; a fresh visited set per call keeps cyclic part
     * graphs from recursing forever.
     */
    Set collectTargets(ActivationTracker activation, Metaclass modelItem) {
        Set targets = new HashSet();
        Set visitedTypes = new HashSet();
        collectTargetsRecursive(activation, modelItem, targets, visitedTypes);
        return targets;
    }

    private void collectTargetsRecursive(ActivationTracker activation, Metaclass modelItem, Set targets, Set visitedTypes) {
        Iterator assocItr = modelItem.getOwnedParts().iterator();
        while (assocItr.hasNext()) {
            ItemLink associationEnd = (ItemLink) assocItr.next();
            Metaclass relatedItem = associationEnd.getChild();
            Iterator relatedItemItr = relatedItem.getLeafMetaclasses().iterator();

            while (relatedItemItr.hasNext()) {
                Metaclass relatedItem2 = (Metaclass) relatedItemItr.next();
                // The binding and accept tests run each time a leaf is reached, but the leaf is
                // expanded only on its first visit; since targets is a set, repeated reaches add
                // nothing new.
                if (activation.findBindingByKey(relatedItem2) != null && accepts(relatedItem2)) {
                    // Targets hold the public metaclass where one exists, so several leaves can
                    // collapse into one menu entry.
                    Metaclass typedItem = relatedItem2.getPublicMetaclassOrSelf();
                    targets.add(typedItem);
                }

                // Without this guard, a metaclass whose parts lead back to itself would recurse
                // until the stack overflows.
                if (!visitedTypes.contains(relatedItem2)) {
                    visitedTypes.add(relatedItem2);
                    collectTargetsRecursive(activation, relatedItem2, targets, visitedTypes);
                }

                // properties also contribute the items of their type
                if (UmlItemKinds.isProperty(relatedItem2.getItemKind())) {
                    // Only a TYPE whose owner is a Metaclass contributes. Its sub items are tested
                    // like the others but are not recursed into.
                    PropertyDefinition propertyDefinition = relatedItem2.getPropertyByKind(UmlMarkRegistry.associationRelation);
                    if (propertyDefinition != null && propertyDefinition.getOwner() instanceof Metaclass) {
                        Metaclass typeItem = (Metaclass) propertyDefinition.getOwner();
                        Iterator typeItemItr = typeItem.getLeafMetaclasses().iterator();
                        while (typeItemItr.hasNext()) {
                            Metaclass typeBody = (Metaclass) typeItemItr.next();
                            if (activation.findBindingByKey(typeBody) != null && accepts(typeBody)) {
                                Metaclass transformedItem = typeBody.getPublicMetaclassOrSelf();
                                targets.add(transformedItem);
                            }
                        }
                    }
                }
            }
        }
    }
}
