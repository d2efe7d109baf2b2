package com.jalroria.mma.data.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;

@SuppressWarnings("serial")
public class MarkKind
{

	public static final String STANDARD_CATEGORY = "UML standard";
	public static final String PREDEF_CATEGORY = "Special";
	private static final Map stringToMarkKindMap = new HashMap();

	private static int counter = 0;

	private final String category;

	private final String value;

	private String label;

	private final MarkType type;

	private final int cardinality;

	private final MarkAccess access;

	protected final EStructuralFeature eStructuralFeature;

	private final EClass itemType;

	private final int id;

	private final List markStringValues;

	private final ReferenceKind referenceKind;

	private List literalValues;

	/**
	 * mark kind affected by this mark kind
	 */
	private MarkKind affectedMarkKind;

	/**
	 * Not a UML standard conform MarkKind.
	 * 
	 * @param category
	 *            any category free chosen.
	 */
	public MarkKind(String category, String value, MarkType type, EClass itemType, Boolean isReadOnly, int cardinality)
	{
		this.category = category;
		this.value = value;
		this.type = type;
		this.itemType = itemType;
		// counter is shared by both constructors and all subclasses, so ids follow creation order
		// across every MarkKind, and order() relies on this.
		this.id = counter++;
		this.cardinality = cardinality;
		referenceKind = null;
		// isReadOnly is unboxed here, so a null Boolean throws.
		if (isReadOnly)
		{
			access = MarkAccess.READ_ONLY;
		}
		else
		{
			access = MarkAccess.READ_WRITE;
		}
		this.eStructuralFeature = null;

		// Only predefined-category kinds become findable through findMarkKind. Kinds with a freely
		// chosen category are not registered.
		if (PREDEF_CATEGORY.equals(category))
		{
			stringToMarkKindMap.put(value, this);
		}

		this.markStringValues = new ArrayList();
		// BOOLEAN kinds start with "true" and "false". addItemKindMapping and setMarkValues append
		// after these.
		if (MarkType.BOOLEAN.equals(type))
		{
			this.markStringValues.add("true");
			this.markStringValues.add("false");
		}
	}

	public MarkKind(final String value, final MarkType type, final EClass itemType, final ReferenceKind referenceKind, final MarkAccess dataAccess,
			final int cardinality, final EStructuralFeature eStructuralFeature)
	{
		this.category = STANDARD_CATEGORY;
		this.value = value;
		this.type = type;
		this.itemType = itemType;
		this.id = counter++;
		this.cardinality = cardinality;
		this.referenceKind = referenceKind;
		this.access = dataAccess;
		this.eStructuralFeature = eStructuralFeature;

		// Standard kinds are always registered by value, and a later kind with the same value
		// replaces the earlier entry.
		stringToMarkKindMap.put(value, this);

		this.markStringValues = new ArrayList();
		if (MarkType.BOOLEAN.equals(type))
		{
			this.markStringValues.add("true");
			this.markStringValues.add("false");
		}
	}

	//
	// protected MarkKind methods
	//

	private String createLabel(final String value)
	{
		String returnValue = null;
		// for UML standard MarkKinds create the camelcase label
		if (isStandard())
		{
			// insert space between words
			returnValue = value.substring(0, 1).toUpperCase();
			int length = value.length();
			for (int i = 1; i < length; i++)
			{
				// A space goes only before a capital that follows a non-capital, so runs of
				// capitals stay together, e.g. "isID" gives "Is ID".
				if (Character.isUpperCase(value.charAt(i)) && !Character.isUpperCase(value.charAt(i - 1)))
				{
					returnValue += " ";
				}
				returnValue += value.charAt(i);
			}
		}
		else
		{
			// Non-standard labels keep their case, e.g. "unknownProperty" stays "unknownProperty".
			returnValue = value.replace("_", " ");
		}

		return returnValue;
	}

	//
	// public MarkKind methods
	//

	public String getLabel()
	{
		// The label is built on first use and cached. category and value are final, so the cached
		// label never goes stale.
		if (label == null)
		{
			label = createLabel(value);
		}
		return label;
	}

	/**
	 * Used in Property View
	 */
	public String getValueLabel()
	{
		// Any cardinality other than 1, including 0 or negative values, reads as plural.
		return cardinality == 1 ? "property value" : "property values";
	}
	
	public String getCategory()
	{
		return category;
	}

	public ReferenceKind getReferenceKind()
	{
		return referenceKind;
	}

	public String getName()
	{
		return value;
	}

	public int getCardinality()
	{
		return cardinality;
	}

	public boolean isStandard()
	{
		return category.equals(STANDARD_CATEGORY);
	}

	public MarkType getType()
	{
		return type;
	}

	public EClass getItemType()
	{
		return itemType;
	}

	public boolean isReadOnly()
	{
		// Only READ_ONLY access makes a mark read-only. WRITE_ONCE and READ_WRITE both return
		// false.
		if (MarkAccess.READ_ONLY.equals(access))
		{
			return true;
		}
		else
		{
			if (eStructuralFeature != null)
			{
				// a structural feature does not make the mark read-only
				return false;
			}
			return false;
		}
	}

	public boolean isWriteOnce()
	{
		return MarkAccess.WRITE_ONCE.equals(access);
	}

	public static int order(MarkKind markKind1, MarkKind markKind2)
	{
		int returnValue = 0;

		// Compares the private id field rather than getId(), so SpecialMarkKind's own ids do not
		// affect this order. Null arguments throw.
		if (markKind1.id < markKind2.id)
		{
			returnValue = -1;
		}
		else if (markKind1.id == markKind2.id)
		{
			returnValue = 0;
		}
		else
		{
			returnValue = 1;
		}

		return returnValue;
	}

