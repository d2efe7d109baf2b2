package com.jalroria.mma.data.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;

/**
 * This class represents the kind of an uml item. All instances of this class are registered in the static
 * <code>allItemKinds</code> set.
 */
@SuppressWarnings("serial")
public class ItemKind
{
	// cache mapping item kind strings (values) to the matching ItemKind instances
	private static final Map<String, ItemKind> stringToItemKindMap = new HashMap<String, ItemKind>();

	// items of these kinds cannot have children
	private final static Set<ItemKind> leafItemKinds = new HashSet<ItemKind>();

	/**
	 * name of the icon for that item kind
	 */
	private final String iconName;

	/**
	 * name of the item kind
	 */
	private final String value;

	/**
	 * readable version of the item kind
	 */
	private final String label;

	/**
	 * EClass of the item kind, may be null
	 */
	private final EClass eClass;

	private final ItemKindCategory category;

	/**
	 * order priority
	 */
	private final int order;

	private final MarkKind mandatoryMarkKind;
	private final MarkKind controllingMarkKind;

	/**
	 * list of all registered ItemKinds
	 */
	private final static Set<ItemKind> allItemKinds = new HashSet<ItemKind>();

	/**
	 * pseudo kind for a project item. because project items are NOT UMl elements
	 */
	public static final ItemKind PROJECT = new ItemKind("project", ItemKindCategory.PACKAGER, 0, null, null, null, null);

	/**
	 * pseudo kind for everything that is visible related
	 */
	public static final ItemKind ITEM = new ItemKind("item", ItemKindCategory.OTHER, 10, null, null, null, null);

	/**
	 * kind for a proxy relation
	 */
	public static final ItemKind PROXY_RELATION = new ItemKind("proxyRelation", ItemKindCategory.RELATION, 11, null, null, null, null);

	/**
	 * pseudo kind for everything that is a connection like a relation
	 */
	public static final ItemKind PSEUDO_RELATION = new ItemKind("pseudoRelation", ItemKindCategory.RELATION, 12, null, null, null, null);

	/**
	 * UML Items that have no eClass
	 */
	public static final ItemKind PSEUDO_ITEM = new ItemKind("pseudoItem", ItemKindCategory.OTHER, 13, null, null, null, null);

	/**
	 * item with an unhandled eclass
	 */
	public static final ItemKind UNHANDLED_ITEM = new ItemKind("unhandledItem", ItemKindCategory.OTHER, 14, null, null, null, null);

	/**
	 * ItemKind for items which have no item
	 */
	public static final ItemKind NO_ITEM = new ItemKind("noItem", ItemKindCategory.OTHER, 15, null, null, null, null);

	//
	// static ItemKind Constructor
	//

	/**
	 * Creates and registers an item kind.
	 * 
	 * @param value
	 *            name of the item kind
	 * @param iconName
	 *            name of the icon, or <code>null</code> to use the value
	 */
	public ItemKind(final String value, final ItemKindCategory category, final int order, final EClass eClass, final MarkKind mandatoryMarkKind,
			final MarkKind contollingMarkKind, String iconName)
	{
		// A null iconName falls back to value, so PROJECT uses the icon name "project".
		if (iconName == null)
		{
			this.iconName = value;
		}
		else
		{
			this.iconName = iconName;
		}

		this.value = value;
		this.eClass = eClass;
		this.category = category;
		this.order = order;
		this.mandatoryMarkKind = mandatoryMarkKind;
		this.controllingMarkKind = contollingMarkKind;

		// The label is value with its first letter upper-cased and a space before every later
		// capital, e.g. "proxyRelation" gives "Proxy Relation". An empty value throws here.
		StringBuilder labelNew = new StringBuilder(value.substring(0, 1).toUpperCase());

		// insert spaces before camel case capital letters
		int length = value.length();
		for (int i = 1; i < length; i++)
		{
			if (Character.isUpperCase(value.charAt(i)))
			{
				labelNew.append(" "); //$NON-NLS-1$
			}
			labelNew.append(value.charAt(i));
		}

		label = labelNew.toString();

		// Every constructed kind is registered, including the constants above. allItemKinds is
		// declared before those constants because static fields are initialized in textual order;
		// otherwise it would still be null here.
		allItemKinds.add(this);
	}

