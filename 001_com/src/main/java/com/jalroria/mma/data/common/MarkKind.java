/*
 * Describes the kinds of marks that items can carry: name, category, value type, cardinality,
 * access and the allowed string or enumerator values. Kinds built with the first constructor
 * belong to the standard category and are registered for lookup by name, while kinds built with
 * the second carry a custom category and are not registered. Each kind takes a sequential id from
 * a shared counter, which order uses to sort kinds by creation. Static maps also record which item
 * kind strings correspond to which EClass, filled through addItemKindMapping on any instance.
 */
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

public class MarkKind {
    public static final String STANDARD_CATEGORY = "Standard";

    /**
     * Holds only kinds built with the standard-category constructor; the static block below
     * removes UNKNOWN_MARK again.
     */
    private static final Set predefinedMarkKinds = new HashSet();

    private final static Map stringToMarkKindMap = new HashMap();
    /**
     * Declared before the constants so it is initialized before they take their ids; both
     * constructors share it, so UNKNOWN_MARK gets 0, CHILDREN 1 and so on.
     */
    private static int counter = 0;
    private final String category; // Standard or a custom category
    private final String value; // The Mark name
    /**
     * Computed on first call to getLabel and cached here, hence not final.
     */
    private String label;
    private final MarkType type;
    private final int cardinality;
    private final MarkAccess access;
    private final EStructuralFeature eStructuralFeature; // The attribute of the
    // metamodel
    private final EClass itemType; // The type of the mark, if of item type

    private final int id;

    /* possible string values of this mark */
    private final List markStringValues;
    /* possible enumeration variants (Enumerator) for ENUMERATION type */
    private List literalValues; // list of enumerators for type ENUMERATION

    /**
     * Null until setAffectedMarkKind is called.
     */
    private MarkKind affectedMarkKind = null;

    // Well known Marks
    public static final MarkKind UNKNOWN_MARK = new MarkKind("unknownProperty", MarkType.TEXT, null, MarkAccess.READ_ONLY, 1, null);
    public static final MarkKind CHILDREN = new MarkKind("Nested items", MarkType.MULTI_ITEM, null, MarkAccess.READ_ONLY, 1, null);
    public static final MarkKind REFERENCES = new MarkKind("Visible items", MarkType.MULTI_ITEM, null, MarkAccess.READ_ONLY, 1, null);
    public static final MarkKind PARENT = new MarkKind("parent", MarkType.ITEM, null, MarkAccess.READ_ONLY, 1, null);
    public static final MarkKind PATH = new MarkKind("path", MarkType.ITEM, null, MarkAccess.READ_ONLY, 1, null);
    public static final MarkKind OWNER = new MarkKind("owner", MarkType.ITEM, null, MarkAccess.READ_ONLY, 1, null);

    // The unknown mark is not listed among the predefined mark kinds
    static {
        // Only the predefined set changes, so UNKNOWN_MARK can still be found through
        // findMarkKind.
        predefinedMarkKinds.remove(MarkKind.UNKNOWN_MARK);
    }

    // start of kind-EClass mapping
    private final static Map kindMap = new HashMap();
    /**
     * Both maps are static and shared by all mark kinds, so a mapping added through one instance
     * is visible through getKind and getEClass; a later mapping for the same key replaces the
     * earlier one.
     */
    private final static Map eClassMap = new HashMap();
    /**
     * Records each mark kind on which addItemKindMapping has been called.
     */
    private final static Set marksRepresentingITemKinds = new HashSet();

    // End of kind-EClass mapping

    public MarkKind(final String name, final MarkType type, final EClass itemTypeOfMark, final MarkAccess markAccess, final int count, final EStructuralFeature feature) {
        this.category = STANDARD_CATEGORY;
        this.value = name;
        this.type = type;
        this.itemType = itemTypeOfMark;
        this.id = MarkKind.counter++;
        this.cardinality = count;
        this.access = markAccess;
        this.eStructuralFeature = feature;
        MarkKind.predefinedMarkKinds.add(this);
        // A later standard kind with the same name replaces the earlier one in findMarkKind.
        MarkKind.stringToMarkKindMap.put(name, this);
        this.markStringValues = new ArrayList();
        // Boolean marks get "true" and "false" as allowed strings; other types start with an empty
        // list.
        if (MarkType.BOOLEAN.equals(type)) {
            markStringValues.add("true"); //$NON-NLS-1$
            markStringValues.add("false"); //$NON-NLS-1$
        }
    }

    /**
     * Does not add the kind to the predefined set or the name map, so findMarkKind cannot return
     * it; a null readOnly throws NullPointerException when unboxed.
     */
    public MarkKind(final String categoryName, final String markName, final MarkType type, final EClass itemTypeOfMark, final Boolean readOnly, final int count) {
        this.category = categoryName;
        this.value = markName;
        this.type = type;
        this.itemType = itemTypeOfMark;
        this.id = MarkKind.counter++;
        this.cardinality = count;
        if (readOnly) {
            this.access = MarkAccess.READ_ONLY;
        } else {
            this.access = MarkAccess.READ_WRITE;
        }
        this.eStructuralFeature = null;
        this.markStringValues = new ArrayList();
        if (MarkType.BOOLEAN.equals(type)) {
            markStringValues.add("true"); //$NON-NLS-1$
            markStringValues.add("false"); //$NON-NLS-1$
        }
    }

