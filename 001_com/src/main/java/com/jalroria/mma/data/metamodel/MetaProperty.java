/*
 * MetaProperty describes one property of a metamodel class: its type element, a mark kind, a
 * severity, bounds, a rule text, an optional pattern and an optional default. The constructor
 * classifies the raw rule once. It can be a reserved keyword, a quoted literal, text holding a
 * THIS or PARENT prefix marker, text with regex characters, or plain text. It stores the
 * normalized rule together with static and fixed flags. getDefaultValue, getAllowedValues and
 * validate (through isDefaultValid) branch on those flags, the keyword kind, the mark type and the
 * type element. markFor resolves the marks named after a prefix on its first call and caches them.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.TextValue;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.activation.StereotypeCache;
import com.jalroria.mma.util.HtmlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;

public class MetaProperty extends AbstractRelationship {

	/**
	 * Mark kind whose MarkType selects the branch in getDefaultValue and getAllowedValues;
	 * validate rejects null and MarkKind.UNKNOWN_MARK, and it must pass the null check before
	 * getType is called there.
	 */
	private final MarkKind metaclass;
	/**
	 * Also handed to the superclass, but only when it is a MetaClass; every other NamedType passes
	 * null there.
	 */
	private final NamedType typeElement;
	/**
	 * Normalized rule. It is trimmed and unquoted; it becomes the SOME keyword text for a null
	 * rule on a class or container type, and "" for a null rule on other types; with SOME and a
	 * one-child GroupItem type, it becomes that child.
	 */
	private final String rule; 
	/**
	 * Pattern with HTML tags stripped; null both when none was given and when stripping leaves
	 * nothing, so callers only need a null test.
	 */
	private final String rulePattern;
	/**
	 * Set on every constructor path; when true, getDefaultValue and getAllowedValues use the rule
	 * text itself as the value.
	 */
	private final boolean staticFlag;
	/**
	 * Equal to staticFlag on every path except marker rules, where it is always false while
	 * staticFlag depends on the text around the marker.
	 */
	private final boolean fixedFlag;
	private final boolean isUnique;
	private final boolean isOrdered;
	private final Object defaultValue;
	/**
	 * Keyword found by looking up the trimmed rule in kindsByValue, or null when the rule is not
	 * one of the mapped keywords.
	 */
	private final ReservedKeyword valueKind;

	/**
	 * openMark and closeMark cache the marks resolved by markFor; unresolved stays true until the
	 * first markFor call fills them.
	 */
	private MarkKind openMark = null;
	private MarkKind closeMark = null;
	private boolean unresolved = true;
	/**
	 * Shared by all instances and filled once by the static block; maps each keyword's text to its
	 * ReservedKeyword, for the six keywords listed there.
	 */
	private static Map kindsByValue = new HashMap();
	
	static {
		kindsByValue.put(ReservedKeyword.ANY.getValue(), ReservedKeyword.ANY);
		kindsByValue.put(ReservedKeyword.SOME.getValue(), ReservedKeyword.SOME);
		kindsByValue.put(ReservedKeyword.NONE.getValue(), ReservedKeyword.NONE);
		kindsByValue.put(ReservedKeyword.MANY.getValue(), ReservedKeyword.MANY);
		kindsByValue.put(ReservedKeyword.INSTANCE.getValue(), ReservedKeyword.INSTANCE);		
		kindsByValue.put(ReservedKeyword.OTHER.getValue(), ReservedKeyword.OTHER);		
	}
	
	/**
	 * Two collections count as equal when each contains all members of the other, ignoring order
	 * and counts, so [a, a, b] equals [b, a]; any other pair is compared with equals, and two
	 * nulls are equal.
	 */
	private boolean equalObjects(Object o1, Object o2) {
		if (o1 instanceof Collection && o2 instanceof Collection) {
			if (((Collection)o1).containsAll((Collection)o2) && ((Collection)o2).containsAll((Collection)o1)) {
				return true;
			}
			return false;
		}
		if (o1 != null) {
			return o1.equals(o2);
		} else {
			return (o2 == null);
		}
	}
	
	public MetaProperty(MetaClass parent, MetaClass container, NamedType type, MarkKind metaclass, Severity severity, String name, 
						String l, String rule, String patr, int lowerBound, int upperBound, 
						boolean isUnique, boolean isOrdered, Object defaultValue) {
		
		// The superclass stores name, severity, bounds, parent and container; the rule analysis
		// below only sets fields of this class.
		super(name, l, parent, container, (type instanceof MetaClass ? (MetaClass)type : null), severity, lowerBound, upperBound);
		this.typeElement = type;
		this.metaclass = metaclass;
		String rule1 = rule;
		// A null rule on a class or container type means "some instance", so it is non-static; on
		// any other type it becomes an empty, static and fixed rule.
		if (rule == null) {
			if (type instanceof MetaClass || type instanceof ContainerNode) {
				this.staticFlag = false;
				this.fixedFlag = false;
				this.valueKind = ReservedKeyword.SOME;	
				rule1 = ReservedKeyword.SOME.getValue();
			} else {
				this.staticFlag = true;
				this.fixedFlag = true;
				this.valueKind = null;
				rule1 = "";
			}
		} else {
			rule1 = rule.trim();
			// The lookup takes the trimmed rule, so a keyword with surrounding spaces still
			// finds its kind.
			this.valueKind = (ReservedKeyword)kindsByValue.get(rule1);
			// Tests the raw rule, so only an exactly empty string takes this branch;
			// whitespace-only text falls through to the later tests.
			if ("".equals(rule)) {
				this.staticFlag = true;
				this.fixedFlag = true;
			} else if (this.valueKind != null) {
				if (ReservedKeyword.NONE.equals(this.valueKind)) {
					this.staticFlag = true;
					this.fixedFlag = true;
				} else if (ReservedKeyword.OTHER.equals(this.valueKind)) {
					this.staticFlag = false;
					this.fixedFlag = false;
				} else if (ReservedKeyword.INSTANCE.equals(this.valueKind)) {
					this.staticFlag = false;
					this.fixedFlag = false;
				} else if (ReservedKeyword.MANY.equals(this.valueKind)) {
					this.staticFlag = false;
					this.fixedFlag = false;
				} else if (ReservedKeyword.EMPTY.equals(this.valueKind)) {
					this.staticFlag = true;
					this.fixedFlag = true;
				} else if (ReservedKeyword.SOME.equals(this.valueKind)) {
					// A GroupItem type with exactly one child turns SOME into that single value:
					// children [red] gives rule "red", static and fixed; with two or more children
					// the rule stays SOME and is non-static.
					if (type instanceof GroupItem && ((GroupItem)type).getChildren().size() == 1) {
						this.staticFlag = true;
						this.fixedFlag = true;
						rule1 = (String)((GroupItem)type).getChildren().get(0);
					} else {
						this.staticFlag = false;
						this.fixedFlag = false;	
					}
				} else {
					this.staticFlag = false;
					this.fixedFlag = false;	
				}
			
			} else if (isQuoted(rule)) {
				rule1 = stripQuotes(rule1);
				this.staticFlag = true;
				this.fixedFlag = true;
			} else if (containsMarker(rule)) {
				this.fixedFlag = false;
				if (rule.indexOf(ReservedKeyword.PARENT_PREFIX.getValue()) >= 0) {
					this.staticFlag = hasPlainAround(rule, ReservedKeyword.PARENT_PREFIX.getValue());
				} else if (rule.indexOf(ReservedKeyword.THIS_PREFIX.getValue()) >= 0) {
					this.staticFlag = hasPlainAround(rule, ReservedKeyword.THIS_PREFIX.getValue());
				} else {
					this.staticFlag = true;
				}
			} else if (isPlainValue(rule)) {
				this.staticFlag = false;
				this.fixedFlag = false;
			} else if (containsRegexMeta(rule)) {
				this.staticFlag = true;
				this.fixedFlag = true;
			} else {
				this.staticFlag = false;
				this.fixedFlag = false;
			}
		}
		this.rule = rule1;
		
		this.isUnique = isUnique;
		this.isOrdered = isOrdered;
		this.defaultValue = defaultValue;
		if (patr == null) {
			rulePattern = null;
		} else {
			// Pattern text may carry HTML markup; only the stripped text is kept.
			String patt = HtmlUtils.stripTags(patr);
			if ("".equals(patt) == true) {
				rulePattern = null;
			} else {
				rulePattern = patt;
			}
		}
	}
		
	public NamedType getTypeElement() {
		return typeElement;
	}
	
	public String getRule() {
		return rule;
	}
	
	public String getRulePattern() {
		return rulePattern;
	}

	public MarkKind getMetaclass() {
		return metaclass;
	}

	public boolean isStatic() {
		return staticFlag;
	}
	
	public boolean isFixed() {
		return fixedFlag;
	}
	
	public boolean isUnique() {
		return isUnique;
	}
	
	public boolean isOrdered() {
		return isOrdered;
	}
	
	/**
	 * The first call extracts both marks from the rule and caches them; later calls reuse the
	 * cache even when the metamodel lookup returned null. THIS_PREFIX answers openMark,
	 * PARENT_PREFIX answers closeMark, and any other kind gets null.
	 */
	public MarkKind markFor(ReservedKeyword kind) {
		if (unresolved == true) {
			this.openMark = extractMark(ReservedKeyword.THIS_PREFIX);
			this.closeMark = extractMark(ReservedKeyword.PARENT_PREFIX);
			unresolved = false;
		}
		if (ReservedKeyword.THIS_PREFIX.equals(kind)) {
			return this.openMark;			
		} else if (ReservedKeyword.PARENT_PREFIX.equals(kind)) {
			return this.closeMark;
		} else {
			return null;
		}
	}

	//
	//  HELPER: STRING ANALYSIS METHODS
	//
	private static String stripQuotes(String value) {
		// Quotes are removed only when both ends are a single quote and the length exceeds one:
		// 'x' gives x, '' gives an empty string, and a lone ' is returned unchanged.
		if (value == null) {
			return null;
		}
		if (value.startsWith("'") == true && value.endsWith("'") == true  && value.length() > 1) {
			return value.substring(1, value.length() - 1);
		} else {
			return value;
		}
	}
	
	/**
	 * Uses the same test as stripQuotes, so whenever this returns true, stripQuotes removes
	 * exactly one character from each end.
	 */
	private static boolean isQuoted(String value) {
		if (value.startsWith("'") == true && value.endsWith("'") == true  && value.length() > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The rule must start with the prefix text, and its first "}" must be its last character. The
	 * name between them is looked up in the metamodel with a null first argument. When a "}"
	 * appears earlier, that earlier brace is the one found, the test fails and null is returned.
	 */
	private MarkKind extractMark(ReservedKeyword kind) {
		String rulex = this.rule;
		if (rulex != null) {
			if (rulex.startsWith(kind.getValue()) == true && rulex.indexOf("}") + 1 == rulex.length()) {
				String name = rulex.substring(kind.getValue().length(), rulex.length() - 1);
				return getMetamodel().findMarkKind(null, name);
			}
		}
		return null;
	}

	/**
	 * A plain substring search, so the keyword text counts when it appears anywhere in the rule,
	 * not only as the whole rule.
	 */
	public boolean containsValue(ReservedKeyword kind) {
		String rulex = this.rule;
		if (rulex instanceof String) {
			int position = rulex.indexOf(kind.getValue());
			return position > -1;
		} else {
			return false;
		}
	}
	
	public boolean hasValueKind(ReservedKeyword kind) {
		return this.valueKind != null && this.valueKind.equals(kind);
	}
	
	/**
	 * GroupItem, MetaClass, boolean and string types always have a fixed domain; any other
	 * primitive type has one only when its mark type is BOOLEAN or ENUMERATION, and a
	 * non-primitive type outside these cases has none.
	 */
	public boolean hasFixedDomain() {
		if (this.getTypeElement() instanceof GroupItem) {
			return true;
		} else if (this.getTypeElement() instanceof PrimitiveType2) {
			if (PrimitiveType2.BOOLEAN.equals(this.getTypeElement())) {
				return true;
			} else if (PrimitiveType2.STRING.equals(this.getTypeElement())) {
				return true;
			} else {
				MarkType type = this.getMetaclass().getType();
				if (MarkType.BOOLEAN.equals(type) || MarkType.ENUMERATION.equals(type)) {
					return true;
				} else {
					return false;
				}
			}
		} else if (this.getTypeElement() instanceof MetaClass) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public List getLiteralValues() {
		List values = new ArrayList();
		if (this.typeElement instanceof GroupItem) {
			values.addAll(((GroupItem)getTypeElement()).getChildren());
		}
		return values;
	}

	/**
	 * An explicit default wins. A model element default whose item kind is UNHANDLED_ITEM is
	 * returned as display text, and any other default is returned as it is. Without a default,
	 * standard marks and static rules derive a value from the mark type, and everything else reads
	 * the default-value mark of the stereotype property. The parameter shadows the field.
	 * this.staticFlag selects the rule branches, while the bare name in each else-if reads the
	 * caller's flag.
	 */
	public Object getDefaultValue(boolean staticFlag) {
		if (this.defaultValue != null) {
			if (this.defaultValue instanceof EModelElement) {
				ItemKind kind = ModelElementAccess.getItemKind((EModelElement)this.defaultValue);
				if (ItemKind.UNHANDLED_ITEM.equals(kind)) {
					return ModelElementAccess.toDisplayString(this.defaultValue);
				} else {
					return this.defaultValue;
				}
			} else {
				return this.defaultValue;
			}
		} else {
			if (this.metaclass.isStandard() || this.staticFlag) {
				switch (this.metaclass.getType()) {
				case ITEM:
					return null;
				// Only the exact texts "true" and "false" become Boolean values; any other rule
				// falls back to the registry default for the mark.
				case BOOLEAN:
					if (this.rule.equals("true") == true) {
						return Boolean.TRUE;
					} else if (this.rule.equals("false") == true) {
						return Boolean.FALSE;
					} else {
						return UmlMarkRegistry.defaultValueOf(this.metaclass);
					}
				// A static rule is returned as its String text and is not parsed, and the NONE
				// keyword becomes "". When the caller's flag is set and the type is a non-OTHER
				// group, the first child is returned, or "" when there is none.
				case INTEGER:
					if (this.staticFlag == true) {
						// Default value for 'NONE' inheretid values
						if (ReservedKeyword.NONE.getValue().equals(this.rule) == true) {
							return "";
						} else {
							return this.rule;
						}
					} else if (staticFlag == true && this.typeElement instanceof GroupItem && 
							ReservedKeyword.OTHER.getValue().equals(this.rule) == false) {
						@SuppressWarnings("unchecked")
						List initval = ((GroupItem)this.typeElement).getChildren();
						return (initval.size() == 0 ? "" : (String)initval.iterator().next());
					} else {
						return UmlMarkRegistry.defaultValueOf(this.metaclass);
					}

				// A non-static enumeration defaults to the mark's first literal, or to null when
				// the mark has no literals.
				case ENUMERATION:
					if (this.staticFlag == true) {
						return this.rule;
					} else if (staticFlag == true && this.typeElement instanceof GroupItem && 
							ReservedKeyword.OTHER.getValue().equals(this.rule) == false) {
						@SuppressWarnings("unchecked")
						List initval = ((GroupItem)this.typeElement).getChildren();
						return (initval.size() == 0 ? "" : (String)initval.iterator().next());
					} else {
						List<String> values = this.metaclass.getAllLiteralStrings();
						return (values == null || values.isEmpty()) ? null : this.metaclass.getAllLiteralStrings().get(0);
					}
					
				// Same as INTEGER, except that an empty group yields null instead of "".
				case INSTANCE:
				case STRING:
					if (this.staticFlag == true) {
						if (ReservedKeyword.NONE.getValue().equals(this.rule) == true) {
							return "";
						} else {
							return this.rule;
						}
					} else if (staticFlag == true && this.typeElement instanceof GroupItem && 
						ReservedKeyword.OTHER.getValue().equals(this.rule) == false) {
						@SuppressWarnings("unchecked")
						List initval = ((GroupItem)this.typeElement).getChildren();
						return (initval.size() == 0 ? null : (String)initval.iterator().next());
					} else {
						return UmlMarkRegistry.defaultValueOf(this.metaclass);
					}

				// Every text branch returns a TextValue, never null: the rule, the first group
				// child, or an empty TextValue.
				case TEXT:
					if (this.staticFlag == true) {
						if (ReservedKeyword.NONE.getValue().equals(this.rule) == true) {
							return new TextValue("");
						} else {
							return new TextValue(this.rule);
						}
					} else if (staticFlag == true && this.typeElement instanceof GroupItem && 
						ReservedKeyword.OTHER.getValue().equals(this.rule) == false) {
						@SuppressWarnings("unchecked")
						List initval = ((GroupItem)this.typeElement).getChildren();
						return (initval.size() == 0 ? new TextValue("") : new TextValue((String)initval.iterator().next()));					} else {
						return new TextValue("");
					}

				// A static rule splits into a list: "a, b ,c" gives [a, b, c], and NONE gives an
				// empty list. A rule ending in ANY is split and the ANY entry removed, so "x, "
				// plus the ANY text gives [x]. The remaining branches return a single String or
				// "", so callers must handle a List, a String or null.
				case MULTISTRING:
				case MULTIVALUE:
					if (this.staticFlag == true) {
						if (ReservedKeyword.NONE.getValue().equals(this.rule) == true) {
							return new ArrayList();
						} else {
							return splitList(this.rule);
						}
					} else if (this.rule.endsWith(ReservedKeyword.ANY.getValue()) == true) {
						List rv = splitList(this.rule);
						rv.remove(ReservedKeyword.ANY.getValue());
						return rv;
					} else if (staticFlag == true && this.typeElement instanceof GroupItem && 
							ReservedKeyword.OTHER.getValue().equals(this.rule) == false) {
						@SuppressWarnings("unchecked")
						List initval = ((GroupItem)this.typeElement).getChildren();
						return (initval.size() == 0 ? null : (String)initval.iterator().next());
					} else {
						return "";
					}

				default:
					return null;
				}
			} else {
				// Non-standard, non-static marks take their default from the UML stereotype
				// property that belongs to the parent and this mark. When that property is missing
				// or has no default, the first group literal is used, or null for other types.
				Property property = StereotypeCache.getProperty(getParent(), this.metaclass);
				Object value = property == null ? null : ModelElementAccess.getMarkValue(property, UmlMarkRegistry.defaultValueMark);
				if (value == null) {
					if (this.getTypeElement() instanceof GroupItem) {
						List values = getLiteralValues();
						if (values.isEmpty()) {
							return null;
						} else {
							return values.get(0);
						}
					} else {
						return null;
					} 
				} else {
					if (value instanceof OpaqueExpression) {
						// An opaque expression default is reduced to its first body text.
						value = ((OpaqueExpression)value).getBodies().get(0);
					}
					return value;
				}
			}
		}
	}
	
	/**
	 * Splits on commas and trims each part, keeping empty entries in between: "a,,b" gives [a, "",
	 * b]. String.split drops trailing empties, so "a,b," gives [a, b]. The list is mutable, which
	 * the ANY removal above relies on.
	 */
	private static List splitList(String text) {
		List list = new ArrayList();
		String[] splits = text.split(",");
		for (int i = 0; i < splits.length; i++) {
			list.add(splits[i].trim());
		}
		return list;
	}
	
	/**
	 * For KEY and RULE severities a static rule is the allowed value: multi-valued marks yield its
	 * comma-separated parts, composite marks yield nothing, and other marks yield the rule itself.
	 * Non-static rules list group children, enumeration literals or a ReservedType entry. Every
	 * other severity yields enumeration literals or a ReservedType entry.
	 */
	public List getAllowedValues() {
		List values = new ArrayList();
		MarkKind mark = this.getMetaclass();
		MarkType type = mark.getType();
		Severity severity = this.getSeverity();
		if (Severity.KEY.equals(severity) || Severity.RULE.equals(severity)) {
			// Return the rule
			if (isStatic() == true) {
				if (MarkType.MULTIVALUE.equals(type) || MarkType.MULTISTRING.equals(type)) {
					String spet = this.getRule();
					if (spet instanceof String) {
						String[] splits = spet.split(",");
						for (String word : splits) {
							values.add(word.trim());
						}
						return values;
					}
				} else if (MarkType.COMPOSITE.equals(type) == false) {
					values.add(this.getRule());
				}
			} else {
				if (this.getTypeElement() instanceof GroupItem) {
					GroupItem group = (GroupItem)this.getTypeElement();
					// With OTHER on an enumeration, the allowed values are the mark's literals
					// minus the group's children: literals [A, B, C] and group [B] give [A, C].
					if (this.hasValueKind(ReservedKeyword.OTHER)) {
						if (MarkType.ENUMERATION.equals(type)) {
							values.addAll(mark.getAllLiteralStrings());
							for (String literal : ((List<String>)group.getChildren())) {
								values.remove(literal);
							}
						} else {
							values.add(new ReservedType());
						}
					} else {
						values.addAll(group.getChildren());
					}
				} else {
					if (MarkType.ENUMERATION.equals(type)) {
						values.addAll(mark.getAllLiteralStrings());
					} else {
						if (this.hasValueKind(ReservedKeyword.OTHER)) {
							values.add(new ReservedType());
						} else {
							values.add(new ReservedType());
						}
					}	
				}
			}
		} else {
			if (MarkType.ENUMERATION.equals(type)) {
				values.addAll(mark.getAllLiteralStrings());
			} else if (this.hasValueKind(ReservedKeyword.OTHER)) {
				values.add(new ReservedType());
			} else {
				values.add(new ReservedType());
			}
		}
		return values;
	}
	
	/**
	 * Types other than MetaClass accept any metaclass. Otherwise the branch is chosen by comparing
	 * the stored default value with the keywords. SOME and INSTANCE require a non-private ancestor
	 * of the type, OTHER requires the opposite, and ANY accepts everything. Any other default
	 * requires the metaclass to be the type or one of its ancestors.
	 */
	public boolean allows(MetaClass metaclass) {
		this.getTypeElement();
		if (this.typeElement instanceof MetaClass) {
			MetaClass parent = (MetaClass)this.typeElement;
			if (ReservedKeyword.SOME.equals(this.defaultValue)) {
				return parent.getNonPrivateAncestors().contains(metaclass);
			} else if (ReservedKeyword.INSTANCE.equals(this.defaultValue)) {
				return parent.getNonPrivateAncestors().contains(metaclass);
			} else if (ReservedKeyword.OTHER.equals(this.defaultValue)) {
				return parent.getNonPrivateAncestors().contains(metaclass) == false;
			} else if (ReservedKeyword.ANY.equals(this.defaultValue)) {
				return true;
			} else {
				return parent.getAncestorsAndSelf().contains(metaclass);
			}
		} else {
			return true;
		}
	}

	/**
	 * Null and empty defaults are valid, and so is a default that holds either marker. Only
	 * defaults without markers reach the checks below.
	 */
	private boolean isDefaultValid() {
		// The default is compared as display text, so model element defaults are checked by their
		// string form.
		String defaultValue = ModelElementAccess.toDisplayString(this.defaultValue);
		if (defaultValue == null || "".equals(defaultValue)) {
			return true;
		} else if (defaultValue.indexOf(ReservedKeyword.PARENT_PREFIX.getValue()) != -1 ||
			defaultValue.indexOf(ReservedKeyword.THIS_PREFIX.getValue()) != -1) {
			return true;
		} else if (this.hasValueKind(ReservedKeyword.NONE)) {
			return false;
		} else if (this.typeElement instanceof MetaClass) {
			return true;
		} else if (this.typeElement instanceof GroupItem) {
			GroupItem element = (GroupItem)this.typeElement;
			if (this.hasValueKind(ReservedKeyword.OTHER)) {
				return element.getChildren().contains(defaultValue) == false;
			} else if (this.hasValueKind(ReservedKeyword.SOME)) {
				return element.getChildren().contains(defaultValue) == true;
			} else if (this.hasValueKind(ReservedKeyword.INSTANCE)) {
				return element.getChildren().contains(defaultValue) == true;
			} else {
				return true;
			}
		} else if (this.hasValueKind(ReservedKeyword.SOME) || 
				this.hasValueKind(ReservedKeyword.ANY)) {
			return true;
		} else if (this.hasValueKind(ReservedKeyword.MANY)) {
			return true;
		} else if (this.hasValueKind(ReservedKeyword.MANY)) {
			return true;
		} else if (this.staticFlag) {
			return this.rule.equals(defaultValue);
		} else {
			// The default is matched against the rule as a regular expression only when the rule
			// holds both markers; otherwise any default passes.
			if (this.rule.indexOf(ReservedKeyword.PARENT_PREFIX.getValue()) != -1 &&
				this.rule.indexOf(ReservedKeyword.THIS_PREFIX.getValue()) != -1) {
			
				return defaultValue.matches(this.rule);
			} else {
				return true;
			}
		}
	}
	
	//
	//  HELPER: PROPERTY RULE ANALYSIS methods
	//
	private static boolean containsRegexMeta(String value) {
		// Returns true for empty text and for the NONE text. Text with a marker is decided by the
		// text around that marker. Other keywords and text ending in the ANY text give false. Any
		// other text gives the negation of isPlainValue, so plain text such as abc gives true.
		if (value == null) {
			return false;
		} else if ("".equals(value) == true) {
			// no rule specified
			return true;
		} else if (ReservedKeyword.NONE.getValue().equals(value) == true) {
			// none value
			return true;
		} else if (value.indexOf(ReservedKeyword.PARENT_PREFIX.getValue()) >= 0) {
			return hasPlainAround(value, ReservedKeyword.PARENT_PREFIX.getValue());
		} else if (value.indexOf(ReservedKeyword.THIS_PREFIX.getValue()) >= 0) {
			return hasPlainAround(value, ReservedKeyword.THIS_PREFIX.getValue());
		} else if (ReservedKeyword.isKeyword(value)) {
			// Handle all other keywords than present
			return false;
		} else if (value != null && value.trim().endsWith(ReservedKeyword.ANY.getValue())) {
			return false;
		} else {
			return !isPlainValue(value);
		}
	}
	
	/**
	 * True when either prefix text occurs anywhere in the value.
	 */
	private static boolean containsMarker(String value) {
		if (value.indexOf(ReservedKeyword.PARENT_PREFIX.getValue()) >=0 ||
			value.indexOf(ReservedKeyword.THIS_PREFIX.getValue()) >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true when a character from the regex set appears after position 0 without a
	 * backslash before it: a.b gives true, a\.b gives false, and .ab gives false because position
	 * 0 is never checked.
	 */
	private static boolean isPlainValue(String value) {
		// make sure there are no uneescaped instances of regex coding bytes
		int length = value.length();
		for (int i = 0; i < length; i++) {			
			if ("[]().+^*?|{}".indexOf(value.charAt(i)) != -1) {
				if (i > 0 && value.charAt(i-1) != '\\') {
					return true;
				}
			}
		}
		for (int i = 0; i < length; i++) {
			if (i < value.length() && value.charAt(i) == '\\') {
				if ("[]().+^*?|{}".indexOf(value.charAt(i)) != -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks the text before and after the marker; a true result keeps the metaproperty static.
	 */
	private static boolean hasPlainAround(String rule, String mark) {
		// Before text runs up to the first marker, and after text starts just past the first "}"
		// that follows it: for x, a prefix, N, "}", y, these are x and y.
		int index = rule.indexOf(mark);
		if (index < 0) {
			return false;
		} else {
			String beforeText = rule.substring(0, index);
			String afterText = rule.substring(index, rule.length());
			afterText = afterText.substring(afterText.indexOf("}") + 1, afterText.length());
			if (MetaProperty.containsRegexMeta(beforeText) && MetaProperty.containsRegexMeta(afterText)) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	@Override
	public void validate() {
		// Checks run in order and the first failure throws a ConstraintViolation. The metaclass
		// checks must come first, because later steps call getType on it.
		if (this.metaclass == null ) {
			throw new ConstraintViolation(this, "No name in the '" + this.getName() + "' property definition ", "The metaclass attribute does not have a name");
		}
		if (MarkKind.UNKNOWN_MARK.equals(this.metaclass)) {
			throw new ConstraintViolation(this, "Invalid name of the '" + this.getName() + "' property definition ", "The metaclass attribute does not have a name that represents a built-in UML property or follow the syntax for a stereotype-defined property"); 
		}
		if (this.getSeverity() == null) {
			throw new ConstraintViolation(this, "No severity specified for the '" + this.getName() + "' property definition ", "The metaclass attribute does not have a stereotype from the MMA-profile that indicates the severity of the corresponding rule"); 
		}
		if (this.typeElement == null) {
			throw new ConstraintViolation(this, "Invalid type specified for the '" + this.getName() + "' property definition", "The metaclass attribute does not have a type or has a type that is not a valid type within a metamodel");
		}
		MarkType type = this.metaclass.getType();
		// Item, multi-item and composite marks may have an empty rule; every other mark type needs
		// a non-empty rule.
		if (MarkType.ITEM.equals(type) == false && MarkType.MULTI_ITEM.equals(type) == false && 
			MarkType.COMPOSITE.equals(type) == false) {
			if (this.rule == null || "".equals(this.rule)) {
				throw new ConstraintViolation(this, "No rule specified for the '" + this.getName() + "' property definition ", "The metaclass attribute has an invalid or empty default value");			
			}
		}
		if (isDefaultValid() == false) {
			throw new ConstraintViolation(this, "Invalid property default value definition for the '" + this.getName() + "' property", "The provided property default value definition is not valid according to the property definition");
		}
	}
	
	/**
	 * Uses the usual 31 multiplier, with 1231 and 1237 for booleans. It includes unresolved,
	 * openMark and closeMark, which markFor sets, so the hash computed before the first markFor
	 * call differs from the one computed after it.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((defaultValue == null) ? 0 : defaultValue.hashCode());
		result = prime * result + (unresolved ? 1231 : 1237);
		result = prime * result + (fixedFlag ? 1231 : 1237);
		result = prime * result + (isOrdered ? 1231 : 1237);
		result = prime * result + (staticFlag ? 1231 : 1237);
		result = prime * result + (isUnique ? 1231 : 1237);
		result = prime * result
				+ ((valueKind == null) ? 0 : valueKind.hashCode());
		result = prime * result + ((metaclass == null) ? 0 : metaclass.hashCode());
		result = prime * result
				+ ((closeMark == null) ? 0 : closeMark.hashCode());
		result = prime * result + ((rule == null) ? 0 : rule.hashCode());
		result = prime * result
				+ ((rulePattern == null) ? 0 : rulePattern.hashCode());
		result = prime * result
				+ ((openMark == null) ? 0 : openMark.hashCode());
		result = prime * result
				+ ((typeElement == null) ? 0 : typeElement.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class and compares the same fields as hashCode; state held by the
	 * superclass, such as name, bounds and parent, is not compared here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MetaProperty other = (MetaProperty) obj;
		if (defaultValue == null) {
			if (other.defaultValue != null)
				return false;
		} else if (!defaultValue.equals(other.defaultValue))
			return false;
		if (unresolved != other.unresolved)
			return false;
		if (fixedFlag != other.fixedFlag)
			return false;
		if (isOrdered != other.isOrdered)
			return false;
		if (staticFlag != other.staticFlag)
			return false;
		if (isUnique != other.isUnique)
			return false;
		if (valueKind == null) {
			if (other.valueKind != null)
				return false;
		} else if (!valueKind.equals(other.valueKind))
			return false;
		if (metaclass == null) {
			if (other.metaclass != null)
				return false;
		} else if (!metaclass.equals(other.metaclass))
			return false;
		if (closeMark == null) {
			if (other.closeMark != null)
				return false;
		} else if (!closeMark.equals(other.closeMark))
			return false;
		if (rule == null) {
			if (other.rule != null)
				return false;
		} else if (!rule.equals(other.rule))
			return false;
		if (rulePattern == null) {
			if (other.rulePattern != null)
				return false;
		} else if (!rulePattern.equals(other.rulePattern))
			return false;
		if (openMark == null) {
			if (other.openMark != null)
				return false;
		} else if (!openMark.equals(other.openMark))
			return false;
		if (typeElement == null) {
			if (other.typeElement != null)
				return false;
		} else if (!typeElement.equals(other.typeElement))
			return false;
		return true;
	}
	
}
