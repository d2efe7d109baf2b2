package com.jalroria.mma.ui.actions;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.rules.AssociationPairs;
import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.definition.CategoryComparator;
import com.jalroria.mma.data.definition.KindThenNameComparator;
import com.jalroria.mma.data.definition.MetaPackage;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.CommonUi;
import com.jalroria.mma.ui.common.Icons;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Menu for the "Add Relation" action.
 */
class AddRelationMenu extends MenuManager {

    /** The selected items. */
    private final IItemSelection selection;

    /**
     * Creates the "Add" menu for the current selection.
     * 
     * @param itemSelection
     *        The current selection.
     */
    AddRelationMenu(final IItemSelection itemSelection) {
	// The menu id is the empty string.
	super("Add", Icons.ADD.getImageDescriptor(), "");
	selection = itemSelection;

	boolean result = false;

	// With no target item, elements are added from the source alone. With a target, relations
	// between source and target are offered.
	if (selection.getTargetItem() == null) {
	    EModelElement primaryElement = selection.getSourceItem();
	    // When the source is a diagram, its root element, read through the rootElementRelation
	    // mark, is used instead. The mark value must be an EModelElement.
	    if (ItemKindCategory.DIAGRAM.equals(ModelElementAccess.getItemKind(primaryElement).getCategory())) {
		primaryElement =
			(EModelElement) ModelElementAccess.getMarkValue(primaryElement,
				UmlMarkRegistry.rootElementRelation);
	    }
	    result = addFromElement(primaryElement);

	} else {
	    result = addFromRelation(selection);
	}

	if (!result) {
	    // A placeholder keeps the submenu from being empty.
	    add(new EmptyMenuAction());
	}

    }

    /**
     * Collects mark kinds for a single element.
     * 
     * @param element
     *        The element to be checked.
     * 
     * @return True if there is at least one action item, false otherwise.
     */
    private boolean addFromElement(final EModelElement element) {

	// Elements outside the model get no "Add" items.
	if (!ModelHelper.isInModel(element)) {
	    return false;
	}

	Set candidates;
	
	// Diagrams offer what is reachable from them; other elements offer their usable candidates.
	if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
	    candidates = ModelHelper.findReachable((Diagram) element);
	} else {
	    candidates = ModelHelper.collectUsableItems(ModelHelper.collectCandidates(element, null, true));
	}

	// filter associations
	Set nonAssocs = new HashSet();
	// Association kinds are left out here and are offered only when a target item is selected.
	for (Iterator candIt = candidates.iterator(); candIt.hasNext();) {
	    Metaclass cand = (Metaclass) candIt.next();
	    if (!UmlItemKinds.isAssociationKind(cand.getItemKind())) {
		nonAssocs.add(cand);
	    }
	}

