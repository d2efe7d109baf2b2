package com.jalroria.mma.ui.actions;

import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.metamodel.ItemCategoryComparator;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Super class for pop up menus that list occurrences,
 * such as ShowInPropertyTableMenu.
 */
public abstract class OccurrenceMenuManager extends MenuManager {

    /** Selected elements with a handled item kind. */
    protected final Set selectedElements = new HashSet();

    // ===================
    // === Abstract methods to redefine ===
    // ===================

    /** Perform the action for all elements in the set, for the specified metaclass. */
    protected abstract void addItems(Set elements, MetaClass metaClass);

    protected abstract void showAll(Set metaClasses);

    protected abstract boolean isListed(MetaClass metaClass);

    // ===================
    // === Constructor ===
    // ===================

    /** Constructor. */
    protected OccurrenceMenuManager(String menuText, ImageDescriptor imageDescriptor1,
        IItemSelection selection) {
        // Subclass overrides of isListed and createPlaceholder run from this constructor, before
        // the subclass's own fields are set, so they must not depend on those fields.
        super(menuText, imageDescriptor1, null);

        // Only items of a handled kind go into selectedElements; that set is later shared with
        // every OccurrenceItemAction.
        Iterator iter = selection.getSelectedItems().iterator();
        while (iter.hasNext()) {
            EModelElement item = (EModelElement) iter.next();

            if (!ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(item))) {
                selectedElements.add(item);
            }
        }

