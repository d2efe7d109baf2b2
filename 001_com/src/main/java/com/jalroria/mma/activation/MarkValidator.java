package com.jalroria.mma.activation;

import com.jalroria.mma.business.rules.ValidationResult;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.metamodel.AbstractRelationship;
import com.jalroria.mma.data.metamodel.PropertyDescriptor;
import com.jalroria.mma.data.metamodel.ContainerNode;
import com.jalroria.mma.data.metamodel.ElementGroup;
import com.jalroria.mma.data.metamodel.GroupItem;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MetaProperty;
import com.jalroria.mma.data.metamodel.OrderedRelationship;
import com.jalroria.mma.data.metamodel.ReservedType;
import com.jalroria.mma.data.metamodel.SpecialItem;
import com.jalroria.mma.data.modelaccess.UnavailablePropertyException;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UndefinedPropertyException;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.data.modelaccess.elements.NamedReference;
import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.engine.binding.Activation;
import com.jalroria.mma.business.problems.ExclusiveOrKind;
import com.jalroria.mma.problem.ExclusiveOrProblem;
import com.jalroria.mma.problem.ItemProblem;
import com.jalroria.mma.problem.MetamodelProblem;
import com.jalroria.mma.business.problems.MetamodelProblemKind;
import com.jalroria.mma.problem.UnavailablePropertyValueProblem;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.tooladapters.UnloadedItem;

import java.util.ArrayList;
import java.util.Collection;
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

public class MarkValidator
{

	public static final int MAX_ENTRIES = 1000;

	/*
	 * private attributes
	 */
	private static final String EMPTY_STRING = "";
	private final MarkKindRegistry repository;
	private final ElementRelations dependencies;
	private final ActivationManager reporter;
	/** the element tested by this validator, this is the root of traversal */
	private final EModelElement rootElement;
	private Activation listener;
	private EModelElement resolvedRoot;
	private final boolean strict;

	/**
	 * Maps an element to the metaclass found by the fallback search in findMetaClass; entries are
	 * only added, never removed.
	 */
	private final Map kindCache = new HashMap();

	/**
	 * @param manager
	 *            the manager delegating to this validator
	 * @param model
	 *            the metamodel to use
	 * @param root
	 *            the element to test for validity
	 * @param strict
	 *            <code>true</code> when this validator is to validate strictly
	 */
	public MarkValidator(ActivationManager manager,
			MarkKindRegistry model, EModelElement root, boolean strict)
	{
		super();
		repository = model;
		rootElement = root;
		dependencies = new ElementRelations();
		reporter = manager;
		this.strict = strict;

		ActivationManager.registerProfile(model, this);
	}

	/**
	 * Get the reporter associated to this <code>Validator</code>.
	 * 
	 * @return the reporter
	 * 
	 */
	public ActivationManager getReporter()
	{
		return reporter;
	}

	/**
	 * Check whether we are validating strictly
	 * 
	 * @return <code>true</code> if this validator is configured to test strictly.
	 */
	public boolean isStrict()
	{
		return strict;
	}

	/**
	 * Find the root element for the given Element.
	 * 
	 * @param element
	 *            the Element for which to determine the root
	 * @return the root Element.
	 */
	private EModelElement findRoot(final EModelElement element)
	{
		final EModelElement parentElement = ModelQueries.getParentElement(element);
		if (parentElement == null)
		{
			return element;
		}
		else
		{
			return findRoot(parentElement);
		}

	}

	/**
	 * Query whether the given element is the root of this MarkValidator.
	 * 
	 * @param element
	 *            the Element to test
	 * @return <code>true</code> when the given element is the root, <code>false</code> otherwise.
	 */
	public boolean isRootElement(final EModelElement element)
	{
		// Computed once as the top of rootElement's parent chain and cached, so later moves in the
		// tree are not seen.
		if (resolvedRoot == null)
		{
			resolvedRoot = findRoot(rootElement);
		}

		return resolvedRoot.equals(element);
	}

	/**
	 * Retrieve the dependency tree managed by this <code>Validator</code>.
	 * 
	 * @return the dependency tree associated to this <code>Validator</code>
	 */
	public ElementRelations getDependencies()
	{
		return dependencies;
	}

	/**
	 * Get the metamodel used to validate this element.
	 * 
	 * @return the <code>MarkKindRegistry</code> used by this validator
	 */
	public MarkKindRegistry getRepository()
	{
		return repository;
	}

	/**
	 * Get the root element of this <code>Validator</code>.
	 * 
	 * @return the root element used in this validation.
	 */
	public EModelElement getRootElement()
	{
		return rootElement;
	}


	/**
	 * Delegate the given problem to the <code>ActivationManager</code>.
	 * 
	 * @param problem
	 *            the problem created while validating
	 */
	private void reportProblem(final MetamodelProblem problem)
	{
		reporter.addPending(problem);

	}


	/**
	 * Report an <code>ItemProblem</code> to the listener of this <code>MarkValidator</code>.
	 * 
	 * @param info
	 *            the <code>ItemProblem</code> to report
	 */
	private void reportNotice(final ItemProblem info)
	{
		// The listener is null until setListener is called and is passed on as it is.
		reporter.attachItem(info, listener, false);
	}


	/**
	 * Check whether a given value is matching the given pattern.
	 * 
	 * @param pattern
	 *            the text defining the pattern
	 * @param value
	 *            the value to check for matching
	 * @return <code>true</code>, if the value matches the pattern, <code>false</code> otherwise.
	 */
	private boolean matchesPattern(final String pattern, final String value)
	{
		// A null pattern or value never matches.
		if (value == null || pattern == null)
		{
			return false;
		}
		// matches() requires the whole value to match, and DOTALL lets '.' cross line breaks. A
		// bad pattern throws PatternSyntaxException, caught in evaluate.
		final Pattern compiledPattern = Pattern.compile(pattern, Pattern.DOTALL);
		return (compiledPattern.matcher(value).matches());
	}

	/**
	 * Check whether the given value corresponds to the declaration of the given mark definition in the given context.
	 * 
	 * @param value
	 *            the value of the mark
	 * @param definition
	 *            the meta property defining the mark to test
	 * @param context
	 *            the context where the value was found
	 * @return <code>true</code>, if the given value is matched by the validating metaproperty.
	 */
	public boolean isValid(final Object value, final MetaProperty definition, final ElementContext context)
	{
		// Only OK counts; UNDERFLOW, OVERFLOW, NONUNIQUE_VALUES and INVALID_MARK_DEF all give
		// false.
		return ValidationResult.OK.equals(evaluate(value, definition, context));
	}

	private ValidationResult toResult(final boolean ok)
	{
		if (ok)
		{
			return ValidationResult.OK;
		}
		else
		{
			return ValidationResult.INVALID_VALUE;
		}
	}

