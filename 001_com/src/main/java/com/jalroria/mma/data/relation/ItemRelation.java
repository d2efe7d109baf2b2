/*
 * Decides how two metamodel classes relate as sets (EQUALS, SUBSETS, SUPERSETS, SHARES or
 * DISJOINT), and records a verdict for each mark along the way. compare() first rejects classes
 * whose item kinds are compatible in neither direction. It then gathers every mark used by either
 * class's attributes and compares the two properties for each mark: a missing or unconstrained
 * property counts as the broader side, while two constrained properties are dispatched by their
 * declared type element to the classifier, enum, range, enum-domain or feature comparators. Those
 * comparators classify each property's extent with classifyExtent and read its rule, using full
 * regular-expression matching for dynamic rules. Each verdict is stored through record in the
 * shared results map, which is never cleared, and is folded into the overall answer.
 */
package com.jalroria.mma.data.relation;

import com.jalroria.mma.business.relations.CardinalityKind;
import com.jalroria.mma.business.relations.ComparisonResult;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.NamedType;
import com.jalroria.mma.data.metamodel.PrimitiveType2;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A cross metamodel class tree comparison.
 * 
 * compare with method {@link #compare()}
 * 
 * get result with method {@link #getResults()}
 */
public class ItemRelation {

    /**
     * The two classes being compared; every directional verdict (SUBSETS or SUPERSETS) is read as
     * left relative to right, and invert is applied wherever a comparator is called with the
     * operands swapped.
     */
    private final MetaClass left;
    private final MetaClass right;
    /** the result store : { mark kind => ComparisonResult } */
    private final Map results = new HashMap();

    /**
     * Only stores the two classes; nothing is compared and results stays empty until compare()
     * runs.
     */
    public ItemRelation(MetaClass l, MetaClass r) {
        left = l;
        right = r;
    }

    /**
     * Returns the results field itself, so it reflects every record made by compare() calls on
     * this instance. Keys are either the MarkKind itself, for a mark missing on one side, or the
     * getMetaclass() value of the recorded property. A later record for an equal key replaces the
     * earlier verdict.
     */
    public Map getResults() {
        return results;
    }

    /**
     * Folds the verdicts for all marks: SHARES wins over everything but DISJOINT, SUPERSETS
     * combined with SUBSETS gives SHARES, and DISJOINT absorbs all. Because this folding is
     * commutative and associative, the unspecified HashSet order from collectMarks does not change
     * the returned value. Example: marks yielding SUPERSETS, EQUALS, SUBSETS go EQUALS, SUPERSETS,
     * SUPERSETS, SHARES.
     */
    public ComparisonResult compare() {
        // Compatibility is tested in both argument orders; if either order passes, the comparison
        // for each mark runs, otherwise DISJOINT is returned before any mark is recorded.
        if (!UmlItemKinds.isCompatible(left.getItemKind(),
            right.getItemKind()) &&
            !UmlItemKinds.isCompatible(right.getItemKind(),
                left.getItemKind()))
            return ComparisonResult.DISJOINT;
        // else compare each property of two meta classes
        ComparisonResult kind = ComparisonResult.EQUALS;// this is the Neutral Element
        // Each entry of the collected set is cast to MarkKind and used to look up the property on
        // both sides; a class that lacks the mark gives null.
        Iterator iter = collectMarks(left, right).iterator();
        while (iter.hasNext()) {
            MarkKind mt = (MarkKind) iter.next();
            MetaProperty mpl = left.getProperty(mt);
            MetaProperty mpr = right.getProperty(mt);
            ComparisonResult overlapKind;
            // A side without the mark is treated as unconstrained for it: missing on the left
            // records SUPERSETS, missing on the right records SUBSETS, keyed by the mark itself.
            if (mpl == null)
                overlapKind = record(mt, ComparisonResult.SUPERSETS);
            else if (mpr == null)
                overlapKind = record(mt, ComparisonResult.SUBSETS);
            else
                overlapKind = compareValues(mpl, mpr);
            // combine ComparisonResult
            switch (overlapKind) {
                // SHARES replaces any running result except DISJOINT.
                case SHARES:
                    switch (kind) {
                        case DISJOINT:
                            break;
                        default:
                            kind = ComparisonResult.SHARES;
                            break;
                        
                    }
                    break;
                // SUPERSETS after SUBSETS gives SHARES and after EQUALS becomes SUPERSETS; a
                // running SUPERSETS, SHARES or DISJOINT is left unchanged by the empty default.
                case SUPERSETS:
                    switch (kind) {
                        case SUBSETS:
                            kind = ComparisonResult.SHARES;
                            break;
                        case EQUALS:
                            kind = ComparisonResult.SUPERSETS;
                            break;
                        default:
                    }
                    break;
                // Mirror of the SUPERSETS case: SUBSETS after SUPERSETS gives SHARES and after
                // EQUALS becomes SUBSETS.
                case SUBSETS:
                    switch (kind) {
                        case SUPERSETS:
                            kind = ComparisonResult.SHARES;
                            break;
                        case EQUALS:
                            kind = ComparisonResult.SUBSETS;
                            break;
                        default:
                    }
                    break;
                case DISJOINT:// the remaining marks are still recorded
                    // Once set, DISJOINT is never replaced, since every other branch leaves it
                    // untouched.
                    kind = ComparisonResult.DISJOINT;
                    break;
                // An EQUALS verdict lands here and changes nothing.
                default:
            }
        }
        return kind;
    }

    /**
     * Swaps the direction of a verdict for callers that compare with operands reversed; EQUALS,
     * SHARES and DISJOINT are symmetric and returned as they are. Example: compareRanges(mpr, mpl)
     * giving SUBSETS becomes SUPERSETS from the left side's view.
     */
    public static ComparisonResult invert(ComparisonResult kind) {
        switch (kind) {
            case SUBSETS:
                return ComparisonResult.SUPERSETS;
            case SUPERSETS:
                return ComparisonResult.SUBSETS;
            default:
                return kind;
        }
    }

    /**
     * A property counts as constrained only when its severity equals Severity.KEY and it does not
     * carry the ANY value kind; a null severity yields false because equals is called on the
     * constant.
     */
    private static boolean isConstrained(MetaProperty mp) {
        if (Severity.KEY.equals(mp.getSeverity())) {
            if (mp.hasValueKind(ReservedKeyword.ANY))
                return false;
            else
                return true;
        }
        return false;
    }

    /**
     * compares two properties of the same mark kind
     */
    private ComparisonResult compareValues(MetaProperty mpl, MetaProperty mpr) {
        // Only a pair of constrained properties reaches the domain comparison. If just one side is
        // constrained, that side is the narrower one; two unconstrained properties are EQUALS.
        // These three simple verdicts are recorded under the left property.
        if (isConstrained(mpl)) {
            if (isConstrained(mpr))
                return compareByDomain(mpl, mpr);
            else
                return record(mpl, ComparisonResult.SUBSETS);
        } else {
            if (isConstrained(mpr))
                return record(mpl, ComparisonResult.SUPERSETS);
            else
                return record(mpl, ComparisonResult.EQUALS);
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: the reserved value kinds SOME, ANY,
     * NONE and OTHER, then FIXED, then static properties map to DYNAMIC, a missing default value
     * maps to SOME, and everything else is DYNAMIC. Example: a property that is neither fixed nor
     * static and has no default is SOME; the same property with a default is DYNAMIC.
     */
    private static CardinalityKind classifyExtent(MetaProperty mp) {
        if (mp.hasValueKind(ReservedKeyword.SOME))
            return CardinalityKind.SOME;
        if (mp.hasValueKind(ReservedKeyword.ANY))
            return CardinalityKind.ANY;
        
        if (mp.hasValueKind(ReservedKeyword.NONE))
            return CardinalityKind.NONE;
        if (mp.hasValueKind(ReservedKeyword.OTHER))
            return CardinalityKind.OTHER;
        
        // isFixed is tested only after the four reserved value kinds, so a fixed property carrying
        // ANY is still classified ANY.
        if (mp.isFixed())
            return CardinalityKind.FIXED;
        
        // A static property is classified DYNAMIC before its default value is looked at.
        if (mp.isStatic())
            return CardinalityKind.DYNAMIC;
        if (mp.getDefaultValue(false) == null)
            return CardinalityKind.SOME;

        return CardinalityKind.DYNAMIC;
    }

    // deal with FEATURE
    private ComparisonResult compareFeatures(MetaProperty left, MetaProperty right) {
        // Looks up the row for the left extent, then the column for the right extent, and records
        // the verdict under the left property. Fixed values are compared by rule equality. A fixed
        // value against a dynamic rule is matched with matchesPattern, unless the dynamic side has
        // a bound prefix mark, in which case SHARES is recorded without matching.
        CardinalityKind lExtent = classifyExtent(left);
        CardinalityKind rExtent = classifyExtent(right);

        switch (lExtent) {
            case ANY:
                switch (rExtent) {
                    case SOME:
                        return record(left, ComparisonResult.SUPERSETS);
                    case ANY:
                        return record(left, ComparisonResult.EQUALS);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    case NONE:
                        return record(left, ComparisonResult.SUPERSETS);
                    case FIXED:
                        return record(left, ComparisonResult.SUPERSETS);
                    case DYNAMIC:
                        return record(left, ComparisonResult.SUPERSETS);
                    default:
                }
            case SOME:
                switch (rExtent) {
                    case SOME:
                        return record(left, ComparisonResult.EQUALS);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case NONE:
                        return record(left, ComparisonResult.DISJOINT);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    case FIXED:
                        return record(left, ComparisonResult.SUPERSETS);
                    case DYNAMIC:
                        return record(left, ComparisonResult.SUPERSETS);
                    default:
                        return record(left, ComparisonResult.SHARES);
                }
            // A left NONE is EQUALS only to NONE, SUBSETS of ANY, SHARES with OTHER and DISJOINT
            // from SOME, FIXED and DYNAMIC.
            case NONE:
                switch (rExtent) {
                    case SOME:
                        return record(left, ComparisonResult.DISJOINT);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case NONE:
                        return record(left, ComparisonResult.EQUALS);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    case FIXED:
                        return record(left, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        return record(left, ComparisonResult.DISJOINT);
                    default:
                }
            case OTHER:
                switch (rExtent) {
                    case SOME:
                        return record(left, ComparisonResult.SHARES);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case NONE:
                        return record(left, ComparisonResult.SHARES);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    case FIXED:
                        return record(left, ComparisonResult.SHARES);
                    case DYNAMIC:
                        return record(left, ComparisonResult.SHARES);
                    default:
                }
            case FIXED:
                switch (rExtent) {
                    case SOME:
                        return record(left, ComparisonResult.SUBSETS);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case NONE:
                        return record(left, ComparisonResult.DISJOINT);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    case FIXED:
                        // Two fixed properties are EQUALS only when their rule strings are equal;
                        // any other pair of fixed values is DISJOINT.
                        if (left.getRule().equals(right.getRule()))
                            return record(left, ComparisonResult.EQUALS);
                        else
                            return record(left, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        // Example: a right rule a.* without prefix marks and a left rule abc match
                        // fully, so SUBSETS is recorded; a left rule xbc gives DISJOINT.
                        if (hasBounds(right))
                            return record(left, ComparisonResult.SHARES);
                        if (matchesPattern(right.getRule(), left.getRule()))
                            return record(left, ComparisonResult.SUBSETS);
                        return record(left, ComparisonResult.DISJOINT);
                    default:
                }
            case DYNAMIC:
                switch (rExtent) {
                    case SOME:
                        return record(left, ComparisonResult.SUBSETS);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case NONE:
                        return record(left, ComparisonResult.DISJOINT);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    case FIXED:
                        // Same test as the FIXED against DYNAMIC case with the sides swapped, so a
                        // match yields SUPERSETS instead of SUBSETS.
                        if (hasBounds(left))
                            return record(left, ComparisonResult.SHARES);
                        if (matchesPattern(left.getRule(), right.getRule()))
                            return record(left, ComparisonResult.SUPERSETS);
                        return record(left, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        // Dynamic rules are compared only as text: identical rule strings give
                        // EQUALS, while different ones are reported as SHARES because no
                        // containment between two patterns is computed.
                        if (left.getRule().equals(right.getRule()))
                            return record(left, ComparisonResult.EQUALS);
                        return record(left, ComparisonResult.SHARES);
                    
                    default:
                }
            default:
        }
        // Reached when the left extent matches none of the rows above.
        return record(left, ComparisonResult.SHARES);

    }

    /**
     * Compiles the rule with DOTALL so that a dot also matches line breaks, and uses matches(),
     * which requires the whole value to fit, not just a substring. A null argument, or a rule that
     * is not a valid regular expression, yields false instead of an exception. Example: rule a.c
     * matches abc but not abcd.
     */
    private boolean matchesPattern(String rule, String value) {
        if (value == null || rule == null) {
            return false;
        }
        try {
            Pattern p = Pattern.compile(rule, Pattern.DOTALL);
            return p.matcher(value).matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /**
     * True when the property carries a mark for either the parent or the this prefix keyword;
     * callers then skip pattern matching and record SHARES.
     */
    private boolean hasBounds(MetaProperty mp) {
        return mp.markFor(ReservedKeyword.PARENT_PREFIX) != null ||
            mp.markFor(ReservedKeyword.THIS_PREFIX) != null;
    }

    /**
     * Compares the distinct members of two lists as sets, so order and duplicates do not matter.
     * Examples: [a,b,c] against [b] gives SUPERSETS, [a,b] against [b,c] SHARES, [a] against [c]
     * DISJOINT; an empty left against a non-empty right gives SUBSETS, and two empty lists give
     * EQUALS.
     */
    private static ComparisonResult compareLists(List left, List right) {
        Set sl = new HashSet(left);
        Set sr = new HashSet(right);
        if (sl.containsAll(sr))
            if (sr.containsAll(sl))
                return ComparisonResult.EQUALS;
            else
                return ComparisonResult.SUPERSETS;
        else if (sr.containsAll(sl))
            return ComparisonResult.SUBSETS;
        // else locate intersection
        sl.retainAll(sr);
        // retainAll has already cut sl down to the common members, so emptiness here means no
        // value is shared; only the local set copy is changed.
        if (sl.isEmpty())
            return ComparisonResult.DISJOINT;
        else
            return ComparisonResult.SHARES;
    }

    /**
     * Uses the same containment tests as compareLists but maps them differently. If the left set
     * contains every member of the right, equal sets included, the answer is DISJOINT; if the
     * right strictly contains the left, it is SHARES; if neither contains the other, it is
     * SUPERSETS. Example: [a,b] against [a] gives DISJOINT, [a] against [a,b] SHARES, [a] against
     * [b] SUPERSETS. Callers pass the list of the OTHER-classified property first.
     */
    private static ComparisonResult compareListsOrdered(List left, List right) {
        Set sl = new HashSet(left);
        Set sr = new HashSet(right);
        if (sl.containsAll(sr))
            if (sr.containsAll(sl))
                return ComparisonResult.DISJOINT;
            else
                return ComparisonResult.DISJOINT;
        else if (sr.containsAll(sl))
            return ComparisonResult.SHARES;
        else
            return ComparisonResult.SUPERSETS;
    }

    // Enum as Domain
    private ComparisonResult compareEnumDomains(MetaProperty left, MetaProperty right) {
        // The cast requires the first argument's type element to be a GroupItem; compareByDomain
        // ensures this by passing the enum side first and inverting when it is on the right. The
        // verdict is returned without being recorded, so the caller records it.
        final GroupItem group = (GroupItem) left.getTypeElement();
        final List enums = group.getChildren();
        // Whether the children list holds an empty-string entry; this flag decides the SOME/SOME,
        // SOME/NONE, OTHER/SOME and OTHER/NONE outcomes below.
        final boolean leftItem = enums.contains("");
        final CardinalityKind lExtent = classifyExtent(left);
        final CardinalityKind rExtent = classifyExtent(right);
        
        switch (lExtent) {
            case SOME:
                switch (rExtent) {
                    case SOME:
                        if (leftItem)
                            return ComparisonResult.SHARES;
                        else
                            return ComparisonResult.SUBSETS;
                    case NONE:
                        if (leftItem)
                            return ComparisonResult.SUPERSETS;
                        else
                            return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case FIXED:
                        // The right fixed rule is looked up among the enum children: containment
                        // gives SUPERSETS, otherwise DISJOINT.
                        if (enums.contains(right.getRule()))
                            return ComparisonResult.SUPERSETS;
                        else
                            return ComparisonResult.DISJOINT;
                    case DYNAMIC:
                        // Each child is cast to String and tested as a whole against the right
                        // rule, and the first full match is enough for SHARES. Example: children
                        // [red, green] with rule g.* match green, so SHARES; rule b.* matches
                        // none, so DISJOINT.
                        for (Iterator iterator = enums.iterator(); iterator.hasNext();) {
                            String value = (String) iterator.next();
                            if (matchesPattern(right.getRule(), value)) {
                                return ComparisonResult.SHARES;
                            }
                        }
                        return ComparisonResult.DISJOINT;
                    default:

                        return ComparisonResult.SHARES;
                }
            case NONE:
                // A left NONE is EQUALS only to NONE, SUBSETS of ANY and DISJOINT from SOME, FIXED
                // and DYNAMIC; OTHER falls to the SHARES default.
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.DISJOINT;
                    case NONE:
                        return ComparisonResult.EQUALS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case FIXED:
                        return ComparisonResult.DISJOINT;
                    case DYNAMIC:
                        return ComparisonResult.DISJOINT;
                    default:

                        return ComparisonResult.SHARES;
                }
            // A left ANY is EQUALS to ANY, SUBSETS of SOME, and SUPERSETS of every other extent.
            case ANY:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.EQUALS;
                    default:
                        return ComparisonResult.SUPERSETS;
                }
            case FIXED:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case DYNAMIC:
                        if (matchesPattern(right.getRule(), left.getRule()))
                            return ComparisonResult.SUBSETS;
                        else
                            return ComparisonResult.DISJOINT;
                    // Equal fixed rules return EQUALS; unequal ones have no return here and fall
                    // through to the default, giving SHARES.
                    case FIXED:
                        if (left.getRule().equals(right.getRule()))
                            return ComparisonResult.EQUALS;
                    default:

                        return ComparisonResult.SHARES;
                }
            case OTHER:
                switch (rExtent) {
                    case SOME:
                        if (leftItem)
                            return ComparisonResult.SUBSETS;
                        else
                            return ComparisonResult.SHARES;
                    case NONE:
                        if (leftItem)
                            return ComparisonResult.DISJOINT;
                        else
                            return ComparisonResult.SUPERSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case FIXED:
                        // Under OTHER the outcomes are reversed from SOME: a fixed right value
                        // found among the children gives DISJOINT, and one not found gives
                        // SUPERSETS.
                        if (enums.contains(right.getRule()))
                            return ComparisonResult.DISJOINT;
                        else
                            return ComparisonResult.SUPERSETS;
                    case DYNAMIC:
                        return ComparisonResult.SHARES;
                    default:

                        return ComparisonResult.SHARES;
                }
            case DYNAMIC:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    case FIXED:
                        // For SUPERSETS, the fixed right value must be among the children and must
                        // also match the left rule as a whole; failing either test gives DISJOINT.
                        if (enums.contains(right.getRule())) {
                            if (matchesPattern(left.getRule(), right.getRule()))
                                return ComparisonResult.SUPERSETS;
                            else
                                return ComparisonResult.DISJOINT;
                        } else {
                            return ComparisonResult.DISJOINT;
                        }
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case DYNAMIC:
                        return ComparisonResult.SHARES;
                    default:

                        return ComparisonResult.SHARES;
                }
            default:
        }
        return ComparisonResult.SHARES;

    }

    /**
     * A SOME-classified property always counts as item valued. Otherwise, a property with no rule
     * counts only when the type of its getMetaclass() value is ITEM or MULTI_ITEM, and a property
     * with a rule does not count.
     */
    private boolean isItemValued(MetaProperty mp) {
        if (CardinalityKind.SOME.equals(classifyExtent(mp))) {
            return true;
        } else if (mp.getRule() == null) {
            MarkType mt = mp.getMetaclass().getType();
            return (MarkType.ITEM.equals(mt) || MarkType.MULTI_ITEM.equals(mt));
        } else {
            return false;
        }
    }

    private ComparisonResult compareByDomain(MetaProperty mpl, MetaProperty mpr) {
        // values are declared, otherwise we had stopped before here
        NamedType tl = mpl.getTypeElement();
        // Dispatches on the pair of type element kinds. Classifier, enum and primitive pairs of
        // the same kind go to comparators that record for themselves, while mixed pairs are
        // recorded here. When the side whose comparator applies is on the right, that comparator
        // is called with the operands swapped and its verdict inverted; with a MetaClass on the
        // right, the verdict is recorded under the right property. A null type element fails every
        // instanceof test.
        NamedType tr = mpr.getTypeElement();

        if (tl instanceof MetaClass) {
            if (tr instanceof MetaClass) {
                return compareClassifiers(mpl, mpr);
            } else if (tr instanceof PrimitiveType2) {
                return record(mpl, compareRanges(mpl, mpr));
            } else if (tr instanceof GroupItem) {
                return record(mpl, compareDefault(mpl, mpr));
            }
        } else if (tl instanceof GroupItem) {
            if (tr instanceof GroupItem) {
                return compareEnums(mpl, mpr);
            } else if (tr instanceof MetaClass) {
                // compareDefault always answers SHARES, so inverting it changes nothing.
                return record(mpr, invert(compareDefault(mpr, mpl)));
            } else if (tr instanceof PrimitiveType2) {
                return record(mpl, compareEnumDomains(mpl, mpr));
            }
        } else if (tl instanceof PrimitiveType2) {
            if (tr instanceof PrimitiveType2) {
                return compareFeatures(mpl, mpr);
            } else if (tr instanceof MetaClass) {
                return record(mpr, invert(compareRanges(mpr, mpl)));
            } else if (tr instanceof GroupItem) {
                return record(mpl, invert(compareEnumDomains(mpr, mpl)));
            }
        }
        return ComparisonResult.SHARES; // other type combinations are not recorded
    }

    /**
     * compareByDomain calls this only when both type elements are MetaClass instances, which the
     * casts below require. Both properties must be item valued, otherwise SHARES is recorded.
     * Equal classes give EQUALS; when the right class is among the left class's ancestors-and-self
     * the verdict is SUPERSETS, and the reverse gives SUBSETS. Unrelated classes are DISJOINT only
     * when ClassIntersections finds no common class, otherwise SHARES.
     */
    private ComparisonResult compareClassifiers(MetaProperty mpl, MetaProperty mpr) {
        if (isItemValued(mpl) && isItemValued(mpr)) {
            MetaClass cl = (MetaClass) mpl.getTypeElement();
            MetaClass cr = (MetaClass) mpr.getTypeElement();
            if (cl.equals(cr)) {
                return record(mpl, ComparisonResult.EQUALS);
            } else if (cl.getAncestorsAndSelf().contains(cr)) {
                return record(mpl, ComparisonResult.SUPERSETS);
            } else if (cr.getAncestorsAndSelf().contains(cl)) {
                return record(mpl, ComparisonResult.SUBSETS);
            } else {
                ClassIntersections fit = new ClassIntersections(cl, cr);
                Set common = fit.computeIntersections();
                if (common.isEmpty()) {
                    // distinct non related nodes
                    return record(mpl, ComparisonResult.DISJOINT);
                } else {
                    return record(mpl, ComparisonResult.SHARES);
                }
            }
        }
        return record(mpl, ComparisonResult.SHARES);
    }

    // Enum Vs Enum
    private ComparisonResult compareEnums(MetaProperty left, MetaProperty right) {
        // compareByDomain calls this only when both type elements are GroupItem instances, as the
        // casts require. Left extents SOME, DYNAMIC, FIXED and OTHER have tables; a left ANY or
        // NONE drops to the final SHARES. Every path records under the left property.
        GroupItem gl = (GroupItem) left.getTypeElement();
        GroupItem gr = (GroupItem) right.getTypeElement();
        List colLeft = gl.getChildren();
        List colRight = gr.getChildren();
        String valueLeft = left.getRule();
        String valueRight = right.getRule();
        CardinalityKind lExtent = classifyExtent(left);
        CardinalityKind rExtent = classifyExtent(right);
        switch (lExtent) {
            case SOME:
                switch (rExtent) {
                    case SOME:
                        return record(left, compareLists(colLeft, colRight));
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case OTHER:
                        // The list of the OTHER side is passed first to compareListsOrdered and
                        // the verdict is inverted back to the left view. Example: left SOME [a,b]
                        // against right OTHER [a] calls compareListsOrdered([a],[a,b]), which
                        // gives SHARES, unchanged by invert.
                        return record(left, invert(compareListsOrdered(colRight, colLeft)));
                    case FIXED:
                        if (gl.getChildren().contains(valueRight))
                            return record(left, ComparisonResult.SHARES);
                        else
                            return record(left, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        return record(left, ComparisonResult.SHARES);
                    default:

                        return record(left, ComparisonResult.SHARES);
                }
            case DYNAMIC:
                switch (rExtent) {
                    case FIXED:
                        return record(left, ComparisonResult.SHARES);
                    case SOME:
                        return record(left, ComparisonResult.SHARES);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case DYNAMIC:
                        return record(left, ComparisonResult.SHARES);
                    case OTHER:
                        return record(left, ComparisonResult.SHARES);
                    default:

                        return record(left, ComparisonResult.SHARES);
                }
            case FIXED:
                switch (rExtent) {
                    case DYNAMIC:
                        return record(left, ComparisonResult.SHARES);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case SOME:
                        // A left fixed value listed in the right SOME list gives SHARES, otherwise
                        // DISJOINT; against an OTHER list the two outcomes swap.
                        if (colRight.contains(valueLeft))
                            return record(left, ComparisonResult.SHARES);
                        else
                            return record(left, ComparisonResult.DISJOINT);
                    case OTHER:
                        if (colRight.contains(valueLeft))
                            return record(left, ComparisonResult.DISJOINT);
                        else
                            return record(left, ComparisonResult.SHARES);
                    case FIXED:
                        // valueLeft is dereferenced here, so a FIXED left property is expected to
                        // have a rule; equal rules give EQUALS and any difference gives DISJOINT.
                        if (valueLeft.equals(valueRight)) {
                            return record(left, ComparisonResult.EQUALS);
                        }
                        return record(left, ComparisonResult.DISJOINT);
                    default:

                        return record(left, ComparisonResult.SHARES);
                }
            case OTHER:
                switch (rExtent) {
                    case DYNAMIC:
                        return record(left, ComparisonResult.SHARES);
                    case ANY:
                        return record(left, ComparisonResult.SUBSETS);
                    case SOME:
                        return record(left, compareListsOrdered(colLeft, colRight));
                    case OTHER:
                        // Two OTHER lists are compared as sets and the direction is inverted.
                        // Example: left [a,b] against right [a] makes compareLists give SUPERSETS,
                        // which is recorded as SUBSETS.
                        return record(left, invert(compareLists(colLeft, colRight)));
                    case FIXED:
                        if (colLeft.contains(valueRight))
                            return record(left, ComparisonResult.DISJOINT);
                        else
                            return record(left, ComparisonResult.SHARES);
                    default:

                        return record(left, ComparisonResult.SHARES);
                }
        }
        return record(left, ComparisonResult.SHARES);
    }

    // Range X Labels
    private ComparisonResult compareRanges(MetaProperty left, MetaProperty right) {
        // Returns a verdict from the two extents without recording it; the first argument is
        // always the MetaClass-typed property, and compareByDomain records the result. A left ANY
        // is SUPERSETS of everything except ANY (EQUALS) and OTHER (SHARES). NONE is DISJOINT from
        // SOME, FIXED and DYNAMIC. The other four left extents are SUBSETS of SOME and ANY and
        // DISJOINT from NONE, and unlisted pairs are SHARES.
        CardinalityKind lExtent = classifyExtent(left);
        CardinalityKind rExtent = classifyExtent(right);
        switch (lExtent) {
            case ANY:
                switch (rExtent) {
                    case ANY:
                        return ComparisonResult.EQUALS;
                    case OTHER:
                        return ComparisonResult.SHARES;
                    default:
                        return ComparisonResult.SUPERSETS;
                }
            case SOME:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            case NONE:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case FIXED:
                        return ComparisonResult.DISJOINT;
                    case NONE:
                        return ComparisonResult.EQUALS;
                    case DYNAMIC:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            case FIXED:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    default:
                        return ComparisonResult.SHARES;
                }
            case OTHER:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    default:
                        return ComparisonResult.SHARES;
                }
            case DYNAMIC:
                switch (rExtent) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
        }
        // defensive Code only
        return ComparisonResult.SHARES;
    }

    /**
     * Ignores both properties and always answers SHARES; used for pairs of a MetaClass and a
     * GroupItem.
     */
    private ComparisonResult compareDefault(MetaProperty left, MetaProperty right) {
        return ComparisonResult.SHARES;
    }

    /**
     * Keys the verdict by the property's getMetaclass() value. put replaces any earlier verdict
     * for an equal key, so when several comparisons touch the same key only the last one remains.
     * Returning kind lets callers record and return in one step.
     */
    private ComparisonResult record(MetaProperty mp, ComparisonResult kind) {
        results.put(mp.getMetaclass(), kind);
        return kind;
    }
    
    /**
     * Used when one class has no property for the mark, so the mark itself is the key.
     */
    private ComparisonResult record(MarkKind mark, ComparisonResult kind) {
        results.put(mark, kind);
        return kind;
    }

    /**
     * Builds the union of the getMetaclass() values of both classes' attributes; the set drops
     * duplicates, so a mark present on both sides is compared once. Iteration order is
     * unspecified, which the folding in compare tolerates.
     */
    private Set collectMarks(MetaClass left, MetaClass right) {
        Set allMarks = new HashSet();
        Iterator iter = left.getAttributes().iterator();
        while (iter.hasNext()) {
            MetaProperty mp = (MetaProperty) iter.next();
            allMarks.add(mp.getMetaclass());
        }
        iter = right.getAttributes().iterator();
        while (iter.hasNext()) {
            MetaProperty mp = (MetaProperty) iter.next();
            allMarks.add(mp.getMetaclass());
        }
        return allMarks;
    }

}
