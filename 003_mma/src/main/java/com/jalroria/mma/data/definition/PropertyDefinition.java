/*
 * Describes one property of a metaclass. The constructor reads the default-value text once and
 * sorts it into a keyword kind plus literal and optional flags. Those flags, with the owner's
 * class and the mark kind's type, drive two methods: resolveValue, which produces the effective
 * default, and getAllowedValues, which lists the choices, where a PlaceholderItem stands for a
 * free value. reset checks the definition and its source default, and throws ModelException on the
 * first problem it finds. References in the default to a parent or this mark kind are parsed on
 * the first markKindFor call and cached; equality and hashing use only the fields declared here.
 */
package com.jalroria.mma.data.definition;

import com.jalroria.mma.business.rules.ProfileLookup;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;

public class PropertyDefinition extends RelationEnd {

    /**
     * Trimmed default text as the constructor classified it. Surrounding single quotes are
     * removed, and a SOME default over a one-member group is replaced by that member.
     */
    private final String defaultValue;

    /**
     * Null both when no documentation was given and when nothing is left after stripping HTML
     * tags.
     */
    private final String documentation;

    /**
     * Keyword found by looking up the trimmed default text in kindsByValue; null when the text
     * matches none of its entries.
     */
    private final Keyword valueKind;

    /**
     * Its type selects how resolveValue and getAllowedValues read the default; reset rejects null
     * and UNKNOWN_MARK.
     */
    private final MarkKind markKind;

    /**
     * Filled together with closingMarkKind by the first markKindFor call, from a default that
     * starts with the parent prefix.
     */
    private MarkKind openingMarkKind = null;

    /**
     * Filled by the first markKindFor call, from a default that starts with the this prefix.
     */
    private MarkKind closingMarkKind = null;

    private final boolean readOnly;

    /**
     * True when the value may be left unset; set together with literal in every constructor
     * branch.
     */
    private final boolean optional;

    private final boolean unique;

    /**
     * True when the default is used as given text rather than as a keyword, reference or pattern.
     * resolveValue, getAllowedValues and isValidDefault all branch on it.
     */
    private final boolean literal;

    // the opening and closing mark kinds are parsed lazily on first access
    private boolean unresolved = true;

    /**
     * Type of the property. Its class (Metaclass, EntryGroup, MemberGroup or ValueType) steers
     * classification, allowed values and validation.
     */
    private final Named owner;

    /**
     * When non-null, resolveValue returns it in place of anything derived from the default;
     * isValidDefault checks its display text.
     */
    private final Object source;

    /**
     * Holds just six keywords, keyed by their text; a trimmed default matching none of them gets a
     * null value kind.
     */
    private static Map kindsByValue = new HashMap();

    static {
        kindsByValue.put(Keyword.ANY.getValue(), Keyword.ANY);
        kindsByValue.put(Keyword.SOME.getValue(), Keyword.SOME);
        kindsByValue.put(Keyword.NONE.getValue(), Keyword.NONE);
        kindsByValue.put(Keyword.MANY.getValue(), Keyword.MANY);
        kindsByValue.put(Keyword.INSTANCE.getValue(), Keyword.INSTANCE);
        kindsByValue.put(Keyword.OTHER.getValue(), Keyword.OTHER);
    }
    
    private boolean valuesEqual(Object value, Object otherValue) {
        if (value instanceof Collection && otherValue instanceof Collection){
            Collection collection = (Collection) value;
            Collection otherCollection = (Collection) otherValue;
            if ( collection.containsAll(otherCollection) && otherCollection.containsAll(collection)){
                return true;
            }
            return false;
        }
        if ( value != null ){
            return value.equals(otherValue);
        }
        if ( otherValue == null ){
            return true;
        }
        return false;
    }

