/*
 * Checks model elements against a meta model: it tests mark (property) values against their
 * PropertyDefinitions and picks the Metaclass that fits a given EModelElement. validate sorts each
 * value by the kind of its definition and the shape of the value, then hands it to the enum,
 * reference, string, collection or composite checks. matchesItemKind and findMatchingClass build
 * on those checks to classify elements: they test item kind, mandatory marks, grouped alternatives
 * and association counts. Lookups are memoised in the activation manager and in ruleCache. Meta
 * model defects go to the activation manager, while element problems go to the Activation set with
 * setReporter, so that reporter should be set before classification runs.
 */
package com.jalroria.mma.business.modelrules;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.business.activation.Activation;
import com.jalroria.mma.business.activation.ActivationManager;
import com.jalroria.mma.business.problems.DefinitionProblemKind;
import com.jalroria.mma.business.problems.MissingMarkProblem;
import com.jalroria.mma.business.problems.ParseProblem;
import com.jalroria.mma.business.problems.ProblemSeverity;
import com.jalroria.mma.business.problems.UnfulfilledProblem;
import com.jalroria.mma.data.common.CommonMarkIds;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.AbstractEnd;
import com.jalroria.mma.data.metamodel.AssociationEnd;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.EndGroup;
import com.jalroria.mma.data.metamodel.Enumeration2;
import com.jalroria.mma.data.definition.Metaclass;
import com.jalroria.mma.data.metamodel.Placeholder;
import com.jalroria.mma.data.metamodel.PropertyDefinition;
import com.jalroria.mma.data.metamodel.Relation;
import com.jalroria.mma.data.metamodel.RelationMember;
import com.jalroria.mma.data.metamodel.UnknownItem;
import com.jalroria.mma.data.modelaccess.ElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.ModelElementHelper;
import com.jalroria.mma.data.modelaccess.StereotypeAccess;
import com.jalroria.mma.data.modelaccess.StereotypeNotAppliedException;
import com.jalroria.mma.data.modelaccess.UndefinedCategoryException;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.relation.NamedKey;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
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

public class MarkValidator {

	public static final int MAX_CHECKED_ITEMS = 1000;
	/**
	 * Serves as the display value of a reference that could not be named in checkReference, and as
	 * the blank choice offered by collectCandidates.
	 */
	private static final String EMPTY_VALUE = "";
	private final ElementGroup metaModel;
	private final DependencyTracker tracker;
	private final ActivationManager context;
	private final EModelElement rootElement;
	/**
	 * Receives element problems through reportProblem. It is mutable and replaced by setReporter.
	 */
	private Activation reporter;
	/**
	 * Topmost owner of rootElement. isRootOf computes it lazily on first use and then reuses it.
	 */
	private EModelElement resolvedRoot;
	private final boolean strict;
	/**
	 * Maps an EModelElement to the Metaclass that the full scan in findMatchingClass last accepted
	 * for it. Nothing in this class removes entries, so they last as long as the validator.
	 */
	private final Map ruleCache = new HashMap();

	public MarkValidator(ActivationManager context, ElementGroup metaModel, EModelElement rootElement, boolean strict) {
		super();
		this.metaModel = metaModel;
		this.rootElement = rootElement;
		this.tracker = new DependencyTracker();
		this.context = context;
		this.strict = strict;
		// Passes this validator to the activation manager together with the meta model while the
		// object is being built.
		ActivationManager.setTypeOverride(metaModel, this);
	}

	public ActivationManager getContext() {
		return context;
	}

	public boolean getStrict() {
		return strict;
	}

	/**
	 * Climbs the owner chain recursively until getOwnerElement returns null, so the recursion
	 * depth equals the nesting depth.
	 */
	private EModelElement resolveRoot(EModelElement element) {
		EModelElement eModelElement = ModelElementAccess.getOwnerElement(element);
		if (eModelElement == null) {
			return element;
		}
		return resolveRoot(eModelElement);
	}

	/**
	 * Compares against the top of rootElement's owner chain, not rootElement itself. If
	 * rootElement is a package inside a model, only the model is accepted. Ownership changes made
	 * after the first call are not seen.
	 */
	public boolean isRootOf(EModelElement element) {
		if (resolvedRoot == null) {
			resolvedRoot = resolveRoot(rootElement);
		}
		return (resolvedRoot.equals(element));
	}

	public DependencyTracker getTracker() {
		return this.tracker;
	}

	public ElementGroup getMetaModel() {
		return this.metaModel;
	}

	public EModelElement getRootElement() {
		return this.rootElement;
	}

	/**
	 * Definition defects go to the activation manager itself, unlike reportProblem, which attaches
	 * element problems to the current reporter.
	 */
	private void reportDefect(DefinitionProblemKind kind, com.jalroria.mma.data.metamodel.ModelNode2 node) {
		context.addItem(kind, node);
	}

	private void reportProblem(ParseProblem problem) {
		context.addElementTo(problem, reporter, false);
	}

	/**
	 * Either argument being null gives false. DOTALL lets "." cross newlines, and matches() needs
	 * the whole value to match, so "a.*" accepts "abc" while "b" rejects it. The pattern is
	 * recompiled on every call, and a PatternSyntaxException propagates.
	 */
	private boolean matchesPattern(String regExpr, String value) {
		if ((value == null) || (regExpr == null)) {
			return false;
		}
		Pattern regExPat = Pattern.compile(regExpr, Pattern.DOTALL);
		return regExPat.matcher(value).matches();
	}

	/**
	 * Checks that value is matching the mark
	 * 
	 * @param value
	 * @param markDef
	 * @return true if value is valid for the mark
	 */
	public boolean isValid(Object value, PropertyDefinition markDef, ModelContext modelContext) {
		// Any MarkResult other than OK, including INVALID_MARK_DEF for a broken definition,
		// becomes false.
		return MarkResult.OK.equals(validate(value, markDef, modelContext));
	}

	private MarkResult toResult(boolean valid) {
		if (valid) {
			return MarkResult.OK;
		} else {
			return MarkResult.INVALID_VALUE;
		}
	}