	return addCandidates(selection, nonAssocs);
    }

    /**
     * Collects mark kinds for the "add new relation" use case.
     * 
     * @param selection2
     *        The selection tuple.
     * 
     * @return True if there is at least one action item, false otherwise.
     */
    private boolean addFromRelation(IItemSelection selection2) {
	// [in] element1
	EModelElement element1 = selection2.getSourceItem();
	// [in] element2
	EModelElement element2 = selection2.getTargetItem();

	if (!ModelHelper.isInModel(element1)) {
	    return false;
	}

	// Relations are not offered when either end is a diagram.
	if ((ToolAccessRegistry.getDiagramAccess().isDiagram(element1) || ToolAccessRegistry.getDiagramAccess()
		.isDiagram(element2))) {
	    return false;
	}

	// The later addAll calls require findSharedAssociations to return a modifiable set.
	Set usables = AssociationPairs.findSharedAssociations(element1, element2);
	usables.addAll(AssociationPairs.collectRelatedTargets(element1, element2));

	usables.addAll(AssociationPairs.findBehaviorFlows(element1, element2));

	Set canUse = new HashSet();

	for (Iterator usIt = usables.iterator(); usIt.hasNext();) {
	    Metaclass cand = (Metaclass) usIt.next();

	    // skip transient relations whose target is already set
	    if (cand.isTransientFlag() && !isRelationTarget(cand, element1, element2)) {
		continue;
	    }

	    canUse.add(cand);
	}

	if (canUse.isEmpty()) {
	    return false;
	}

	return addCandidates(selection2, canUse);
    }

    /**
     * Checks if a relation should have directional targets filled. If the target is already filled, there
     * is no reason to show the relation.
     * 
     * @param candidate
     *        The transient candidate.
     * @param s
     *        Source element.
     * @param t
     *        Target element.
     * 
     * @return False if a relation of this kind from the source already points to the target.
     */
    private boolean isRelationTarget(Metaclass candidate, EModelElement s, EModelElement t) {

	// Association kinds are always kept.
	if (UmlItemKinds.isAssociationKind(candidate.getItemKind())) {
	    return true;
	} else {

	    // Looks for an existing relation of the candidate's kind from s whose target mark equals
	    // t.
	    Set relatedElements = ModelElementAccess.getRelatedElements(s, false);
	    for (Iterator relIt = relatedElements.iterator(); relIt.hasNext();) {
		EModelElement rel = (EModelElement) relIt.next();

		if (candidate.equals(ActivationManager.getInstance().getKind(rel))) {
		    try {
			Object target = ModelElementAccess.getMarkValue(rel,
				UmlMarkRegistry.targetRelation);
			// t is the selection's target item, which is non-null on this path.
			if (t.equals(target)) {
			    return false;
			}
		    } catch (Exception e) {
			// ignore elements whose target cannot be read
		    }

		}
	    }
	}

	return true;
    }

    /**
     * Adds given candidates to the menu.
     * 
     * @param selection2
     *        The <code>ItemSelection</code> instance.
     * @param candidates
     *        The valid and currently useable candidates.
     * 
     * @return True if actions were found, false otherwise.
     */
    private boolean addCandidates(IItemSelection selection2, Set candidates) {
	// Returns false for a null or empty set, so the caller adds the empty placeholder.
	if (candidates == null || candidates.size() == 0) {
	    return false;
	}

	// [out] kinds
	List sortedCandidates = new ArrayList(candidates);
	Collections.sort(sortedCandidates, new KindThenNameComparator());

	ItemKind lastKind = null;

	// Fewer than 20 candidates are listed flat, with separators between dissimilar kinds. At 20 or
	// more, for example 20 candidates, they are nested into namespace submenus instead.
	if (sortedCandidates.size() < 20) {
	    for (Iterator actionIt = sortedCandidates.iterator(); actionIt.hasNext();) {
		Metaclass nKind = (Metaclass) actionIt.next();

		if (lastKind != null && !lastKind.similar(nKind.getItemKind())) {
		    // menu separator
		    add(new Separator());
		}

		lastKind = nKind.getItemKind();

		AddElementAction nextActElem =
			new AddElementAction(this, nKind, CommonUi.getActiveShell2(), selection2);

		// menu action
		add(nextActElem);
	    }
	} else {
	    // The owner model is taken from an arbitrary candidate, so all candidates are expected to
	    // share one owner model.
	    addNamespaceCandidates(((Metaclass) candidates.iterator().next()).getOwnerModel(), candidates,
		    this, selection2);
	}

	// Guided addition always follows, behind a separator, and receives the sorted candidate list.
	add(new Separator());

	// guided addition item
	GuidedAdditionAction addGuidedAction =
		new GuidedAdditionAction(CommonUi.getActiveShell2(), selection2, sortedCandidates);
	add(addGuidedAction);

	return true;
    }

    /**
     * Adds sub-items for namespaces.
     * 
     * @param rootNamespace
     *        The current and/or root namespace.
     * @param newKinds
     *        The currently processed potential relations.
     * @param parentMenu
     *        The parent menu.
     */
    private void addNamespaceCandidates(MetaPackage rootNamespace, Set newKinds,
	    MenuManager parentMenu, IItemSelection selection2) {

	// add all submenus to menu
	for (Iterator nsIt = new TreeSet(rootNamespace.getSubPackages()).iterator(); nsIt.hasNext();) {
	    // Subpackages are visited in natural order, and a submenu is created only if some
	    // candidate lies in the package or below it.
	    MetaPackage musNs = (MetaPackage) nsIt.next();
	    if (containsNamespace(musNs, newKinds)) {

		MenuManager nsMenu = new MenuManager(musNs.getName());
		parentMenu.add(nsMenu);
		addNamespaceCandidates(musNs, newKinds, nsMenu, selection2);
	    }
	}

	// add items in this namespace to menu
	SortedSet possibleKinds = new TreeSet(new KindThenNameComparator());

	List candidates = new ArrayList(rootNamespace.getOwnedMetaclasses());
	// Candidates are sorted by category so that a separator can be placed between categories.
	Collections.sort(candidates, new CategoryComparator());

	ItemKindCategory category = null;

	for (Iterator kindIt = candidates.iterator(); kindIt.hasNext();) {
	    Metaclass musKind = (Metaclass) kindIt.next();
	    
	    if (newKinds.contains(musKind)) {
		if (category != null && !category.equals(musKind.getItemKind().getCategory())) {
		    // menu separator
		    parentMenu.add(new Separator());
		}

		category = musKind.getItemKind().getCategory();

		parentMenu.add(new AddElementAction(this, musKind, CommonUi.getActiveShell2(), selection2));
	    }
	    possibleKinds.add(musKind);
	}
    }

    /**
     * Checks if the namespace/metaclass combination is valid.
     * 
     * @param rootElem
     *        The root element (metapackage) of the namespace
     * @param kinds
     *        The Set of kinds to be checked(metaclasses).
     * 
     * @return True when the namespace is OK.
     */
    private boolean containsNamespace(final MetaPackage rootElem, final Set kinds) {
	for (Iterator kindIt = kinds.iterator(); kindIt.hasNext();) {
	    Metaclass mKind = (Metaclass) kindIt.next();

	    MetaPackage nextNs = mKind.getMetaPackage();
	    while (nextNs != null) {
		if (nextNs.equals(rootElem)) {
		    return true;
		} else {
		    nextNs = nextNs.getMetaPackage();
		}
	    }
	}

	return false;
    }
}
