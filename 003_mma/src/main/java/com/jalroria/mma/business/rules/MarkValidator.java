/*
 * Decides whether mark values on model elements satisfy metamodel property definitions, and which
 * metaclasses apply to an element. `validate` sorts each value by its shape and by the owner type
 * of its definition. Collections get cardinality, uniqueness and composite checks. Member-group
 * definitions are matched against their members, metaclass definitions by element kind, and string
 * defaults by text or regex after parent and own marks are substituted in. Kind applicability
 * combines item-kind compatibility with key-level reference marks and relation-group checks.
 * `findMatchingKind` and `collectKinds` build on it and cache search hits per element. Metamodel
 * problems go to the activation manager, while element problems are sent along with whatever
 * handler `setHandler` last stored.
 */
package com.jalroria.mma.business.rules;

import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.activation.ActivationTracker;
import com.jalroria.mma.business.problems.ElementProblem;
import com.jalroria.mma.business.problems.ExclusiveOrConflict;
import com.jalroria.mma.business.problems.ExclusiveOrKind;
import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.business.problems.UnavailablePropertyValue;
import com.jalroria.mma.data.definition.EntryGroup;
import com.jalroria.mma.data.definition.ItemLink;
import com.jalroria.mma.data.definition.MemberGroup;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.definition.ModelNode;
import com.jalroria.mma.data.definition.PlaceholderItem;
import com.jalroria.mma.data.definition.PredefinedItem;
import com.jalroria.mma.data.definition.PropertyDefinition;
import com.jalroria.mma.data.definition.PropertyDescriptor;
import com.jalroria.mma.data.definition.RelationEnd;
import com.jalroria.mma.data.definition.RelationGroup;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.readonly.NamedPair;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Validates mark values and element kind applicability using the metamodel definitions.
 */
public class MarkValidator {

	public static final int MAX_ITEMS = 1000;

	/** Empty string constant used for comparison. */
	private static final String EMPTY_STRING = "";

	private final MetaModel dataModel;
	/**
	 * Filled only by `tagElementMarks`, pairing each element a mark or link refers to with the
	 * element that refers to it.
	 */
	private final ElementRelationMap tracker;
	private final ActivationManager context;
	private final EModelElement rootElement;
	/**
	 * Null until `setHandler` is called; every `reportEvent` passes the current value through
	 * unchanged.
	 */
	private ActivationTracker handler;
	/**
	 * Computed lazily by `isTopElement`; since `rootElement` is final, the cached value stays
	 * valid for the life of the validator.
	 */
	private EModelElement topElement;
	private final boolean strictMode;

	/**
	 * Maps an element to the metaclass that the candidate search in `findMatchingKind` last found
	 * for it; the entry is re-checked against the current candidate list before reuse.
	 */
	private final Map resolvedKinds = new HashMap();

	/**
	 * Creates a validator bound to the given activation context and data model.
	 *
	 * @param ctx       activation manager
	 * @param model     the metamodel used for validation
	 * @param root      the top-level element being validated
	 * @param strict    whether strict mode is enabled
	 */
	public MarkValidator(ActivationManager ctx, MetaModel model, EModelElement root, boolean strict) {
		dataModel = model;
		rootElement = root;
		tracker = new ElementRelationMap();
		context = ctx;
		strictMode = strict;
		// Runs last, so the final fields are already assigned when the manager receives this
		// instance.
		ActivationManager.registerAccessor(model, this);
	}

	/** Returns the activation context. */
	public ActivationManager getContext() {
		return context;
	}

	/** Returns true when strict mode is in effect. */
	public boolean isStrictMode() {
		return strictMode;
	}

	/** Walks up the semantic parent chain to find the top-level element. */
	private EModelElement findTopElement(EModelElement element) {
		// Recursion depth equals the nesting depth; the element whose semantic parent is null is
		// the top.
		EModelElement parent = ModelElementAccess.getSemanticElement(element);
		if (parent == null) {
			return element;
		}
		return findTopElement(parent);
	}

	/** Returns true when the given element is the top-level element being validated. */
	public boolean isTopElement(EModelElement element) {
		// Uses `equals`, so passing null yields false rather than an exception.
		if (topElement == null) {
			topElement = findTopElement(rootElement);
		}
		return topElement.equals(element);
	}

	/** Returns the element relation tracker. */
	public ElementRelationMap getTracker() {
		return tracker;
	}

	/** Returns the metamodel used for validation. */
	public MetaModel getDataModel() {
		return dataModel;
	}

	/** Returns the root element of the validation. */
	public EModelElement getRootElement() {
		return rootElement;
	}

	/** Reports a metamodel problem to the activation context. */
	private void reportError(MetamodelProblemKind kind, ModelNode node) {
		context.addDependency(kind, node);
	}

	/** Forwards an element problem event to the active handler. */
	private void reportEvent(ElementProblem problem) {
		// Events go out with the current handler, which is null if `setHandler` has not been
		// called.
		context.applyPending(problem, handler, false);
	}

	/** Returns true when the given string matches the regex pattern. */
	private boolean matchesPattern(String pattern, String value) {
		if (value != null && pattern != null) {
			// DOTALL lets `.` cross line breaks, and `matches` requires the whole value, so
			// pattern `a.*` accepts `abc` but not `xabc`. A malformed pattern throws
			// `PatternSyntaxException`, which `validate` turns into `INVALID_MARK_DEF`.
			return Pattern.compile(pattern, Pattern.DOTALL).matcher(value).matches();
		}
		return false;
	}

	/** Returns true when the value passes validation for the specified property kind. */
	public boolean isValid(Object value, PropertyDefinition propDef, ElementContext ctx) {
		// Every non-OK result, including `UNDERFLOW` and `INVALID_MARK_DEF`, collapses to false.
		return ValidationResult.OK.equals(validate(value, propDef, ctx));
	}

	/** Maps a boolean flag to a validation result. */
	private ValidationResult toResult(boolean success) {
		if (success) {
			return ValidationResult.OK;
		}
		return ValidationResult.INVALID_VALUE;
	}