	/**
	 * Check whether the given value corresponds to the declaration of the given mark definition in the given context.
	 * 
	 * @param value
	 *            the value of the mark
	 * @param definition
	 *            the meta property defining the mark to test
	 * @param context
	 *            the context where the value was found
	 * @return the result of the validation
	 */
	public ValidationResult evaluate(final Object value, final MetaProperty definition, final ElementContext context)
	{
		
		// Order matters: the any keyword accepts everything, an empty value of an optional mark is
		// accepted before any rule is read, and parent/this references compare by equality before
		// the type-based dispatch.
		if (definition.hasValueKind(ReservedKeyword.ANY))
		{
			return ValidationResult.OK;
		}
		if (definition.getLowerBound() == 0) 
		{
			//check if value is empty even if it's a collection
			if (ModelElementAccess.isEmptyValue(value)) 
			{
				return ValidationResult.OK;
			}
		}
		
		// special handling for marks referencing other marks in the rule
		final MarkKind parentMarkKind = definition.markFor(ReservedKeyword.PARENT_PREFIX);
		// The value must equal the same mark read on the owner; two null values count as equal.
		if (parentMarkKind != null)
		{
			return toResult(equalsNullSafe(value, context.readOwnerMark(parentMarkKind)));
		}
		
		final MarkKind thisMarkKind = definition.markFor(ReservedKeyword.THIS_PREFIX);
		if (thisMarkKind != null)
		{
			return toResult(equalsNullSafe(value, context.readMark(thisMarkKind)));
		}

		// Any RuntimeException while matching, such as a failing cast, a bad pattern or an unknown
		// referenced mark, yields INVALID_MARK_DEF instead of INVALID_VALUE. Collections are
		// handled before the type element, so a multi-valued mark of any type first goes through
		// bounds and uniqueness.
		try
		{
			// if the value is multi, check each individual value for matching
			if (value instanceof Collection)
			{
				return evaluateCollection((Collection)value, definition, context);
			}

			else if (definition.getTypeElement() instanceof GroupItem)
			{
				return toResult(matchEnumeration(value, definition));
			}
			else if (definition.getTypeElement() instanceof MetaClass)
			{
				return toResult(matchElement(value, definition, context));
			}
			else if ((definition.getRule() instanceof String))
			{
				// An empty rule never validates a value; an empty value of an optional mark was
				// already accepted above.
				if ("".equals(definition.getRule()))
				{
					return ValidationResult.INVALID_VALUE;
				}
				return toResult(matchText(value, definition, context));
			}
			else
			{
				return ValidationResult.INVALID_VALUE;
			}
		}
		catch (final PatternSyntaxException e)
		{
			// erroneous pattern cannot be used for validation
			return ValidationResult.INVALID_MARK_DEF;
		}
		catch (final StringIndexOutOfBoundsException e)
		{
			// erroneous pattern cannot be used for validation
			return ValidationResult.INVALID_MARK_DEF;
		}
		catch (final RuntimeException e)
		{
			// erroneous pattern cannot be used for validation
			return ValidationResult.INVALID_MARK_DEF;
		}
	}