    /**
     * Constructs the definition of a property of a metaclass.
     * @param metaclass the owning metaclass
     * @param related the related metaclass
     * @param owner the type of the property
     * @param markKind the mark kind of the property
     * @param severity the severity of the corresponding rule
     * @param label default label for the model element
     * @param propertyKey a string being the key of the property
     * @param defaultValue the default value of the property
     * @param documentation the documentation of the property
     * @param lowerbound the lower bound
     * @param upperbound the upper bound
     * @param readOnly whether the property is read only
     * @param unique whether the property is unique
     * @param source the source value of the property
     */
    public PropertyDefinition(Metaclass metaclass, Metaclass related, Named owner,
            MarkKind markKind, RuleLevel severity, String label, String propertyKey, String defaultValue,
            String documentation, int lowerbound, int upperbound, boolean readOnly, boolean unique, Object source){
        // Only a Metaclass owner is handed to the superclass; for any other owner that argument is
        // null.
        super(label, propertyKey, metaclass, related, owner instanceof Metaclass ? (Metaclass) owner : null, severity,
                lowerbound, upperbound);
        this.owner = owner;
        this.markKind = markKind;
        // With no default at all, a metaclass or entry-group owner is read as the SOME keyword, a
        // required non-literal value. Any other owner is read as an empty literal that may be left
        // unset.
        if ( defaultValue == null){
            if ( owner instanceof Metaclass || owner instanceof EntryGroup){
                this.optional = false;
                this.literal = false;
                this.valueKind = Keyword.SOME;
                this.defaultValue = Keyword.SOME.getValue();
            } else {
                this.optional = true;
                this.literal = true;
                this.defaultValue = "";
                this.valueKind = null;
            }
        } else {
            // The stored default and the keyword lookup use the trimmed text, so a keyword with
            // spaces around it still finds its kind; the tests below use the untrimmed text.
            String value = defaultValue.trim();
            this.valueKind = (Keyword) kindsByValue.get(value);
            // An empty default is an optional literal, whatever the keyword lookup returned.
            if ( "".equals(defaultValue)){
                this.optional = true;
                this.literal = true;
                
            } else if ( this.valueKind != null ){
                if ( Keyword.NONE.equals(valueKind)){
                    this.optional = true;
                    this.literal = true;
                } else if ( Keyword.OTHER.equals(valueKind)){
                    this.literal = false;
                    this.optional = false;
                } else if ( Keyword.INSTANCE.equals(valueKind)){
                    this.literal = false;
                    this.optional = false;
                } else if ( Keyword.MANY.equals(valueKind)){
                    this.literal = false;
                    this.optional = false;
                } else if ( Keyword.EMPTY.equals(valueKind)){
                    this.optional = true;
                    this.literal = true;
                } else if (Keyword.SOME.equals(valueKind)){
                    // SOME over a group with exactly one member fixes the value: a group holding
                    // only x stores x as an optional literal default. Any other owner leaves SOME
                    // required.
                    if ( owner instanceof MemberGroup && ((MemberGroup) owner).getMembers().size() == 1){
                        this.literal = true;
                        this.optional = true;
                        value = (String) ((MemberGroup) owner).getMembers().get(0);
                    } else {
                        this.optional = false;
                        this.literal = false;
                    }
                } else {
                    // Of the six keywords in kindsByValue, only ANY reaches this branch; it is
                    // required and non-literal.
                    this.optional = false;
                    this.literal = false;
                }
            } else if ( isQuoted(defaultValue)){
                value = stripQuotes(value);
                this.optional = true;
                this.literal = true;
            } else if ( containsPrefixMarker(defaultValue)){
                this.optional = false;
                if ( defaultValue.indexOf(Keyword.PARENT_PREFIX.getValue()) >= 0){
                    this.literal = isWrappedBy(defaultValue, Keyword.PARENT_PREFIX.getValue());
                } else if ( defaultValue.indexOf(Keyword.THIS_PREFIX.getValue()) >= 0){
                    this.literal = isWrappedBy(defaultValue, Keyword.THIS_PREFIX.getValue());
                } else {
                    this.literal = true;
                }
            } else if ( containsRegexMeta(defaultValue)){
                this.literal = false;
                this.optional = false;
            } else if ( isPlainText(defaultValue)){
                this.literal = true;
                this.optional = true;
            } else {
                this.literal = false;
                this.optional = false;
            }
            // The trimmed text, or the unquoted text or single member that a branch above put in
            // its place.
            this.defaultValue = value;
        }
        
        this.readOnly = readOnly;
        this.unique = unique;
        this.source = source;

        // Tags are stripped before the emptiness test, so documentation made only of markup is
        // stored as null.
        if (documentation == null) {
            this.documentation = null;
        } else {
            documentation = HtmlUtils.stripTags(documentation);
            if("".equals(documentation))
                this.documentation = null;
            else
                this.documentation = documentation;
        }
    }