	/**
	 * Checks that value is matching the mark
	 * 
	 * @param value
	 * @param markDef
	 * @return the result of the check
	 */
	public MarkResult validate(Object value, PropertyDefinition markDef, ModelContext modelContext) {
		// The order matters. ANY accepts everything, and an optional mark (lower bound 0) accepts
		// an empty value before any type check can reject it.
		if (markDef.isDefaultKind(CommonMarkIds.ANY)) {
			return MarkResult.OK;
		} else if (markDef.getLowerBound() == 0 && ModelElementAccess.isEmptyValue(value)) {
			return MarkResult.OK;
		}
		// With a mark reference, the value must equal the current value of the referenced mark on
		// the context element, and no further checks run.
		MarkKind markKind = markDef.getReferencedMarkKind(CommonMarkIds.MARK_REF);
		if (markKind != null) {
			return toResult(TextUtil.sameValues(value, modelContext.getMarkValue(markKind)));
		}
		markKind = markDef.getReferencedMarkKind(CommonMarkIds.RELATED_MARK_REF);
		if (markKind != null) {
			return toResult(TextUtil.sameValues(value, modelContext.getRelatedMarkValue(markKind)));
		}
		// Collections are tested first so their elements are checked one by one. Next come
		// enumeration, metaclass reference and non-blank string default. A definition matching
		// none of these yields INVALID_VALUE.
		try {
			if (value instanceof Collection) {
				return validateCollection((Collection) value, markDef, modelContext);
			} else if (markDef.getValueType() instanceof Enumeration2) {
				return toResult(checkEnum(value, markDef));
			} else if (markDef.getValueType() instanceof Metaclass) {
				return toResult(checkReference(value, markDef, modelContext));
			} else if (markDef.getDefaultValue() instanceof String && !"".equals(markDef.getDefaultValue())) {
				return toResult(checkString(value, markDef, modelContext));
			}
			return MarkResult.INVALID_VALUE;
		} catch (PatternSyntaxException e) {
			// This can happen on malformed patterns only
			return MarkResult.INVALID_MARK_DEF;
		} catch (StringIndexOutOfBoundsException e) {
			// Raised by substring in substituteMark when a reference has no closing brace.
			return MarkResult.INVALID_MARK_DEF;
		} catch (RuntimeException e) {
			// Also catches the RuntimeException that substituteMark throws for an unknown mark
			// name. A broken definition is reported as INVALID_MARK_DEF, not as a bad value.
			return MarkResult.INVALID_MARK_DEF;
		}

	}

	/**
	 * A Boolean must equal the definition's default value. Any other value passes only when the
	 * default is the REQUIRED keyword.
	 */
	private boolean checkBoolean(Object value, PropertyDefinition MarkDef) {
		if (value instanceof Boolean) {
			return value.equals(MarkDef.getDefaultValue());
		}
		if (MarkDef.isDefaultKind(CommonMarkIds.REQUIRED)) {
			return true;
		}
		return false;
	}

	/**
	 * The value is turned into display text first. Keyword defaults take priority, and only a
	 * plain default reaches the text comparison in checkTextValue.
	 */
	private boolean checkString(Object rawValue, PropertyDefinition markDef, ModelContext modelContext) {
		String value = ModelElementAccess.toDisplayString(rawValue);

		if (markDef.isDefaultKind(CommonMarkIds.ANY)) {
			return true;
		} else if (markDef.isDefaultKind(CommonMarkIds.EMPTY)) {
			return "".equals(value);
		} else if (markDef.isDefaultKind(CommonMarkIds.REQUIRED)) {
			// For REQUIRED, a collection must hold exactly one element: one entry passes, while
			// two entries or none fail.
			if (rawValue instanceof Collection) {
				if (((Collection) rawValue).size() == 1) {
					return true;
				} else {
					return false;
				}
			} else {
				return !"".equals(value);
			}
		} else if (markDef.isDefaultKind(CommonMarkIds.CONTAINED)) {
			// Containment is tested on the raw value against the scope element the context gives
			// for this mark kind.
			return ElementAccess.isContainedIn(rawValue, modelContext.getScopeElement(markDef.getMarkKind()));
		} else if (markDef.isDefaultKind(CommonMarkIds.NOT_EMPTY)) {
			return !"".equals(value);
		}
		return checkTextValue(value, markDef, modelContext);
	}

	/**
	 * Returns false when the default is not a String. Otherwise the default acts either as the
	 * expected text or as a regular expression, after mark references are substituted.
	 */
	private boolean checkTextValue(String value, PropertyDefinition markDef, ModelContext modelContext) {
		Object defValue = markDef.getDefaultValue();

		if (defValue instanceof String) {
			String defStr = (String) defValue;
			// MARK_REF is replaced first and RELATED_MARK_REF second, on the text that results.
			// Each call replaces only the first occurrence of its marker.
			defStr = substituteMark(modelContext,
					substituteMark(modelContext, markDef.getDefaultValue(), CommonMarkIds.MARK_REF),
					CommonMarkIds.RELATED_MARK_REF);
			switch (markDef.getMarkKind().getType()) {
			case MULTISTRING:
			case MULTIVALUE:
				// Multi-valued kinds split both the value and the default and compare the
				// resulting value collections with TextUtil.sameValues.
				Collection expected = TextUtil.splitValues(value);
				return (TextUtil.sameValues(TextUtil.splitValues(defStr), expected));
			default:
				if (defStr == null) {
					if (value == null) {
						return true;
					} else {
						return false;
					}
				} else {
					// isExactMatch chooses between String.equals and a full regular-expression
					// match.
					if (markDef.isExactMatch()) {
						// exact match
						return defStr.equals(value);
					} else {
						// regular expression
						return matchesPattern(defStr, value);
					}
				}
			}
		}

		return false;
	}

	/**
	 * Replaces the first reference marker of the given kind, together with the mark name that
	 * follows it up to "}", with the display text of that mark's value. For example, text of the
	 * form "pre" + marker + "Owner}" + "post" becomes "pre" + value of Owner + "post". Text
	 * without the marker is returned unchanged.
	 */
	private final String substituteMark(ModelContext modelContext, String input, CommonMarkIds kind) {
		String result = input;
		int pos = result.indexOf(kind.getValue());
		if (pos > -1) {
			int start = pos + kind.getValue().length();
			// If no "}" follows, end is -1 and the substring below throws
			// StringIndexOutOfBoundsException.
			int end = result.indexOf("}", pos + kind.getValue().length() - 1);
			String markName = result.substring(start, end);
			MarkKind resolved = metaModel.findMarkKind(null, markName);
			// An unresolvable mark name fails with a RuntimeException. validate turns that into
			// INVALID_MARK_DEF, but resolveValue passes it to its caller.
			if (resolved == null) {
				throw new RuntimeException();
			}
			Object markValue;
			// MARK_REF reads the mark on the context element itself. Any other kind reads the
			// related mark value through the model context.
			if (CommonMarkIds.MARK_REF.equals(kind)) {
				markValue = modelContext.getMarkValue(resolved);
			} else {
				markValue = modelContext.getRelatedMarkValue(resolved);
			}
			String markText = ModelElementAccess.toDisplayString(markValue);
			result = result.substring(0, pos) + markText + result.substring(end + 1, result.length());
		}
		return result;
	}