	/** Validates a value against the property definition. */
	public ValidationResult validate(Object value, PropertyDefinition propDef, ElementContext ctx) {
		// ANY accepts anything, before bounds, prefixes or types are looked at.
		if (propDef.hasKind(Keyword.ANY)) {
			return ValidationResult.OK;
		}
		// An optional property with a value that `isEmptyValue` deems empty is accepted, whatever
		// the definition's other keywords say.
		if (propDef.getLowerBound() == 0 && ModelElementAccess.isEmptyValue(value)) {
			return ValidationResult.OK;
		}

		// A parent-prefix reference demands exact equality with the parent's mark value. It is
		// tested before the this-prefix, so when both are present the parent one decides.
		MarkKind markKind = propDef.markKindFor(Keyword.PARENT_PREFIX);
		if (markKind != null) {
			return toResult(valuesEqual(value, ctx.getParentMarkValue(markKind)));
		}
		markKind = propDef.markKindFor(Keyword.THIS_PREFIX);
		if (markKind != null) {
			return toResult(valuesEqual(value, ctx.getOwnMarkValue(markKind)));
		}

		// Order matters: a collection is always routed to `validateItems`, even when the owner is
		// a member group or metaclass.
		try {
			if (value instanceof Collection) {
				return validateItems((Collection) value, propDef, ctx);
			} else if (propDef.getOwner() instanceof MemberGroup) {
				return toResult(matchesEnumValues(value, propDef));
			} else if (propDef.getOwner() instanceof Metaclass) {
				return toResult(validateElements(value, propDef, ctx));
			} else if (propDef.getDefaultValue() instanceof String && !"".equals(propDef.getDefaultValue())) {
				return toResult(matchesValue(value, propDef, ctx));
			}
		} catch (PatternSyntaxException e) {
			return ValidationResult.INVALID_MARK_DEF;
		} catch (StringIndexOutOfBoundsException e) {
			return ValidationResult.INVALID_MARK_DEF;
		} catch (RuntimeException e) {
			return ValidationResult.INVALID_MARK_DEF;
		}
		// A definition with no matching owner type and no non-empty string default rejects every
		// value that got past the earlier shortcuts.
		return ValidationResult.INVALID_VALUE;
	}

	/** Returns true when the boolean value matches the definition. */
	private boolean matchesBoolean(Object value, PropertyDefinition propDef) {
		if (value instanceof Boolean) {
			return value.equals(propDef.getDefaultValue());
		} else if (propDef.hasKind(Keyword.SOME)) {
			return true;
		}
		return false;
	}

	/** Returns true when the value matches the property definition. */
	private boolean matchesValue(Object value, PropertyDefinition propDef, ElementContext ctx) {
		// The value is converted to its display string once. The keywords are then tried in the
		// order NONE, SOME, INSTANCE, MANY, with free text as the fallback.
		String strValue = ModelElementAccess.toDisplayString(value);
		if (propDef.hasKind(Keyword.NONE)) {
			return EMPTY_STRING.equals(strValue);
		} else if (propDef.hasKind(Keyword.SOME)) {
			// Under SOME a collection passes only with exactly one entry, so a two-entry list
			// fails even though it is not empty.
			if (value instanceof Collection) {
				if (((Collection) value).size() == 1) {
					return true;
				}
				return false;
			} else {
				return !EMPTY_STRING.equals(strValue);
			}
		} else if (propDef.hasKind(Keyword.INSTANCE)) {
			// INSTANCE compares against the element that the context holds for the same mark kind.
			return ModelElementAccess.matchesValue(value, ctx.getMarkedElement(propDef.getMarkKind()));
		} else if (propDef.hasKind(Keyword.MANY)) {
			return !EMPTY_STRING.equals(strValue);
		} else {
			return matchesText(strValue, propDef, ctx);
		}
	}

	/** Matches a string value against the property definition text. */
	private boolean matchesText(String value, PropertyDefinition propDef, ElementContext ctx) {
		Object expression = propDef.getDefaultValue();
		if (expression instanceof String) {
			// Parent references are substituted first, then own references, each replacing only
			// its first occurrence. For example, with parent `size` = 3 and own `unit` = cm, a
			// default `{parent-ref}size}{own-ref}unit}` resolves to `3cm`.
			String resolved = substituteMarks(ctx,
					substituteMarks(ctx, propDef.getDefaultValue(), Keyword.PARENT_PREFIX), Keyword.THIS_PREFIX);
			MarkType markType = propDef.getMarkKind().getType();
			// Multi-valued types compare as unordered sets of comma tokens: `a, b` matches `b,a`,
			// and `a,a` matches `a` because duplicates collapse.
			switch (markType) {
			case MULTISTRING:
			case MULTIVALUE:
				return sameElements(splitValues(value), splitValues(resolved));
			default:
				if (resolved == null) {
					if (value == null) {
						return true;
					}
					return false;
				}
				// Literal definitions compare exactly; all others use the resolved text as a
				// whole-value regex.
				if (propDef.isLiteral()) {
					return resolved.equals(value);
				}
				return matchesPattern(resolved, value);
			}
		}
		return false;
	}

	/** Returns true when two lists contain the same elements. */
	private boolean sameElements(List one, List other) {
		// Containment is checked in both directions on sets, ignoring order and repetition, so
		// `[x,x,y]` equals `[y,x]`.
		if (new HashSet(one).containsAll(other) && new HashSet(other).containsAll(one)) {
			return true;
		}
		return false;
	}

