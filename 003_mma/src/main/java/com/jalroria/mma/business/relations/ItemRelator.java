/*
 * Decides how two metaclasses relate as sets, judged by their property definitions. The answer is
 * one of EQUALS, SUBSETS, SUPERSETS, SHARES or DISJOINT, read from the left metaclass toward the
 * right. computeRelation checks item-kind compatibility, then walks every mark kind used by either
 * side's reference properties, relates the two properties of that kind and folds each answer into
 * an overall result. Per-kind work goes through relateItems and dispatchRelation to a helper
 * picked by the runtime types of the two properties' owners, and answers land in the relations map
 * that getRelations exposes. Metaclass owners may be settled through PairwiseRelator, which builds
 * further ItemRelator instances.
 */
package com.jalroria.mma.business.relations;

import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.Named;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.ValueType;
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
 * Each instance is tied to one left/right pair and keeps state: computeRelation adds to relations
 * without clearing it first, so a second call on the same instance overwrites entries kind by
 * kind.
 */
public class ItemRelator {

    /**
     * Not reassigned after construction; relateSets declares locals with the same names that
     * shadow these fields.
     */
    private final Metaclass leftSet;

    private final Metaclass rightSet;

    /**
     * Per-kind results keyed by MarkKind, filled by recordResult and recordKind while
     * computeRelation runs; a later put for the same kind replaces the earlier value. Raw types,
     * so nothing checks what goes in.
     */
    private final Map relations = new HashMap();

    public ItemRelator(Metaclass leftSet, Metaclass rightSet) {
        this.leftSet = leftSet;
        this.rightSet = rightSet;
    }

    /**
     * Hands out the live map rather than a copy, so it is empty before computeRelation runs and
     * stays empty when computeRelation returns early on incompatible item kinds.
     */
    public Map getRelations() {
        return relations;
    }

    /**
     * Returns DISJOINT at once, recording nothing, unless one item kind is compatible with the
     * other in at least one direction. Otherwise every collected mark kind is compared and
     * recorded, even after a DISJOINT has been seen.
     */
    public ComparisonResult computeRelation() {
        if (!UmlItemKinds.isCompatible(leftSet.getItemKind(), rightSet.getItemKind())
                && !UmlItemKinds.isCompatible(rightSet.getItemKind(), leftSet.getItemKind())) {
            return ComparisonResult.DISJOINT;
        }
        // Starts from EQUALS so that a pair with no reference properties, or with only equal ones,
        // comes out EQUALS. The fold is a join where EQUALS sits below SUBSETS and SUPERSETS,
        // those below SHARES, and SHARES below DISJOINT, so the HashSet's iteration order does not
        // change the answer: SUBSETS then SUPERSETS goes EQUALS to SUBSETS to SHARES, and the
        // reverse order also ends in SHARES.
        ComparisonResult overall = ComparisonResult.EQUALS;
        for (Iterator markKind = collectItems(leftSet, rightSet).iterator(); markKind.hasNext(); ) {
            MarkKind mrkKind = (MarkKind) markKind.next();
            PropertyDefinition leftProp = leftSet.getPropertyByKind(mrkKind);
            PropertyDefinition rightProp = rightSet.getPropertyByKind(mrkKind);
            ComparisonResult sub;
            // A kind that only the right side defines counts as SUPERSETS, and one only the left
            // defines counts as SUBSETS; both go straight to recordKind under mrkKind because the
            // absent side has no property to take a kind from. If neither side returns a property,
            // this first check wins and the kind counts as SUPERSETS.
            if (leftProp == null) {
                sub = recordKind(mrkKind, ComparisonResult.SUPERSETS);
            } else {
                if (rightProp == null) {
                    sub = recordKind(mrkKind, ComparisonResult.SUBSETS);
                } else {
                    sub = relateItems(leftProp, rightProp);
                }
            }
            // An EQUALS sub has no case and leaves overall as it was; SHARES lifts anything except
            // DISJOINT, and SUBSETS or SUPERSETS only move overall up from EQUALS or across to
            // SHARES.
            switch (sub) {
                case SUBSETS:
                    switch (overall) {
                        case SUPERSETS:
                            overall = ComparisonResult.SHARES;
                            break;
                        case EQUALS:
                            overall = ComparisonResult.SUBSETS;
                            break;
                    }
                    break;
                case SUPERSETS:
                    switch (overall) {
                        case SUBSETS:
                            overall = ComparisonResult.SHARES;
                            break;
                        case EQUALS:
                            overall = ComparisonResult.SUPERSETS;
                            break;
                    }
                    break;
                case SHARES:
                    if (overall != ComparisonResult.DISJOINT) {
                        overall = ComparisonResult.SHARES;
                    }
                    break;
                case DISJOINT:
                    // keep going so the remaining kinds are still recorded
                    overall = ComparisonResult.DISJOINT;
                    break;
            }
        }
        return overall;
    }