        if (selectedElements.isEmpty()) {
            add(createPlaceholder(selection));
        }
        else if (selectedElements.size() == 1) {
            // Handle single selection differently from multiple selection
            if (!addItemsFor((EModelElement) selectedElements.iterator().next())) {
                // The single-selection case always uses EmptyMenuAction, not createPlaceholder.
                add(new EmptyMenuAction());
            }
        }
        else {
            // Receives only the handled items; addSelectionItems filters
            // each one by metaclass, classifier and diagram test.
            if (!addSelectionItems(selectedElements)) {
                add(createPlaceholder(selection));
            }
        }
    }

    /**
     * Default placeholder; subclasses may return another action for the empty and multi-selection
     * cases.
     */
    protected IAction createPlaceholder(IItemSelection selection) {
        return new EmptyMenuAction();
    }

    /**
     * Add action items for the specified single element.
     * @param element Item to test
     * @return True if something was added.
     */
    protected boolean addItemsFor(EModelElement element) {
        // Direct occurrences come first so a separator can divide them from the namespace items.
        boolean added = false;

        // Direct occurrences only for occurrence candidates
        if (ModelElementAccess.hasAnyReference(element)) {
            added = addDirectOccurrences(element);
        }

        return addOccurrences(element, this, added);
    }

    /**
     * target is always this menu here, and separators are always added to this menu.
     */
    private boolean addOccurrences(EModelElement element, MenuManager target, boolean added) {
        MetaClass intMetaClass = ActivationManager.getDefaultManager().metaClassOf(element);

        // Elements without a metaclass or classifier, and diagrams, add nothing and keep the
        // incoming added value.
        if (intMetaClass != null && ModelElementHelper.hasClassifier(element)
            && !ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
            Activation targetActivation = ActivationManager.getDefaultManager()
                .getActivationFor(element);
            Set occurrences = new HashSet();
            // Each call starts with an empty visited set.
            collectOccurrences(targetActivation, intMetaClass, occurrences, new HashSet());

            Set dependentActivations = collectRelated(targetActivation, element);
            if (occurrences != null && !occurrences.isEmpty()) {
                if (added) {
                    add(new Separator());
                }
                // The namespace tree is rooted at the first occurrence's root model, so all
                // occurrences are assumed to share that root.
                addNamespaceItems(((MetaClass) occurrences.iterator().next()).getRootModel(),
                    occurrences, target);
                added = true;
            }

            if (!dependentActivations.isEmpty()) {
                added = addRelatedGroups(dependentActivations, element, target, added);
            }
        }

        return added;
    }

    /**
     * Collect the active dependent activations in <code>activation</code> whose
     * elements are owned by <code>element</code> or are <code>element</code> itself.
     * @return A set of dependent activations.
     */
    private Set collectRelated(Activation activation, EModelElement element) {
        // Keeps only dependents that are currently active and whose element is the given element
        // or lies below it.
        Set relevantActivations = new HashSet();

        for (Iterator i = activation.getDependents().iterator(); i.hasNext();) {
            Activation actThis = (Activation) i.next();
            if (ActivationManager.getDefaultManager().getActive().contains(actThis)
                && ModelLabels.isSameOrAncestor(element, actThis.getElement())) {
                // Found a relevant activation!
                relevantActivations.add(actThis);
            }
        }

        return relevantActivations;
    }

    /** 
     * Add item sets, partitioned based on the activating metaclass, for the
     * activations in the <code>activations</code> set, each in its own submenu
     * under a separator.
     * @param activations Set of activations to consider.
     * @param element Element whose relatives these <code>activations</code> are.
     * @param target Target menu to which these activations should be added.
     * @param added Is something already added to the target?
     * @return True if something was added to the target.
     */
    private boolean addRelatedGroups(Set activations, EModelElement element, MenuManager target,
        boolean added) {
        // Groups occurrences by mark kind; one submenu per key.
        Map entries = new HashMap();

        for (Iterator i = activations.iterator(); i.hasNext();) {
            Activation actThis = (Activation) i.next();
            MetaClass metaClass = ActivationManager.getDefaultManager().metaClassOf(
                actThis.getElement());

            if (metaClass != null && !ToolAccessRegistry.getDiagramAccess().isDiagram(actThis.getElement())) {
                MarkKindRegistry kind = actThis.getMetaClass();
                Set elements = (Set) entries.get(kind);
                if (elements == null) {
                    elements = new HashSet();
                    entries.put(kind, elements);
                }
                // Each activation starts with an empty visited set.
                Set activationContainers = new HashSet();
                collectOccurrences(actThis, metaClass, elements, activationContainers);
            }
        }

        if (!entries.isEmpty()) {
            if (added) {
                add(new Separator());
            }
            // HashMap iteration, so the order of the mark-kind submenus is unspecified.
            Iterator i = entries.entrySet().iterator();
            while (i.hasNext()) {

                Map.Entry en = (Map.Entry) i.next();
                MarkKindRegistry key = (MarkKindRegistry) en.getKey();
                Set items = (Set) en.getValue();

                MenuManager markMenu = new MenuManager(
                    ((MarkKindRegistry) en.getKey()).getName());
                add(markMenu);
                addNamespaceItems(key, items, markMenu);
            }
            added = true;
        }

        return added;
    }

    /**
     * Occurrences from all selected elements are merged into one set before the menu is built.
     */
    protected boolean addSelectionItems(Set selectedElementsP) {
        boolean added = false;

        Set occurrences = new HashSet();
        Iterator iter = selectedElementsP.iterator();
        while (iter.hasNext()) {
            EModelElement element = (EModelElement) iter.next();
            MetaClass intMetaClass = ActivationManager.getDefaultManager().metaClassOf(element);

            if (intMetaClass != null && ModelElementHelper.hasClassifier(element)
                && !ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
                collectOccurrences(ActivationManager.getDefaultManager().getActivationFor(element),
                    intMetaClass, occurrences, new HashSet());
            }
        }

        if (occurrences != null && occurrences.size() != 0) {
            addNamespaceItems(((MetaClass) occurrences.iterator().next()).getRootModel(),
                occurrences, this);
            added = true;
        }

        return added;

    }

    /**
     * One ShowAllOccurrencesAction covers all listed referencing metaclasses; none is added when
     * no metaclass is listed.
     */
    protected boolean addDirectOccurrences(EModelElement element) {
        // Add direct occurrences...
        Set referencingMetaClasses = ActivationManager.getDefaultManager().findReferencing(
            element);

        // Keep only the referencing metaclasses that are listed
        Set listedElements = new HashSet();
        Iterator i = referencingMetaClasses.iterator();

        while (i.hasNext()) {
            MetaClass metaClass = (MetaClass) i.next();

            if (isListed(metaClass)) {
                listedElements.add(metaClass);
            }
        }

        boolean added;
        if (!listedElements.isEmpty()) {
            add(new ShowAllOccurrencesAction(this, listedElements));
            added = true;
        }
        else {
            added = false;
        }

        return added;
    }

    /** Add namespaces and items to the specified menu context. */
    private void addNamespaceItems(MetaPackage namespace, Set elements, MenuManager parent) {
        // First namespaces, then...

        // Make the list a treeSet to make it sorted
        TreeSet children = new TreeSet(Comparator.comparing(MetaPackage::getName));
        children.addAll(namespace.getChildren());

        // Sub-namespaces come before metaclasses and are sorted by their natural order. Only
        // branches that hold at least one element get a submenu, so empty submenus are never
        // created.
        Iterator namespaceIterator = children.iterator();
        while (namespaceIterator.hasNext()) {
            MetaPackage child = (MetaPackage) namespaceIterator.next();

            if (isAncestorOf(child, elements)) {
                MenuManager submenu = new MenuManager(child.getName());
                addNamespaceItems(child, elements, submenu);
                parent.add(submenu);
            }
        }

        // Metaclasses...
        // Set up a new set where the metaclasses are sorted
        SortedSet metaClasses = new TreeSet(new ItemCategoryComparator());
        Iterator metaClassIterator = namespace.getOwnedMetaClasses().iterator();

        while (metaClassIterator.hasNext()) {
            metaClasses.add((MetaClass) metaClassIterator.next());
        }

        // After sorting by ItemKindComparator, keeps only the requested metaclasses.
        metaClasses.retainAll(elements);
        addElementItems(parent, metaClasses);
    }

    /**
     * True if any element lies anywhere below ancestor. The walk starts at the element's parent,
     * and an empty set gives false.
     */
    private boolean isAncestorOf(MetaPackage ancestor, Set elements) {
        Iterator elementsIterator = elements.iterator();
        while (elementsIterator.hasNext()) {
            MetaClass element = (MetaClass) elementsIterator.next();

            MetaPackage namespace = element.getParent();

            while (namespace != null) {
                if (namespace.equals(ancestor)) {
                    return true;
                }

                namespace = namespace.getParent();
            }
        }

        return false;
    }

    /** Create items for all metaclasses. */
    private void addElementItems(MenuManager parent, SortedSet elementsForMenu) {
        Iterator metaClassIterator = elementsForMenu.iterator();
        // Separators go between neighbours whose item kinds are not similar, so similar kinds must
        // sort next to each other.
        ItemKind lastItemKind = null;
        while (metaClassIterator.hasNext()) {
            MetaClass schemaType = (MetaClass) metaClassIterator.next();
            // Hide abstracts and privates!
            if (!schemaType.isAbstract() && !schemaType.isPrivate() && !schemaType.isExternal()) {
                // lastItemKind is updated only for shown metaclasses, so hidden ones never trigger
                // a separator.
                if ((lastItemKind != null) && (!lastItemKind.similar(schemaType.getItemKind()))) {
                    parent.add(new Separator());
                }
                lastItemKind = schemaType.getItemKind();
                // The owner's selectedElements set is handed over as is.
                parent.add(new OccurrenceItemAction(this, selectedElements, schemaType,
                    DialogUtils.getShell()));
            }
        }
    }

    /**
     * Recursively examine dependencies to collect occurrences.
     * @param activation The target activation to report to
     * @param metaClass The metaclass to use to define an "occurrence" of the target
     * @param occurrences List of occurrences
     * @param activationContainers List of metaclasses that have been checked
     */
    private void collectOccurrences(Activation activation, MetaClass metaClass, Set occurrences,
        Set activationContainers) {
        // Depth-first walk over the owned parts and every ancestor of each part's target. Matches
        // are stored as their public concrete metaclass.
        Iterator ownedParts = metaClass.getOwnedParts().iterator();

        // For each owned part of the metaclass
        while (ownedParts.hasNext()) {

            Iterator allClasses = ((OrderedRelationship) ownedParts.next())
                .getTargetMetaclass().getAncestorsAndSelf().iterator();
            while (allClasses.hasNext()) {
                MetaClass stillOtherClass = (MetaClass) allClasses.next();

                if (activation.getBindingFor(stillOtherClass) != null && isListed(stillOtherClass)) {
                    // Found an occurrence!
                    occurrences.add(stillOtherClass.getPublicConcreteMetaClass());
                }

                // The visited set stops the recursion on cyclic ownership and prevents a class
                // from being expanded twice.
                if (!activationContainers.contains(stillOtherClass)) {
                    activationContainers.add(stillOtherClass);
                    collectOccurrences(activation, stillOtherClass, occurrences,
                        activationContainers);
                }
            }
        }
    }
}