	private boolean checkReference(Object rawValue, PropertyDefinition markDef, ModelContext modelContext) {
		// The accepted classes are the subtypes of the declared value type. The method first finds
		// which of them fits the value, then applies the default keyword or pattern.
		List metamodelElements = ((Metaclass) markDef.getValueType()).getSubTypes();

		Metaclass matchingClass = null;
		String value = EMPTY_VALUE;
		if (rawValue instanceof EModelElement) {
			EModelElement element = (EModelElement) rawValue;
			// A proxy is accepted at once if its item kind equals that of any candidate. Otherwise
			// matchingClass stays null and the display name stays EMPTY_VALUE.
			if (ElementAccess.isProxy(element)) {
				if (containsKind(metamodelElements, element)) {
					return true;
				}
			} else {
				matchingClass = findMatchingClass(element, metamodelElements, true);
				value = ModelElementHelper.getDisplayName(element);
			}
		} else if (rawValue instanceof UnloadedItem) {
			UnloadedItem item = (UnloadedItem) rawValue;
			// Unloaded items are matched by file name only, and findUnloadedMetaClass considers
			// only abstract packager classes.
			matchingClass = findUnloadedMetaClass(item, metamodelElements);
			value = item.getName();
		} else {
			// Any other value type fails. Null passes only for an optional mark or an EMPTY
			// default.
			if (rawValue == null
					&& (markDef.getLowerBound() == 0 || markDef.isDefaultKind(CommonMarkIds.EMPTY))) {
				return true;
			} else {
				return false;
			}
		}
		// NOT is satisfied when none of the candidate classes fits the value.
		if (markDef.isDefaultKind(CommonMarkIds.NOT)) {
			if (matchingClass == null) {
				return true;
			}
			return false;
		} else if (markDef.isDefaultKind(CommonMarkIds.ANY)) {
			return true;
		} else if (markDef.isDefaultKind(CommonMarkIds.REQUIRED)) {
			if (matchingClass != null) {
				return true;
			}
			return false;
		} else if (markDef.isDefaultKind(CommonMarkIds.EMPTY)) {
			// Here rawValue is always an EModelElement or an UnloadedItem, because null returned
			// earlier, so EMPTY fails at this point.
			if (rawValue == null) {
				return true;
			}
			return false;
		} else if (markDef.isDefaultKind(CommonMarkIds.CONTAINED)) {
			if (matchingClass == null) {
				return false;
			}
			// Without a model context, or for an unloaded item, containment cannot be tested, so a
			// matching class is enough.
			if (modelContext != null) {
				if (rawValue instanceof EModelElement) {
					EModelElement root = modelContext.getScopeElement(markDef.getMarkKind());
					return ElementAccess.isContainedIn((EModelElement) rawValue, root);
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			// A plain default is compared with the element's display name. A regex default
			// "Ctrl.*" accepts an element named "Controller", and a null default accepts any
			// element whose class fits.
			if (matchingClass != null) {
				if (markDef.getDefaultValue() == null) {
					return true;
				}
				return checkTextValue(value, markDef, modelContext);
			} else {
				return false;
			}
		}
	}

	/**
	 * Compares item kinds only, with no mark checks. Every element of the collection must be a
	 * Metaclass, and the element's kind must not be null.
	 */
	static boolean containsKind(Collection metamodelElements, EModelElement element) {
		ItemKind kind = ModelElementAccess.getItemKind(element);
		for (Iterator iterator = metamodelElements.iterator(); iterator.hasNext();) {
			if (kind.equals(((Metaclass) iterator.next()).getItemKind())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For EMPTY, null or "" passes. For a plain default, the display text of the default is used
	 * as a regular expression over the value's display text, so "A|B" accepts "B".
	 */
	private boolean checkEnum(Object rawValue, PropertyDefinition markDef) {
		final Enumeration2 markEnum = (Enumeration2) markDef.getValueType();
		if (markDef.isDefaultKind(CommonMarkIds.ANY)) {
			return true;
		} else if (markDef.isDefaultKind(CommonMarkIds.REQUIRED)) {
			return matchesEnum(rawValue, markEnum);
		} else if (markDef.isDefaultKind(CommonMarkIds.EMPTY)) {
			if (rawValue != null && !"".equals(rawValue)) {
				return false;
			}
			return true;
		} else if (markDef.isDefaultKind(CommonMarkIds.NOT)) {
			return !matchesEnum(rawValue, markEnum);
		} else {
			String value = ModelElementAccess.toDisplayString(rawValue);
			String pattern = ModelElementAccess.toDisplayString(markDef.getDefaultValue());
			return matchesPattern(pattern, value);
		}
	}

	/**
	 * A single value matches when its display text equals some literal. A collection is handed to
	 * containsAllValues with one literal as the pattern list and exact comparison.
	 */
	private boolean matchesEnum(Object rawValue, final Enumeration2 markEnum) {
		// collect enumeration values
		Collection enumValues = markEnum.getLiterals();
		for (Iterator iterator = enumValues.iterator(); iterator.hasNext();) {
			String type = (String) iterator.next();
			if (rawValue instanceof Collection) {
				Collection values = (Collection) rawValue;
				if (containsAllValues(values, type, false, Collections.EMPTY_SET)) {
					return true;
				}
			} else {
				if (type.equals(ModelElementAccess.toDisplayString(rawValue))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Used for stereotype and keyword values. REQUIRED needs non-blank display text (or the enum
	 * check). NOT on an enumeration compares the joined display text, and otherwise needs blank
	 * text.
	 */
	private boolean checkCollection(Collection collection, PropertyDefinition markDef) {
		String default0 = markDef.getDefaultValue();
		if (markDef.isDefaultKind(CommonMarkIds.REQUIRED)) {
			if (markDef.getValueType() instanceof Enumeration2) {
				return checkEnum(collection, markDef);
			} else {
				return !"".equals(ModelElementAccess.toDisplayString(collection));
			}
		} else if (markDef.isDefaultKind(CommonMarkIds.NOT)) {
			String value = ModelElementAccess.toDisplayString(collection);
			if (markDef.getValueType() instanceof Enumeration2) {
				return checkEnum(value, markDef);
			} else {
				return "".equals(value);
			}
		} else {
			// An empty collection passes only with a blank default or the EMPTY keyword.
			if (collection.size() == 0) {
				if ("".equals(default0) || markDef.isDefaultKind(CommonMarkIds.EMPTY)) {
					return true;
				} else {
					return false;
				}
			}

			// Stereotypes the definition's owner item carries itself are passed as the ignored
			// set, so such names pass even when no pattern matches them.
			if (MarkKinds.STEREOTYPES.equals(markDef.getMarkKind())) {
				Set stereotypes = markDef.getOwnerItem().getStereotypeNames();
				if (!stereotypes.isEmpty()) {
					// ignore explicit matches with the owner
					return containsAllValues(collection, default0, true, stereotypes);
				}
			}
			return containsAllValues(collection, default0, true, Collections.EMPTY_SET);
		}
	}

	/**
	 * Stereotype and keyword values skip the bound, uniqueness and per-element checks that follow.
	 */
	private MarkResult validateCollection(Collection collection, PropertyDefinition markDef,
			ModelContext modelContext) {
		if (MarkKinds.STEREOTYPES.equals(markDef.getMarkKind())) {
			return toResult(checkCollection(collection, markDef));
		} else if (MarkKinds.KEYWORDS.equals(markDef.getMarkKind())) {
			return toResult(checkCollection(collection, markDef));
		}

		final Object[] pattern;
		final Collection items;
		// A composite value starts with a header array of column labels. The header is removed
		// before counting, so [header, row1, row2] counts 2 items.
		if (MarkType.COMPOSITE.equals(markDef.getMarkKind().getType())) {
			List list = new ArrayList(collection);
			pattern = (Object[]) list.remove(0);
			items = list;
		} else {
			items = collection;
			pattern = null;
		}

		int actualCount = items.size();
		// With lower bound 2 and one item the result is UNDERFLOW. With upper bound 3 and four
		// items it is OVERFLOW.
		if (markDef.getLowerBound() > actualCount) {
			return MarkResult.UNDERFLOW;
		}
		if (markDef.getLowerBound() > actualCount || markDef.getUpperBound() < actualCount) {
			return MarkResult.OVERFLOW;
		}
		// Uniqueness is tested with equals and hashCode on the whole collection, composite header
		// included.
		if (markDef.isUnique()) {
			HashSet set1 = new HashSet(collection);
			if (set1.size() != collection.size()) {
				return MarkResult.NONUNIQUE_VALUES;
			}
		}

		// Composite rows are checked by column. Other kinds check each element with validateItem
		// and return the first non-OK result; an empty item list gives OK.
		if (MarkType.COMPOSITE.equals(markDef.getMarkKind().getType())) {
			return validateComposite(pattern, items, markDef);
		} else {
			MarkResult result = MarkResult.OK;
			for (Iterator i = items.iterator(); i.hasNext();) {
				Object object = i.next();
				result = validateItem(object, markDef, modelContext);
				if (!MarkResult.OK.equals(result)) {
					return result;
				}
			}
			return result;
		}
	}

	/**
	 * Only Relation value types are accepted. Each row must be an Object[]. For each enumeration
	 * member, the column whose header equals the member's label is checked with matchesEnum: with
	 * header ["kind","name"], label "kind" selects column 0. A missing column makes the definition
	 * invalid. Members that are not enumerations are not checked.
	 */
	private MarkResult validateComposite(Object[] pattern, Collection items, PropertyDefinition markDef) {
		if (markDef.getValueType() instanceof Relation) {
			Relation relation = (Relation) markDef.getValueType();
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				Object element = iterator.next();
				if (!(element instanceof Object[])) {
					return MarkResult.INVALID_VALUE;
				}
				for (Iterator iterator2 = relation.getMembers().iterator(); iterator2.hasNext();) {
					RelationMember end = (RelationMember) iterator2.next();
					if (end.getValueType() instanceof Enumeration2) {
						Enumeration2 enumeration = (Enumeration2) end.getValueType();
						int i;
						for (i = 0; i < pattern.length; i++) {
							if (pattern[i].equals(end.getLabel())) {
								if (!matchesEnum(((Object[]) element)[i], enumeration)) {
									return MarkResult.INVALID_VALUE;
								}
								break;
							}

						}
						if (i >= pattern.length) {
							return MarkResult.INVALID_MARK_DEF;
						}
					}
				}
			}
			return MarkResult.OK;
		}
		return MarkResult.INVALID_VALUE;
	}

	/**
	 * Checks that value is matching the mark
	 * 
	 * @param rawValue
	 * @param markDef
	 * @return the result of the check
	 */
	public MarkResult validateItem(Object rawValue, PropertyDefinition markDef, ModelContext modelContext) {
		// Repeats the type dispatch of validate without its keyword, empty and reference
		// shortcuts. When called from validateCollection it runs inside validate's try block.
		// Direct callers receive any pattern or substitution exception.
		if (markDef.getValueType() instanceof Enumeration2) {
			return toResult(checkEnum(rawValue, markDef));
		} else if (markDef.getValueType() instanceof Metaclass) {
			return toResult(checkReference(rawValue, markDef, modelContext));
		} else if (markDef.getDefaultValue() instanceof String && !"".equals(markDef.getDefaultValue())) {
			return toResult(checkString(rawValue, markDef, modelContext));
		}
		return MarkResult.INVALID_VALUE;
	}

	/**
	 * Validates a collection against a regexp string
	 * 
	 * @param collection
	 * @param defaultValue
	 * @param isRegexp
	 * @param ignored
	 * @return true if every value matches and every pattern was used
	 */
	private boolean containsAllValues(Collection collection, Object defaultValue, boolean isRegexp,
			Set ignored) {
		// An empty collection passes only with a blank default. Each value is trimmed and tried
		// against the patterns in order. The ANY marker matches anything and stays in the list,
		// while any other pattern that matches is used up. A value that nothing matches fails
		// unless its display text is in ignored. At the end every non-ANY pattern must have been
		// used. With patterns [a, b]: values [a, b] pass, [a] fails because b is left over, and
		// [a, c] fails at c.
		if (collection.size() == 0) {
			return "".equals(defaultValue);
		}
		String singularValue;
		Collection patterns = TextUtil.splitValues(defaultValue);
		for (Iterator i1 = collection.iterator(); i1.hasNext();) {
			Object object1 = i1.next();
			String newValue = ModelElementAccess.toDisplayString(object1);
			boolean found = false;
			singularValue = "";
			for (Iterator i = patterns.iterator(); i.hasNext();) {
				String pattern = (String) i.next();
				if (CommonMarkIds.ANY.getValue().equals(pattern)) {
					found = true;
					singularValue = pattern;
					break;
				} else if (isRegexp) {
					if (matchesPattern(pattern, newValue.trim())) {
						found = true;
						singularValue = pattern;
						break;
					}
				} else if (pattern.equals(newValue.trim())) {
					found = true;
					singularValue = pattern;
					break;
				}
			}
			if (!found && !ignored.contains(newValue)) {
				return false;
			}
			if (!CommonMarkIds.ANY.getValue().equals(singularValue)) {
				patterns.remove(singularValue);
			}
		}

		patterns.remove(CommonMarkIds.ANY.getValue());
		return patterns.size() == 0;
	}

	/**
	 * Compares the value of the mark in the UML model with the requirements
	 * definition
	 * 
	 * @param element
	 * @param markDef
	 * @return true if the local value of element matches the mark definition
	 */
	boolean evaluateMark(EModelElement element, PropertyDefinition markDef) {
		// Non-mandatory definitions always pass. An unknown mark kind is reported as a definition
		// defect and fails. getMarkValue may itself report problems and returns null for a missing
		// mark, which then goes through isValid.
		if (Severity.MANDATORY.equals(markDef.getSeverity())) {// only mandatory rules are collected
			final MarkKind markKind = markDef.getMarkKind();
			if (MarkKind.UNKNOWN_MARK.equals(markKind)) {
				reportDefect(DefinitionProblemKind.UNKNOWN_MARK_DEFINITION, markDef);
				return false;
			} else {
				Object value;
				try {
					value = getMarkValue(element, markDef);
				} catch (RuntimeException rex) {
					return false;
				}
				ModelContext modelContext = new ModelContext(element, this);
				if (!isValid(value, markDef, modelContext)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Try to determine if this class could be the meta model of the passed element.
	 */
	public final boolean matchesItemKind(EModelElement element, Metaclass metamodelElement) {
		// NamedKey elements fit only the primitive type metaclass. Other elements need a
		// compatible item kind, a class that is neither excluded nor disabled, every mark passing
		// evaluateMark, and every grouped mark passing. Matching can therefore report problems as
		// a side effect.
		if (element == null || metamodelElement == null) {
			return false;
		} else if (element instanceof NamedKey) {
			if (UmlItemKinds.PRIMITIVE_TYPE.equals(metamodelElement.getItemKind())) {
				return true;
			}
			return false;
		}

		ItemKind elementKind = ModelElementAccess.getItemKind(element);
		ItemKind refKind = metamodelElement.getItemKind();

		if (refKind == null) {
			return false;
		} else if (UmlItemKinds.isCompatible(refKind, elementKind)) {
			if (!metamodelElement.isExcluded()) {
				if (!metamodelElement.isDisabled()) {
					for (Iterator iterator = metamodelElement.getMarkDefinitions().iterator(); iterator.hasNext();) {
						PropertyDefinition mark = (PropertyDefinition) iterator.next();
						if (!evaluateMark(element, mark)) {
							return false;
						}
					}
					if (!checkGroupedMarks(element, metamodelElement)) {
						return false;
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Try to determine if this class could be the meta model of the passed file.
	 */
	private final boolean matchesUnloadedFile(UnloadedItem unloadedItem, Metaclass metamodelElement) {
		// Only packager-kind classes can fit a file. Without a FILE_NAME definition they always
		// do; otherwise the file name is validated in a context that has no element.
		ItemKind kind = metamodelElement.getItemKind();
		if (ItemKindCategory.PACKAGER.equals(kind.getCategory())) {
			PropertyDefinition def = metamodelElement.getMarkDefinition(MarkKinds.FILE_NAME);
			if (def == null) {
				// no property, i.e. always matches
				return true;
			}
			return isValid(unloadedItem.getFileName(), def, new ModelContext(null, this));
		}
		return false;
	}

	/**
	 * Check if the local value of the mark matches the expectations
	 * 
	 * @param element
	 * @param markDef
	 * @return true if The local value is acceptable
	 */
	public final boolean checkMarkValue(EModelElement element, PropertyDefinition markDef) {
		// Unlike evaluateMark, this ignores severity and reports nothing. A missing property or
		// unapplied stereotype gives false. An unknown mark kind gives true without checking the
		// value.
		if (markDef == null) {
			return false;
		}
		final MarkKind markKind = markDef.getMarkKind();
		Object value;
		try {
			value = ModelElementAccess.getMarkValue(element, markKind);
		} catch (UndefinedPropertyException e) {
			// This element does not have the mark property
			return false;
		} catch (StereotypeNotAppliedException exc) {
			return false;
		}
		if (!MarkKind.UNKNOWN_MARK.equals(markKind)) {
			ModelContext modelContext = new ModelContext(element, this);
			if (!isValid(value, markDef, modelContext)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Turns failed lookups into null and reports them. An undefined property becomes a definition
	 * defect: INVALID when the exception names a real mark kind, UNKNOWN otherwise. An unapplied
	 * stereotype or undefined category becomes a MissingMarkProblem on the reporter.
	 */
	Object getMarkValue(EModelElement element, PropertyDefinition markDef) {
		Object value;
		try {
			value = ModelElementAccess.getMarkValue(element, markDef.getMarkKind());
		} catch (UndefinedPropertyException e) {
			if (e.getMarkKind() != null && e.getMarkKind() != MarkKind.UNKNOWN_MARK) {
				reportDefect(DefinitionProblemKind.INVALID_MARK_DEFINITION, markDef);
			} else {
				reportDefect(DefinitionProblemKind.UNKNOWN_MARK_DEFINITION, markDef);
			}
			value = null;
		} catch (StereotypeNotAppliedException exc) {
			// The stereotype of the mark is not applied to this element
			value = null;
			reportProblem(new MissingMarkProblem(element, markDef.getStereotypeName(), markDef));
		} catch (UndefinedCategoryException exc2) {
			value = null;
			reportProblem(new MissingMarkProblem(element, markDef.getStereotypeName(), markDef));
		}
		return value;
	}

	/**
	 * The lookup runs in this order: the metaclass the activation manager holds for the element,
	 * then ruleCache, then a linear scan. An UnknownItem is returned as it is. A cached class from
	 * another meta model is ignored. A cached class is reused only if it is among the candidates
	 * and still matches.
	 */
	Metaclass findMatchingClass(EModelElement element, Collection metamodelElements, boolean increaseCount) {
		Metaclass cached = context.getMetaClassOf(element);

		if (cached instanceof UnknownItem) {
			return cached;
		}

		// ignore meta items that are not part of this meta model
		if (cached != null && !metaModel.getModelItems().contains(cached)) {
			cached = null;
		}

		// check cached meta item first
		if (metamodelElements.contains(cached) && matchesItemKind(element, cached)) {
			return cached;
		}

		// When increaseCount is true and a cached class existed but failed, null is returned
		// without scanning. The scan runs otherwise.
		if (!increaseCount || cached == null) {
			// check the current best meta item
			final Metaclass bestMetaItem = (Metaclass) ruleCache.get(element);
			if (metamodelElements.contains(bestMetaItem)) {
				if (matchesItemKind(element, bestMetaItem)) {
					return bestMetaItem;
				}
			}

			// The first candidate in iteration order that matches and passes checkCounts wins and
			// is stored in ruleCache. Unhandled kinds are reported and skipped, and disabled
			// classes are skipped.
			for (Iterator iter = metamodelElements.iterator(); iter.hasNext();) {
				Metaclass metamodelElement = (Metaclass) iter.next();
				if (ItemKind.UNHANDLED_ITEM.equals(metamodelElement.getItemKind())) {
					reportDefect(DefinitionProblemKind.UNKNOWN_META_CLASS_DEFINITION, metamodelElement);
					continue;
				}
				if (metamodelElement.isDisabled()) {
					continue;
				}
				if (matchesItemKind(element, metamodelElement)) {
					if (checkCounts(element, metamodelElement)) {
						// cache the match
						ruleCache.put(element, metamodelElement);
						return metamodelElement;
					}
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * For each mandatory association end, this counts the related elements that fit any subtype of
	 * the end's owner. Counted children are removed from the set, so each child counts toward at
	 * most one end, and that set must support removal. With bounds 1..2 and three matching
	 * children the check fails.
	 */
	private boolean checkCounts(EModelElement element, Metaclass metamodelElement) {
		final Set children = ModelElementAccess.getRelatedElements(element, false);
		for (Iterator iter = metamodelElement.getAssociationEnds().iterator(); iter.hasNext();) {
			AssociationEnd metaAssoc = (AssociationEnd) iter.next();
			if (Severity.MANDATORY.equals(metaAssoc.getSeverity())) {
				int actualCount = 0;
				for (Iterator iter2 = metaAssoc.getOwner().getSubTypes().iterator(); iter2.hasNext();) {
					Metaclass metaItem = (Metaclass) iter2.next();
					for (Iterator iter3 = children.iterator(); iter3.hasNext();) {
						EModelElement child = (EModelElement) iter3.next();
						// is the child a valid instance ?
						if (matchesItemKind(child, metaItem)) {
							// count up
							actualCount++;
							iter3.remove();
						}
					}
				}
				if (metaAssoc.getLowerBound() > actualCount || actualCount > metaAssoc.getUpperBound()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Unlike findMatchingClass, only abstract classes are tried here, and the first whose file
	 * check passes is returned.
	 */
	private Metaclass findUnloadedMetaClass(UnloadedItem item, Collection metamodelElements) {
		for (Iterator iter = metamodelElements.iterator(); iter.hasNext();) {
			Metaclass metamodelElement = (Metaclass) iter.next();
			ItemKind metaClass = metamodelElement.getItemKind();
			if (ItemKind.UNHANDLED_ITEM.equals(metaClass)) {
				reportDefect(DefinitionProblemKind.UNKNOWN_META_CLASS_DEFINITION, metamodelElement);
				continue;
			}
			if (metamodelElement.isDisabled()) {
				continue;
			}
			if (metamodelElement.isAbstract()) {
				if (matchesUnloadedFile(item, metamodelElement)) {
					return metamodelElement;
				}
			}
		}
		return null;
	}

	/**
	 * Every element referenced by one of the class's reference marks or marks, directly or inside
	 * a collection, is recorded with addDependency(referenced, element). Related elements are
	 * recorded in the same argument order. Reading marks through getMarkValue may report missing
	 * marks.
	 */
	void registerDependencies(EModelElement element, Metaclass metaItem) {
		// collect all marks that reference
		List masterMetaMarks = new ArrayList(metaItem.getReferenceMarks());
		masterMetaMarks.addAll(metaItem.getMarks());
		for (Iterator iter = masterMetaMarks.iterator(); iter.hasNext();) {
			PropertyDefinition markDef = (PropertyDefinition) iter.next();
			Object rawValue = null;
			final Object markValue = getMarkValue(element, markDef);
			if (markValue instanceof EModelElement) {
				tracker.addDependency((EModelElement) markValue, element);
			}
			if (markValue instanceof Collection) {
				Collection newVar = (Collection) markValue;
				for (Iterator iter2 = newVar.iterator(); iter2.hasNext();) {
					Object object = iter2.next();
					if (object instanceof EModelElement) {
						tracker.addDependency((EModelElement) object, element);
					}
				}
			}
		}
		// track children
		Set kids = ModelElementAccess.getRelatedElements(element);
		for (Iterator iterator = kids.iterator(); iterator.hasNext();) {
			tracker.addDependency((EModelElement) iterator.next(), element);
		}
	}

	/**
	 * Walks the owner chain upward. Unlike isRootOf it compares with rootElement itself, so an
	 * element outside rootElement's subtree reaches the end of the chain and gives false.
	 */
	boolean isWithinRoot(EModelElement element) {
		if (element == null) {
			// Not in root model
			return false;
		} else if (element.equals(rootElement)) {
			// Root model
			return true;
		} else {
			return isWithinRoot(ModelElementAccess.getOwnerElement(element));
		}
	}

	/**
	 * Mandatory marks are grouped by mark kind so that alternatives for the same kind are judged
	 * together on one read of the value. The first failing group stops the check. Exceptions from
	 * reading the value propagate to the caller.
	 */
	private boolean checkGroupedMarks(final EModelElement element, Metaclass metamodelElement) {
		boolean eval = true;
		Set marks = metamodelElement.getMarks();
		Map markGroups = new HashMap();
		for (Iterator iterator = marks.iterator(); iterator.hasNext();) {
			final PropertyDefinition mark = (PropertyDefinition) iterator.next();
			if (Severity.MANDATORY.equals(mark.getSeverity())) {
				MarkKind markKind = mark.getMarkKind();
				if (!markGroups.containsKey(markKind)) {
					markGroups.put(markKind, new ArrayList());
				}
				((List) markGroups.get(markKind)).add(mark);
			}
		}

		for (Iterator iterator = markGroups.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry markGroup = (Map.Entry) iterator.next();
			Object value = ModelElementAccess.getMarkValue(element, (MarkKind) markGroup.getKey());
			if (!checkMarkGroup(element, metamodelElement, ModelElementHelper.toCollection(value),
					(List) markGroup.getValue(), (MarkKind) markGroup.getKey())) {
				eval = false;
				break;
			}
		}
		return eval;
	}

	/**
	 * Each value, which must be an EModelElement, is claimed by the first alternative in list
	 * order whose owner's subtypes fit it. Within an EndGroup only one end may have elements: a
	 * later end of a verified group that has elements causes a CONFLICT problem, and groups never
	 * satisfied cause UNFULFILLED problems. An end with lower bound 0 satisfies its group even
	 * without elements.
	 */
	private boolean checkMarkGroup(final EModelElement element, Metaclass metamodelElement, Collection values,
			List alternatives, MarkKind markKind) {
		ElementCounter counter = new ElementCounter();
		List sortedAlternatives = new ArrayList(alternatives);
		Set allElems = new HashSet(values);
		Set allGroups = new HashSet();
		Set verifiedGroups = new HashSet();
		Map verifiedEndGroup = new HashMap();

		for (Iterator iterAlt = alternatives.iterator(); iterAlt.hasNext();) {
			AbstractEnd end = (AbstractEnd) iterAlt.next();
			Metaclass endMetaItem = end.getOwner();
			EndGroup group = end.getGroup();
			if (group != null) {
				if (!verifiedGroups.contains(group)) {
					allGroups.add(group);
				}
			}
			boolean isAssoc = end instanceof AssociationEnd;
			for (Iterator iterElems = allElems.iterator(); iterElems.hasNext();) {
				EModelElement elem = (EModelElement) iterElems.next();
				if (endMetaItem != null) {
					if (findMatchingClass(elem, endMetaItem.getSubTypes(), true) != null) {
						counter.addElement(end, elem);
						iterElems.remove();
					}

				}
			}
			if (group != null) {
				if (counter.countElements(end) > 0) {
					if (verifiedGroups.contains(group)) {
						reportProblem(
								new UnfulfilledProblem(element, metamodelElement, markKind, group, ProblemSeverity.CONFLICT));
					} else {
						verifiedGroups.add(group);
						allGroups.remove(group);
						verifiedEndGroup.put(end, group);
					}
				} else if (end.getLowerBound() == 0) {
					verifiedEndGroup.put(end, group);
					verifiedGroups.add(group);
					allGroups.remove(group);
				}
			}
		}
		for (Iterator iterator = allGroups.iterator(); iterator.hasNext();) {
			reportProblem(new UnfulfilledProblem(element, metamodelElement, markKind, (EndGroup) iterator.next(),
					ProblemSeverity.UNFULFILLED));
		}
		// Bounds are checked only for ungrouped ends and for the end that satisfied its group.
		// With bounds 1..1, zero or two claimed elements fail.
		for (Iterator iter = sortedAlternatives.iterator(); iter.hasNext();) {
			AbstractEnd end = (AbstractEnd) iter.next();
			EndGroup group = end.getGroup();
			if (group == null || group.equals(verifiedEndGroup.get(end))) {
				if (counter.countElements(end) < end.getLowerBound())
					return false;
				if (counter.countElements(end) > end.getUpperBound())
					return false;
			}
		}

		// Any value no alternative claimed makes the group fail, even when all bounds hold.
		if (!allElems.isEmpty())
			// no alternative matched for all values.
			return false;
		return true;
	}

	/**
	 * Only non-abstract classes are considered.
	 */
	public Set findApplicableClasses(EModelElement element) {
		return collectApplicableClasses(element, false);
	}

	/**
	 * Collects every class that matches, then drops each one that has a different class in its
	 * subtype list that also matches. If A has subtypes [A, B] and both match, only B is kept. A
	 * null element gives an empty set.
	 */
	Set collectApplicableClasses(EModelElement element, boolean includeAbstract) {
		Set matchingItems = new HashSet();
		Set superTypes = new HashSet();

		if (element != null) {
			Collection knownMetamodelElements = metaModel.getModelItems();
			for (Iterator iter = knownMetamodelElements.iterator(); iter.hasNext();) {
				Metaclass potentialMatch = (Metaclass) iter.next();
				if (includeAbstract || !potentialMatch.isAbstract()) {
					if (matchesItemKind(element, potentialMatch)) {
						matchingItems.add(potentialMatch);
					}
				}
			}

			for (Iterator iter1 = matchingItems.iterator(); iter1.hasNext();) {
				Metaclass item1 = (Metaclass) iter1.next();
				for (Iterator iter2 = item1.getSubTypes().iterator(); iter2.hasNext();) {
					Metaclass cl = (Metaclass) iter2.next();
					if (cl != null && !cl.equals(item1) && matchingItems.contains(cl)) {
						// a more specific type of item1 matches as well
						superTypes.add(item1);
						break;
					}
				}
			}
		}
		// remove the more general types
		matchingItems.removeAll(superTypes);
		return matchingItems;
	}

	/**
	 * A composite value is kept as an array. For a multi-valued mark (upper bound above 1), a
	 * non-null single result is wrapped, so upper bound 5 and "x" give ["x"].
	 */
	public Object getValue(PropertyDefinition markDef, ModelContext modelContext) {
		Object result = resolveValue(markDef, modelContext);
		if (MarkType.COMPOSITE.equals(markDef.getMarkKind().getType())) {
			// keep as array
		} else if (markDef.getUpperBound() > 1 && result != null) {
			// expect only single values
			List collection = new ArrayList();
			collection.add(result);
			result = collection;
		}
		return result;
	}

	/**
	 * A String initial value gets both kinds of mark reference substituted, and substitution
	 * errors reach the caller. With no initial value, the first option is used, and a Placeholder
	 * option is resolved from the context element.
	 */
	private Object resolveValue(PropertyDefinition markDef, ModelContext modelContext) {
		Object result = markDef.getInitialValue(true);
		if (result instanceof String) {
			String s = substituteMark(modelContext, (String) result, CommonMarkIds.MARK_REF);
			return substituteMark(modelContext, s, CommonMarkIds.RELATED_MARK_REF);
		} else if (result == null) {
			List options = getOptions(modelContext, markDef);
			if (options.isEmpty()) {
				return null;
			} else {
				Object next = options.iterator().next();
				if (next instanceof Placeholder) {
					return resolveContainer(markDef, modelContext);
				} else {
					return next;
				}
			}
		}
		return result;
	}

	/**
	 * Only COMPONENT_REF resolves: the context element is proposed when it validates against the
	 * definition with no model context, otherwise null.
	 */
	private EModelElement resolveContainer(PropertyDefinition markDef, ModelContext modelContext) {
		if (MarkKinds.COMPONENT_REF.equals(markDef.getMarkKind())) {
			EModelElement componentRef = modelContext.getElement();
			if (isValid(componentRef, markDef, null)) {
				return componentRef;
			}
		}
		return null;
	}

	/**
	 * DEFINING_FEATURE offers candidate properties. A free VIEW_KIND offers the diagram view kinds
	 * for the owner's item kind. A standard mark kind offers the definition's own options. A
	 * non-standard regex string mark offers its explicit options when none is the placeholder.
	 * Otherwise the first stereotype of the owner with allowed values decides: a NOT default keeps
	 * a copy of the definition's options, and any other default takes the stereotype's list.
	 */
	public static List getOptions(ModelContext modelContext, PropertyDefinition markDef) {
		List propertyOptions = null;
		if (MarkKinds.DEFINING_FEATURE.equals(markDef.getMarkKind())) {
			propertyOptions = new ArrayList(collectCandidates(modelContext, markDef));
		} else if (MarkKinds.VIEW_KIND.equals(markDef.getMarkKind())
				&& !markDef.hasFixedOptions()
				&& !(markDef.getValueType() instanceof Enumeration2)) {
			// get all valid view kinds
			final Set<String> viewKinds = ToolAccessRegistry.getDiagramAccess()
					.getViewKinds(markDef.getOwnerItem().getItemKind());
			propertyOptions = new ArrayList<String>();
			for (String viewId : viewKinds) {
				propertyOptions.add(viewId);
			}
			return propertyOptions;
		} else {
			if (markDef.getMarkKind().isStandard()) {
				propertyOptions = markDef.getValueOptions();
			} else {
				final MarkKind markKind = markDef.getMarkKind();
				if (MarkType.STRING.equals(markKind.getType()) && !markDef.isExactMatch()) {
					List<String> defaultOptions = markDef.getValueOptions();
					if (defaultOptions.size() > 0 && !defaultOptions.contains(PropertyDefinition.placeholder)) {
						return markDef.getValueOptions();
					}
					for (Iterator iterator = MetaModelHelper.getStereotypes(markDef.getOwnerItem()).iterator(); iterator
							.hasNext();) {
						Stereotype stereo = (Stereotype) iterator.next();
						List values = StereotypeAccess.getAllowedValues(stereo, markKind);
						if (values != null) {
							if (CommonMarkIds.NOT.getValue().equals(markDef.getDefaultValue())) {
								propertyOptions = new ArrayList(markDef.getValueOptions());
							} else {
								propertyOptions = values;
							}
							return propertyOptions;
						}
					}
				}
				propertyOptions = markDef.getValueOptions();
			}
		}
		return propertyOptions;
	}

	/**
	 * Offers the properties owned by the context's CLASSIFIER mark value that no slot of the
	 * context element already uses as its defining feature and that pass the definition. A blank
	 * entry comes first unless the mark is mandatory with the REQUIRED default. A null context
	 * gives an empty list.
	 */
	private static List collectCandidates(ModelContext modelContext, PropertyDefinition markDef) {
		List result = new ArrayList();
		if (modelContext == null) {
			return result;
		}

		Set polyLines = ModelElementAccess.getOwnedElements(
				(EModelElement) modelContext.getMarkValue(MarkKinds.CLASSIFIER), true);
		if (!markDef.getSeverity().isMandatory() || !markDef.isDefaultKind(CommonMarkIds.REQUIRED)) {
			result.add(EMPTY_VALUE);
		}

		final Set slotsInUse = new HashSet();
		EModelElement instance = modelContext.getElement();
		if (instance != null) {
			for (EModelElement slot : (Set<EModelElement>) ModelElementAccess.getOwnedElements(instance, true)) {
				if (UmlItemKinds.SLOT.equals(ModelElementAccess.getItemKind(slot))) {
					slotsInUse.add((EModelElement) ModelElementAccess.getMarkValue(slot, MarkKinds.DEFINING_FEATURE));
				}
			}
		}
		for (EModelElement poly : (Set<EModelElement>) polyLines) {
			if (UmlItemKinds.isProperty(ModelElementAccess.getItemKind(poly)) && !slotsInUse.contains(poly)) {
				// The method is static, so validation goes through the validator held by the model
				// context.
				if (modelContext.getValidator().isValid(poly, markDef, modelContext)) {
					result.add(poly);
				}
			}
		}

		return result;
	}

	/**
	 * Later reportProblem calls attach their problems to this activation.
	 */
	public void setReporter(Activation reporter) {
		this.reporter = reporter;
	}

	public Activation getReporter() {
		return reporter;
	}

}