    /**
     * Turns a result computed with the operands swapped back into the caller's direction: only
     * SUBSETS and SUPERSETS trade places, while EQUALS, SHARES and DISJOINT read the same both
     * ways. Example: a swapped call giving SUBSETS becomes SUPERSETS for left versus right.
     */
    static ComparisonResult invert(ComparisonResult result) {
        switch (result) {
            case SUBSETS:
                return ComparisonResult.SUPERSETS;
            case SUPERSETS:
                return ComparisonResult.SUBSETS;
        }
        return result;
    }

    /**
     * True only when the handle equals RuleLevel.KEY and the property lacks Keyword.ANY; every
     * other property, including a KEY one marked ANY, gives false.
     */
    private static boolean isOpenEnded(PropertyDefinition propDef) {
        if (RuleLevel.KEY.equals(propDef.getHandle())) {
            if (propDef.hasKind(Keyword.ANY)) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Only when both properties pass isOpenEnded does the comparison reach the owners through
     * dispatchRelation. If just the left passes the result is SUBSETS, if just the right passes it
     * is SUPERSETS, and if neither does the two count as EQUALS; these three are recorded under
     * the left property's mark kind.
     */
    private ComparisonResult relateItems(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        if (isOpenEnded(leftProp)) {
            if (isOpenEnded(rightProp)) {
                return dispatchRelation(leftProp, rightProp);
            }
            return recordResult(leftProp, ComparisonResult.SUBSETS);
        } else if (isOpenEnded(rightProp)) {
            return recordResult(leftProp, ComparisonResult.SUPERSETS);
        }
        return recordResult(leftProp, ComparisonResult.EQUALS);
    }

    /**
     * Checks run in a fixed order and the first hit wins, so a property carrying both SOME and ANY
     * classifies as SOME, and the keyword checks beat the value tests. Without any of the four
     * keywords, an optional value gives FIXED, a literal gives DYNAMIC, a null resolveValue(false)
     * falls back to SOME, and anything left is DYNAMIC.
     */
    private static CardinalityKind classify(PropertyDefinition leftProp) {
        if (leftProp.hasKind(Keyword.SOME)) {
            return CardinalityKind.SOME;
        } else if (leftProp.hasKind(Keyword.ANY)) {
            return CardinalityKind.ANY;
        } else if (leftProp.hasKind(Keyword.NONE)) {
            return CardinalityKind.NONE;
        } else if (leftProp.hasKind(Keyword.OTHER)) {
            return CardinalityKind.OTHER;
        } else if (leftProp.isValueOptional()) {
            return CardinalityKind.FIXED;
        } else if (leftProp.isLiteral()) {
            return CardinalityKind.DYNAMIC;
        } else if (leftProp.resolveValue(false) == null) {
            return CardinalityKind.SOME;
        }
        return CardinalityKind.DYNAMIC;
    }

    /**
     * Used when both owners are ValueType. Both sides are classified and a fixed table picks the
     * result; only pairings of FIXED and DYNAMIC look at the default values. Every branch records
     * under the left property's mark kind, so dispatchRelation does not record again.
     */
    private ComparisonResult relateKinds(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        CardinalityKind leftKind = classify(leftProp);
        CardinalityKind rightKind = classify(rightProp);
        switch (leftKind) {
            case SOME:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, ComparisonResult.EQUALS);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case NONE:
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case OTHER:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        return recordResult(leftProp, ComparisonResult.SUPERSETS);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.SUPERSETS);
                }
                break;
            case ANY:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, ComparisonResult.SUPERSETS);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.EQUALS);
                    case NONE:
                        return recordResult(leftProp, ComparisonResult.SUPERSETS);
                    case OTHER:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        return recordResult(leftProp, ComparisonResult.SUPERSETS);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.SUPERSETS);
                }
                break;
            case NONE:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case NONE:
                        return recordResult(leftProp, ComparisonResult.EQUALS);
                    case OTHER:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                }
                break;
            case OTHER:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case NONE:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case OTHER:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                }
                break;
            case FIXED:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case NONE:
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case OTHER:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        // Plain string equality of the two defaults: the same text gives EQUALS,
                        // anything else DISJOINT.
                        if (leftProp.getDefaultValue().equals(rightProp.getDefaultValue())) {
                            return recordResult(leftProp, ComparisonResult.EQUALS);
                        }
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        // With a PARENT_PREFIX or THIS_PREFIX mark kind on the dynamic side, its
                        // default is not tried as a pattern and the result is SHARES.
                        if (hasBounds(rightProp)) {
                            return recordResult(leftProp, ComparisonResult.SHARES);
                        }
                        // The right default is the regex and the left default is the text it must
                        // match whole. Example: right "a.*" and left "abc" match, so left is
                        // SUBSETS of right; left "xabc" does not match, so DISJOINT.
                        if (matchesPattern(rightProp.getDefaultValue(), leftProp.getDefaultValue())) {
                            return recordResult(leftProp, ComparisonResult.SUBSETS);
                        }
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                }
                break;
            case DYNAMIC:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case NONE:
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case OTHER:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        if (hasBounds(leftProp)) {
                            return recordResult(leftProp, ComparisonResult.SHARES);
                        }
                        // Mirror of the FIXED against DYNAMIC case: here the left default is the
                        // pattern, so a match makes the left the SUPERSETS side.
                        if (matchesPattern(leftProp.getDefaultValue(), rightProp.getDefaultValue())) {
                            return recordResult(leftProp, ComparisonResult.SUPERSETS);
                        }
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        // Identical pattern text counts as EQUALS; differing patterns are not
                        // compared further and give SHARES.
                        if (leftProp.getDefaultValue().equals(rightProp.getDefaultValue())) {
                            return recordResult(leftProp, ComparisonResult.EQUALS);
                        }
                        return recordResult(leftProp, ComparisonResult.SHARES);
                }
        }
        // Reached only if no case above returned; the answer is then SHARES.
        return recordResult(leftProp, ComparisonResult.SHARES);
    }

    /**
     * False when either argument is null or the pattern does not compile, so a bad regex reads as
     * no match rather than raising an error.
     */
    private boolean matchesPattern(String pattern, String candidate) {
        if (candidate == null || pattern == null) {
            return false;
        } else {
            try {
                // DOTALL lets '.' cross line breaks, and matches() needs the whole candidate to
                // fit, not just a part; the pattern is compiled anew on every call.
                return Pattern.compile(pattern, Pattern.DOTALL).matcher(candidate).matches();
            } catch (PatternSyntaxException ex) {
                return false;
            }
        }
    }

    /**
     * True when the property has a mark kind for either prefix keyword; callers then answer SHARES
     * instead of testing the default as a pattern.
     */
    private boolean hasBounds(PropertyDefinition propDef) {
        return propDef.markKindFor(Keyword.PARENT_PREFIX) != null || propDef.markKindFor(Keyword.THIS_PREFIX) != null;
    }

    /**
     * Compares the lists as sets, so order and duplicates do not count. Examples: [a, b] vs [a] is
     * SUPERSETS, [a] vs [a, b] SUBSETS, [a, b] vs [b, c] SHARES, [a] vs [c] DISJOINT. Two empty
     * lists are EQUALS, and an empty left against a non-empty right is SUBSETS.
     */
    private static ComparisonResult compareLists(List leftList, List rightList) {
        Set left = new HashSet(leftList);
        Set right = new HashSet(rightList);
        if (left.containsAll(right)) {
            if (right.containsAll(left)) {
                return ComparisonResult.EQUALS;
            }
            return ComparisonResult.SUPERSETS;
        } else if (right.containsAll(left)) {
            return ComparisonResult.SUBSETS;
        } else {
            // retainAll changes only the local HashSet copy, not the caller's list; what remains
            // is the common part, and only its emptiness matters.
            left.retainAll(right);
            if (left.isEmpty()) {
                return ComparisonResult.DISJOINT;
            }
            return ComparisonResult.SHARES;
        }
    }

    /**
     * The first list belongs to an OTHER-kind property and the second to a SOME-kind one, and the
     * result reads from the OTHER side (a SOME-kind caller inverts it). If the first set contains the second, equal sets included, the
     * result is DISJOINT. If the second strictly contains the first, it is SHARES; otherwise it is
     * SUPERSETS.
     */
    private static ComparisonResult compareListsDisjoint(List leftList, List rightList) {
        // Copies to sets first, so duplicates and order do not count. Example: [a] against [a, b]
        // gives SHARES, [a, b] against [a] gives DISJOINT, and [a] against [b] gives SUPERSETS.
        Set left = new HashSet(leftList);
        Set right = new HashSet(rightList);
        if (left.containsAll(right)) {
            if (right.containsAll(left)) {
                return ComparisonResult.DISJOINT;
            }
            return ComparisonResult.DISJOINT;
        } else if (right.containsAll(left)) {
            return ComparisonResult.SHARES;
        } else {
            return ComparisonResult.SUPERSETS;
        }
    }

    /**
     * Used when the left owner is a MemberGroup and the right a ValueType, or with operands
     * swapped and the result inverted by dispatchRelation. Unlike relateKinds it records nothing
     * itself; its caller does. Only the left side's member list is read, checked against the right
     * default.
     */
    private ComparisonResult relateLists(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        MemberGroup leftList = (MemberGroup) leftProp.getOwner();
        List leftValues = leftList.getMembers();
        // whether the list holds an empty entry
        boolean leftHasWild = leftValues.contains("");
        CardinalityKind leftKind = classify(leftProp);
        CardinalityKind rightKind = classify(rightProp);
        switch (leftKind) {
            case SOME:
                switch (rightKind) {
                    case SOME:
                        // leftHasWild switches several answers: for SOME against SOME it turns
                        // SUBSETS into SHARES, for SOME against NONE DISJOINT into SUPERSETS, for
                        // OTHER against SOME SHARES into SUBSETS, and for OTHER against NONE
                        // SUPERSETS into DISJOINT.
                        if (leftHasWild) {
                            return ComparisonResult.SHARES;
                        }
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        if (leftHasWild) {
                            return ComparisonResult.SUPERSETS;
                        }
                        return ComparisonResult.DISJOINT;
                    case FIXED:
                        // Membership uses String equality of each member against the right
                        // default.
                        if (leftValues.contains(rightProp.getDefaultValue())) {
                            return ComparisonResult.SUPERSETS;
                        }
                        return ComparisonResult.DISJOINT;
                    case DYNAMIC:
                        // Each member is tried against the right default as a pattern, and the
                        // first full match gives SHARES. Example: members [x, yz] with pattern
                        // "y." match on yz; with no match the result is DISJOINT.
                        Iterator leftValueIter = leftValues.iterator();
                        while (leftValueIter.hasNext()) {
                            String leftValue = (String) leftValueIter.next();
                            if (matchesPattern(rightProp.getDefaultValue(), leftValue)) {
                                return ComparisonResult.SHARES;
                            }
                        }
                        return ComparisonResult.DISJOINT;
                }
                break;
            case ANY:
                switch (rightKind) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.EQUALS;
                    // Against any kind other than SOME and ANY, an ANY list side is the SUPERSETS
                    // side.
                    default:
                        return ComparisonResult.SUPERSETS;
                }
            case NONE:
                switch (rightKind) {
                    case SOME:
                        return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.EQUALS;
                    case FIXED:
                        return ComparisonResult.DISJOINT;
                    case DYNAMIC:
                        return ComparisonResult.DISJOINT;
                }
                break;
            case OTHER:
                switch (rightKind) {
                    case SOME:
                        if (leftHasWild) {
                            return ComparisonResult.SUBSETS;
                        }
                        return ComparisonResult.SHARES;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        if (leftHasWild) {
                            return ComparisonResult.DISJOINT;
                        }
                        return ComparisonResult.SUPERSETS;
                    case FIXED:
                        if (leftValues.contains(rightProp.getDefaultValue())) {
                            return ComparisonResult.DISJOINT;
                        }
                        return ComparisonResult.SUPERSETS;
                    case DYNAMIC:
                        return ComparisonResult.SHARES;
                }
                break;
            case FIXED:
                switch (rightKind) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    case FIXED:
                        if (leftProp.getDefaultValue().equals(rightProp.getDefaultValue())) {
                            return ComparisonResult.EQUALS;
                        }
                        // Unequal FIXED defaults break out of the switch and end as SHARES at the
                        // bottom, not DISJOINT.
                        break;
                    case DYNAMIC:
                        if (matchesPattern(rightProp.getDefaultValue(), leftProp.getDefaultValue())) {
                            return ComparisonResult.SUBSETS;
                        }
                        return ComparisonResult.DISJOINT;
                }
                break;
            case DYNAMIC:
                switch (rightKind) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    case FIXED:
                        // SUPERSETS needs both that the fixed value is a member and that the left
                        // default, used as a pattern, matches it in full; failing either gives
                        // DISJOINT.
                        if (leftValues.contains(rightProp.getDefaultValue())) {
                            if (matchesPattern(leftProp.getDefaultValue(), rightProp.getDefaultValue())) {
                                return ComparisonResult.SUPERSETS;
                            }
                            return ComparisonResult.DISJOINT;
                        }
                        return ComparisonResult.DISJOINT;
                    case DYNAMIC:
                        return ComparisonResult.SHARES;
                }
        }
        return ComparisonResult.SHARES;
    }

    /**
     * True for a SOME-classified property, or for one with no default value whose mark kind type
     * is ITEM or MULTI_ITEM; relateSets compares owners only when both sides pass.
     */
    private boolean isSingular(PropertyDefinition propDef) {
        if (CardinalityKind.SOME.equals(classify(propDef))) {
            return true;
        }
        if (propDef.getDefaultValue() == null) {
            MarkType markType = propDef.getMarkKind().getType();
            if (MarkType.ITEM.equals(markType)
                    || MarkType.MULTI_ITEM.equals(markType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the helper from the runtime types of the two owners. Each mixed pair reuses the
     * helper written for one order, calling it with the properties swapped and passing the answer
     * through invert. Example: a left ValueType classified ANY against a right Metaclass
     * classified SOME runs relateSubsetHandles with the SOME side first, gets SUBSETS, and inverts
     * it to SUPERSETS. relateSets, relateValues and relateKinds record their own results; the
     * other helpers are wrapped in recordResult here.
     */
    private ComparisonResult dispatchRelation(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        Named leftOwner = leftProp.getOwner();
        Named rightOwner = rightProp.getOwner();
        if (leftOwner instanceof Metaclass) {
            if (rightOwner instanceof Metaclass) {
                return relateSets(leftProp, rightProp);
            } else if (rightOwner instanceof ValueType) {
                return recordResult(leftProp, relateSubsetHandles(leftProp, rightProp));
            } else if (rightOwner instanceof MemberGroup) {
                return recordResult(leftProp, relateUnknown(leftProp, rightProp));
            }
        } else if (leftOwner instanceof MemberGroup) {
            if (rightOwner instanceof MemberGroup) {
                return relateValues(leftProp, rightProp);
            } else if (rightOwner instanceof Metaclass) {
                // Swapped calls are recorded under rightProp's mark kind, since that property
                // plays the left role inside the helper.
                return recordResult(rightProp, invert(relateUnknown(rightProp, leftProp)));
            } else if (rightOwner instanceof ValueType) {
                return recordResult(leftProp, relateLists(leftProp, rightProp));
            }
        } else if (leftOwner instanceof ValueType) {
            if (rightOwner instanceof ValueType) {
                return relateKinds(leftProp, rightProp);
            } else if (rightOwner instanceof Metaclass) {
                return recordResult(rightProp, invert(relateSubsetHandles(rightProp, leftProp)));
            } else if (rightOwner instanceof MemberGroup) {
                return recordResult(leftProp, invert(relateLists(rightProp, leftProp)));
            }
        }
        // Owner pairings not listed, including a null owner, give SHARES and store nothing in
        // relations.
        return ComparisonResult.SHARES;
    }

    /**
     * When either property is not singular the owners are not compared and the result is SHARES.
     * Otherwise identical owners are EQUALS, an owner found among the other's leaf metaclasses
     * makes its side the SUBSETS one, and other owners are decided by whether any pair of their
     * leaves is related.
     */
    private ComparisonResult relateSets(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        if (isSingular(leftProp) && isSingular(rightProp)) {
            // These locals hold the properties' owners, not the metaclasses this relator was built
            // for.
            Metaclass leftSet = (Metaclass) leftProp.getOwner();
            Metaclass rightSet = (Metaclass) rightProp.getOwner();
            if (leftSet.equals(rightSet)) {
                return recordResult(leftProp, ComparisonResult.EQUALS);
            }
            if (leftSet.getLeafMetaclasses().contains(rightSet)) {
                return recordResult(leftProp, ComparisonResult.SUPERSETS);
            } else if (rightSet.getLeafMetaclasses().contains(leftSet)) {
                return recordResult(leftProp, ComparisonResult.SUBSETS);
            }
            // Checks every leaf of one owner against every leaf of the other through new
            // ItemRelator instances; an empty set of related pairs means DISJOINT, any entry means
            // SHARES. Per-kind results of those instances stay in them and do not reach this
            // relations map.
            PairwiseRelator pairRelator = new PairwiseRelator(leftSet, rightSet);
            if (pairRelator.relatedPairs().isEmpty()) {
                return recordResult(leftProp, ComparisonResult.DISJOINT);
            }
            return recordResult(leftProp, ComparisonResult.SHARES);
        }
        return recordResult(leftProp, ComparisonResult.SHARES);
    }

    /**
     * Used when both owners are MemberGroups, so both member lists and both default values are at
     * hand. Every path records under the left property's mark kind. Left kinds ANY and NONE have
     * no case and give SHARES, as does any right kind not matched.
     */
    private ComparisonResult relateValues(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        MemberGroup leftList = (MemberGroup) leftProp.getOwner();
        MemberGroup rightList = (MemberGroup) rightProp.getOwner();
        List leftValues = leftList.getMembers();
        List rightValues = rightList.getMembers();

        String leftValue = leftProp.getDefaultValue();
        String rightValue = rightProp.getDefaultValue();
        CardinalityKind leftKind = classify(leftProp);
        CardinalityKind rightKind = classify(rightProp);
        switch (leftKind) {
            case SOME:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, compareLists(leftValues, rightValues));
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case OTHER:
                        // compareListsDisjoint expects the OTHER side first, so the lists are
                        // swapped and the answer inverted back. Example: SOME [a] against OTHER
                        // [a, b] is DISJOINT, while SOME [a, b] against OTHER [a] is SHARES.
                        return recordResult(leftProp, invert(compareListsDisjoint(rightValues, leftValues)));
                    case FIXED:
                        if (leftList.getMembers().contains(rightValue)) {
                            return recordResult(leftProp, ComparisonResult.SHARES);
                        }
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                }
                break;
            case OTHER:
                switch (rightKind) {
                    case SOME:
                        return recordResult(leftProp, compareListsDisjoint(leftValues, rightValues));
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case OTHER:
                        // For two OTHER lists the compareLists answer is inverted: left [a, b]
                        // against right [a] compares as SUPERSETS and is recorded as SUBSETS.
                        return recordResult(leftProp, invert(compareLists(leftValues, rightValues)));
                    case FIXED:
                        if (leftValues.contains(rightValue)) {
                            return recordResult(leftProp, ComparisonResult.DISJOINT);
                        }
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                }
                break;
            case FIXED:
                switch (rightKind) {
                    case SOME:
                        if (rightValues.contains(leftValue)) {
                            return recordResult(leftProp, ComparisonResult.SHARES);
                        }
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                    case OTHER:
                        if (rightValues.contains(leftValue)) {
                            return recordResult(leftProp, ComparisonResult.DISJOINT);
                        }
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    case FIXED:
                        if (leftValue.equals(rightValue)) {
                            return recordResult(leftProp, ComparisonResult.EQUALS);
                        }
                        return recordResult(leftProp, ComparisonResult.DISJOINT);
                    case DYNAMIC:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                    // Right kinds without a case here, such as NONE, give SHARES, so every FIXED
                    // path returns inside this switch and none falls into the DYNAMIC case below.
                    default:
                        return recordResult(leftProp, ComparisonResult.SHARES);
                }
            // For a DYNAMIC left only ANY on the right is decided here; every other right kind
            // ends as SHARES below.
            case DYNAMIC:
                switch (rightKind) {
                    case ANY:
                        return recordResult(leftProp, ComparisonResult.SUBSETS);
                }
        }

        return recordResult(leftProp, ComparisonResult.SHARES);
    }

    /**
     * Used when the left owner is a Metaclass and the right a ValueType, or swapped and inverted
     * by dispatchRelation. Only the two classifications matter; default values are not read. It
     * records nothing, and dispatchRelation does the recording.
     */
    private ComparisonResult relateSubsetHandles(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        switch (classify(leftProp)) {
            case SOME:
                switch (classify(rightProp)) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            case ANY:
                switch (classify(rightProp)) {
                    case SOME:
                    case NONE:
                    case FIXED:
                        return ComparisonResult.SUPERSETS;
                    case ANY:
                        return ComparisonResult.EQUALS;
                    case DYNAMIC:
                        return ComparisonResult.SUPERSETS;
                    default:
                        return ComparisonResult.SHARES;
                }
            case NONE:
                switch (classify(rightProp)) {
                    case SOME:
                    case FIXED:
                        return ComparisonResult.DISJOINT;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.EQUALS;
                    case DYNAMIC:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            case OTHER:
                switch (classify(rightProp)) {
                    case SOME:
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            case FIXED:
                switch (classify(rightProp)) {
                    case SOME:
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            case DYNAMIC:
                switch (classify(rightProp)) {
                    case SOME:
                        return ComparisonResult.SUBSETS;
                    case ANY:
                        return ComparisonResult.SUBSETS;
                    case NONE:
                        return ComparisonResult.DISJOINT;
                    default:
                        return ComparisonResult.SHARES;
                }
            default:
                return ComparisonResult.SHARES;
        }
    }

    /**
     * Ignores both properties and always answers SHARES, so a Metaclass owner against a
     * MemberGroup owner ends as SHARES in either order, since inverting SHARES leaves it
     * unchanged.
     */
    private ComparisonResult relateUnknown(PropertyDefinition leftProp, PropertyDefinition rightProp) {
        return ComparisonResult.SHARES;
    }

    /**
     * Stores the result under the property's mark kind and returns it unchanged, letting callers
     * record and return in one step; a later call for the same kind overwrites it.
     */
    private ComparisonResult recordResult(PropertyDefinition leftProp, ComparisonResult result) {
        relations.put(leftProp.getMarkKind(), result);
        return result;
    }

    /**
     * Same as recordResult but keyed directly by a kind, for when one side has no property of that
     * kind to take it from.
     */
    private ComparisonResult recordKind(MarkKind markKind, ComparisonResult result) {
        relations.put(markKind, result);
        return result;
    }

    /**
     * Union of the mark kinds of both metaclasses' reference properties; a kind used by both sides
     * is held once as far as MarkKind equality goes, so computeRelation visits it once, in no set
     * order.
     */
    private Set collectItems(Metaclass set1, Metaclass set2) {
        Set kinds = new HashSet();
        Iterator propDef1 = set1.getReferenceProperties().iterator();
        while (propDef1.hasNext()) {
            PropertyDefinition propDef = (PropertyDefinition) propDef1.next();
            kinds.add(propDef.getMarkKind());
        }
        propDef1 = set2.getReferenceProperties().iterator();
        while (propDef1.hasNext()) {
            PropertyDefinition propDef = (PropertyDefinition) propDef1.next();
            kinds.add(propDef.getMarkKind());
        }
        return kinds;
    }
}
