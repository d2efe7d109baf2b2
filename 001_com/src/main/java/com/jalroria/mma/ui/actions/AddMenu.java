/*
 * Builds the "Add" submenu for the current selection. With only a source item it offers the
 * non-association kinds allowed in that element, or inherited by it when it is a diagram. With a
 * source and a target it offers the relation, reference and property kinds that can link them.
 * Both paths end in addKinds, which sorts the kinds and either lists them flat, with separators
 * where consecutive kinds stop being similar, or, for 20 or more kinds, nests them in submenus
 * that follow their metamodel packages. Each entry wraps the kind that builtKind maps, and a
 * Guided Addition entry closes the menu.
 */
package com.jalroria.mma.ui.actions;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaPackage;
import com.jalroria.mma.data.metamodel.ItemCategoryComparator;
import com.jalroria.mma.data.metamodel.ItemKindComparator;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.engine.model.ModelRelations;
import com.jalroria.mma.tooladapters.IItemSelection;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.DialogUtils;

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
 * Menu offering the element kinds that can be added for a selection.
 */
public class AddMenu extends MenuManager {
	
	/**
	 * Kept so that addForElement, which only receives the source element, can still hand the whole
	 * selection to addKinds and to the actions it creates.
	 */
	private final IItemSelection selection;
	
	public AddMenu(IItemSelection selection) {
		super("Add");		
		this.selection = selection;		
		boolean ok;
		// A missing target means a single item is selected; otherwise the selection is treated as
		// a source/target pair.
		if (selection.getTargetItem()==null)
			ok=addForElement(selection.getSourceItem());
		else
			ok = addForItems(selection);
		// Either path returns false when it added nothing, and a lone EmptyMenuAction then stands
		// in for the entries.
		if (!ok)
			add(new EmptyMenuAction());
	}

	protected boolean addForElement(EModelElement element) {
		// Elements without a classifier yield no entries. A diagram draws its candidates from
		// collectInheritedMembers; any other element draws them from the concrete classifiers of
		// its collected requirements.
		if (!ModelElementHelper.hasClassifier(element))
			return false;
		Set allKinds;
		if (ToolAccessRegistry.getDiagramAccess().isDiagram(element)) {
			allKinds = ModelElementHelper.collectInheritedMembers((Diagram)element);
		} else {
			allKinds = ModelElementHelper.collectConcreteClassifiers(ModelElementHelper.collectRequirements(element, null, true));
		}
		Set unique = new HashSet();		
		// Association kinds are filtered out, so a single selection never offers them here.
		for (Iterator i = allKinds.iterator(); i.hasNext(); ) {
			MetaClass kind = (MetaClass) i.next();
			if (!UmlItemKinds.isAssociationKind(kind.getItemKind()))
				unique.add(kind);
		}
		return addKinds(selection, unique);
	}

	private boolean addForItems(IItemSelection selection) {   
		// Gives up when the source has no classifier or when either end is a diagram.
		EModelElement firstElement = selection.getSourceItem();
		EModelElement secondElement = selection.getTargetItem();
		if (!ModelElementHelper.hasClassifier(firstElement))
			return false;		
		if (ToolAccessRegistry.getDiagramAccess().isDiagram(firstElement) || ToolAccessRegistry.getDiagramAccess().isDiagram(secondElement))
			return false;
		// Candidates are the union of the relation, reference and property kinds found between
		// source and target.
		Set<MetaClass> allPotential = ModelRelations.findRelationKinds(firstElement, secondElement);
		allPotential.addAll(ModelRelations.findReferenceKinds(firstElement, secondElement));
		allPotential.addAll(ModelRelations.findPropertyKinds(firstElement, secondElement));
		Set unique = new HashSet();		
		for (Iterator i = allPotential.iterator(); i.hasNext(); ) {
			MetaClass kind = (MetaClass) i.next();
			// Non-unique kinds always pass. A unique kind passes only if isAddable finds no
			// existing link of that kind to the same target.
			if (!kind.isUnique() || isAddable(kind, firstElement, secondElement))
				unique.add(kind);
		}
		if (unique.isEmpty())
			return false;
		return addKinds(selection, unique);
	}

	// Determine whether there is already such a reference with other target attribute.
	private boolean isAddable(MetaClass metaClass, EModelElement firstElement, EModelElement secondElement) {
		// Association kinds are always addable. For any other kind, each related element of the
		// source whose metaclass equals the kind is checked, and a targetRelation mark equal to
		// the target refuses the kind. A mark read that throws is ignored, so that element does
		// not block the addition.
		if (UmlItemKinds.isAssociationKind(metaClass.getItemKind()))
			return true;			
		Set possible = ModelElementAccess.getRelatedElements(firstElement, false);
		for (Iterator iter=possible.iterator(); iter.hasNext();) {
			EModelElement referrer = (EModelElement)iter.next();
			if (metaClass.equals(ActivationManager.getDefaultManager().metaClassOf(referrer))) {
				try {
					Object targetRef = ModelElementAccess.getMarkValue(referrer, UmlMarkRegistry.targetRelation);
					if (secondElement.equals(targetRef))
						return false;
				} catch (Exception ignored) {
				}
			}
		}
		return true;
	}

