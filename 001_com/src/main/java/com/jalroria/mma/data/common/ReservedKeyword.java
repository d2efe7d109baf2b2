/*
 * Defines a fixed set of reserved keyword strings as constants, each added to allKeywords by the
 * private constructor. A static block picks six of them as special keywords, and findKeyword and
 * isKeyword search only that subset, so strings such as "@EMPTY", "external" or "XOR" are not
 * found by them.
 */
package com.jalroria.mma.data.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ReservedKeyword {
    private final String value;
    private static final Set allKeywords = new HashSet();
    private static final Set specialKeywords = new HashSet();

    public static final ReservedKeyword EMPTY = new ReservedKeyword("@EMPTY");
    public static final ReservedKeyword MANY = new ReservedKeyword("@MANY");
    public static final ReservedKeyword NONE = new ReservedKeyword("@NONE");
    public static final ReservedKeyword ANY = new ReservedKeyword("@ANY");
    public static final ReservedKeyword SOME = new ReservedKeyword("@SOME");
    public static final ReservedKeyword INSTANCE = new ReservedKeyword("@INSTANCE");
    public static final ReservedKeyword OTHER = new ReservedKeyword("@OTHER");
    public static final ReservedKeyword SUPER = new ReservedKeyword("@SUPER");
    public static final ReservedKeyword PARENT_PREFIX = new ReservedKeyword("{PARENT.");
    public static final ReservedKeyword THIS_PREFIX = new ReservedKeyword("{THIS.");

    public static final ReservedKeyword EXTERNAL = new ReservedKeyword("external");
    public static final ReservedKeyword PERMIT_ALL = new ReservedKeyword("permitAll");
    public static final ReservedKeyword SUPPRESS_ADD = new ReservedKeyword("suppressAdd");
    public static final ReservedKeyword SUPPRESS_CHANGE = new ReservedKeyword("suppressChange");
    public static final ReservedKeyword DEFAULT = new ReservedKeyword("default");
    public static final ReservedKeyword UNIQUE = new ReservedKeyword("unique");
    public static final ReservedKeyword OWNS = new ReservedKeyword("owns");
    public static final ReservedKeyword META_MODEL = new ReservedKeyword("metaModel");
    public static final ReservedKeyword META_CLASS_PACKAGE = new ReservedKeyword("metaClassPackage");

    public static final ReservedKeyword XOR = new ReservedKeyword("XOR");
    public static final ReservedKeyword PARENT = new ReservedKeyword("PARENT");
    public static final ReservedKeyword SIBLINGS = new ReservedKeyword("SIBLINGS");

    static {
        // Runs after all constants above exist, since static initializers run in textual order;
        // MANY, NONE, INSTANCE, ANY, SOME and OTHER are the only members.
        ReservedKeyword.specialKeywords.add(MANY);
        ReservedKeyword.specialKeywords.add(NONE);
        ReservedKeyword.specialKeywords.add(INSTANCE);
        ReservedKeyword.specialKeywords.add(ANY);
        ReservedKeyword.specialKeywords.add(SOME);
        ReservedKeyword.specialKeywords.add(OTHER);
    }

    private ReservedKeyword(final String identifier) {
        this.value = identifier;
        allKeywords.add(this);
    }

    public String getValue() {
        return value;
    }

    public static boolean isKeyword(final Object obj) {
        final ReservedKeyword keyword = findKeyword(obj instanceof String ? (String) obj : null);
        return keyword != null ? true : false;
    }

    /**
     * Scans the special set with exact, case-sensitive comparison; returns null for non-strings,
     * null and unmatched text.
     */
    public static ReservedKeyword findKeyword(final Object obj) {
        if (obj instanceof String) {
            final String text = (String) obj;
            for (final Iterator iter = ReservedKeyword.specialKeywords.iterator(); iter.hasNext();) {
                final ReservedKeyword keyword = (ReservedKeyword) iter.next();
                if (keyword.value.equals(text)) {
                    return keyword;
                }
            }
        }
        return null;
    }
}