	/** Replaces the first occurrence of a prefix construct in the string with the mark value. */
	private final String substituteMarks(ElementContext ctx, String str, Keyword prefix) {
		// If p is the prefix text, `ab` + p + `size}cd` becomes `ab` + display(size) + `cd`.
		// `name` runs from just after the prefix to the next closing brace. Only the first
		// occurrence is replaced; a later one stays as literal text. Exceptions raised here
		// propagate to `readRawValue`'s callers, while `validate` catches them.
		int start = str.indexOf(prefix.getValue());
		if (start > -1) {
			int length = prefix.getValue().length();
			int end = str.indexOf("}", start + length - 1);
			String name = str.substring(start + length, end);
			// The mark is looked up by name alone, and an unknown name aborts substitution with a
			// bare `RuntimeException`.
			MarkKind kind = dataModel.findMarkKind(null, name);
			if (kind == null) {
				throw new RuntimeException();
			}
			Object value;
			if (Keyword.PARENT_PREFIX.equals(prefix)) {
				value = ctx.getParentMarkValue(kind);
			} else {
				value = ctx.getOwnMarkValue(kind);
			}
			String strValue = ModelElementAccess.toDisplayString(value);
			str = new StringBuilder(String.valueOf(str.substring(0, start))).append(strValue)
					.append(str.substring(end + 1, str.length())).toString();
		}
		return str;
	}

	/** Validates an element or unloaded item against allowed metaclasses. */
	private boolean validateElements(Object value, PropertyDefinition propDef, ElementContext ctx) {
		// The leaf metaclasses of the owning metaclass are the kinds a value may have.
		List metaClasses = ((Metaclass) propDef.getOwner()).getLeafMetaclasses();
		Metaclass matchingKind;
		String displayName;
		if (value instanceof EModelElement) {
			EModelElement elem = (EModelElement) value;
			// An unresolved proxy is checked only by exact item-kind equality. If that fails,
			// evaluation continues with no kind and an empty name, so only OTHER can still accept
			// it.
			if (ModelElementAccess.isUnresolvedProxy(elem)) {
				if (containsKind(metaClasses, elem)) {
					return true;
				}
				matchingKind = null;
				displayName = EMPTY_STRING;
			} else {
				// Uses strict matching: if the context already assigns the element a kind that
				// fails, no fallback search happens.
				matchingKind = findMatchingKind(elem, metaClasses, true);
				displayName = ModelElementHelper.getDisplayName(elem);
			}
		} else if (value instanceof UnloadedItem) {
			UnloadedItem item = (UnloadedItem) value;
			matchingKind = findPackagedKind(item, metaClasses);
			displayName = item.getName();
		} else if (value == null) {
			if (propDef.getLowerBound() != 0 && !propDef.hasKind(Keyword.NONE)) {
				return false;
			}
			return true;
		} else {
			return false;
		}

		// Null has already returned above, so from here NONE rejects every element or unloaded
		// item that reaches this point.
		if (propDef.hasKind(Keyword.OTHER)) {
			if (matchingKind == null) {
				return true;
			}
			return false;
		} else if (propDef.hasKind(Keyword.SOME)) {
			if (matchingKind != null) {
				return true;
			}
			return false;
		} else if (propDef.hasKind(Keyword.NONE)) {
			if (value == null) {
				return true;
			}
			return false;
		} else if (propDef.hasKind(Keyword.INSTANCE)) {
			if (matchingKind == null) {
				return false;
			} else if (ctx == null) {
				return true;
			} else if (value instanceof EModelElement) {
				EModelElement context = ctx.getMarkedElement(propDef.getMarkKind());
				return ModelElementAccess.matchesValue((EModelElement) value, context);
			} else {
				return true;
			}
		} else if (matchingKind != null) {
			if (propDef.getDefaultValue() == null) {
				return true;
			}
			return matchesText(displayName, propDef, ctx);
		} else {
			return false;
		}
	}

	/** Returns true when the metaclasses contain one matching the element's item kind. */
	static boolean containsKind(Collection metaclasses, EModelElement element) {
		// Compares item kinds by equality only, with no compatibility rules; an empty metaclass
		// list gives false.
		ItemKind elementKind = ModelElementAccess.getItemKind(element);
		Iterator it = metaclasses.iterator();
		do {
			if (!it.hasNext()) {
				return false;
			}
		} while (!elementKind.equals(((Metaclass) it.next()).getItemKind()));
		return true;
	}

	/** Returns true when the value matches one of the allowed MemberGroup values. */
	private boolean matchesEnumValues(Object value, PropertyDefinition propDef) {
		MemberGroup memberGroup = (MemberGroup) propDef.getOwner();
		if (propDef.hasKind(Keyword.ANY)) {
			return true;
		} else if (propDef.hasKind(Keyword.SOME)) {
			return containsAnyValue(value, memberGroup);
		} else if (propDef.hasKind(Keyword.OTHER)) {
			return !containsAnyValue(value, memberGroup);
		}
		return matchesPattern(ModelElementAccess.toDisplayString(propDef.getDefaultValue()),
				ModelElementAccess.toDisplayString(value));
	}

	/** Returns true when the value equals any of the members in the MemberGroup. */
	private boolean containsAnyValue(Object value, MemberGroup memberGroup) {
		// For a collection, each member is used as an exact, non-regex expected list of its comma
		// tokens. A single-token member therefore matches only a one-entry collection holding it:
		// `[red]` matches member `red`, but `[red, red]` does not.
		for (String candidate : (List<String>) memberGroup.getMembers()) {
			if (value instanceof Collection) {
				if (matchesCollectionValues((Collection) value, candidate, false, Collections.emptySet())) {
					return true;
				}
			} else if (candidate.equals(ModelElementAccess.toDisplayString(value))) {
				return true;
			}
		}
		return false;
	}