	public int getId()
	{
		return id;
	}

	public String getCompleteName()
	{
		// Non-standard names get a category prefix, e.g. PARENT gives "Special/parent".
		return (STANDARD_CATEGORY.equals(category) ? "" : category + "/") + getName();
	}

	public String getCompleteLabel()
	{
		return (STANDARD_CATEGORY.equals(category) ? "" : category + "/") + getLabel();
	}

	//
	// Methods to support ItemKind -> MarkKind -> String mapping
	//

	private static final Map kindMap = new HashMap();
	private static final Map eClassMap = new HashMap();
	private static final Set marksRepresentingITemKinds = new HashSet();

	public void addItemKindMapping(String kind, EClass eClass)
	{
		// These maps are static and shared by all mark kinds. Mapping a kind string or EClass
		// again replaces the earlier entry, while the string is appended to this mark's literal
		// list once more.
		kindMap.put(kind, eClass);
		eClassMap.put(eClass, kind);
		markStringValues.add(kind);

		marksRepresentingITemKinds.add(this);

	}

	/**
	 * Returns the Kind as String for the given EClass
	 * 
	 * @param metaClass
	 */
	public static String getKind(EClass metaClass)
	{
		return (String) eClassMap.get(metaClass);
	}

	/**
	 * Returns the EClass for the given kind (as String)
	 * 
	 * @param kind
	 */
	public static EClass getEClass(String kind)
	{

		return (EClass) kindMap.get(kind);
	}

	public static boolean isMarkRepresentingItemKind(MarkKind kind)
	{
		return marksRepresentingITemKinds.contains(kind);
	}

	public List getAllLiteralStrings()
	{
		return markStringValues;
	}

	public List getAllLiterals()
	{
		// This is null until setMarkValues has been called.
		return literalValues;
	}

	public Object findLiteral(String name)
	{
		if (literalValues == null)
		{
			return null;
		}

		for (Iterator iter = literalValues.iterator(); iter.hasNext();)
		{
			Object element = iter.next();
			if (element instanceof Enumerator)
			{
				Enumerator lit = (Enumerator) element;
				if (lit.getName().equals(name))
				{
					return lit;
				}
			}
		}

		return null;
	}

	public void setMarkValues(List m)
	{
		// The literal list is replaced, but the names are appended to markStringValues, so
		// repeated calls accumulate names. Non-Enumerator elements throw a ClassCastException.
		literalValues = new ArrayList();
		for (Iterator iter = m.iterator(); iter.hasNext();)
		{
			Enumerator element = (Enumerator) iter.next();
			markStringValues.add(element.getName());
			literalValues.add(element);
		}
	}

	/**
	 * Sets the mark kind which is affected by this mark.
	 * 
	 * @param affectedItemMarkKind
	 *            the affected mark kind
	 */
	public void setAffectedMarkKind(MarkKind affectedItemMarkKind)
	{
		affectedMarkKind = affectedItemMarkKind;
	}

	/**
	 * Returns the mark kind which is affected by this mark.
	 * 
	 * @return the affected mark kind
	 */
	public MarkKind getAffectedMarkKind()
	{
		return affectedMarkKind;
	}
	
	/**
	 * Checks if this mark is a multi item reference whose reference kind is not OTHER.
	 */
	public boolean isMultiItemConnectionReference()
	{
		// A null reference kind counts as not OTHER, so CHILDREN and REFERENCES qualify.
		return MarkType.MULTI_ITEM.equals(getType()) && !(ReferenceKind.OTHER.equals(getReferenceKind()));
	}

	public static MarkKind findMarkKind(String markName)
	{
		Object result = stringToMarkKindMap.get(markName);
		return (MarkKind) result;
	}

	/**
	 * mark to access all children
	 */
	public static final SpecialMarkKind CHILDREN = new SpecialMarkKind("nested item", MarkType.MULTI_ITEM, 1001,
			"The list of children of the current item.");

	/**
	 * pseudo mark for an undefined property
	 */
	public static final SpecialMarkKind UNKNOWN_MARK = new SpecialMarkKind("unknownProperty", MarkType.TEXT, 1010,
			"An undefined property.");

	/**
	 * contains list of items which are defined to be visible inside the current scope
	 */
	public static final SpecialMarkKind REFERENCES = new SpecialMarkKind("visible item", MarkType.MULTI_ITEM, 1020,
			"A list of visible elements in this diagram.");

	/**
	 * parent element of the current item
	 */
	public static final SpecialMarkKind PARENT = new SpecialMarkKind("parent", MarkType.ITEM, -10,
			"The Parent element of the current item. Normally the element for which the item is a child.");

	/**
	 * path to item starting from model root element or selected scope
	 */
	public static final SpecialMarkKind PATH = new SpecialMarkKind("path", MarkType.ITEM, 2002,
			"The path to the item starting from the model root or from the selected scope.");

	/**
	 * element for which current item is a child in model tree
	 */
	public static final SpecialMarkKind OWNER = new SpecialMarkKind("owner", MarkType.ITEM, 1000,
			"The element for which the current item is a child in the model tree.");

	/**
	 * internal global unique ID for the item
	 */
	public static final SpecialMarkKind GUID = new SpecialMarkKind("GUID", MarkType.STRING, 3000,
			"The internal global unique ID for the current item.");

	/**
	 * the UML item kind
	 */
	public static final SpecialMarkKind ITEM_KIND = new SpecialMarkKind("itemKind", MarkType.STRING, 3001, "The UML item kind.");

}
