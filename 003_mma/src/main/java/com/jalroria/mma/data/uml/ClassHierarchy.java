package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Keyword;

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
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Generalization;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.InterfaceRealization;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Class hierarchy is transitive closure of generalization relations between
 * classes in a model.
 */
public class ClassHierarchy extends PackageContents {
	/**
	 * Maps classes and interfaces to their direct subtypes
	 */
	private final Map subtypesByParent = new HashMap();

	/**
	 * Set of collapsed classes under their specification classes
	 */
	private final Map ancestorGroups = new HashMap();

	/**
	 * Map of class to its specification class Only classes that are collapsed
	 * under their spec classes appear here.
	 * 
	 */
	private final Map rootByClass = new HashMap();

	/**
	 * Class maps to a class defined as refinement of it
	 */
	private final Map refinementsByGeneral = new HashMap();

	private final Set classes;

	private final Model model;

	private final Set constraints = new HashSet();

	/**
	 * The order of these steps matters. The root map is read from the groups built by
	 * collapseGeneralizations. The subtype map skips collapsed classes and maps each general class
	 * through getRoot, so both maps must exist before it runs.
	 */
	public ClassHierarchy(Model model) {
		super();
		this.model = model;
		this.classes = collectClasses(model);
		collapseGeneralizations();
		buildRootMap();
		buildRefinementMap();
		buildSubtypeMap();
		gatherConstraints();
	}

