/*
 * Defines item kinds as objects that add themselves to a shared static set when constructed, and
 * offers lookup, ordering and leaf registration over that set. Each kind derives a display label
 * from its value and uses the value as icon name when none is given. getItemKind resolves a string
 * through a cache filled from the shared set, and order sorts kinds by order number, then
 * category, then label.
 */
package com.jalroria.mma.data.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;

public class ItemKind {

    /**
     * Cache of successful getItemKind lookups, keyed by the requested string; misses are not
     * stored, so an unknown id is searched again on each call.
     */
    private static final Map stringToItemKindMap = new HashMap();
    /**
     * Filled only by registerLeaf; being constructed does not make a kind a leaf.
     */
    private static final Set leafItemKinds = new HashSet();

    private final EClass eClass;
    private final int order;
    /**
     * Every constructed kind is added here, including the three constants below, so
     * getAllItemKinds returns every kind built through the public constructor.
     */
    private static final Set allItemKinds = new HashSet();
    private final ItemKindCategory category;
    private final MarkKind mandatoryMarkKind;
    private final MarkKind controllingMarkKind;
    private final String iconName;
    private final String value;
    private final String label;

    public static final ItemKind PROJECT = new ItemKind("project", ItemKindCategory.PACKAGER, 0, null, null, null, null);

    public static final ItemKind ITEM = new ItemKind("item", ItemKindCategory.OTHER, 10, null, null, null, null);

    public static final ItemKind UNHANDLED_ITEM = new ItemKind("unhandledItem", ItemKindCategory.OTHER, 10, null, null, null, null);

    /**
	 * Creates a new itemKind
	 * 
	 */
    public ItemKind(String value, ItemKindCategory category, int order, EClass eClass, MarkKind mandatoryMarkKind, MarkKind controllingMarkKind, String iconName) {
        // A null icon name falls back to the value, so PROJECT uses "project" as its icon name.
        if (iconName == null) {
            this.iconName = value;
        } else {
            this.iconName = iconName;
        }
        this.value = value;
        this.eClass = eClass;
        this.category = category;
        this.order = order;
        this.mandatoryMarkKind = mandatoryMarkKind;
        this.controllingMarkKind = controllingMarkKind;
        // Upper-cases the first character and inserts a space before each later upper-case
        // character, e.g. "unhandledItem" gives "Unhandled Item"; an empty value makes substring
        // throw StringIndexOutOfBoundsException.
        StringBuilder builder = new StringBuilder(value.substring(0, 1).toUpperCase());
        final int length = value.length();
        for (int ii = 1; ii < length; ++ii) {
            if (Character.isUpperCase(value.charAt(ii))) {
                builder.append(" ");
            }
            builder.append(value.charAt(ii));
        }
        this.label = builder.toString();
        allItemKinds.add(this);
    }

    /**
     * Checks the cache first, then scans all kinds for an equal value and caches the hit; an
     * unknown or null id yields UNHANDLED_ITEM rather than null.
     */
    public static ItemKind getItemKind(final String kindId) {
        ItemKind kind = (ItemKind) stringToItemKindMap.get(kindId);
        if (kind != null) {
            return kind;
        }
        for (final Iterator iter = ItemKind.getAllItemKinds().iterator(); iter.hasNext();) {
            kind = (ItemKind) iter.next();
            if (kind.getValue().equals(kindId)) {
                stringToItemKindMap.put(kindId, kind);
                return kind;
            }
        }
        return UNHANDLED_ITEM;
    }

    public String getValue() {
        return this.value;
    }

    public String getIconName() {
        return this.iconName;
    }

    public String getLabel() {
        return this.label;
    }

    public EClass getEClass() {
        return this.eClass;
    }

    /**
     * A null argument gives 0; otherwise the lower order number sorts first, and equal numbers
     * fall back to the category's enum position and then the label. PROJECT (0) precedes ITEM
     * (10), and ITEM precedes UNHANDLED_ITEM because both are 10 and OTHER, and "Item" sorts
     * before "Unhandled Item".
     */
    public static int order(final ItemKind kind1, final ItemKind kind2) {
        if (kind1 == null || kind2 == null) {
            return 0;
        }
        if (kind1.order == kind2.order) {
            final int categoryOrder = kind1.category.compareTo(kind2.category);
            if (categoryOrder == 0) {
                return kind1.getLabel().compareTo(kind2.getLabel());
            }
            return categoryOrder;
        } else {
            if (kind1.order < kind2.order) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    public static Set getAllItemKinds() {
        return ItemKind.allItemKinds;
    }

    public ItemKindCategory getCategory() {
        return this.category;
    }

    /**
     * Ignores value and label, so ITEM and UNHANDLED_ITEM count as similar; a null argument throws
     * NullPointerException.
     */
    public boolean similar(final ItemKind k) {
        if (this.category.equals(k.category) && this.order == k.order) {
            return true;
        } else {
            return false;
        }
    }

    public MarkKind getMandatoryMarkKind() {
        return this.mandatoryMarkKind;
    }

    public MarkKind getControllingMarkKind() {
        return this.controllingMarkKind;
    }

    /**
     * Builds a new set on each call, so changing the result does not affect the registry.
     */
    public static Set getAllItemKinds(final ItemKindCategory selectedCategory) {
        Set selectedItemKinds = new HashSet();
        Iterator iter1 = allItemKinds.iterator();
        while (iter1.hasNext()) {
            final ItemKind itemKind = (ItemKind) iter1.next();
            if (itemKind.category == selectedCategory) {
                selectedItemKinds.add(itemKind);
            }
        }
        return selectedItemKinds;
    }

    public static boolean isLeaf(final ItemKind itemKind) {
        return leafItemKinds.contains(itemKind);
    }

    public static void registerLeaf(final ItemKind itemKind) {
        leafItemKinds.add(itemKind);
    }
}