	/**
	 * Fills the menu with add actions for the given kinds.
	 * @param kinds a {@link Set} of {@link MetaClass}
	 * @return <code>false</code> if the set is <code>null</code> or empty
	 */
	protected boolean addKinds(IItemSelection objects, Set kinds) {	
		if ((kinds==null)||(kinds.size()==0))
			return false;
		// ItemKindComparator keeps similar kinds next to each other, so a separator is inserted
		// only between neighbours that are not similar.
		List all = new ArrayList(kinds);
		Collections.sort(all, new ItemKindComparator());
		ItemKind previous = null;
		// Fewer than 20 kinds are listed flat. Larger sets are grouped into package submenus,
		// starting from the root model of whichever kind the set's iterator returns first.
		if (all.size()<20) {
			for (Iterator i = all.iterator(); i.hasNext(); ) {
				MetaClass kind = (MetaClass) i.next();
				if (previous!=null && !previous.similar(kind.getItemKind()))
					add(new Separator());				
				previous = kind.getItemKind();
				// Kinds that builtKind cannot map get no entry but still update previous, so they
				// still affect where separators fall.
				if (builtKind(kind) != null) add(new AddElementAction(this, builtKind(kind), DialogUtils.getShell(), objects));
			}
		} else {
			MetaPackage model = ((MetaClass)kinds.iterator().next()).getRootModel();
			addKindsByGroup(model, kinds, this, objects);
		}
		add(new Separator());
		// The guided entry is always added and receives only the sorted kinds that builtKind maps.
		add(new GuidedAdditionAction(DialogUtils.getShell(), objects, builtKinds(all)));
		return true;
	}

	private void addKindsByGroup(MetaPackage current, Set kinds, MenuManager manager, IItemSelection objects) {
		// Works recursively. Each child package, in the TreeSet's natural order, that lies above
		// some requested kind gets a submenu named after it, and that submenu is filled the same
		// way. After the submenus come the current package's own metaclasses that are in kinds,
		// sorted by ItemCategoryComparator, with a separator at each change of category.
		SortedSet data = new TreeSet(current.getChildren());
		for (Iterator iter=data.iterator(); iter.hasNext();) {
			MetaPackage child = (MetaPackage)iter.next();
			if (isAncestorOfAny(child, kinds)) {
				MenuManager subMenu = new MenuManager(child.getName());
				manager.add(subMenu);
				addKindsByGroup(child, kinds, subMenu, objects);
			}
		}
		SortedSet sorted = new TreeSet(new ItemKindComparator());
		List list = new ArrayList(current.getMetaClasses());
		Collections.sort(list, new ItemCategoryComparator());
		ItemKindCategory previous = null;
		for (Iterator i = list.iterator(); i.hasNext();) {
			MetaClass kind = (MetaClass) i.next();
			if (kinds.contains(kind)) {
				if (previous!=null && !previous.equals(kind.getItemKind().getCategory()))
					manager.add(new Separator());
				previous = kind.getItemKind().getCategory();
				if (builtKind(kind) != null) manager.add(new AddElementAction(this, builtKind(kind), DialogUtils.getShell(), objects));
			}
			sorted.add(kind);
		}	
	}

	private boolean isAncestorOfAny(MetaPackage ancestor, Set kinds) {
		// Walks each kind's parent chain up to null and returns true as soon as one chain contains
		// ancestor. It returns false for an empty set or when no chain contains it.
		for (Iterator iter = kinds.iterator(); iter.hasNext();) {
			MetaClass metaClass = (MetaClass)iter.next();
			MetaPackage current = metaClass.getParent();
			while (current != null) {
				if (current.equals(ancestor))
					return true;
				current = current.getParent();
			}
		}		
		return false;
	}
	
	/** 001's kind as the metaclass of the built metamodel with the same model element (003's add actions take those). */
	private static Metaclass builtKind(MetaClass kind) {
		// Asks the business ActivationManager for the kinds of this kind's Ecore element and
		// returns the first one, cast to Metaclass, or null when there is none; every caller skips
		// null.
		return (Metaclass) com.jalroria.mma.business.activation.ActivationManager.getInstance().getKindsOf(kind.getEcoreElement()).stream().findFirst().orElse(null);
	}

	private static List builtKinds(List kinds) {
		// Maps each kind through builtKind in list order and drops the kinds without a match, so
		// the result can be shorter than the input.
		List built = new ArrayList();
		for (Iterator i = kinds.iterator(); i.hasNext();) {
			Metaclass kind = builtKind((MetaClass) i.next());
			if (kind != null)
				built.add(kind);
		}
		return built;
	}
}