    /**
     * Gets the owner.
     * @return The type of the property.
     */
    public Named getOwner() {
        return owner;
    }

    /**
     * Gets the default value.
     * @return The default value of the property.
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Gets the documentation.
     * @return The documentation for the property, or null if there is none.
     */
    public String getDocumentation() {
        return documentation;
    }

    /**
     * Gets the mark kind.
     * @return The mark kind of the property.
     */
    public MarkKind getMarkKind() {
        return markKind;
    }

    public boolean isLiteral() {
        return literal;
    }

    /**
     * Gets the optional flag.
     * @return true if the property is optional.
     */
    public boolean isValueOptional() {
        return optional;
    }

    /**
     * Gets the is read only.
     * @return true if the property is not modifiable.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isUnique() {
        return unique;
    }

    /**
     * Both mark kinds are parsed together on the first call and cached afterwards. Only
     * THIS_PREFIX (closing) and PARENT_PREFIX (opening) give an answer; every other keyword gets
     * null.
     */
    public MarkKind markKindFor(Keyword keyword) {
        if (unresolved){
            closingMarkKind = parseMarkKind(Keyword.THIS_PREFIX);
            openingMarkKind = parseMarkKind(Keyword.PARENT_PREFIX);
            // The flag is cleared even when both results are null, so a default with no reference
            // is never parsed again.
            unresolved = false;
        }
        if ( Keyword.THIS_PREFIX.equals(keyword)){
            return closingMarkKind;
        }
        if (  Keyword.PARENT_PREFIX.equals(keyword)){
            return openingMarkKind;
        }
        return null;
    }

    /**
     * Removes one enclosing pair of single quotes: 'ab' becomes ab. The length check leaves a lone
     * quote character unchanged.
     */
    private static String stripQuotes(String name) {
        if (name == null)
            return null;

        if (name.startsWith("'") && name.endsWith("'") && name.length() > 1)
            return name.substring(1, name.length() - 1);

        return name;
    }

    /**
     * Same test as stripQuotes without changing the text; name must not be null.
     */
    private static boolean isQuoted(String name) {
        if (name.startsWith("'") && name.endsWith("'") && name.length() > 1)
            return true;

        return false;
    }

    /**
     * Matches a default that starts with the keyword's text and whose first closing brace is its
     * last character. The text between them is looked up as a mark kind in the owner model of the
     * parent metaclass: prefix P plus size} gives the name size. Text after the brace gives null,
     * and so does a null default, which fails the instanceof test.
     */
    private MarkKind parseMarkKind(Keyword keyword) {
        if (defaultValue instanceof String){
            String str = defaultValue;

            if ( str.startsWith(keyword.getValue()) && str.indexOf("}") + 1 == str.length()){
                String refName = str.substring(keyword.getValue().length(), str.length()-1);
                return getParentMetaclass().getOwnerModel().findMarkKind(null, refName);
            }
        }
        return null;
    }