	/**
	 * Check whether the given value matches the given declaration. The rule of the metaproperty should match the value.
	 * 
	 * @param value
	 *            the value to check for validity
	 * @param definition
	 *            the meta property to use for validating
	 * @return <code>true</code>, if the given value is matched by the validating metaproperty.
	 */
	private boolean matchesBoolean(final Object value, final MetaProperty definition)
	{
		if (value instanceof Boolean)
		{
			return value.equals(definition.getRule());
		}
		else
		{
			if (definition.hasValueKind(ReservedKeyword.SOME))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	
	
	private boolean matchText(final Object value, final MetaProperty definition, final ElementContext context) 
	{
		final String stringRepresentation = ModelElementAccess.toDisplayString(value);
		// NONE needs empty text; SOME needs exactly one entry in a collection or non-empty text
		// otherwise; INSTANCE checks against the element linked for the mark; MANY needs non-empty
		// text; anything else is matched against the rule.
		if (definition.hasValueKind(ReservedKeyword.NONE))
		{
			return EMPTY_STRING.equals(stringRepresentation);
		}
		else
		{
			if (definition.hasValueKind(ReservedKeyword.SOME))
			{
				if (value instanceof Collection)
				{
					if (((Collection)value).size() == 1)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return !EMPTY_STRING.equals(stringRepresentation);
				}
			}
			else if (definition.hasValueKind(ReservedKeyword.INSTANCE))
			{
				return ModelElementAccess.matchesValue(value, context.getLinked(definition.getMetaclass()));
			}
			else if (definition.hasValueKind(ReservedKeyword.MANY))
			{
				return !EMPTY_STRING.equals(stringRepresentation);
			}
			else
			{
				return (matchValue(stringRepresentation, definition, context));
			}
		}
	}

	private boolean matchValue(final String stringRepresentation, final MetaProperty definition, final ElementContext context)
	{
		boolean match = false;
		final String rule = definition.getRule();

		// This only excludes a null rule, which leaves match false.
		if (rule instanceof String)
		{

			// Placeholders of both prefixes are expanded first, so a rule can embed mark values of
			// the owner and of the element.
			String rule2 = expandMarkReference(context, definition.getRule(), ReservedKeyword.PARENT_PREFIX);
			rule2 = expandMarkReference(context, rule2, ReservedKeyword.THIS_PREFIX);

			switch (definition.getMetaclass().getType())
			{
			// Multi-valued marks compare as sets of trimmed comma separated entries, ignoring
			// order and repeats: "a, b, a" matches "b,a".
			case MULTISTRING:
			case MULTIVALUE:

				final List valueList = splitList(stringRepresentation);
				final List ruleList = splitList(rule2);

				match = sameItems(valueList, ruleList);
				break;
			default:
				if (rule2 == null)
				{
					if (stringRepresentation == null)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					// Static rules must equal the text exactly; others are regular expressions
					// that must match the whole text.
					if (definition.isStatic())
					{
						match = rule2.equals(stringRepresentation);
					}
					else
					{
						match = matchesPattern(rule2, stringRepresentation);
					}
				}
			}
		}
		return match;
	}

	private boolean sameItems(final List list1, final List list2)
	{
		boolean match;
		final Set set1 = new HashSet(list1);
		final Set set2 = new HashSet(list2);
		match = set1.containsAll(list2) && set2.containsAll(list1);
		return match;
	}

	/**
	 * Evaluates any marks placeholders in the rules of a property.
	 * 
	 * @param context
	 *            the current element context providing values
	 * @param rule
	 *            the rule to evaluate
	 * @param prefix
	 *            the prefix used to identify the mark
	 * 
	 * @return the rule with the mark placeholders expanded
	 */
	private final String expandMarkReference(final ElementContext context, final String rule, final ReservedKeyword prefix)
	{

		String rule2 = rule;

		// Only the first placeholder of this prefix is replaced. The mark name runs from after the
		// prefix up to the next closing brace, and the placeholder including the brace is replaced
		// by the mark's text. For x<prefix>name}y where name reads v, the result is xvy.
		final int start = rule2.indexOf(prefix.getValue());

		if (start > -1)
		{
			final int pLength = prefix.getValue().length();
			// Without a closing brace indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException, which evaluate turns into INVALID_MARK_DEF.
			final int offset = rule2.indexOf("}", start + pLength - 1); //$NON-NLS-1$
			final String name = rule2.substring(start + pLength, offset);
			final MarkKind markK = repository.findMarkKind(null, name);

			// An unknown mark name also ends as INVALID_MARK_DEF through evaluate's catch;
			// readStoredValue does not catch it, so its callers receive the exception.
			if (markK == null)
			{
				throw new RuntimeException();
			}

			Object value;
			if (ReservedKeyword.PARENT_PREFIX.equals(prefix))
			{
				value = context.readOwnerMark(markK);
			}
			else
			{
				value = context.readMark(markK);
			}

			final String stringRep = ModelElementAccess.toDisplayString(value);

			rule2 = rule2.substring(0, start) + stringRep + rule2.substring(offset + 1, rule2.length());
		}
		return rule2;
	}

	
	private boolean matchElement(final Object value, final MetaProperty meta, final ElementContext context)
	{
		boolean match = false;
		String name = EMPTY_STRING;
		final Collection acceptedClasses = ((MetaClass)meta.getTypeElement()).getAncestorsAndSelf();
		
		MetaClass found = null;
		
		if (value instanceof EModelElement)
		{
			final EModelElement ref1 = (EModelElement)value;
			
			// An unresolved element is accepted only when its item kind belongs to an accepted
			// class; otherwise found stays null and the name empty, so only the OTHER kind can
			// still match it.
			if (ModelElementAccess.isUnresolvedProxy(ref1)) // do _NOT_ use unresolved instances.
			{
				if (containsKind(acceptedClasses, ref1))
				{
					return true;
				}
			}
			else
			{
				found = findMetaClass(ref1, acceptedClasses, true);
				name = ModelLabels.getElementLabel(ref1);
			}
		}
		else if (value instanceof UnloadedItem)
		{
			found = findMetaClassForItem((UnloadedItem)value, acceptedClasses);
			name = ((UnloadedItem)value).getName();
		}
		else if (value == null)
		{
			// A missing value is accepted for optional marks or when the definition expects none.
			if (meta.getLowerBound() != 0 && !(meta.hasValueKind(ReservedKeyword.NONE)))
			{
				return false;
			}
			return true;
		}
		else
		{
			return false;
		}



		if (meta.hasValueKind(ReservedKeyword.OTHER))
		{
			match = (found == null);
		}
		else
		{
			if (meta.hasValueKind(ReservedKeyword.SOME))
			{
				match = (found != null);
			}
			else if (meta.hasValueKind(ReservedKeyword.NONE))
			{
				match = (value == null);
			}				
			else if (meta.hasValueKind(ReservedKeyword.INSTANCE))
			{
				if (found == null) 
				{
					match = false;
				}
				else
				{
					
					// Without a context the instance check cannot be made, so any element with a
					// fitting metaclass passes; resolveSelf passes a null context.
					if (context == null)
					{
						match = true;
					}
					else
					{
						if (value instanceof EModelElement) 
						{
							final EModelElement owner = context.getLinked(meta.getMetaclass());
							match = ModelElementAccess.matchesValue((EModelElement)value, owner);
						}
						else
						{
							// Unloaded items pass the instance check once a metaclass was found
							// for them.
							match = true;
						}
					}	
				}
			}
			else
			{
				if (found != null)
				{
					// A null rule accepts any element of a fitting class; otherwise the element's
					// label is matched against the rule.
					if (meta.getRule() == null)
					{
						match = true;
					}
					else
					{
						match = matchValue(name, meta, context);
					}
				}
			}
		}

		return match;
	}

	static boolean containsKind(final Collection acceptedClasses, final EModelElement ref)
	{
		final ItemKind kind = ModelElementAccess.getItemKind(ref);
		for (final Iterator iter = acceptedClasses.iterator(); iter.hasNext();)
		{
			final MetaClass metaClass = (MetaClass)iter.next();
			if (kind.equals(metaClass.getItemKind()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Check whether the a given enumeration value corresponds to the declaration.
	 * 
	 * @param value
	 *            the value.
	 * @param definition
	 *            the declaration to apply for matching.
	 * 
	 * @return <code>true</code>, if the given value is matched by the given definition.
	 */
	private boolean matchEnumeration(final Object value, final MetaProperty definition)
	{
		final GroupItem group = (GroupItem)definition.getTypeElement();
		// SOME needs the value among the group's literals and OTHER needs it outside them;
		// otherwise the rule's text is used as a regular expression on the value's text.
		if (definition.hasValueKind(ReservedKeyword.ANY))
		{
			return true;
		}
		if (definition.hasValueKind(ReservedKeyword.SOME))
		{
			return containsEnumValue(value, group);
		}
		if (definition.hasValueKind(ReservedKeyword.OTHER))
		{
			return !containsEnumValue(value, group);
		}


		final String defaultValue = ModelElementAccess.toDisplayString(definition.getRule());
		final String markValue = ModelElementAccess.toDisplayString(value);

		return matchesPattern(defaultValue, markValue);
	}

	/**
	 * Check whether a given enumeration group contains the given value. If value is a collection, check for each entry.
	 * 
	 * @param value
	 *            the value to check, either a single element or a collection of elements.
	 * @param group
	 *            the enumeration definition
	 * 
	 * @return <code>true</code>, if the value matches one of the literals in the enumeration group.
	 */
	private boolean containsEnumValue(final Object value, final GroupItem group)
	{
		final List literals = group.getChildren();
		for (final Iterator iter = literals.iterator(); iter.hasNext();)
		{
			final String literal = (String)iter.next();
			// A collection matches a literal only through matchAllValues, so it must hold exactly
			// one entry equal to a literal without commas.
			if (value instanceof Collection)
			{
				if (matchAllValues(((Collection)value), literal, false))
				{
					return true;
				}
			}
			else
			{
				if (literal.equals(ModelElementAccess.toDisplayString(value)))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks whether a collection of elements is compliant with the rule of the given definition, depending on the quantifiers used.
	 * 
	 * @param list
	 *            the collection to check with flat values
	 * @param definition
	 *            the meta property defining the mark
	 * @return <code>true</code> iff the collection and the pattern match.
	 */
	private boolean matchCollection(final Collection list, final MetaProperty definition)
	{
		final String rule = definition.getRule();

		// SOME on an enumeration needs a contained literal, otherwise non-empty text. OTHER on an
		// enumeration needs no contained literal, otherwise empty text. Else an empty list matches
		// only an empty rule or NONE, and other lists go through matchAllValues as patterns.
		if (definition.hasValueKind(ReservedKeyword.SOME))
		{
			if (definition.getTypeElement() instanceof GroupItem)
			{
				return matchEnumeration(list, definition);
			}
			else
			{
				return !EMPTY_STRING.equals(ModelElementAccess.toDisplayString(list));
			}
		}
		else if (definition.hasValueKind(ReservedKeyword.OTHER))// none
		{
			final String markValue = ModelElementAccess.toDisplayString(list);
			if (definition.getTypeElement() instanceof GroupItem)
			{
				return matchEnumeration(markValue, definition);
			}
			else
			{
				return EMPTY_STRING.equals(markValue);
			}
		}
		else
		{
			if (list.size() == 0)
			{
				return (EMPTY_STRING.equals(rule) || definition.hasValueKind(ReservedKeyword.NONE));
			}
			else
			{

				return matchAllValues(list, rule, true);
			}
		}
	}

	/**
	 * Check a collection of values against the given definition: bounds, uniqueness and each single value.
	 * 
	 * @param values
	 *            the values of the mark
	 * @param definition
	 *            the meta property defining the mark
	 * @param context
	 *            the context where the values were found
	 * @return the result of the validation
	 */
	private ValidationResult evaluateCollection(final Collection values, final MetaProperty definition, final ElementContext context)
	{
		// Text and value list marks are matched as a whole by matchCollection; every other
		// collection is checked for size, uniqueness and then entry by entry.
		if (!UmlMarkRegistry.stereotypesProperty.equals(definition.getMetaclass()) && !UmlMarkRegistry.keywordsProperty.equals(definition.getMetaclass()))
		{
			Object[] labels = null;
			Collection entries;
			if (MarkType.COMPOSITE.equals(definition.getMetaclass().getType()))
			{
				// the first entry of a composite value holds the column labels
				final ArrayList list = new ArrayList(values);
				// The labels row is removed from a copy, so bounds count only data rows: a labels
				// row plus three rows gives a size of 3.
				labels = (Object[])list.remove(0);
				entries = list;
			}
			else
			{
				entries = values;
			}
			final int size = entries.size();
			// Example with lower 1 and upper 3: zero entries give UNDERFLOW, four give OVERFLOW.
			if (definition.getLowerBound() > size)
			{
				return ValidationResult.UNDERFLOW;
			}
			if (definition.getLowerBound() <= size && definition.getUpperBound() >= size)
			{
				// Uniqueness uses equals over the whole value collection, labels row included;
				// Object[] rows compare by identity.
				if (definition.isUnique() && new HashSet(values).size() != values.size())
				{
					return ValidationResult.NONUNIQUE_VALUES;
				}
				if (MarkType.COMPOSITE.equals(definition.getMetaclass().getType()))
				{
					return evaluateComposite(labels, entries, definition);
				}
				ValidationResult result = ValidationResult.OK;
				for (final Iterator iter = entries.iterator(); iter.hasNext();)
				{
					// The first entry that is not OK decides the result; an empty entry list
					// within bounds is OK.
					result = evaluateSingle(iter.next(), definition, context);
					if (!ValidationResult.OK.equals(result))
					{
						return result;
					}
				}
				return result;
			}
			return ValidationResult.OVERFLOW;
		}
		return toResult(matchCollection(values, definition));
	}

	/**
	 * Check the rows of a composite value against the enumeration columns of the composite type.
	 * 
	 * @param labels
	 *            the column labels of the composite value
	 * @param rows
	 *            the rows of the composite value
	 * @param definition
	 *            the meta property defining the mark
	 * @return the result of the validation
	 */
	private ValidationResult evaluateComposite(final Object[] labels, final Collection rows, final MetaProperty definition)
	{
		if (definition.getTypeElement() instanceof ContainerNode)
		{
			final ContainerNode composite = (ContainerNode)definition.getTypeElement();
			for (final Iterator iter = rows.iterator(); iter.hasNext();)
			{
				final Object row = iter.next();
				// Every row of a composite value must be an Object[] aligned with the labels row.
				if (!(row instanceof Object[]))
				{
					return ValidationResult.INVALID_VALUE;
				}
				for (final Iterator iter2 = composite.getChildren().iterator(); iter2.hasNext();)
				{
					final PropertyDescriptor column = (PropertyDescriptor)iter2.next();
					// Only enumeration columns are checked; other columns are accepted as they
					// are. The cell is found at the position of the column's label in the labels
					// row.
					if (column.getType() instanceof GroupItem)
					{
						final GroupItem group = (GroupItem)column.getType();
						int index = 0;
						while (true)
						{
							if (index >= labels.length)
							{
								// the column is missing in the value
								return ValidationResult.INVALID_MARK_DEF;
							}
							if (labels[index].equals(column.getName()))
							{
								if (!containsEnumValue(((Object[])row)[index], group))
								{
									return ValidationResult.INVALID_VALUE;
								}
								break;
							}
							index++;
						}
					}
				}
			}
			return ValidationResult.OK;
		}
		return ValidationResult.INVALID_VALUE;
	}

	/**
	 * Check a single entry of a collection value against the given definition.
	 * 
	 * @param value
	 *            the entry to check
	 * @param definition
	 *            the meta property defining the mark
	 * @param context
	 *            the context where the value was found
	 * @return the result of the validation
	 */
	private ValidationResult evaluateSingle(final Object value, final MetaProperty definition, final ElementContext context)
	{
		if (definition.getTypeElement() instanceof GroupItem)
		{
			return toResult(matchEnumeration(value, definition));
		}
		if (definition.getTypeElement() instanceof MetaClass)
		{
			return toResult(matchElement(value, definition, context));
		}
		if (definition.getRule() instanceof String && !"".equals(definition.getRule()))
		{
			return toResult(matchText(value, definition, context));
		}
		return ValidationResult.INVALID_VALUE;
	}

	/**
	 * Split a comma separated text into a list of trimmed entries.
	 * 
	 * @param value
	 *            the text to split
	 * @return the entries, or an empty list if the value is no <code>String</code>
	 */
	private static List splitList(final Object value)
	{
		final List list = new ArrayList();
		// A non-String gives an empty list; an empty string gives one empty entry, since
		// String.split keeps it.
		if (value instanceof String)
		{
			final String[] parts = ((String)value).split(",");
			for (int i = 0; i < parts.length; i++)
			{
				list.add(parts[i].trim());
			}
			return list;
		}
		return list;
	}

	/**
	 * Restrict the match of all values to an iteration over the first list, checking whether all values of this list exist in the other.
	 * 
	 * @param values
	 *            the collection of value items
	 * @param anObject
	 *            a single text with comma separated pattern definitions.
	 * 
	 * @param regexp
	 *            whether to interpret the rule as a regular expression.
	 * @return <code>true</code>, if every value is matched by a reference and every reference other than the anyvalue is consumed.
	 */
	private boolean matchAllValues(final Collection values, final Object anObject, final boolean regexp)
	{
		// Every value must match some reference, and each non-any reference is consumed by the
		// first value matching it, so it serves only once. The result is true only when no
		// reference is left. Examples: [a, b] with "a, b" gives true; [a] with "a, b" leaves b and
		// gives false; [a, a] with "a" fails on the second a.
		boolean compliant = false;
		// An empty collection matches only an empty rule text.
		if (values.size() == 0)
		{
			compliant = EMPTY_STRING.equals(anObject);
		}
		else
		{
			// always get the rule as a List
			final List refList = splitList(anObject);
			for (final Iterator iter = values.iterator(); iter.hasNext();)
			{
				final String next = ModelElementAccess.toDisplayString(iter.next());
				compliant = false;
				String matched = EMPTY_STRING;

				for (final Iterator iter2 = refList.iterator(); iter2.hasNext();)
				{

					final String reference = (String)iter2.next();
					compliant = false;
					if (ReservedKeyword.ANY.getValue().equals(reference))
					{
						compliant = true;
						matched = reference;
						break;
					}
					else if (regexp && matchesPattern(reference, next.trim()))
					{
						matched = reference;
						compliant = true;
						break;
					}
					else if (!regexp && reference.equals(next.trim()))
					{
						matched = reference;
						compliant = true;
						break;
					}
				}
				if (!compliant)
				{
					return false;
				}

				// only remove non-anyvalues from the collection
				if (!ReservedKeyword.ANY.getValue().equals(matched))
				{
					refList.remove(matched);
				}
			}
			// List.remove drops one any entry only, so a rule naming the any keyword twice keeps
			// one and never matches a non-empty collection.
			refList.remove(ReservedKeyword.ANY.getValue());

			// if all elements were consumed let's see how it turned out:
			compliant = refList.size() == 0;
		}
		return compliant;
	}

	/**
	 * Check whether an element is a <b>valid</b> instance of the given <code>MetaClass</code>.<br>
	 * The item kind has to be compatible and the metaclass neither abstract nor interface; then all attribute marks and
	 * all references of the element are checked.
	 * 
	 * @param data
	 *            the element to be checked.
	 * @param metaClass
	 *            the element's supposed class.
	 * @return <code>true</code>, if the element conforms with the class
	 */
	public final boolean isApplicable(final EModelElement data, final MetaClass metaClass)
	{
		if (data == null || metaClass == null)
		{
			return false;
		}



		// A NamedReference fits only a primitive type metaclass. Any other element needs a
		// compatible item kind, a concrete metaclass, valid attribute marks and consistent key
		// references.
		if (data instanceof NamedReference)
		{
			if (UmlItemKinds.PRIMITIVE_TYPE.equals((metaClass.getItemKind())))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{

			final ItemKind kind = ModelElementAccess.getItemKind(data);
			final ItemKind kind2 = metaClass.getItemKind();
			if (kind2 == null)
			{
				return false;
			}
			else if (UmlItemKinds.isCompatible(kind2, kind) && (!metaClass.isAbstract() && !metaClass.isInterface()))
			{

				for (final Iterator iter = metaClass.getAttributes().iterator(); iter.hasNext();)
				{
					if (!checkMark(data, (MetaProperty)iter.next()))
					{
						return false;
					}
				}

				if (!checkReferences(data, metaClass))
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}
		}
	}

	private final boolean matchesPackager(final UnloadedItem element, final MetaClass metaClass)
	{
		final ItemKind kind = metaClass.getItemKind();
		// Only packager kinds can match an unloaded item. Without a file name property any file
		// name is accepted; otherwise the name is validated in a context without owner.
		if (ItemKindCategory.PACKAGER.equals(kind.getCategory()))
		{
			final MetaProperty nameMarkDef = metaClass.getProperty(UmlMarkRegistry.modelFileNameProperty);
			if (nameMarkDef == null)
			{
				return true;
			}
			return isValid(element.getFileName(), nameMarkDef, new ElementContext(null, this));
		}
		return false;
	}


	boolean checkMark(final EModelElement data, final MetaProperty definition)
	{

		// Only key marks can fail; other severities always pass. An unknown key mark is reported
		// and fails.
		if (Severity.KEY.equals(definition.getSeverity()))
		{
			final MarkKind markK = definition.getMetaclass();
			if (MarkKind.UNKNOWN_MARK.equals(markK))
			{
				reportProblem(new MetamodelProblem(MetamodelProblemKind.UNKNOWN_MARK_DEFINITION, definition));
				return false;
			}
			else
			{
				Object value = null;
				try
				{
					// readMarkValue reports its own read failures and returns null, and that null
					// still goes through isValid.
					value = readMarkValue(data, definition);
				}
				catch (final RuntimeException ex)
				{
					return false;
				}
				if (isValid(value, definition, new ElementContext(data, this)))
				{
					return true;
				}
			}
		}
		else
		{
			return true; // only test on key marks, recommendation and info will never invalidate
		}
		return false;
	}



	/**
	 * Check the value of the given mark metaproperty on the element.
	 * 
	 * @param item
	 *            the item to check
	 * @param metaProperty
	 *            the metaproperty for the mark to check
	 * @return <code>true</code>, if the item is markvalid, <code>false</code> otherwise
	 */
	public final boolean checkElementMark(final EModelElement item, final MetaProperty metaProperty)
	{
		if (metaProperty == null)
		{
			return false;
		}

		final MarkKind markDef = metaProperty.getMetaclass();
		Object value;
		try
		{
			value = ModelElementAccess.getMarkValue(item, markDef);
		}
		catch (final UndefinedPropertyException ex)
		{
			return false;
		}
		catch (final UnavailablePropertyException ex)
		{
			return false;
		}


		// Read failures fail without a report; unknown marks pass without their value being
		// checked.
		if (!MarkKind.UNKNOWN_MARK.equals(markDef) && !isValid(value, metaProperty, new ElementContext(item, this)))
		{
			return false;
		}
		// unknown marks are accepted
		return true;
	}


	/**
	 * Helper to make equals checking null-safe.
	 * 
	 * @param obj1
	 *            the first object to compare
	 * @param obj2
	 *            the second object to compare
	 * @return whether both objects are equal
	 */
	private static final boolean equalsNullSafe(final Object obj1, final Object obj2)
	{
		if (obj1 == null)
		{
			if (obj2 == null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return (obj1.equals(obj2));
		}
	}

	/**
	 * Read the value of a given data item and capture exception.
	 * 
	 * @param data
	 *            the element to check
	 * @param metaProp
	 *            the metaproperty to read
	 * 
	 * @return the value or <code>null</code> if the mark cannot be read from the element.
	 */
	Object readMarkValue(final EModelElement data, final MetaProperty metaProp)
	{
		Object value = null;

		try
		{
			value = ModelElementAccess.getMarkValue(data, metaProp.getMetaclass());
		}
		catch (final UndefinedPropertyException ex)
		{
			// A missing or unknown kind means the mark is not defined; a known kind that cannot be
			// read means the definition is faulty.
			if (ex.getMarkKind() == null || ex.getMarkKind() == MarkKind.UNKNOWN_MARK)
			{
				reportProblem(new MetamodelProblem(MetamodelProblemKind.UNKNOWN_MARK_DEFINITION, metaProp));
			}
			else
			{
				reportProblem(new MetamodelProblem(MetamodelProblemKind.INVALID_MARK_DEFINITION, metaProp));
			}
			return null;
		}
		catch (final UnavailablePropertyException ex)
		{
			// The failure is reported and null is returned, since value was never assigned.
			reportNotice(new UnavailablePropertyValueProblem(data, metaProp.getMetaClass(), metaProp));
		}
		return value;
	}

	/**
	 * Find the metaclass matching the element with the best guess from the set of metaclasses found for its kind in this <code>MarkValidator</code>'s metamodel.
	 * 
	 * @param data
	 *            the examined element
	 * @param possibles
	 *            the collection of metaclasses to search.
	 * @param bCheck
	 *            whether to stop after the stored metaclass when one is known.
	 * @return the <code>MetaClass</code>, if one metaclass matches, <code>null</code> otherwise.
	 */
	MetaClass findMetaClass(final EModelElement data, final Collection possibles, final boolean bCheck)
	{
		// Search order: a SpecialItem stored by the reporter is returned unchecked; then the
		// stored metaclass if this metamodel holds it, it is among the possibles and it applies;
		// then the cached guess; then the first applicable non-interface candidate, which is
		// cached.
		final MetaClass stored = reporter.metaClassOf(data);

		// special items are returned as stored
		if (stored instanceof SpecialItem)
		{
			return stored;
		}

		MetaClass metaClass;
		if (stored != null && repository.getMetaClasses().contains(stored))
		{
			metaClass = stored;
		}
		else
		{
			metaClass = null;
		}

		if (possibles.contains(metaClass) && isApplicable(data, metaClass))
		{
			return metaClass;
		}

		// With bCheck, a stored metaclass that failed above ends the search with null.
		if (bCheck && metaClass != null)
		{
			return null;
		}

		metaClass = ((MetaClass)kindCache.get(data));
		if (possibles.contains(metaClass) && isApplicable(data, metaClass))
		{
			return metaClass;
		}

		for (final Iterator iter = possibles.iterator(); iter.hasNext();)
		{
			final MetaClass next = (MetaClass)iter.next();
			if (ItemKind.UNHANDLED_ITEM.equals(next.getItemKind()))
			{
				// Candidates with an unhandled item kind are reported on every search that reaches
				// them.
				reportProblem(new MetamodelProblem(MetamodelProblemKind.UNKNOWN_META_CLASS_DEFINITION, next));
			}
			else if (!next.isInterface() && isApplicable(data, next))
			{
				kindCache.put(data, next);
				return next;
			}
		}
		return null;
	}


	private MetaClass findMetaClassForItem(final UnloadedItem item, final Collection possibles)
	{
		for (final Iterator iter = possibles.iterator(); iter.hasNext();)
		{
			final MetaClass next = (MetaClass)iter.next();
			final ItemKind kind = next.getItemKind();
			if (ItemKind.UNHANDLED_ITEM.equals(kind))
			{
				reportProblem(new MetamodelProblem(MetamodelProblemKind.UNKNOWN_META_CLASS_DEFINITION, next));
			}
			else if (!next.isInterface() && next.isExternal())
			{
				if (matchesPackager(item, next))
				{
					return next;
				}
			}
		}
		return null;
	}

	/**
	 * Trace the dependencies of an element and create the dependency tree.
	 * 
	 * @param data
	 *            the data to analyze
	 * @param metaClass
	 *            the class by which to check
	 */
	void collectDependencies(final EModelElement data, final MetaClass metaClass)
	{

		final List propAndRefs = new ArrayList(metaClass.getProperties());

		final Collection references = metaClass.getReferences();
		propAndRefs.addAll(references);
		for (final Iterator iter = propAndRefs.iterator(); iter.hasNext();)
		{
			EModelElement key;
			final MetaProperty meta = (MetaProperty)iter.next();
			key = null;

			// readMarkValue reports read failures as a side effect. Every element held by a
			// property or reference, single or in a collection, is related to data with the
			// referenced element as key.
			final Object value = readMarkValue(data, meta);
			if (value instanceof EModelElement)
			{
				key = (EModelElement)value;
				dependencies.relate(key, data);
			}
			if (value instanceof Collection)
			{
				for (final Iterator iterator = ((Collection)value).iterator(); iterator.hasNext();)
				{
					final Object next = iterator.next();
					if (next instanceof EModelElement)
					{
						key = (EModelElement)next;
						dependencies.relate(key, data);
					}
				}
			}
		}
		// and now enhance with the elements referenced by the data:
		for (final Iterator it = ModelElementAccess.getReferencedElements(data).iterator(); it.hasNext();)
		{
			final EModelElement next = (EModelElement)it.next();
			dependencies.relate(next, data);

		}
	}

	/**
	 * Query whether the given element is located somewhere below the rootelement of this validator.
	 * 
	 * @param element
	 *            the element to test
	 * @return <code>true</code> if the element is below the given element, <code>false</code> otherwise.
	 */
	boolean isWithinRoot(final EModelElement element)
	{
		// Walks up the parents and compares with rootElement itself, not its resolved root; null
		// ends the walk with false.
		if (element == null)
		{
			return false;
		}
		if (element.equals(rootElement))
		{
			return true;
		}
		return isWithinRoot(ModelQueries.getParentElement(element));
	}


	/**
	 * Check all references for a given element.
	 * 
	 * @param data
	 *            the element to check
	 * @param metaClass
	 *            the metaclass for the elemen
	 * @return <code>true</code>, if all references matching <code>metaClass</code> are consistent
	 */
	private boolean checkReferences(final EModelElement data, final MetaClass metaClass)
	{
		// Only key references are checked, grouped by mark kind so that each kind's actual values
		// are read once; the first inconsistent kind ends the check.
		final Set references = metaClass.getReferences();
		// group the refs by kind:
		final Map refsByKind = new HashMap();
		for (final Iterator iterator = references.iterator(); iterator.hasNext();)
		{
			final MetaProperty next = (MetaProperty)iterator.next();
			
			if (Severity.KEY.equals(next.getSeverity()))
			{
				final MarkKind markKind = next.getMetaclass();
				if (!refsByKind.containsKey(markKind))
				{
					refsByKind.put(markKind, new ArrayList());
				}
				((List)refsByKind.get(markKind)).add(next);
			}
		}
			for (final Iterator iterator = refsByKind.entrySet().iterator(); iterator.hasNext();)
			{
				final Map.Entry next = (Map.Entry)iterator.next();
				
				// sort through the actual list:
				final Collection actual = ModelLabels.toList(ModelElementAccess.getMarkValue(data, (MarkKind)next.getKey()));
	
				if (!checkKindReferences(data, metaClass, actual, (List)next.getValue(), (MarkKind)next.getKey()))
				{
					// stop at the first element found to be inconsistent
					return false; // found an inconsistent reference
				}
			}
		



		// all consistent:
		return true;
	}

	/**
	 * Each actual element is claimed by the first definition, in list order, whose target class it
	 * fits. It is then removed, so later definitions cannot count it. Definitions sharing an
	 * ElementGroup are exclusive. The first one with matches satisfies the group, and so does one
	 * with no matches and a lower bound of 0. A later definition of the same group that has
	 * matches raises a CONFLICT notice. Notices do not change the result; only bounds and
	 * unclaimed elements do.
	 */
	private boolean checkKindReferences(final EModelElement data, final MetaClass metaClass, final Collection actual, final List definitions, final MarkKind markKind)
	{
		final ElementSetMap stillmatching = new ElementSetMap();
		final List unMatched = new ArrayList(definitions);
		final Set actualCollection = new HashSet(actual);


		// specific handling for ExclusiveOr:
		final Set toCheck = new HashSet();
		final Set okElements = new HashSet();
		final Map xoRels = new HashMap();

		// loop over all references (of the given kind) defined for the class
		for (final Iterator iter3 = definitions.iterator(); iter3.hasNext();)
		{
			final AbstractRelationship otherRef = (AbstractRelationship)iter3.next();
			final MetaClass refClass = otherRef.getTargetMetaclass();

			final ElementGroup or = otherRef.getOwner();
			if (or != null && !okElements.contains(or))
			{
				toCheck.add(or);
			}

			final boolean ordered = otherRef instanceof OrderedRelationship;

			// check all actually present references with the current definition
			// save all matching to this definition in the list of matching elements for the relationship
			for (final Iterator iter4 = actualCollection.iterator(); iter4.hasNext();)
			{
				final EModelElement element = (EModelElement)iter4.next();
				// check whether this element's kind matches one the referencing module may be referenced by
				if (refClass != null)
				{
					final Collection accepted = refClass.getAncestorsAndSelf();
					// With bCheck set, a known stored metaclass outside the accepted classes
					// rejects the element here instead of guessing another class.
					if (findMetaClass(element, accepted, true) != null)
					{
						// okay reference type ok - remember it as matching this relationship ...
						stillmatching.add(otherRef, element);
						// and remove it from list of non-matching for this (yet) undetermined class of
						// relationships
						iter4.remove();
					}
				}
			}

			// store the owner of the relationship:
			if (or != null)
			{
				final int count = stillmatching.count(otherRef);
				if (count > 0)
				{
					if (okElements.contains(or))
					{
						// conflict:
						reportNotice(new ExclusiveOrProblem(data, metaClass, markKind, or, ExclusiveOrKind.CONFLICT));
						continue;
					}
					else
					{
						okElements.add(or);
						toCheck.remove(or);
						xoRels.put(otherRef, or);
					}
				}
				else
				{
					if (otherRef.getLowerBound() == 0)
					{
						xoRels.put(otherRef, or);
						okElements.add(or);
						toCheck.remove(or);
					}
				}
			}
		}

		// Groups that no definition satisfied are reported as UNFULFILLED but do not fail the
		// check.
		for (final Iterator iter2 = toCheck.iterator(); iter2.hasNext();)
		{
			final ElementGroup or = (ElementGroup)iter2.next();
			reportNotice(new ExclusiveOrProblem(data, metaClass, markKind, or, ExclusiveOrKind.UNFULFILLED));
		}

		for (final Iterator iter5 = unMatched.iterator(); iter5.hasNext();)
		{
			final AbstractRelationship otherRef = (AbstractRelationship)iter5.next();

			final ElementGroup or = otherRef.getOwner();
			// Bounds apply to ungrouped definitions and to the one definition that satisfied its
			// group; other grouped definitions pass whatever their count. Example: lower 1 and
			// upper 2 with three claimed elements gives false.
			if (or == null || or.equals(xoRels.get(otherRef)))
			{
				if (stillmatching.count(otherRef) < otherRef.getLowerBound())
				{
					return false; // lower bound not reached
				}
				else if (stillmatching.count(otherRef) > otherRef.getUpperBound())
				{
					return false; // upper bound exceeded
				}
			} // otherwise passed anyway
		}

		// An element still left here fitted no definition, so the check fails even when every
		// bound held.
		if (actualCollection.isEmpty())
		{
			// no mark for which no reference was consumed - OK !!
			return true;
		}

		// we ran out of definitions, but some mark values are unmatched - ERROR !!
		return false;
	}


	/**
	 * Find all non-external metaclasses from the metamodel which are compatible with this element.
	 * 
	 * @param element
	 *            the element to check
	 * @return a set of compatible instances
	 */
	public Set getCompatibleMetaClasses(final EModelElement element)
	{
		return findCompatibleMetaClasses(element, false);
	}

	/**
	 * Collect all compatible metaclasses for a given element.
	 * 
	 * @param element
	 *            the element to check
	 * 
	 * @param details
	 *            <code>true</code> to include external metaclasses.
	 * @return a set of all compatible metaclasses
	 */
	public Set findCompatibleMetaClasses(final EModelElement element, final boolean details)
	{
		final Set intermediate = new HashSet();
		final Set metaClasses = new HashSet();
		if (element == null)
		{
			return metaClasses;
		}
		for (final Iterator iter2 = repository.getMetaClasses().iterator(); iter2.hasNext();)
		{
			final MetaClass metaClass2 = (MetaClass)iter2.next();
			// External metaclasses are skipped unless details is set.
			if (!details && metaClass2.isExternal())
			{
				continue;
			}
			if (isApplicable(element, metaClass2))
			{
				intermediate.add(metaClass2);
			}
		}

		// remove subclasses of other compatible classes:
		for (final Iterator iter3 = intermediate.iterator(); iter3.hasNext();)
		{
			final MetaClass test = (MetaClass)iter3.next();
			// Each applicable class is replaced by the first entry of its ancestors-and-self that
			// is applicable too; that collection holds the class itself, so each applicable class
			// yields one entry.
			for (final Iterator iter4 = test.getAncestorsAndSelf().iterator(); iter4.hasNext();)
			{
				final MetaClass abc = (MetaClass)iter4.next();
				if (intermediate.contains(abc))
				{
					metaClasses.add(abc);
					break;
				}
			}
		}
		return metaClasses;
	}



	/**
	 * Get the current value of a property, resolving possible dynamic or default references.
	 * 
	 * @param property
	 *            the property to read
	 * @param treePath
	 *            the elements treePath in the model hierarchy
	 * @return the currrent value of the property.
	 */
	public Object resolveMarkValue(final MetaProperty property, final ElementContext treePath)
	{
		final Object output = readStoredValue(property, treePath);
		// Composite values are returned as read; for other marks with an upper bound above 1 a
		// non-null value is wrapped in a one-entry list.
		if (MarkType.COMPOSITE.equals(property.getMetaclass().getType()))
		{
			return output;
		}
		else if (property.getUpperBound() > 1 && output != null)
		{
			final List list = new ArrayList();
			list.add(output);
			return list;
		}
		return output;
	}

	/**
	 * Read the stored value for the given property in the specified context.
	 * 
	 * @param property
	 *            the property to read
	 * @param context
	 *            the current element context providing values
	 * 
	 * @return the stored value
	 */
	private Object readStoredValue(final MetaProperty property, final ElementContext context)
	{
		// get the default from the metamodel:
		final Object defaultValue = property.getDefaultValue(true);
		Object output = null;
		// A String default has its placeholders expanded. A null default falls back to the first
		// listed value, and a reserved type there resolves to the owner. Any other default is
		// returned unchanged.
		if (defaultValue instanceof String)
		{
			// expand the mark placeholders of the default value
			output = expandMarkReference(context, (String)defaultValue, ReservedKeyword.PARENT_PREFIX);
			output = expandMarkReference(context, (String)output, ReservedKeyword.THIS_PREFIX);
		}
		else if (defaultValue == null)
		{
			final List values = listValues(context, property);
			output = null;

			if (!values.isEmpty())
			{
				output = values.iterator().next();
				
				
				if (output instanceof ReservedType)
				{
					output = resolveSelf(property, context);
				}
			}
		}
		else
		{
			output = defaultValue;
		}
		return output;
	}

	/**
	 * Resolve a self-reference to the owner of the context, if it is valid for the property.
	 * 
	 * @param property
	 *            the property to resolve
	 * @param context
	 *            the current context
	 * @return the resolved metamodel element or <code>null</code>.
	 */
	private EModelElement resolveSelf(final MetaProperty property, final ElementContext context)
	{
		// Only the root element mark resolves a self reference, and only when the owner itself
		// validates against the property.
		if (UmlMarkRegistry.rootElementRelation.equals(property.getMetaclass()))
		{
			if (isValid(context.getOwner(), property, null))
			{
				return context.getOwner();
			}
			else
			{
				return null;
			}
		}
		else
		{

			return null;
		}

	}

	/**
	 * Get the possible values for a property, given a context.
	 * 
	 * @param treePath
	 *            the context of the element
	 * @param property
	 *            the property to list the values for
	 * 
	 * @return A <code>List</code> of possible values for the given mark.
	 * 
	 */
	public static List listValues(final ElementContext treePath, final MetaProperty property)
	{
		List old = null;
		// Defining features list the classifier's properties. Non-fixed view kinds without an
		// enumeration list the diagram view kinds of the declaring class. Other marks use their
		// allowed values.
		if ((UmlMarkRegistry.definingFeatureProperty).equals(property.getMetaclass()))
		{
			old = new ArrayList(collectPropertyValues(treePath, property));
		}
		else if (UmlMarkRegistry.viewKindProperty.equals(property.getMetaclass()) && !property.isFixed() && !(property.getTypeElement() instanceof GroupItem))
		{
			final Set vKinds = ToolAccessRegistry.getDiagramAccess().getViewKinds(property.getMetaClass().getItemKind());
			final List retval = new ArrayList();
			for (final Iterator iter = vKinds.iterator(); iter.hasNext();)
			{
				retval.add(iter.next());
			}
			return retval;
		}
		else if (!(property.getMetaclass().isStandard()))
		{
			final MarkKind markKind = property.getMetaclass();
			if (MarkType.STRING.equals(markKind.getType()) && !property.isStatic())
			{
				// test for uses of this property in applied stereotypes: 
				final List profiles = ModelElementHelper.resolveStereotypes(property.getMetaClass());
				List result;
				for (final Iterator iter = profiles.iterator(); iter.hasNext();)
				{
					final Stereotype profile = (Stereotype)iter.next();
					result = StereotypeUtil.findProperties(profile, markKind);
					if (result != null)
					{
						return result;
					}
				}
				return property.getAllowedValues();
			}
			else
			{
				return property.getAllowedValues();
			}
		}
		else
		{
			old = property.getAllowedValues();
		}
		return old;
	}

	/**
	 * Collect the values for a property, which are allowed on values of the given metaclass. In the case of mandatory references, all values are listed, so an empty string
	 * is never suggested.
	 * 
	 * @param myContext
	 *            the context in which the value is located
	 * @param meta
	 *            the property
	 */
	private static List collectPropertyValues(final ElementContext myContext, final MetaProperty meta)
	{
		final List old = new ArrayList();
		// Without a context nothing can be listed.
		if (myContext == null)
		{
			return old;
		}


		final EModelElement stored = (EModelElement)myContext.readOwnerMark(UmlMarkRegistry.classifierRelation);
		final Set attributes = ModelElementAccess.getRelatedElements(stored, Boolean.valueOf(true));
		// The empty choice is offered unless the mark is above recommendation and requires some
		// value.
		final boolean include = meta.getSeverity().isHigherThan(Severity.RECOMMENDATION) && meta.hasValueKind(ReservedKeyword.SOME);

		if (!include)
		{
			old.add(EMPTY_STRING);
		}

		// find all property slots:
		final Set defines = new HashSet();
		final EModelElement data = myContext.getOwner();

		// Properties already defined by a slot of the owner are left out, so each is offered for
		// one slot only.
		if (data != null)
		{
			final Collection slots = ModelElementAccess.getRelatedElements(data, Boolean.valueOf(true));
			for (final Iterator iterChild = slots.iterator(); iterChild.hasNext();)
			{
				final EModelElement next = (EModelElement)iterChild.next();
				if (UmlItemKinds.SLOT.equals(ModelElementAccess.getItemKind(next)))
				{
					final EModelElement prop = (EModelElement)ModelElementAccess.getMarkValue(next, UmlMarkRegistry.definingFeatureProperty);
					defines.add(prop);
				}
			}
		}
		
		for (final Iterator iter = attributes.iterator(); iter.hasNext();)
		{
			final EModelElement next = (EModelElement)iter.next();

			final ItemKind k = ModelElementAccess.getItemKind(next);
			if (UmlItemKinds.isProperty(k))
			{
				// Each remaining property must also pass the provider's validation for this mark.
				if (!defines.contains(next) && myContext.getProvider().isValid(next, meta, myContext))
				{
					old.add(next); // add all properties not yet defined by a slot
				}
			}
		}
		
		return old;
	}

	/**
	 * Set the value listener to the given one.
	 * 
	 * @param changes
	 *            the contextual listener
	 */
	public void setListener(final Activation changes)
	{
		this.listener = changes;
	}

	/**
	 * Query the value listener of this <code>MarkValidator</code>.
	 * 
	 * @return the contextual listener associated
	 */
	public Activation getListener()
	{
		return listener;
	}
}