	/** Validates a collection value against the property definition, returning true/false. */
	private boolean validateCollection(Collection value, PropertyDefinition propDef) {
		// Serves only stereotype and keyword marks, which skip the cardinality checks in
		// `validateItems`.
		String defValue = propDef.getDefaultValue();
		if (propDef.hasKind(Keyword.SOME)) {
			if (propDef.getOwner() instanceof MemberGroup) {
				return matchesEnumValues(value, propDef);
			}
			return !EMPTY_STRING.equals(ModelElementAccess.toDisplayString(value));
		} else if (propDef.hasKind(Keyword.OTHER)) {
			// Under OTHER the whole collection is flattened to one display string before the
			// member comparison, not compared item by item.
			String strValue = ModelElementAccess.toDisplayString(value);
			if (propDef.getOwner() instanceof MemberGroup) {
				return matchesEnumValues(strValue, propDef);
			}
			return EMPTY_STRING.equals(strValue);
		} else {
			// An empty collection passes only if the default is the empty string or NONE is set.
			if (value.size() == 0) {
				if (EMPTY_STRING.equals(defValue) || propDef.hasKind(Keyword.NONE)) {
					return true;
				}
				return false;
			}
			// For the stereotypes mark, the metaclass's own stereotype names may appear beyond the
			// tokens listed in the default.
			if (UmlMarkRegistry.stereotypesProperty.equals(propDef.getMarkKind())
					&& !propDef.getMetaclass().getStereotypeNames().isEmpty()) {
				return matchesCollectionValues(value, defValue, true, propDef.getMetaclass().getStereotypeNames());
			}
			return matchesCollectionValues(value, defValue, true, Collections.emptySet());
		}
	}

	/** Validates a list of items against the property definition cardinality and uniqueness. */
	private ValidationResult validateItems(Collection value, PropertyDefinition propDef, ElementContext ctx) {
		// Stereotype and keyword marks bypass the bounds, uniqueness and composite handling below.
		if (UmlMarkRegistry.stereotypesProperty.equals(propDef.getMarkKind())
				|| UmlMarkRegistry.keywordsProperty.equals(propDef.getMarkKind())) {
			return toResult(validateCollection(value, propDef));
		}
		Collection elements = null;
		Object[] keys = null;
		// In a composite value the first entry is the key array and the rest are rows. Cardinality
		// counts rows only: `[keys, r1, r2]` with bounds 1..2 gives 2 and passes.
		if (MarkType.COMPOSITE.equals(propDef.getMarkKind().getType())) {
			List list = new ArrayList(value);
			keys = (Object[]) list.remove(0);
			elements = list;
		} else {
			elements = value;
		}
		int cardinality = elements.size();
		if (propDef.getLowerBound() > cardinality) {
			return ValidationResult.UNDERFLOW;
		} else if (propDef.getLowerBound() <= cardinality && propDef.getUpperBound() >= cardinality) {
			// Uniqueness is tested on the original collection, so for composites the key array
			// takes part in the comparison.
			if (propDef.isUnique() && new HashSet(value).size() != value.size()) {
				return ValidationResult.NONUNIQUE_VALUES;
			}
			if (MarkType.COMPOSITE.equals(propDef.getMarkKind().getType())) {
				return validateComposite(keys, elements, propDef);
			}
			ValidationResult result = ValidationResult.OK;
			// Stops at the first non-OK item and returns its result; an empty list within bounds
			// returns OK.
			for (Iterator it = elements.iterator(); it.hasNext();) {
				Object element = it.next();
				result = validateItem(element, propDef, ctx);
				if (!ValidationResult.OK.equals(result)) {
					break;
				}
			}
			return result;
		} else {
			return ValidationResult.OVERFLOW;
		}
	}

	/** Validates composite entries against the EntryGroup definitions. */
	private ValidationResult validateComposite(Object[] keys, Collection entries, PropertyDefinition propDef) {
		// Every entry must be an `Object[]` row. Each member-group field is found by its label in
		// `keys`, and the row cell at the same index must be one of its members. For example, with
		// keys `[kind, name]` and members {a, b} for `kind`, row `[a, x]` passes and `[c, x]`
		// gives `INVALID_VALUE`.
		if (propDef.getOwner() instanceof EntryGroup) {
			EntryGroup entryGroup = (EntryGroup) propDef.getOwner();
			for (Object entry : entries) {
				if (entry instanceof Object[]) {
					for (PropertyDescriptor field : (List<PropertyDescriptor>) entryGroup.getEntries()) {
						if (field.getValueType() instanceof MemberGroup) {
							MemberGroup fieldMemberGroup = (MemberGroup) field.getValueType();
							int idx = 0;
							while (true) {
								if (idx < keys.length) {
									if (keys[idx].equals(field.getLabel())) {
										if (!containsAnyValue(((Object[]) entry)[idx], fieldMemberGroup)) {
											return ValidationResult.INVALID_VALUE;
										}
										break;
									}
									++idx;
									continue;
								}
								// A field label absent from the key array is treated as a
								// definition problem, not a value problem.
								return ValidationResult.INVALID_MARK_DEF;
							}
						}
					}
					continue;
				}
				return ValidationResult.INVALID_VALUE;
			}
			return ValidationResult.OK;
		}
		return ValidationResult.INVALID_VALUE;
	}

	/** Validates a single item against the property definition. */
	@SuppressWarnings("rawtypes")
	public ValidationResult validateItem(Object item, PropertyDefinition propDef, ElementContext ctx) {
		// Repeats `validate`'s non-collection dispatch, without the ANY, lower-bound and prefix
		// shortcuts and without exception mapping. Exceptions therefore reach callers other than
		// `validate` unconverted.
		if (propDef.getOwner() instanceof MemberGroup) {
			return toResult(matchesEnumValues(item, propDef));
		} else if (propDef.getOwner() instanceof Metaclass) {
			return toResult(validateElements(item, propDef, ctx));
		} else if (propDef.getDefaultValue() instanceof String && !"".equals(propDef.getDefaultValue())) {
			return toResult(matchesValue(item, propDef, ctx));
		}
		return ValidationResult.INVALID_VALUE;
	}

	/** Splits a comma-separated string into a trimmed list of tokens. */
	private static List splitValues(Object value) {
		// A non-string value yields an empty list. `a, b ,c` gives `[a, b, c]`, an empty string
		// gives one empty token, and trailing empty tokens are dropped, so `a,,` gives `[a]`.
		List tokens = new ArrayList();
		if (value instanceof String) {
			String[] parts = ((String) value).split(",");
			for (int i = 0; i < parts.length; i++) {
				tokens.add(parts[i].trim());
			}
		}
		return tokens;
	}