    /**
     * True when the keyword's text appears anywhere in the default, including inside a longer
     * word; false for a null default.
     */
    public boolean containsValue(Keyword keyword) {
        if (defaultValue instanceof String){
            String str = defaultValue;
            if ( str.indexOf(keyword.getValue()) > -1){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against the keyword classified from the default; false whenever no keyword was
     * matched.
     */
    public boolean hasKind(Keyword keyword) {
        if (valueKind != null && valueKind.equals(keyword)){
            return true;
        }
        return false;
    }

    /**
     * Group and metaclass owners always give true. A ValueType owner gives true when it is BOOLEAN
     * or STRING, or when the mark kind's type is boolean or enumeration. Any other owner gives
     * false.
     */
    public boolean hasFixedValues() {
        if ( getOwner() instanceof MemberGroup){
            return true;
        } else if ( getOwner() instanceof ValueType){
            if ( ValueType.BOOLEAN.equals((ValueType)getOwner())){
                return true;
            }
            if ( ValueType.STRING.equals((ValueType)getOwner())){
                return true;
            }
            MarkType markType = getMarkKind().getType();
            if ( MarkType.BOOLEAN.equals(markType)){
                return true;
            }
            if ( MarkType.ENUMERATION.equals(markType)){
                return true;
            }
        } else if ( getOwner() instanceof Metaclass){
            return true;
        }
        return false;
    }

    /**
     * Copies a group owner's members, in order, into a new list, so changing the result leaves the
     * group alone; any other owner gives an empty list.
     */
    public List getValueList() {
        List result = new ArrayList();
        if ( owner instanceof MemberGroup){
            result.addAll(((MemberGroup) getOwner()).getMembers());
        }
        return result;
    }

    /**
     * A given source wins: a model element is returned as is, unless its item kind is unhandled,
     * in which case its display text is returned. Otherwise standard or literal mark kinds are
     * answered from the default text by mark type, and all others read the default from the
     * profile.
     */
    public Object resolveValue(boolean allowDefaults) {
        if ( source != null){
            if ( source instanceof EModelElement){
                ItemKind kind = ModelElementAccess.getItemKind((EModelElement)source);
                if ( ItemKind.UNHANDLED_ITEM.equals(kind)){
                    return ModelElementAccess.toDisplayString(source);
                }
                return source;
            }
            return source;
        }
        // Standard mark kinds and literal defaults are resolved from the stored text, without
        // reading the profile.
        if ( markKind.isStandard() || literal){
            switch (markKind.getType()){
                case STRING :
                case INSTANCE :
                    // A literal default is returned as text, and the NONE keyword stands for an
                    // empty string.
                    if ( literal){
                        if (Keyword.NONE.getValue().equals(defaultValue)){
                            return "";
                        }
                        return defaultValue;
                    }
                    // With defaults allowed and a default other than OTHER, a group owner gives
                    // its first member, or null for an empty group. Otherwise the registry's
                    // default for the mark kind is used.
                    if ( allowDefaults && owner instanceof MemberGroup && !Keyword.OTHER.getValue().equals(defaultValue)){
                        List members = ((MemberGroup) owner).getMembers();
                        if ( members.size() == 0){
                            return null;
                        } else {
                            return (String) members.iterator().next();
                        }
                    }
                    return UmlMarkRegistry.defaultValueOf(markKind);
                case BOOLEAN:
                    // Only the exact texts true and false become booleans; a default such as True
                    // falls back to the registry's default.
                    if ( defaultValue.equals("true")){
                        return true;
                    } else if ( defaultValue.equals("false")){
                        return false;
                    }
                    return UmlMarkRegistry.defaultValueOf(markKind);
                case INTEGER:
                    if ( literal){
                        if (Keyword.NONE.getValue().equals(defaultValue)){
                            return "";
                        }
                        return defaultValue;
                    }
                    // Same as for strings, except that an empty group gives an empty string
                    // instead of null.
                    if ( allowDefaults && owner instanceof MemberGroup && !Keyword.OTHER.getValue().equals(defaultValue)){
                        List members = ((MemberGroup) owner).getMembers();
                        if ( members.size() == 0){
                            return "";
                        } else {
                            return (String) members.iterator().next();
                        }
                    }
                    return UmlMarkRegistry.defaultValueOf(markKind);
                case ENUMERATION:
                    if ( literal){
                        return defaultValue;
                    }
                    if ( allowDefaults && owner instanceof MemberGroup && !Keyword.OTHER.getValue().equals(defaultValue)){
                        List members = ((MemberGroup) owner).getMembers();
                        if ( members.size() == 0){
                            return "";
                        } else {
                            return (String) members.iterator().next();
                        }
                    }
                    // With no literal and no group member to use, the first literal string of the
                    // mark kind is returned, or null when it has none.
                    List list = markKind.getAllLiteralStrings();
                    if ( list != null && !list.isEmpty()){
                        return markKind.getAllLiteralStrings().get(0);
                    } else {
                        return null;
                    }
                case TEXT:
                    // Every path for text wraps the result in a TextValue: NONE and the fallbacks
                    // give an empty one.
                    if ( literal){
                        if (Keyword.NONE.getValue().equals(defaultValue)){
                            return new TextValue("");
                        }
                        return new TextValue(defaultValue);
                    }
                    if ( allowDefaults && owner instanceof MemberGroup && !Keyword.OTHER.getValue().equals(defaultValue)){
                        List members = ((MemberGroup) owner).getMembers();
                        if ( members.size() == 0){
                            return new TextValue("");
                        } else {
                            return new TextValue((String) members.iterator().next());
                        }
                    }
                    return new TextValue("");
                case MULTISTRING:
                case MULTIVALUE:
                    // A literal list default is split on commas and each item trimmed, so a, b,c
                    // gives [a, b, c]; NONE gives an empty list.
                    if ( literal){
                        if (Keyword.NONE.getValue().equals(defaultValue)){
                            return new ArrayList();
                        }
                        return splitValues(defaultValue);
                    }
                    // A default ending in the ANY keyword yields its listed items: writing ANY's
                    // text as A, x, y, A splits into [x, y, A], and the remove drops A, leaving
                    // [x, y].
                    if ( defaultValue.endsWith(Keyword.ANY.getValue())) {
                        List prefixes = splitValues(defaultValue);
                        prefixes.remove(Keyword.ANY.getValue());
                        return prefixes;
                    }
                    // With defaults allowed, a group owner gives its first member as a single
                    // string, or null for an empty group; otherwise the result is an empty string.
                    if ( allowDefaults && owner instanceof MemberGroup && !Keyword.OTHER.getValue().equals(defaultValue)){
                        List members = ((MemberGroup) owner).getMembers();
                        if ( members.size() == 0){
                            return null;
                        } else {
                            return (String) members.iterator().next();
                        }
                    }
                    return "";
                // These types, and any type not listed, resolve to null.
                case ITEM:
                case MULTI_ITEM:
                case COMPOSITE:
                default:
                    return null;
            }
        }
        
        // Non-standard, non-literal mark kinds read the default-value mark of the profile property
        // that matches the mark kind on the parent metaclass. When no such property exists, the
        // result is null.
        Property mark = ProfileLookup.getProperty(getParentMetaclass(), markKind);
        Object result;
        if ( mark == null ){
            result = null;
        } else {
            result = ModelElementAccess.getMarkValue(mark, UmlMarkRegistry.defaultValueMark);
        }
        // When the profile gives nothing, a group owner falls back to its first member, or to null
        // for an empty group.
        if ( result == null && getOwner() instanceof MemberGroup){
            List valueList = getValueList();
            if ( valueList.isEmpty()){
                return null;
            }
            return valueList.get(0);
        }
        // An opaque expression is answered with its first body text.
        if ( result instanceof OpaqueExpression){
            return ((OpaqueExpression) result).getBodies().get(0);
        } else {
            return result;
        }
    }

    /**
     * Splits on every comma and trims each piece. Inner empty pieces are kept, so a,,b gives [a, ,
     * b], while String.split drops trailing ones, so a,b, gives [a, b].
     */
    private static List splitValues(String defaultValue) {
        List list = new ArrayList();
        String[] valueArray = defaultValue.split(",");
        for ( int i = 0; i < valueArray.length; i++ ) {
            String value = valueArray[ i ].trim();
            list.add(value);
        }
        return list;
    }

    /**
     * Builds the choices for this property; a PlaceholderItem in the list means any value may be
     * entered. The rule level is tested first, then the literal flag, then the owner and the mark
     * type.
     */
    public List getAllowedValues() {
        List result = new ArrayList();
        MarkKind markKind = getMarkKind();

        MarkType type = markKind.getType();
        RuleLevel severity = getHandle();
        // For any rule level other than KEY or RULE the default text is ignored: an enumeration
        // offers all its literals, and any other type offers a free value.
        if (!RuleLevel.KEY.equals(severity) && !RuleLevel.RULE.equals(severity)){
            if ( MarkType.ENUMERATION.equals(type)){
                result.addAll(markKind.getAllLiteralStrings());
            } else {
                result.add(new PlaceholderItem());
            }
        } else if ( isLiteral()) {
            // A literal list default offers its comma-separated items, trimmed. A literal
            // composite offers nothing, and any other literal offers its single default.
            if ( MarkType.MULTIVALUE.equals(type) || MarkType.MULTISTRING.equals(type)){
                String defaultList = getDefaultValue();
                if( defaultList instanceof String ){
                    String[] valueArray = defaultList.split(",");
                    for ( int i = 0; i < valueArray.length; i++ ) {
                        String value = valueArray[ i ].trim();
                        result.add( value );
                    }
                    return result;
                }
            } else if ( !MarkType.COMPOSITE.equals(type)){
                result.add(getDefaultValue());
            }
        } else if ( getOwner() instanceof MemberGroup){
            // For a group owner with the OTHER kind, an enumeration offers its literals minus the
            // group's members: literals [a, b, c] with members [b] give [a, c]. Other types get a
            // free value, and any kind other than OTHER offers exactly the group's members.
            MemberGroup set = (MemberGroup) getOwner();
            if ( hasKind(Keyword.OTHER)){
                if ( MarkType.ENUMERATION.equals(type)){
                    result.addAll(markKind.getAllLiteralStrings());
                    for (Iterator i = set.getMembers().iterator(); i.hasNext();){
                        result.remove((String) i.next());
                    }
                    return result;
                } else {
                    result.add(new PlaceholderItem());
                }
            } else {
                result.addAll(set.getMembers());
            }
        } else if ( MarkType.ENUMERATION.equals(type)){
            result.addAll(markKind.getAllLiteralStrings());
        } else if ( hasKind(Keyword.OTHER)){
            result.add(new PlaceholderItem());
        } else {
            result.add(new PlaceholderItem());
        }
        return result;
    }

    /**
     * The value kind is compared with keywords here. SOME and INSTANCE allow the owner's private
     * metaclasses, OTHER allows all metaclasses except those, and ANY allows all. Any other value
     * kind allows only leaf metaclasses. A non-metaclass owner allows everything.
     */
    public boolean isAllowedFor(Metaclass metaclass) {
        getOwner();
        if (owner instanceof Metaclass) {
            Metaclass metaclass2 = (Metaclass) owner;
            if (Keyword.SOME.equals(valueKind)) {
                return metaclass2.getPrivateMetaclasses().contains(metaclass);
            } else if (Keyword.INSTANCE.equals(valueKind)) {
                return metaclass2.getPrivateMetaclasses().contains(metaclass);
            } else if (Keyword.OTHER.equals(valueKind)) {
                return !metaclass2.getPrivateMetaclasses().contains(metaclass);
            } else if (Keyword.ANY.equals(valueKind)) {
                return true;
            } else {
                // This branch also covers a null value kind, which is what a non-keyword default
                // gives.
                return metaclass2.getLeafMetaclasses().contains(metaclass);
            }
        }
        return true;
    }

    /**
     * Validates the display text of source, not the stored default, against this definition; reset
     * throws when the result is false. A null or empty display text passes.
     */
    private boolean isValidDefault() {
        String defaultValue = ModelElementAccess.toDisplayString(source);

        if(defaultValue == null || "".equals(defaultValue))
            return true;

        // only default values containing neither prefix are validated
        if (defaultValue.indexOf(Keyword.PARENT_PREFIX.getValue()) != -1
                || defaultValue.indexOf(Keyword.THIS_PREFIX.getValue()) != -1)
            return true;

        // A NONE definition rejects any non-empty source text, while a metaclass owner accepts all
        // text.
        if (hasKind(Keyword.NONE)) {
            return false;
        } else if (owner instanceof Metaclass) {
            return true;
        } else if (owner instanceof MemberGroup) {
            // For a group owner, OTHER needs the text to be outside the members, while SOME and
            // INSTANCE need it among them. With members [a, b], c passes OTHER but fails SOME; any
            // other kind passes.
            MemberGroup set = (MemberGroup) owner;
            if (hasKind(Keyword.OTHER)) {
                return !set.getMembers().contains(defaultValue);
            } else if (hasKind(Keyword.SOME)) {
                return set.getMembers().contains(defaultValue);
            } else if (hasKind(Keyword.INSTANCE)) {
                return set.getMembers().contains(defaultValue);
            } else {
                return true;
            }
        } else {
            // For other owners, SOME, ANY and MANY accept any text, and a literal definition needs
            // exact equality with the stored default.
            if (hasKind(Keyword.SOME) || hasKind(Keyword.ANY)) {
                return true;
            } else if (hasKind(Keyword.MANY)) {
                return true;
            } else if (hasKind(Keyword.MANY)) {
                return true;
            } else if (literal) {
                return this.defaultValue.equals(defaultValue);
            } else {
                // A non-literal stored default containing both prefixes is applied as a regular
                // expression that must match the whole text; otherwise the text passes.
                if (this.defaultValue
                        .indexOf(Keyword.PARENT_PREFIX.getValue()) != -1
                        && this.defaultValue
                                .indexOf(Keyword.THIS_PREFIX.getValue()) != -1) {
                    return defaultValue.matches(this.defaultValue);
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Null is not plain, while empty text and the NONE keyword are. Text holding a reference is
     * plain only if the text around its first reference is. Keywords, text ending in ANY and text
     * with unescaped regex characters are not plain.
     */
    private static boolean isPlainText(String defaultVal) {
        if (defaultVal == null)
            return false;
        if ("".equals(defaultVal))
            return true;

        if (Keyword.NONE.getValue().equals(defaultVal))
            return true;

        if (defaultVal.indexOf(Keyword.PARENT_PREFIX.getValue()) >= 0) {
            return isWrappedBy(defaultVal, Keyword.PARENT_PREFIX.getValue());
        }
        if (defaultVal.indexOf(Keyword.THIS_PREFIX.getValue()) >= 0) {
            return isWrappedBy(defaultVal, Keyword.THIS_PREFIX.getValue());
        }

        if (Keyword.isKeyword(defaultVal))
            return false;

        if (defaultVal != null && defaultVal.trim().endsWith(Keyword.ANY.getValue()))
            return false;

        return !containsRegexMeta(defaultVal);
    }

    private static boolean containsPrefixMarker(String defaultVal) {
        if (defaultVal.indexOf(Keyword.PARENT_PREFIX.getValue()) >= 0
                || defaultVal.indexOf(Keyword.THIS_PREFIX.getValue()) >= 0)
            return true;
        
        return false;
    }

    /**
     * Looks for a character from the set []().+^*?|{} that is not preceded by a backslash: a(
     * gives true, while a\( gives false.
     */
    private static boolean containsRegexMeta(String value) {
        int length = value.length();
        for (int i = 0; i < length; i++) {
            if ("[]().+^*?|{}".indexOf(value.charAt(i)) != -1 && i > 0 && value.charAt(i-1) != '\\' ) // not preceded with backslash 
                return true;
        }
        for (int i = 0; i < length; i++) {
            if (i  >= value.length())
                continue;
            if (value.charAt(i) == '\\' && "[]().+^*?|{}".indexOf(value.charAt(i)) != -1 )
                return true;
        }
        return false;
    }

    /**
     * Splits at the first occurrence of wrapper. The text before it and the text after the first
     * closing brace that follows it must both be plain, and a missing brace gives false. With
     * wrapper W, abWx}cd checks ab and cd. Each call works on strictly shorter text, so the
     * recursion with isPlainText ends.
     */
    private static boolean isWrappedBy(String defaultVal, String wrapper) {
        int index = defaultVal.indexOf(wrapper);
        if (index < 0)
            return false;

        String prefix = defaultVal.substring(0, index);
        String suffix = defaultVal.substring(index, defaultVal.length());
        int close = suffix.indexOf("}");
        if (close < 0)
            return false;
        suffix = suffix.substring(close + 1, suffix.length());

        if(isPlainText(prefix) && isPlainText(suffix)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks in order and throws ModelException at the first failure: the mark kind is present and
     * known, a severity is set, an owner is set, the default is non-empty where needed, and
     * finally the source default is valid. markKind is tested for null before getType is called on
     * it.
     */
    @Override
    public void reset() {
        if (markKind == null) {
            ModelException exception = new ModelException(this,
                    "No name in the '" + getName()
                            + "' property definition ",
                    "The metaclass attribute does not have a name");
            throw exception;
        }
        if (MarkKind.UNKNOWN_MARK.equals(markKind)) {
            ModelException exception = new ModelException(this,
                    "Invalid name of the '" + getName()
                            + "' property definition ",
                    "The metaclass attribute does not have a name that represents a built-in UML property or follow the syntax for a stereotype-defined property");
            throw exception;
        }
        if (getHandle() == null) {
            ModelException exception = new ModelException(this,
                    "No severity specified for the '" + getName()
                            + "' property definition ",
                    "The metaclass attribute does not have a stereotype from the MMA-profile that indicates the severity of the corresponding rule");
            throw exception;
        }
        if (owner == null) {
            ModelException exception = new ModelException(this,
                    "Invalid type specified for the '" + getName()
                            + "' property definition",
                    "The metaclass attribute does not have a type or has a type that is not a valid type within a metamodel");
            throw exception;
        }
        MarkType markType = markKind.getType();
        if (!MarkType.ITEM.equals(markType) && !MarkType.MULTI_ITEM.equals(markType)
                && !MarkType.COMPOSITE.equals(markType)) {
            // Types other than item, multi-item and composite need default text. A property built
            // with no default and an owner that is neither a metaclass nor an entry group stores
            // an empty string and fails here.
            if (defaultValue == null || "".equals(defaultValue)) {
                ModelException exception = new ModelException(this,
                        "No rule specified for the '" + getName()
                                + "' property definition ",
                        "The metaclass attribute has an invalid or empty default value");
                throw exception;
            }
        }
        if (!isValidDefault()) {
            ModelException exception = new ModelException(this,
                    "Invalid property default value definition for the '"
                            + getName() + "' property",
                    "The provided property default value definition is not valid according to the property definition");
            throw exception;
        }
    }

   /**
    * Combines the same ten fields that equals compares, so equal definitions hash alike; 1231 and
    * 1237 are the Boolean.hashCode values for true and false. Superclass state, such as the label
    * or the bounds, is left out.
    */
   @Override
   public int hashCode() {
       final int PRIME = 31;
       int result = 1;
       result = PRIME * result + ((source == null) ? 0 : source.hashCode());
       result = PRIME * result + (optional ? 1231 : 1237);
       result = PRIME * result + (unique ? 1231 : 1237);
       result = PRIME * result + (literal ? 1231 : 1237);
       result = PRIME * result + (readOnly ? 1231 : 1237);
       result = PRIME * result + ((valueKind == null) ? 0 : valueKind.hashCode());
       result = PRIME * result + ((markKind == null) ? 0 : markKind.hashCode());
       result = PRIME * result + ((defaultValue == null) ? 0 : defaultValue.hashCode());
       result = PRIME * result + ((documentation == null) ? 0 : documentation.hashCode());
       result = PRIME * result + ((owner == null) ? 0 : owner.hashCode());
       return result;
   }

   /**
    * Requires exactly the same class, so an instance of a subclass never equals a
    * PropertyDefinition. The cached mark kinds, the unresolved flag and superclass state are not
    * compared.
    */
   @Override
   public boolean equals(Object obj) {
       if (this == obj)
           return true;
       if (obj == null)
           return false;
       if (getClass() != obj.getClass())
           return false;
       final PropertyDefinition other = (PropertyDefinition) obj;
       if (source == null) {
           if (other.source != null)
               return false;
       }
       else if (!source.equals(other.source))
           return false;
       if (optional != other.optional)
           return false;
       if (unique != other.unique)
           return false;
       if (literal != other.literal)
           return false;
       if (readOnly != other.readOnly)
           return false;
       if (valueKind == null) {
           if (other.valueKind != null)
               return false;
       }
       else if (!valueKind.equals(other.valueKind))
           return false;
       if (markKind == null) {
           if (other.markKind != null)
               return false;
       }
       else if (!markKind.equals(other.markKind))
           return false;
       if (defaultValue == null) {
           if (other.defaultValue != null)
               return false;
       }
       else if (!defaultValue.equals(other.defaultValue))
           return false;
       if (documentation == null) {
           if (other.documentation != null)
               return false;
       }
       else if (!documentation.equals(other.documentation))
           return false;
       if (owner == null) {
           if (other.owner != null)
               return false;
       }
       else if (!owner.equals(other.owner))
           return false;
       return true;
   }
}
