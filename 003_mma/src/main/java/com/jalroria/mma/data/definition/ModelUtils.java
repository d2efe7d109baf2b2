/*
 * Static helpers over a MetaModel and its metaclasses. They collect profile names, pick icon
 * names, look up stereotype properties, test validity and containment, and rank association ends
 * for sorting. They also derive a ten-letter key from counts of the model's structure and gather
 * the mark kinds in use. Every method reads the metaclass graph through its getters and keeps no
 * state of its own between calls.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.business.rules.ModelHelper;
import com.jalroria.mma.business.rules.ProfileLookup;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

public class ModelUtils {
	public static Set collectProfileNames(MetaModel _model) {

		Set groups = _model.getAllMetaclasses();
		Set result = new HashSet();

		// Interface-flag metaclasses are skipped entirely, both for stereotype names and for the
		// protocol check.
		for (Iterator g = groups.iterator(); g.hasNext();) {
			Metaclass mc = (Metaclass) g.next();
			if (! mc.isInterfaceFlag()) {
				PropertyDefinition pd = mc.getPropertyByKind(UmlMarkRegistry.stereotypesProperty);
				if (pd != null) {
					Object sl = pd.getDefaultValue();
					// The default value is split on commas, and each entry contributes its text
					// before the first "::". For example "ProfA::St1, ProfB::St2" yields ProfA and
					// ProfB. An entry that starts with "::" or has no "::" adds nothing.
					if (sl instanceof String) {
						Collection copy = splitCommaList(sl);
						for (Iterator s = copy.iterator(); s.hasNext();) {
							String qs = (String) s.next();
							int doubleColon = qs.indexOf("::");
							if (doubleColon > 0) {
								result.add(qs.substring(0, doubleColon));
							}
						}
					}
				}
				// Any protocol metaclass adds the fixed name UMLRealTime, except in the model
				// named "General UML Guidelines".
				if (UmlItemKinds.PROTOCOL.equals(mc.getItemKind())
						&& ! "General UML Guidelines".equals(_model.getName())) { //$NON-NLS-1$

					result.add("UMLRealTime"); //$NON-NLS-1$
				}
			}
		}
		return result;
	}

	private static Collection splitCommaList(Object _value) {

		Collection result = new ArrayList();
		if (_value instanceof String) {
			// Entries are trimmed, and empty entries between commas stay in the list as empty
			// strings.
			String[] list = ((String) _value).split(","); //$NON-NLS-1$
			for (int i = 0; i < list.length; i++) {
				result.add(list[i].trim());
			}
		}
		return result;
	}

	/**
	 * The result depends on the property that UmlMarkRegistry maps to the item kind. With no
	 * mapping it is the kind's icon name. A mark that itself represents the kind returns its
	 * literal value alone. A KEY literal property returns the icon name, an underscore and the
	 * literal, so icon X with literal Y gives X_Y.
	 */
	public static String getItemIconName(Metaclass _item) {

		if (_item == null) {
			return null;
		}
		ItemKind ik = _item.getItemKind();
		MarkKind mk = UmlMarkRegistry.propertyForItemKind(ik);

		// An item without a kind gives an empty string, while a null item gives null.
		if (ik == null) {
			return ""; //$NON-NLS-1$
		}
		if (mk == null) {
			return ik.getIconName();
		}
		if (MarkKind.isMarkRepresentingItemKind(mk)) {
			String suffix = getLiteralValue(_item.getPropertyByKind(mk));
			if (suffix != null) {
				return suffix;
			}
			return ik.getIconName();
		}
		PropertyDefinition pd = _item.getPropertyByKind(mk);
		if (pd == null) {
			return ik.getIconName();
		}
		if (RuleLevel.KEY.equals(pd.getHandle()) && pd.isLiteral()) {
			String suffix = getLiteralValue(pd);
			if (suffix != null) {
				return ik.getIconName() + "_" + suffix; //$NON-NLS-1$
			}
			return ik.getIconName();
		}
		return ik.getIconName();
	}

	/**
	 * Returns the resolved value only when it is one of the mark kind's literal strings. Any other
	 * value, or a missing property, yields null so that callers fall back to the plain icon name.
	 */
	private static String getLiteralValue(PropertyDefinition _property) {

		if (_property != null) {
			String value = (String) _property.resolveValue(false);
			if (_property.getMarkKind().getAllLiteralStrings().contains(value)) {
				return value;
			}
		}
		return null;
	}

	public static EModelElement findStereotypeProperty(Metaclass _item, MarkKind _mk) {

		// Returns the first matching property found in the order findStereotypes yields the
		// stereotypes. It returns null if none matches.
		for (Iterator s = ModelHelper.findStereotypes(_item).iterator(); s
				.hasNext();) {
			Stereotype st = (Stereotype) s.next();
			Property p = StereotypeUtil.findProperty(st, _mk);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Ignores its argument and returns an immutable empty list.
	 */
	@SuppressWarnings("unchecked")//$NON-NLS-1$
	public static List getNoMarkKinds(Metaclass _dummy) {

		return Collections.emptyList();
	}

	public static Object getTaggedValue(
			PropertyDefinition _pd, String _literal) {
		Property p = ProfileLookup.getProperty(_pd.getParentMetaclass(), _pd
				.getMarkKind());
		// Without a profile property for this mark kind there is no enum to search, so the result
		// is null.
		if (p == null) {
			return null;
		}
		return StereotypeUtil.findEnumLiteral(p, _literal);
	}

	/**
	 * True if any metaclass in _elements has the same element as
	 * _groupElement.
	 */
	public static boolean containsMatchingElement(Set _elements,
			Metaclass _groupElement) {

		for (Iterator e = _elements.iterator(); e.hasNext();) {
			Metaclass listItem = (Metaclass) e.next();
			if (hasSameElement(listItem, _groupElement)) {
				return true;
			}
		}
		return false;
	}

	/** True if both are null, or both refer to an equal element. */
	private static boolean hasSameElement(Metaclass _mc1, Metaclass _mc2) {
		if (_mc1 == null) {
			if (_mc2 == null) {
				return true;
			} else {
				return false;
			}
		}
		// When _mc1 is non-null, its element must be non-null, because equals is called on it.
		return _mc2 != null && _mc1.getElement().equals(_mc2.getElement());
	}

	/**
	 * The input is copied first, so the caller's collection is never reordered.
	 */
	public static List sortedByKind(Collection _unsorted) {
		ArrayList sorted = new ArrayList(_unsorted);
		Collections.sort(sorted, new KindComparator());
		return sorted;
	}

	public static List sortedByName(Collection _unsorted) {
		ArrayList sorted = new ArrayList(_unsorted);
		Collections.sort(sorted, new NameComparator());
		return sorted;
	}

	/**
	 * Names the categories of the given metaclasses once each, in category order, separated by
	 * commas and by the given word before the last one ("Classifier, Feature or Relation").
	 */
	public static String joinCategories(Collection _items, String _and) {
		List categories = new ArrayList();
		for (Iterator i = _items.iterator(); i.hasNext();) {
			ItemKindCategory category = ((Metaclass) i.next()).getItemKind().getCategory();
			if (!categories.contains(category)) {
				categories.add(category);
			}
		}
		Collections.sort(categories);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < categories.size(); i++) {
			if (i > 0) {
				// The word is appended exactly as given, so the caller supplies its spaces, for
				// example " or ". With two categories there is no comma, giving "A or B".
				result.append(i == categories.size() - 1 ? _and : ", ");
			}
			result.append(((ItemKindCategory) categories.get(i)).getName());
		}
		return result.toString();
	}

	/*
	 * return true if value exists for "Siblings" relation
	 */
	public static boolean hasConstraintValue(Metaclass _selection) {
		// A null selection, or one with no shared part in the SIBLINGS state, gives false.
		if (_selection != null) {
			List links = _selection.getSharedParts();
			for (Iterator l = links.iterator(); l.hasNext();) {
				ItemLink link = (ItemLink) l.next();
				if (Keyword.SIBLINGS.equals(link.getState())) {
					return true;
				}
			}
		}
		return false;
	}

	public static MetaModel toOwnerModel(ModelNode _node) {

		if (_node == null) {
			return null;
		}
		// A MetaModel is its own owner. Any other node must have a non-null parent, whose
		// getOwnerModel gives the answer.
		if (_node instanceof MetaModel) {
			return (MetaModel) _node;
		}
		return _node.getParent().getOwnerModel();
	}

	public static boolean hasCompatibleItem(MetaModel _model, ItemKind _kind) {
		Set meta = _model.getAllMetaclasses();
		for (Iterator m = meta.iterator(); m.hasNext();) {
			Metaclass mc = (Metaclass) m.next();
			// Only metaclasses without the interface flag count toward a compatible kind.
			if (! mc.isInterfaceFlag() && UmlItemKinds.isCompatible(mc.getItemKind(), _kind)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Looks through the associations referring to _tail for the ones
	 * referencing _owner and _head; fails on any other exactly-one end.
	 */
	public static boolean isUniqueEnd(Metaclass _owner, Metaclass _tail,
			Metaclass _head) {

		Set associations = _tail
				.getReferrersOfKind(UmlMarkRegistry.associationRelation);
		LabelledPropertyDefinition related1 = null;
		LabelledPropertyDefinition related2 = null;
		// related1 and related2 keep the last association that references each item. An
		// exactly-one association that is neither of them at that point ends the search with
		// false. A match is recorded before that check, so an exactly-one association that
		// references _owner or _head does not fail.
		for (Iterator a = associations.iterator(); a.hasNext();) {
			LabelledPropertyDefinition lpd = (LabelledPropertyDefinition) a
					.next();
			if (referencesItem(lpd, _owner)) {
				related1 = lpd;
			}
			if (referencesItem(lpd, _head)) {
				related2 = lpd;
			}
			if (lpd.isExactlyOne() && ! lpd.equals(related1) && ! lpd.equals(related2)) {
				return false;
			}
		}
		if (related1 == null || related2 == null) {
			return false;
		}
		// Two distinct associations give a unique end. A single shared association counts only
		// when its upper bound exceeds 1.
		if (! related1.equals(related2)) {
			return true;
		}
		if (related1.getUpperBound() > 1) {
			return true;
		}
		return false;
	}

	private static boolean referencesItem(LabelledPropertyDefinition _lpd,
			Metaclass _item) {

		// Matching uses the leaf metaclasses of the child side, so a subtype of the item does not
		// match unless it is the item itself.
		return _lpd.getChild().getLeafMetaclasses().contains(_item);
	}

	/**
	 * Collects the private metaclasses of the child side of all owned parts of _item.
	 * @param _item
	 * @return set of metaclasses
	 */
	public static Set collectTypes(Metaclass _item) {
		Set result = new HashSet();

		for (Iterator p = _item.getOwnedParts().iterator(); p.hasNext();) {
			ItemLink link = (ItemLink) p.next();
			result.addAll(link.getChild().getPrivateMetaclasses());
		}
		return result;
	}
	
	
	public static Set selectNamedItems(MetaModel model) {
		Set result = new HashSet();
		Set all = model.getAllMetaclasses();
		for (Iterator ai = all.iterator(); ai.hasNext();) {
			Metaclass nextItem = (Metaclass) ai.next();
			ItemKind kind = nextItem.getItemKind();
			// A model that already has EMF elements is skipped. Other models and profiles are kept
			// when none of the private, interface, public or realizing flags is set.
			if (UmlItemKinds.MODEL.equals(kind) && ! nextItem.getEmfElements().isEmpty()) {
				continue;
			} else if (UmlItemKinds.MODEL.equals(kind) || UmlItemKinds.PROFILE.equals(kind)) {
				if (! nextItem.isPrivate()
						&& ! nextItem.isInterfaceFlag()
						&& ! nextItem.isPublicFlag()
						&& ! nextItem.isRealizingFlag()) {
					
					result.add(nextItem);
				}
			} else if (UmlItemKinds.PACKAGE.equals(kind)
					&& ! nextItem.isPrivate()
					&& ! nextItem.isInterfaceFlag()
					&& ! nextItem.isPublicFlag()
					&& ! nextItem.isRealizingFlag()
					&& nextItem.getCompositors().isEmpty()) {
				result.add(nextItem);
			}
		}
		return result;
	}

	/** 
	 * True if the item is a packager or an interface, or has compositors or referrers.
	 */
	public static boolean isContainerItem(Metaclass _selection) {

		ItemKind kind = _selection.getItemKind();		
		// Checks run cheapest first: the packager category, then the interface flag, then the
		// compositor and referrer sets.
		if (ItemKindCategory.PACKAGER.equals(kind.getCategory())) {
			return true;
		}
		if (_selection.isInterfaceFlag()) {
			return true;
		}
		if (_selection.getCompositors().size() != 0 || _selection.getAllReferrers().size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Validates _selection against the keyword in the default value of _pd.
	 * @param _pd Definition to be validated against
	 * @param _selection Entity to check
	 * @param _child passed to the owner's getMetaclassesOf
	 * @return true if _selection is a valid target
	 */
	public static boolean isValidTarget(PropertyDefinition _pd,
			Metaclass _selection, boolean _child) {
		if (_pd == null) {
			return true;
		}
		// The keyword comes from the property's default value. A null property accepts anything.
		Keyword k = Keyword.find(_pd.getDefaultValue());
		// For a metaclass owner, membership in getMetaclassesOf(_child) is valid unless the
		// keyword is OTHER, and non-membership is valid only with OTHER.
		if (_pd.getOwner() instanceof Metaclass) {
			if (((Metaclass) _pd.getOwner()).getMetaclassesOf(_child)
					.contains(_selection)) {
				if (! Keyword.OTHER.equals(k)) {
					return true;
				} else {
					return false;
				}
			} else {
				if (Keyword.OTHER.equals(k)) {
					return true;
				} else {
					return false;
				}
			}
		} else if (_pd.getOwner() instanceof ValueType) {
			if (Keyword.NONE.equals(k)) {
				if (_selection == null) {
					return true;
				} else {
					return false;
				}
			} else if (Keyword.ANY.equals(k)) {
				return true;
			} else if (Keyword.SOME.equals(k)) {
				if (_selection != null) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Compares by navigability score first and uses aggregation rank only on a tie. For example,
	 * navigability 3 against 2 gives 1 whatever the aggregation.
	 */
	public static int compareItems(Metaclass _list, Metaclass _other) {
		int _listScore = getAggregationRank(_list);
		int _otherScore = getAggregationRank(_other);
		int _listNav = getSortValue(_list);
		int _otherNav = getSortValue(_other);
		int score = compareInts(_listNav, _otherNav);
		if (score != 0) {
			return score;
		}
		return compareInts(_listScore, _otherScore);
	}

	private static int compareInts(int _listScore, int _otherScore) {
		int result;
		// A score of 4 means undetermined and compares equal to anything. So nav 1 against 1 with
		// aggregation 3 against 4 gives 0.
		if (_listScore == 4 || _otherScore == 4) {
			result = 0;
		} else if (_listScore < _otherScore) {
			result = -1;
		} else if (_listScore == _otherScore) {
			result = 0;
		} else {
			result = 1;
		}
		return result;
	}

	private static int getSortValue(Metaclass _element) {
		int score;
		PropertyDefinition pd = _element.getPropertyByKind(UmlMarkRegistry.navigableProperty);
		// A missing navigable property, or one held only at INFO or RECOMMENDATION level, ranks 1.
		// Otherwise "true" ranks 3, "false" ranks 2, and any other value ranks 4.
		if (pd == null || RuleLevel.INFO.equals(pd.getHandle())
				|| RuleLevel.RECOMMENDATION.equals(pd.getHandle())) {
			score = 1;
		} else {
			String value = pd.getDefaultValue();

			if ("true".equalsIgnoreCase(value)) { //$NON-NLS-1$
				score = 3;
			} else if ("false".equalsIgnoreCase(value)) { //$NON-NLS-1$
				score = 2;
			} else {
				score = 4;
			}
		}
		return score;
	}

	private static int getAggregationRank(Metaclass _mc) {
		int score;
		PropertyDefinition pd = _mc
				.getPropertyByKind(UmlMarkRegistry.aggregationProperty);
		// A missing aggregation property ranks 0, below every named value.
		if (pd == null) {
			return 0;
		}
		String value = pd.getDefaultValue();

		if ("composite".equalsIgnoreCase(value)) { //$NON-NLS-1$
			score = 3;
		} else if ("shared".equalsIgnoreCase(value)) { //$NON-NLS-1$
			score = 2;
		} else if ("none".equalsIgnoreCase(value)) { //$NON-NLS-1$
			score = 1;
		} else {
			// A keyword default on a member group ranks by the members it allows. ANY ranks 4,
			// SOME ranks the listed members, and OTHER ranks the remaining ones among composite,
			// shared and none. For example, OTHER with members [none] leaves [composite, shared],
			// which ranks 2.
			if (pd.getOwner() instanceof MemberGroup) {
				List members = ((MemberGroup) pd.getOwner()).getMembers();
				if (Keyword.ANY.getValue().equals(pd.getDefaultValue())) {
					score = 4;
				} else if (Keyword.SOME.getValue().equals(pd.getDefaultValue())) {
					score = rankList(members);
				} else if (Keyword.OTHER.getValue().equals(pd.getDefaultValue())) {
					List otherMembers = new ArrayList();
					otherMembers.add("composite");
					otherMembers.add("shared");
					otherMembers.add("none");
					otherMembers.removeAll(members);
					score = rankList(otherMembers);
				} else {
					score = 4;
				}
			} else {
				score = 4;
			}
		}
		return score;
	}

	private static int rankList(List _list) {
		int score;
		// The lowest rank present wins: none, then shared, then composite. An empty list ranks 4.
		if (_list.contains("none")) { //$NON-NLS-1$
			score = 1;
		} else if (_list.contains("shared")) { //$NON-NLS-1$
			score = 2;
		} else if (_list.contains("composite")) { //$NON-NLS-1$
			score = 3;
		} else {
			score = 4;
		}
		return score;
	}

	public static String computeLicenseKey(MetaModel model) {
		long edges = 0;
		long links = 0;
		long nested = 0;

		Set items = model.getAllMetaclasses();
		for (Iterator i = items.iterator(); i.hasNext();) {
			Metaclass next = (Metaclass) i.next();
			// edges counts each item's compositors plus the compositors of those compositors.
			// links counts owned parts plus the parts owned by each part's child. nested counts
			// leaf metaclasses.
			edges += next.getCompositors().size();
			Set compositors = next.getCompositors();
			for (Iterator c = compositors.iterator(); c.hasNext();) {
				Metaclass nc =  (Metaclass) c.next();
				edges += nc.getCompositors().size();
			}
			links += next.getOwnedParts().size();
			List children = next.getOwnedParts();
			for (Iterator c = children.iterator(); c.hasNext();) {
				ItemLink nc =  (ItemLink) c.next();
				links += nc.getChild().getOwnedParts().size();
			}
			nested += next.getLeafMetaclasses().size();
		}
		int nodes = model.getAllMetaclasses().size();
		// The counts are concatenated as decimals after scaling. For nodes 3, edges 2, links 1 and
		// nested 5 this gives "3" "4" "4" "80", so "34480".
		String cookedKey = Integer.toString(nodes) + Long.toString(2 * edges)
				+ Long.toString(4 * links) + Long.toString(16 * nested);

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");//$NON-NLS-1$
			byte[] digest = md.digest(cookedKey.getBytes("ASCII"));//$NON-NLS-1$
			String result = ""; //$NON-NLS-1$
			for (int i = 0; i < 10; i++) {
				// A Java byte lies in -128..127, so adding 255 keeps the value non-negative before
				// the modulo. For example, -128 becomes 127, and 127 mod 26 is 23, giving 'X'. The
				// first ten digest bytes each become one letter from A to Z.
				char c = (char) (((digest[i] + 255) % 26) + 'A');
				result += c;
			}
			return result;

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("License key Encoding failure (1)", e);//$NON-NLS-1$

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("License key Encoding failure (2)", e);//$NON-NLS-1$
		}
	}

	/**
	 * Create an ordered list by mark kind (using comparator)
	 * 
	 * @param _selection
	 *            Item to scan
	 * @return List of used mark kind, sorted by mark kind.
	 */
	public static List getMarkKinds(Metaclass _selection) {
		Set result;
		// A non-private item uses the mark kinds of its own sorted properties. A private item uses
		// only the kinds shared by all of its public metaclasses.
		if (! _selection.isPrivate()) {
			result = new HashSet();
			SortedSet properties = _selection.getAllPropertiesSorted();
			for (Iterator p = properties.iterator(); p.hasNext();) {
				PropertyDefinition pn = (PropertyDefinition) p.next();
				result.add(pn.getMarkKind());
			}
		} else {
			result = commonMarkKinds(_selection);
		}
		// PARENT is always added, so the list is never empty, even when no public metaclass
		// exists.
		result.add(MarkKind.PARENT);
		ArrayList sorted = new ArrayList(result);
		Collections.sort(sorted, new MarkKindComparator());
		return sorted;
	}

	private static Set commonMarkKinds(Metaclass _selection) {
		Set subItems = _selection.getPublicMetaclasses();
		boolean init = true;
		Set common = new HashSet();
		for (Iterator i = subItems.iterator(); i.hasNext();) {
			Metaclass nextItem = (Metaclass) i.next();
			Set choices = new HashSet();
			SortedSet properties = nextItem.getAllPropertiesSorted();
			for (Iterator p = properties.iterator(); p.hasNext();) {
				PropertyDefinition pd = (PropertyDefinition) p.next();
				choices.add(pd.getMarkKind());
			}
			// The first metaclass seeds the set and each later one intersects it. For example, {X,
			// Y} and {Y, Z} leave {Y}, and no metaclasses leave an empty set.
			if (init) {
				common.addAll(choices);
				init = false;
			} else {
				common.retainAll(choices);
			}
		}
		return common;
	}
}