	/**
	 * Collapses classes connected by replacing generalizations into groups
	 * under their specification classes.
	 */
	private void collapseGeneralizations() {
		// Each group is keyed by the specializing class and holds the generals it replaces. For
		// example, if B replaces A and then C replaces B, the result is {C: {B, A}}, because B's
		// group is folded into C and B's key is removed.
		for (Iterator i = classes.iterator(); i.hasNext();) {
			org.eclipse.uml2.uml.Class clazz = (Class) i.next();
			List/* <Generalization> */generalizations = clazz
					.getGeneralizations();
			for (Iterator k = generalizations.iterator(); k.hasNext();) {
				Generalization generalization = (Generalization) k.next();
				if (generalization.getGeneral() instanceof Class) {
					Class general = (Class) generalization.getGeneral();
					if (GeneralizationFlags.isReplace(generalization)) {
						Set/* <Class> */collapsedRoots = (Set) ancestorGroups
								.get(clazz);
						if (collapsedRoots == null) {
							collapsedRoots = new HashSet();
							ancestorGroups.put(clazz, collapsedRoots);
						}
						collapsedRoots.add(general);

						// If the general already heads a group, that whole group moves under the
						// current class, so a class never heads a group and sits inside one at the
						// same time.
						if (ancestorGroups.containsKey(general)) {
							// merge collapsed classes from two different
							// subhierarchies
							((Set) ancestorGroups.get(clazz))
									.addAll((Collection) ancestorGroups
											.get(general));

							ancestorGroups.remove(general);
						}

						// look if class was collapsed under another class's
						// subtree
						boolean removed = false;
						// If the current class is itself collapsed in another group, its members
						// move up to that group. This keeps only the topmost specification classes
						// as keys. The loop stops after the first group that contains it.
						for (Iterator l = ancestorGroups.entrySet().iterator(); l
								.hasNext()
								&& !removed;) {
							Map.Entry entry = (Map.Entry) l.next();
							if (((Set) entry.getValue()).contains(clazz)) {
								((Set) entry.getValue()).addAll((Collection) ancestorGroups
										.get(clazz));
								ancestorGroups.remove(clazz);
								removed = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Initializes rootByClass map to map all classes directly to their
	 * specification (root) class.
	 */
	private void buildRootMap() {
		// Every collapsed class maps straight to its group key, so getRoot needs one lookup
		// instead of walking a chain.
		for (Iterator i = ancestorGroups.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			for (Iterator k = ((Set) entry.getValue()).iterator(); k.hasNext();) {
				rootByClass.put(k.next(), entry.getKey());
			}
		}
	}

	/**
	 * Looks for abstract classes and maps them to their refinement Only the
	 * immediate refinements are mapped.
	 */
	private void buildRefinementMap() {
		// If several classes refine the same general, only the last one iterated is kept, and
		// HashSet iteration order is unspecified.
		for (Iterator j = classes.iterator(); j.hasNext();) {
			org.eclipse.uml2.uml.Class clazz = (org.eclipse.uml2.uml.Class) j.next();

			List/* <Generalization> */generalizations = clazz.getGeneralizations();
			for (Iterator k = generalizations.iterator(); k.hasNext();) {
				Generalization generalization = (Generalization) k.next();
				if (generalization.getGeneral() instanceof Class) {
					Class general = (Class) generalization.getGeneral();
					if (GeneralizationFlags.isAbstract(generalization)) {
						refinementsByGeneral.put(general, clazz);
					}
				}
			}
		}
	}

	/**
	 * Builds map of all classes to their subtypes
	 */
	private void buildSubtypeMap() {
		// Collapsed classes and replace generalizations are left out, and each general is swapped
		// for its root, so subtypes of a collapsed class attach to its specification class.
		// Realized interfaces are keyed too, and their values hold only classes.
		for (Iterator j = classes.iterator(); j.hasNext();) {
			Class clazz = (Class) j.next();

			// skip collapsed classes
			if (rootByClass.containsKey(clazz)) {
				continue;
			}
			
			List/* <Generalization> */generalizations = clazz.getGeneralizations();
			for (Iterator k = generalizations.iterator(); k.hasNext();) {
				Generalization generalization = (Generalization) k.next();
				if (GeneralizationFlags.isReplace(generalization)) {
					continue;
				}

				if (generalization.getGeneral() instanceof Class) {
					Class general = getRoot((Class) generalization.getGeneral());

					Set/* <Class> */subtypes = (Set) subtypesByParent
							.get(general);
					if (subtypes == null) {
						subtypes = new HashSet();
						subtypesByParent.put(general, subtypes);
					}
					subtypes.add(clazz);
				}
			}
			// Fill the map with interfaces too.
			Set/* <Interface> */contracts = getRealizedContracts(clazz);
			for (Iterator iterator = contracts.iterator(); iterator.hasNext();) {
				Interface contract = (Interface) iterator.next();
				Set subtypes = (Set) subtypesByParent.get(contract);
				if (subtypes == null) {
					subtypes = new HashSet();
					subtypes.add(clazz);
					subtypesByParent.put(contract, subtypes);
				} else {
					subtypes.add(clazz);
					subtypesByParent.put(contract, subtypes);
				}
			}
		}
	}

	/**
	 * A contract realized more than once appears once in the result.
	 */
	private Set/* <Interface> */getRealizedContracts(org.eclipse.uml2.uml.Class clazz) {
		Set/* <Interface> */set = new HashSet();
		for (Iterator iterator = clazz.getInterfaceRealizations().iterator(); iterator
				.hasNext();) {
			InterfaceRealization ir = (InterfaceRealization) iterator.next();
			set.add(ir.getContract());
		}

		return set;
	}

	/**
	 * The element must be a UML Element, or the cast fails. With checkForMetaModel set, only the
	 * first stereotype from the MMA profile is compared by name, and the rest are not examined.
	 */
	public static boolean hasMmaStereotype(EModelElement element,
			boolean checkForMetaModel) {
		List/* <Stereotype> */list = ((Element) element)
				.getAppliedStereotypes();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Stereotype stereotype = (Stereotype) iterator.next();
			if ("MMA".equals(stereotype.getProfile().getName())) {
				if (!checkForMetaModel) { // we need only check that it has MMA
					// profile applied. No other criteria.
					return true;
				}
				// check the metamodel keyword applied
				if (Keyword.META_MODEL.getValue().equals(stereotype.getName())) {
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * An interface is judged by its owner, which needs any MMA stereotype. Other elements need an
	 * MMA stereotype whose name resolves to an ItemKind.
	 */
	public static boolean hasItemKindStereotype(EModelElement element) {
		if (element instanceof Interface) {
			return hasMmaStereotype(((Interface) element).getOwner(), false);
		}
		List/* <Stereotype> */list = ((Element) element)
				.getAppliedStereotypes();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Stereotype stereotype = (Stereotype) iterator.next();
			if ("MMA".equals(stereotype.getProfile().getName())) {
				ItemKind itemKind = ItemKind.getItemKind(stereotype.getName());
				if (itemKind != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the list of all transitive subtypes of given classifier, not
	 * including the classifier itself, in reversed order of discovery.
	 */
	public List listSubtypes(Classifier classifier) {
		// This walks the subtree level by level. The result.contains check keeps cycles from
		// looping forever. After the reverse, the deepest levels come first.
		Set/* <Class> */collector = new HashSet();
		collector.add(classifier);
		Set/* <Class> */temp = new HashSet();
		List/* <Class> */result = new ArrayList();
		do {
			temp.clear();
			for (Iterator iterator = collector.iterator(); iterator.hasNext();) {
				Classifier general = (Classifier) iterator.next();
				Set/* <Class> */set = (Set) subtypesByParent.get(general);
				if (set != null) {
					temp.addAll(set);
				}
			}
			collector.clear();
			for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
				Class general = (Class) iterator.next();
				if (!result.contains(general)) {
					collector.add(general);
					result.add(general);
				}
			}
		} while (!collector.isEmpty());
		Collections.reverse(result);
		return result;
	}

	/**
	 * Returns true if subtype is direct subtype of parent.
	 */
	public boolean isSubtypeOf(Classifier subtype, Classifier parent) {
		// Only direct subtypes count. A grandchild returns false.
		Set/* <Class> */subtypes = (Set) subtypesByParent.get(parent);
		if (subtypes != null && subtypes.contains(subtype)) {
			return true;
		}
		return false;
	}

	/**
	 * @return the classes
	 */
	public Set getClasses() {
		return classes;
	}

	/**
	 * Collects set of UML classes from the model.
	 */
	private static Set/* <Class> */collectClasses(Package model) {
		return collectClasses(model, new HashSet());
	}

	/**
	 * Collects set of UML classes from the model, skipping already visited
	 * packages.
	 */
	private static Set/* <Class> */collectClasses(Package model, Set visited) {
		// The visited set is shared across the whole walk, so a package reached both by nesting
		// and by import is scanned once, and package cycles end. Classes of imported packages are
		// included.
		Set/* <Class> */classes = new HashSet();
		if (visited.contains(model)) {
			// prevent loops
			return classes;
		}
		visited.add(model);
		for (Iterator i = model.getOwnedElements().iterator(); i.hasNext();) {
			Element element = (Element) i.next();
			if (element instanceof Class) {
				classes.add((Class) element);
			}
			else if (element instanceof Package) {
				classes.addAll(collectClasses((Package)element, visited));
			}
		}

		// Adds the import packages to the class hierarchy.
		for (Iterator iterator = model.getImportedPackages().iterator(); iterator
				.hasNext();) {
			Package pack = (Package) iterator.next();
			classes.addAll(collectClasses(pack, visited));
		}

		return classes;
	}

	public Model getModel() {
		return model;
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
		}
	}

	private void gatherConstraints() {
		gatherConstraints((Element) model, constraints);
	}

	/**
	 * Children of a Constraint are not searched. Imported packages are not followed here, unlike
	 * in collectClasses.
	 */
	private void gatherConstraints(Element element, Set set) {
		for (Iterator iterator = element.getOwnedElements().iterator(); iterator
				.hasNext();) {
			Element child = (Element) iterator.next();
			if (child instanceof Constraint) {
				set.add((Constraint) child);
				continue;
			}
			gatherConstraints(child, set);
		}
	}

	/**
	 * @return the constraints
	 */
	public Collection getConstraints() {
		return constraints;
	}

	public boolean hasRefinement(Class clazz) {
		return refinementsByGeneral.containsKey(clazz);
	}

	/**
	 * Returns the specification class for this class if it is collapsed into
	 * another hierarchy. Returns clazz itself otherwise.
	 * 
	 * @return root class
	 */
	public Class getRoot(Class clazz) {
		if (rootByClass.containsKey(clazz)) {
			return (Class) rootByClass.get(clazz);
		}
		return clazz;
	}

	/**
	 * Returns the specification class for this class if it is collapsed into
	 * another hierarchy. Returns clazz itself otherwise.
	 * 
	 * @return root class or the same class (not null)
	 */
	public Class getRootOrSelf(Class clazz) {
		// This gives the same result as getRoot, since rootByClass never stores null values.
		Class root = (Class) rootByClass.get(clazz);
		if (root != null) {
			return root;
		}
		return clazz;
	}

	/**
	 * This is true as soon as any replace generalization between two classes was found.
	 */
	public boolean hasRootMappings() {
		return !rootByClass.isEmpty();
	}
}