	/** Returns true when the collection values match the expected string value. */
	@SuppressWarnings("rawtypes")
	private boolean matchesCollectionValues(Collection collection, Object expected, boolean regexMode, Set extraValues) {
		// Each item must use up a distinct expected token, either by regex or exactly. The ANY
		// token absorbs any number of items and is never used up, and an item matching nothing is
		// allowed only if it is in `extraValues`. For example, expected `A.*, B` in regex mode
		// accepts `[Alpha, B]` but rejects `[Alpha]`, because token `B` is left over.
		if (collection.size() == 0) {
			return EMPTY_STRING.equals(expected);
		}
		Collection remaining = splitValues(expected);
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			String item = ModelElementAccess.toDisplayString(it.next());
			boolean matched = false;
			String matchedValue = EMPTY_STRING;
			for (String entry : (Collection<String>) remaining) {
				if (Keyword.ANY.getValue().equals(entry)) {
					matchedValue = entry;
					matched = true;
					break;
				} else if (regexMode && matchesPattern(entry, item.trim())) {
					matchedValue = entry;
					matched = true;
					break;
				} else if (!regexMode && entry.equals(item.trim())) {
					matchedValue = entry;
					matched = true;
					break;
				}
			}
			// An unmatched extra value leaves `matchedValue` empty, so the removal below drops one
			// empty-string token if one exists. `extraValues` is checked against the untrimmed
			// text.
			if (!matched && !extraValues.contains(item)) {
				return false;
			}
			if (!Keyword.ANY.getValue().equals(matchedValue)) {
				remaining.remove(matchedValue);
			}
		}
		remaining.remove(Keyword.ANY.getValue());
		return remaining.size() == 0;
	}

	/** Checks a key mark of the element; marks of other levels always pass. */
	boolean validateMark(EModelElement element, PropertyDefinition propDef) {
		// Only KEY-level definitions are checked. An unknown mark is reported as a metamodel
		// problem and fails. A value that `readMarkValue` could not read arrives as null and is
		// then validated like any null.
		if (RuleLevel.KEY.equals(propDef.getHandle())) {
			MarkKind markKind = propDef.getMarkKind();
			if (MarkKind.UNKNOWN_MARK.equals(markKind)) {
				reportError(MetamodelProblemKind.UNKNOWN_MARK_DEFINITION, propDef);
				return false;
			}
			Object value;
			try {
				value = readMarkValue(element, propDef);
			} catch (RuntimeException e2) {
				return false;
			}
			return isValid(value, propDef, new ElementContext(element, this));
		}
		return true;
	}

	/**
	 * Returns true when the given kind is applicable to the element, taking
	 * element types and key marks into account.
	 */
	public final boolean isKindApplicable(EModelElement element, Metaclass candidate) {
		// A `NamedPair` counts only as a primitive type. Any other element needs a compatible item
		// kind on a candidate that is neither private nor realizing. Every reference property must
		// then pass `validateMark`, where non-key ones pass automatically, before the relation
		// groups are checked.
		if (element == null || candidate == null) {
			return false;
		} else if (element instanceof NamedPair) {
			if (UmlItemKinds.PRIMITIVE_TYPE.equals(candidate.getItemKind())) {
				return true;
			}
			return false;
		} else {
			ItemKind elementKind = ModelElementAccess.getItemKind(element);
			ItemKind candidateKind = candidate.getItemKind();
			if (candidateKind == null) {
				return false;
			} else if (UmlItemKinds.isCompatible(candidateKind, elementKind) && !candidate.isPrivate()
					&& !candidate.isRealizingFlag()) {
				Collection refProps = candidate.getReferenceProperties();
				Iterator it = refProps.iterator();
				do {
					if (!it.hasNext()) {
						if (!checkMarkGroups(element, candidate)) {
							return false;
						}
						return true;
					}
				} while (validateMark(element, (PropertyDefinition) it.next()));
				return false;
			}
			return false;
		}
	}

	/** Returns true when the unloaded item matches the packager kind. */
	private final boolean matchesPackagedItem(UnloadedItem item, Metaclass candidate) {
		// Only packager kinds qualify. Without a file-name property any packager matches.
		// Otherwise the file name is validated with a context that holds no element.
		ItemKind itemKind = candidate.getItemKind();
		if (ItemKindCategory.PACKAGER.equals(itemKind.getCategory())) {
			PropertyDefinition fileNameProp = candidate.getPropertyByKind(UmlMarkRegistry.modelFileNameProperty);
			if (fileNameProp == null) {
				return true;
			}
			return isValid(item.getFileName(), fileNameProp, new ElementContext((EModelElement) null, this));
		}
		return false;
	}

	/** Returns true when the property value on the element satisfies the property definition. */
	public final boolean isMarkSatisfied(EModelElement element, PropertyDefinition propDef) {
		if (propDef == null) {
			return false;
		}
		MarkKind markKind = propDef.getMarkKind();
		Object value;
		try {
			// Unlike `readMarkValue`, read failures here give false without reporting anything.
			value = ModelElementAccess.getMarkValue(element, markKind);
		} catch (UndefinedPropertyException e1) {
			return false;
		} catch (UnavailablePropertyException e2) {
			return false;
		}
		// An unknown mark kind passes once its value has been read, without any value check.
		if (MarkKind.UNKNOWN_MARK.equals(markKind)) {
			return true;
		} else if (!isValid(value, propDef, new ElementContext(element, this))) {
			return false;
		}
		return true;
	}

	/** Null-safe equality check. */
	private static final boolean valuesEqual(Object first, Object second) {
		if (first == null) {
			if (second == null) {
				return true;
			}
			return false;
		}
		return first.equals(second);
	}

	/** Reads the mark value of the element, reporting errors for undefined/unavailable properties. */
	Object readMarkValue(EModelElement element, PropertyDefinition propDef) {
		// Both failures return null so callers continue. Undefined marks are reported as an
		// invalid definition when the exception carries a known kind, and as an unknown definition
		// otherwise. Unavailable values become element events instead.
		try {
			return ModelElementAccess.getMarkValue(element, propDef.getMarkKind());
		} catch (UndefinedPropertyException e) {
			if (e.getMarkKind() != null && e.getMarkKind() != MarkKind.UNKNOWN_MARK) {
				reportError(MetamodelProblemKind.INVALID_MARK_DEFINITION, propDef);
			} else {
				reportError(MetamodelProblemKind.UNKNOWN_MARK_DEFINITION, propDef);
			}
			return null;
		} catch (UnavailablePropertyException e2) {
			reportEvent(new UnavailablePropertyValue(element, propDef.getMetaclass(), propDef));
			return null;
		}
	}

	/** Finds the metaclass among the candidates that matches the element's kind. */
	Metaclass findMatchingKind(EModelElement element, Collection candidates, boolean validate) {
		// The kind already assigned by the context takes priority, and a predefined kind is
		// returned at once. Kinds not in this metamodel are ignored.
		Metaclass directKind = context.getKind(element);
		if (directKind instanceof PredefinedItem) {
			return directKind;
		}
		if (directKind != null && !dataModel.getAllMetaclasses().contains(directKind)) {
			directKind = null;
		}
		if (candidates.contains(directKind) && isKindApplicable(element, directKind)) {
			return directKind;
		} else if (validate && directKind != null) {
			return null;
		} else {
			// The cached kind is re-checked because applicability can differ between candidate
			// lists.
			Metaclass cached = (Metaclass) resolvedKinds.get(element);
			if (candidates.contains(cached) && isKindApplicable(element, cached)) {
				return cached;
			}
			Iterator it = candidates.iterator();
			while (it.hasNext()) {
				Metaclass candidate = (Metaclass) it.next();
				ItemKind itemKind = candidate.getItemKind();
				// Unhandled candidates are reported each time they are encountered. The first
				// applicable, non-realizing candidate with its required parts is cached and
				// returned.
				if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
					reportError(MetamodelProblemKind.UNKNOWN_META_CLASS_DEFINITION, candidate);
				} else if (!candidate.isRealizingFlag() && isKindApplicable(element, candidate)
						&& hasRequiredMarks(element, candidate)) {
					resolvedKinds.put(element, candidate);
					return candidate;
				}
			}
			return null;
		}
	}

	/** Checks that the key part links of the candidate are satisfied by the element's parts. */
	private boolean hasRequiredMarks(EModelElement element, Metaclass candidate) {
		// Related elements are shared across links, and each match is removed, so an element
		// satisfies at most one key link.
		Set markedElements = ModelElementAccess.getRelatedElements(element, false);
		for (ItemLink link : (List<ItemLink>) candidate.getOwnedParts()) {
			if (RuleLevel.KEY.equals(link.getHandle())) {
				int matches = 0;
				for (Metaclass leaf : (List<Metaclass>) link.getChild().getLeafMetaclasses()) {
					Iterator it = markedElements.iterator();
					while (it.hasNext()) {
						if (isKindApplicable((EModelElement) it.next(), leaf)) {
							matches++;
							it.remove();
						}
					}
				}
				// A link fails only when matches are below both bounds. For example, bounds 1..1
				// with 0 matches fails, and bounds 2..5 with 1 match fails.
				if (link.getLowerBound() > matches && matches < link.getUpperBound()) {
					return false;
				}
			}
		}
		return true;
	}

	/** Finds the packager kind that matches the packaged (unloaded) item. */
	private Metaclass findPackagedKind(UnloadedItem item, Collection candidates) {
		// Returns the first non-realizing, interface-flagged candidate accepted by
		// `matchesPackagedItem`, reporting unhandled candidates along the way; an empty list gives
		// null.
		Iterator it = candidates.iterator();
		do {
			if (!it.hasNext()) {
				return null;
			}
			Metaclass candidate = (Metaclass) it.next();
			ItemKind itemKind = candidate.getItemKind();
			if (ItemKind.UNHANDLED_ITEM.equals(itemKind)) {
				reportError(MetamodelProblemKind.UNKNOWN_META_CLASS_DEFINITION, candidate);
			} else if (!candidate.isRealizingFlag() && candidate.isInterfaceFlag() && matchesPackagedItem(item, candidate)) {
				return candidate;
			}
		} while (true);
	}

	/** Records the elements referenced by the element's marks and links in the relation tracker. */
	void tagElementMarks(EModelElement element, Metaclass kind) {
		// Every property and reference is read through `readMarkValue`, so undefined or
		// unavailable marks are reported here as a side effect. Both single values and collection
		// entries that are elements are recorded.
		List allProperties = new ArrayList(kind.getProperties());
		allProperties.addAll(kind.getReferenceSet());
		for (PropertyDefinition propDef : (List<PropertyDefinition>) allProperties) {
			Object value = null;
			value = readMarkValue(element, propDef);
			if (value instanceof EModelElement) {
				tracker.addRelated((EModelElement) value, element);
			}
			if (value instanceof Collection) {
				for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
					Object entry = it.next();
					if (entry instanceof EModelElement) {
						tracker.addRelated((EModelElement) entry, element);
					}
				}
			}
		}
		for (EModelElement linked : (List<EModelElement>) ModelElementAccess.getLinkedElements(element)) {
			tracker.addRelated(linked, element);
		}
	}

	/** Returns true when the element is the root element or contained in it. */
	boolean isSelfOrAncestor(EModelElement element) {
		// Walks up the semantic parents from `element` and is true as soon as `rootElement` is
		// reached.
		if (element == null) {
			return false;
		} else if (element.equals(rootElement)) {
			return true;
		} else {
			return isSelfOrAncestor(ModelElementAccess.getSemanticElement(element));
		}
	}

	/** Validates that relation groups are consistent with the actual element relations. */
	private boolean checkMarkGroups(EModelElement element, Metaclass kind) {
		// Key-level reference definitions are grouped by mark kind, so the element's value for
		// each mark is read once and checked against all definitions sharing that mark. Read
		// exceptions here are not caught and reach `isKindApplicable`'s callers.
		Set properties = kind.getReferenceSet();
		Map groups = new HashMap();
		for (PropertyDefinition propDef : (Set<PropertyDefinition>) properties) {
			if (RuleLevel.KEY.equals(propDef.getHandle())) {
				MarkKind markKind = propDef.getMarkKind();
				if (!groups.containsKey(markKind)) {
					groups.put(markKind, new ArrayList());
				}
				((List) groups.get(markKind)).add(propDef);
			}
		}
		Iterator groupIt = groups.entrySet().iterator();
		do {
			if (!groupIt.hasNext()) {
				return true;
			}
			Map.Entry groupEntry = (Map.Entry) groupIt.next();
			if (!checkGroup(element, kind,
					ModelElementHelper.toList(
							ModelElementAccess.getMarkValue(element, (MarkKind) groupEntry.getKey())),
					(List) groupEntry.getValue(), (MarkKind) groupEntry.getKey())) {
				return false;
			}
		} while (true);
	}

	/** Checks a single relation group for consistency between elements and part markers. */
	private boolean checkGroup(EModelElement element, Metaclass kind, Collection allMembers, List partMarkers,
			MarkKind groupKey) {
		// Each member is given to the first part end, in list order, whose child leaves it
		// strictly matches, and is then removed so it counts once. For exclusive groups, the first
		// end with members claims the group, and an optional empty end claims it too. A later end
		// of an already claimed group that has members raises a CONFLICT event without failing.
		// Groups never claimed raise UNFULFILLED.
		ElementSetIndex elementCompatibility = new ElementSetIndex();
		List groupCopy = new ArrayList(partMarkers);
		Set elementsCopy = new HashSet(allMembers);
		Set pendingGroups = new HashSet();
		Set matchedGroups = new HashSet();
		Map groupAssignments = new HashMap();
		Iterator markerIt = partMarkers.iterator();
		while (markerIt.hasNext()) {
			RelationEnd partEnd = (RelationEnd) markerIt.next();
			Metaclass childKind = partEnd.getChild();
			RelationGroup group = partEnd.getGroup();
			if (group != null && !matchedGroups.contains(group)) {
				pendingGroups.add(group);
			}
			boolean isLink = partEnd instanceof ItemLink;
			Iterator memberIt = elementsCopy.iterator();
			while (memberIt.hasNext()) {
				EModelElement member = (EModelElement) memberIt.next();
				if (childKind != null
						&& findMatchingKind(member, childKind.getLeafMetaclasses(), true) != null) {
					elementCompatibility.addElement(partEnd, member);
					memberIt.remove();
				}
			}
			if (group != null) {
				if (elementCompatibility.countElements(partEnd) > 0) {
					if (matchedGroups.contains(group)) {
						reportEvent(new ExclusiveOrConflict(element, kind, groupKey, group,
								ExclusiveOrKind.CONFLICT));
					} else {
						matchedGroups.add(group);
						pendingGroups.remove(group);
						groupAssignments.put(partEnd, group);
					}
				} else if (partEnd.getLowerBound() == 0) {
					groupAssignments.put(partEnd, group);
					matchedGroups.add(group);
					pendingGroups.remove(group);
				}
			}
		}
		Iterator pendingIt = pendingGroups.iterator();
		while (pendingIt.hasNext()) {
			RelationGroup pending = (RelationGroup) pendingIt.next();
			reportEvent(
					new ExclusiveOrConflict(element, kind, groupKey, pending, ExclusiveOrKind.UNFULFILLED));
		}
		// Bounds are enforced only for ends with no group or for the end that claimed its group.
		// For example, ends A and B both 1..1 in one group, with a single member of A's kind: A
		// claims the group, B's lower bound is skipped, and the result is true.
		markerIt = groupCopy.iterator();
		while (markerIt.hasNext()) {
			RelationEnd partEnd = (RelationEnd) markerIt.next();
			RelationGroup group = partEnd.getGroup();
			if (group == null || group.equals(groupAssignments.get(partEnd))) {
				if (elementCompatibility.countElements(partEnd) < partEnd.getLowerBound()) {
					return false;
				}
				if (elementCompatibility.countElements(partEnd) > partEnd.getUpperBound()) {
					return false;
				}
			}
		}
		// Any member that no part end accepted makes the element fail.
		if (elementsCopy.isEmpty()) {
			return true;
		}
		return false;
	}

	/** Returns the set of all applicable kinds for the element. */
	@SuppressWarnings("unchecked")
	public Set findApplicableKinds(EModelElement element) {
		// Excludes interface-flagged kinds.
		return collectKinds(element, false);
	}

	/** Collects the most specific applicable kinds, optionally including external kinds. */
	@SuppressWarnings("unchecked")
	Set collectKinds(EModelElement element, boolean includeExternal) {
		Set applicableKinds = new HashSet();
		Set toRemove = new HashSet();
		if (element != null) {
			for (Metaclass candidate : (Set<Metaclass>) dataModel.getAllMetaclasses()) {
				// Parsed as `(!includeExternal && interface) || !applicable`, so interface kinds
				// are skipped only when external kinds are excluded.
				if (!includeExternal && candidate.isInterfaceFlag() || !isKindApplicable(element, candidate)) {
					continue;
				}
				applicableKinds.add(candidate);
			}
			// Keeps only the most specific kinds. If kinds K and L are both applicable and L is a
			// leaf of K, K is dropped. Removals are collected separately so the set is not changed
			// while it is being iterated.
			Iterator thirdIt = applicableKinds.iterator();
			kindLoop: while (thirdIt.hasNext()) {
				Metaclass kind = (Metaclass) thirdIt.next();
				Collection leaves = kind.getLeafMetaclasses();
				Iterator leafIt = leaves.iterator();
				while (leafIt.hasNext()) {
					Metaclass leaf = (Metaclass) leafIt.next();
					if (leaf == null || leaf.equals(kind) || !applicableKinds.contains(leaf)) {
						continue;
					}
					toRemove.add(kind);
					continue kindLoop;
				}
			}
		}
		applicableKinds.removeAll(toRemove);
		return applicableKinds;
	}

	/** Returns the initial value for the property, wrapped in a list for multi-valued properties. */
	public Object readMarkOrValue(PropertyDefinition propDef, ElementContext ctx) {
		// Composite values are returned as built. A non-null value for a multi-valued property is
		// wrapped, so upper bound 3 and `x` give `[x]`.
		Object value = readRawValue(propDef, ctx);
		if (MarkType.COMPOSITE.equals(propDef.getMarkKind().getType())) {
			return value;
		}
		if (propDef.getUpperBound() > 1 && value != null) {
			List result = new ArrayList();
			result.add(value);
			return result;
		}
		return value;
	}

	/** Reads the raw value for a property descriptor, performing mark substitution. */
	private Object readRawValue(PropertyDefinition propDef, ElementContext ctx) {
		// String values get parent then own substitution, and exceptions from substitution
		// propagate. A null value falls back to the first collected candidate, and a placeholder
		// there is turned into the owner element.
		Object value = propDef.resolveValue(true);
		if (value instanceof String) {
			return substituteMarks(ctx, substituteMarks(ctx, (String) value, Keyword.PARENT_PREFIX),
					Keyword.THIS_PREFIX);
		} else if (value == null) {
			List candidates = collectCandidates(ctx, propDef);
			if (candidates.isEmpty()) {
				return null;
			}
			value = candidates.iterator().next();
			if (value instanceof PlaceholderItem) {
				return resolveElement(propDef, ctx);
			} else {
				return value;
			}
		} else {
			return value;
		}
	}

	/** Resolves a placeholder element to the owner element when the property kind matches. */
	private EModelElement resolveElement(PropertyDefinition propDef, ElementContext ctx) {
		if (UmlMarkRegistry.rootElementRelation.equals(propDef.getMarkKind())) {
			// Validated with a null context, so an INSTANCE definition accepts any matching kind
			// without an identity check.
			if (isValid(ctx.getOwner(), propDef, null)) {
				return ctx.getOwner();
			}
			return null;
		}
		return null;
	}

	/** Collects the candidate values for the given property descriptor. */
	@SuppressWarnings("rawtypes")
	public static List collectCandidates(ElementContext ctx, PropertyDefinition propDef) {
		// Branch order decides the source. The defining-feature mark uses classifier features. The
		// view-kind mark without fixed values or member group uses the diagram access's view
		// kinds, copied into a list. Standard marks use allowed values. Non-literal string marks
		// use the first stereotype whose property lookup is non-null, otherwise allowed values.
		List candidates = null;
		if (UmlMarkRegistry.definingFeatureProperty.equals(propDef.getMarkKind())) {
			candidates = new ArrayList(collectPropertyCandidates(ctx, propDef));
		} else if (UmlMarkRegistry.viewKindProperty.equals(propDef.getMarkKind()) && !propDef.hasFixedValues()
				&& !(propDef.getOwner() instanceof MemberGroup)) {
			Set viewKinds = ToolAccessRegistry.getDiagramAccess()
					.getViewKinds(propDef.getMetaclass().getItemKind());
			List viewKindList = new ArrayList();
			Iterator it = viewKinds.iterator();
			while (it.hasNext()) {
				viewKindList.add(it.next());
			}
			return viewKindList;
		} else if (propDef.getMarkKind().isStandard()) {
			return propDef.getAllowedValues();
		} else {
			MarkKind markKind = propDef.getMarkKind();
			if (MarkType.STRING.equals(markKind.getType()) && !propDef.isLiteral()) {
				Collection stereotypes = ModelHelper.findStereotypes(propDef.getMetaclass());
				Iterator it = stereotypes.iterator();
				while (it.hasNext()) {
					Stereotype stereo = (Stereotype) it.next();
					candidates = StereotypeUtil.findProperties(stereo, markKind);
					if (candidates != null) {
						return candidates;
					}
				}
				return propDef.getAllowedValues();
			} else {
				return propDef.getAllowedValues();
			}
		}
		return candidates;
	}

	/** Collects feature candidates based on the ownership hierarchy of the context element. */
	private static List collectPropertyCandidates(ElementContext ctx, PropertyDefinition propDef) {
		// A null context yields an empty list. Features come from the classifier held as the
		// parent's mark.
		List result = new ArrayList();
		if (ctx == null) {
			return result;
		}
		Set allFeatures = ModelElementAccess.getRelatedElements(
				(EModelElement) ctx.getParentMarkValue(UmlMarkRegistry.classifierRelation), true);
		// An empty option is offered unless the rule is stricter than RECOMMENDATION and requires
		// SOME.
		if (!propDef.getHandle().isStricterThan(RuleLevel.RECOMMENDATION) || !propDef.hasKind(Keyword.SOME)) {
			result.add("");
		}
		// Features already used as the defining feature of one of the owner's slots are excluded.
		// For example, with classifier features p and q and an owner slot defining p, the result
		// is `["", q]` if q passes the context's validation.
		Set ownedSlots = new HashSet();
		EModelElement ownerElement = ctx.getOwner();
		if (ownerElement != null) {
			Set directSlotOwners = ModelElementAccess.getRelatedElements(ownerElement, true);
			Iterator it = directSlotOwners.iterator();
			while (it.hasNext()) {
				EModelElement owner = (EModelElement) it.next();
				if (UmlItemKinds.SLOT.equals(ModelElementAccess.getItemKind(owner))) {
					ownedSlots.add((EModelElement) ModelElementAccess.getMarkValue(owner,
							UmlMarkRegistry.definingFeatureProperty));
				}
			}
		}
		Iterator it = allFeatures.iterator();
		while (it.hasNext()) {
			EModelElement featureElement = (EModelElement) it.next();
			if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(featureElement))
					&& !ownedSlots.contains(featureElement)
					&& ctx.getActivationContext().isValid(featureElement, propDef, ctx)) {
				result.add(featureElement);
			}
		}
		return result;
	}

	/** Sets the active tracker handler used for dispatching events. */
	public void setHandler(ActivationTracker tracker) {
		// Events reported afterwards carry this tracker; it may be replaced at any time.
		handler = tracker;
	}

	/** Returns the active tracker handler. */
	public ActivationTracker getHandler() {
		return handler;
	}
}