	//
	// ItemKind methods
	//

	public static ItemKind getItemKind(String itemKindString)
	{
		//cache for performance
		ItemKind cachedItemKind = stringToItemKindMap.get(itemKindString);
		// Only successful lookups are cached, so a kind constructed after an earlier miss is still
		// found by the scan below.
		if (cachedItemKind != null)
		{
			return cachedItemKind;
		}

		Iterator<ItemKind> iterator = ItemKind.getAllItemKinds().iterator();
		while (iterator.hasNext())
		{
			ItemKind itemKind = iterator.next();
			// If several kinds share a value, the first one met in HashSet order wins and then
			// stays cached.
			if (itemKind.getValue().equals(itemKindString))
			{
				stringToItemKindMap.put(itemKindString, itemKind);
				return itemKind;
			}
		}

		// Unknown strings, including null, map to UNHANDLED_ITEM and are scanned again on every
		// call.
		return ItemKind.UNHANDLED_ITEM;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * @return path to icon
	 */
	public String getIconName()
	{
		return iconName;
	}

	/**
	 * @return readable label
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * return eclass if defined
	 */
	public EClass getEClass()
	{
		return eClass;
	}

	/**
	 * Could be used in Sort with own compare method
	 * 
	 * @param itemKind1
	 * @param itemKind2
	 * @return < 0 if itemKind1 is less than itemKind2 0 if itemKind1 is equal to itemKind2 > 0 if itemKind1 is greater than itemKind2
	 * 
	 * @see Comparable
	 */

	public static int order(final ItemKind itemKind1, final ItemKind itemKind2)
	{
		int returnValue = 0;
		// A null argument makes the pair compare as equal.
		if (itemKind1 != null && itemKind2 != null)
		{
			// Lower order sorts first, e.g. PROJECT (0) before ITEM (10). Equal orders fall back
			// to category, then label.
			if (itemKind1.order == itemKind2.order)
			{
				// same order: compare by category, then by label
				returnValue = itemKind1.category.compareTo(itemKind2.category);
				if (returnValue == 0)
				{
					returnValue = itemKind1.getLabel().compareTo(itemKind2.getLabel());
				}
			}
			else if (itemKind1.order < itemKind2.order)
			{
				returnValue = -1;
			}
			else
			{
				returnValue = 1;
			}
		}
		return returnValue;
	}

	//
	// Static ItemKind methods
	//

	/**
	 * Get the list of all created ItemKinds
	 */
	public static Set<ItemKind> getAllItemKinds()
	{
		// Returns the registry set itself, so changes made by callers also affect getItemKind.
		return allItemKinds;
	}

	public ItemKindCategory getCategory()
	{
		return category;
	}

	public boolean similar(ItemKind itemKind)
	{
		// Value and label are ignored; two kinds are similar when category and order match. A null
		// argument throws.
		return category.equals(itemKind.category) && order == itemKind.order;
	}

	public MarkKind getMandatoryMarkKind()
	{
		return mandatoryMarkKind;
	}

	public MarkKind getControllingMarkKind()
	{
		return controllingMarkKind;
	}

	public static Set<ItemKind> getAllItemKinds(ItemKindCategory itemKindCategory)
	{
		Set<ItemKind> result = new HashSet<ItemKind>();
		for (ItemKind itemKind :allItemKinds)
		{
			// Categories are compared by identity, and the returned set is a new one.
			if (itemKind.category == itemKindCategory)
			{
				result.add(itemKind);
			}
		}
		return result;
	}

	public static boolean isLeaf(ItemKind itemKind)
	{
		// Only kinds passed to registerLeaf count as leaves. No kind is registered as a leaf in
		// this class.
		return leafItemKinds.contains(itemKind);
	}

	public static void registerLeaf(ItemKind itemKind)
	{
		leafItemKinds.add(itemKind);
	}
}