    private String createLabel(final String title) {
        String label = "";
        // Standard names flip the case of their first character and get a space before each
        // upper-case character that follows a non-upper-case one, e.g. "unknownProperty" gives
        // "Unknown Property" and "Nested items" gives "nested items"; custom names only turn
        // underscores into spaces, e.g. "max_size" gives "max size".
        if (isStandard()) {
            label = title.substring(0, 1);
            if (label.equals(label.toUpperCase())) {
                label = label.toLowerCase();
            } else {
                label = label.toUpperCase();
            }
            final int length = title.length();
            for (int i = 1; i < length; i++) {
                if (Character.isUpperCase(title.charAt(i)) && !Character.isUpperCase(title.charAt(i - 1))) {
                    label += " ";
                }
                label += title.charAt(i);
            }
        } else {
            label = title.replace("_", " ");
        }
        return label;
    }

    public String getLabel() {
        if (label == null) {
            label = createLabel(value);
        }
        return label;
    }

    public String getCategory() {
        return this.category;
    }

    public String getName() {
        return this.value;
    }

    public int getCardinality() {
        return cardinality;
    }

    public boolean isStandard() {
        return this.category.equals(STANDARD_CATEGORY);
    }

    public MarkType getType() {
        return this.type;
    }

    public EClass getItemType() {
        return this.itemType;
    }

    /**
     * Read-only if the access says so or, when a structural feature is attached, if that feature
     * is not changeable; READ_WRITE and WRITE_ONCE kinds without a feature are writable.
     */
    public boolean isReadOnly() {
        if (MarkAccess.READ_ONLY.equals(this.access)) {
            return true;
        }
        if (eStructuralFeature != null) {
            return !eStructuralFeature.isChangeable();
        }
        return false;
    }

    public boolean isWriteOnce() {
        return MarkAccess.WRITE_ONCE.equals(this.access);
    }

    /**
     * Compares creation ids, e.g. CHILDREN (1) sorts before PARENT (3); a null argument throws
     * NullPointerException.
     */
    public static int order(final MarkKind kind1, final MarkKind kind2) {
        if (kind1.id < kind2.id) {
            return -1;
        } else {
            return kind1.id == kind2.id ? 0 : 1;
        }
    }

    public String getCompleteName() {
        return this.getCategory() + "/" + this.getName(); //$NON-NLS-1$
    }

    public static Set getAllPredefinedMarkKinds() {
        return MarkKind.predefinedMarkKinds;
    }

    /**
     * Besides filling the shared maps, adds the kind string to this mark's allowed strings and
     * records this instance as representing item kinds.
     */
    public void addItemKindMapping(final String kind, final EClass eClass) {
        MarkKind.kindMap.put(kind, eClass);
        MarkKind.eClassMap.put(eClass, kind);
        markStringValues.add(kind);
        MarkKind.marksRepresentingITemKinds.add(this);
    }

    public static String getKind(final EClass eClass) {
        return (String) MarkKind.eClassMap.get(eClass);
    }

    public static EClass getEClass(final String kind) {
        return (EClass) MarkKind.kindMap.get(kind);
    }

    public static boolean isMarkRepresentingItemKind(final MarkKind markKind) {
        return marksRepresentingITemKinds.contains(markKind);
    }

    /**
     * Return a list of possible string values of this mark
     */
    public List getAllLiteralStrings() {
        // Returns the live list, holding the boolean literals, item kind strings and enumerator
        // names added so far.
        return markStringValues;
    }

    /**
     * Return a list of possible literal values of this mark
     */
    public List getAllLiterals() {
        return this.literalValues;
    }

    /**
     * Returns the first Enumerator whose name equals the argument, or null when no literals were
     * set or none matches.
     */
    public Object findLiteral(final String name) {
        if (this.literalValues == null) {
            return null;
        }
        for (final Iterator iter = literalValues.iterator(); iter.hasNext();) {
            Object element = (Object) iter.next();
            if (element instanceof Enumerator) {
                if (((Enumerator) element).getName().equals(name)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Set possible values the literals of this mark
     */
    public void setMarkValues(final List literals) {
        // Replaces the enumerator list but appends names to the string values, so a second call
        // keeps the earlier names in getAllLiteralStrings; any element that is not an Enumerator
        // throws ClassCastException.
        this.literalValues = new ArrayList();
        for (final Iterator iterator = literals.iterator(); iterator.hasNext();) {
            final Enumerator enumerator = (Enumerator) iterator.next();
            this.markStringValues.add(enumerator.getName());
            literalValues.add(enumerator);
        }
    }

    public void setAffectedMarkKind(final MarkKind affectedMarkKind) {
        this.affectedMarkKind = affectedMarkKind;
    }

    public MarkKind getAffectedMarkKind() {
        return this.affectedMarkKind;
    }

    public static MarkKind findMarkKind(final String name) {
        // Finds only kinds built with the standard-category constructor and returns null for any
        // other name.
        return (MarkKind) stringToMarkKindMap.get(name);
    }

}
