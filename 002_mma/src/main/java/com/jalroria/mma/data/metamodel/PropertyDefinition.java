package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.definition.Metaclass;

import com.jalroria.mma.util.TextUtil;
import com.jalroria.mma.business.modelrules.PropertyLookup;
import com.jalroria.mma.data.common.CommonMarkIds;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.ElementAccess;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.MarkKinds;
import com.jalroria.mma.data.modelaccess.StringValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;

/**
 * A PropertyDefinition is a complete definition of a property in a metamodel.
 * It is a type of Mark Definition (AbstractEnd).
 */

public class PropertyDefinition extends AbstractEnd {

	private final MarkKind markKind;
	private final ItemValue owner2;
	private final String defaultValue;
	private final String label; // Allow label to replace mark name

	//cached flags - might want to combine these 
	private final boolean isLiteral;
	private final boolean isOptional;
	private final boolean isMultiValued;
	private final boolean isDerived;

	private final Object sourceElement;
	private final CommonMarkIds defaultKind;

	private MarkKind prefixMark = null;
	private MarkKind suffixMark = null;

	private boolean needsInit = true;

	/**
	 * Reverse lookup from a mark id's text to the id. Only these six ids can become a defaultKind.
	 */
	private static Map kindsByValue = new HashMap();
	static {
		kindsByValue.put(CommonMarkIds.ALL.getValue(), CommonMarkIds.ALL);
		kindsByValue.put(CommonMarkIds.SOME.getValue(), CommonMarkIds.SOME);
		kindsByValue.put(CommonMarkIds.EMPTY.getValue(), CommonMarkIds.EMPTY);
		kindsByValue.put(CommonMarkIds.EXPRESSION.getValue(), CommonMarkIds.EXPRESSION);
		kindsByValue.put(CommonMarkIds.EXISTING.getValue(), CommonMarkIds.EXISTING);
		kindsByValue.put(CommonMarkIds.NO_VALUE.getValue(), CommonMarkIds.NO_VALUE);
	}

	// iff one set contains the other then the contents are the same (assuming
	// neither are null)
	private boolean contentEquals( Object an, Object another ) {
		if ( an instanceof Collection && another instanceof Collection ) {
			if ( ( ( Collection )an ).containsAll( ( Collection )another )
					&& ( ( Collection )another ).containsAll( ( ( Collection )an ) ) )
				return true;
			else
				return false;
		} else {
			if ( an != null )
				return an.equals( another );
			else if ( another == null )
				return true;
			else
				return false;
		}
	}

	/**
	 * 
	 * @param parent -
	 *            the namespace associated with this metamodel item
	 * @param o -
	 *            the item that owns the property
	 * @param markKind -
	 *            the name of the property
	 * @param name -
	 *            the name associated with this metamodel item
	 * @param identifier -
	 *            a unique string identifier for this item
	 * @param defaultValue -
	 *            the default value of the property, either a literal, or rule
	 *            on literals to determine default value
	 * 
	 * @param label
	 *            an label (if any) to replace the mark name
	 * @param minimumOccurances -
	 *            minimum allowed occurances of the property
	 * @param maximumOccurances -
	 *            maximum allowed occurances of the property
	 */
	public PropertyDefinition( Metaclass parent, Metaclass scope, ItemValue o, MarkKind markKind, Severity severity,
			String name, String identifier, String defaultValue, String label, int minimumOccurances,
			int maximumOccurances, boolean isMultiValued, boolean isDerived, Object ruleElem ) {
		// The owner is passed to the superclass only when it is a Metaclass; other owners are kept
		// only in owner2.
		super( name, identifier, parent, scope, ( o instanceof Metaclass ) ? ( Metaclass )o : null, severity,
				minimumOccurances, maximumOccurances );

		this.owner2 = o;
		this.markKind = markKind;

		// With no default, a Metaclass or Relation owner makes the property required with a SOME
		// default; any other owner gets an optional, empty literal default.
		if ( defaultValue == null ) {
			if ( o instanceof Metaclass || o instanceof Relation ) {
				isOptional = false;
				this.isLiteral = false;
				defaultKind = CommonMarkIds.SOME;
				this.defaultValue = CommonMarkIds.SOME.getValue();
			} else {
				isOptional = true;
				this.isLiteral = true;
				this.defaultValue = "";
				defaultKind = null;
			}
		} else {
			String theDefault = defaultValue.trim();
			// The kind lookup uses the untrimmed text, so a kind is recognized only on an exact
			// match with no surrounding spaces; the trimmed copy is what gets stored.
			defaultKind = ( CommonMarkIds )kindsByValue.get( defaultValue );
			if ( "".equals( defaultValue ) ) {
				isOptional = true;
				this.isLiteral = true;
			} else if ( defaultKind != null ) {
				//Have a a property def kind
				if ( CommonMarkIds.EMPTY.equals( defaultKind ) ) {
					isOptional = true;
					this.isLiteral = true;
				} else if ( CommonMarkIds.NO_VALUE.equals( defaultKind ) ) {
					isOptional = false;
					this.isLiteral = false;
				} else if ( CommonMarkIds.EXISTING.equals( defaultKind ) ) {
					isOptional = false;
					this.isLiteral = false;
				} else if ( CommonMarkIds.EXPRESSION.equals( defaultKind ) ) {
					isOptional = false;
					this.isLiteral = false;
				} else if ( CommonMarkIds.NONE.equals( defaultKind ) ) {
					isOptional = true;
					this.isLiteral = true;
				} else if ( CommonMarkIds.SOME.equals( defaultKind ) ) {
					// a single enumeration literal becomes the literal default
					if ( owner2 instanceof Enumeration2 && ( ( Enumeration2 )owner2 ).getLiterals().size() == 1 ) {
						this.isLiteral = true;
						isOptional = true;
						theDefault = ( String )( ( Enumeration2 )owner2 ).getLiterals().get( 0 );
						}else {
						isLiteral = false;
						isOptional = false;
					}
				}else{ // unrecognized kind
					// ALL reaches this branch: it is a recognized kind but makes the property
					// required and not literal.
					isLiteral = false;
					isOptional = false;
				}
			} else if ( isQuoted( defaultValue ) ) {
				// A single-quoted default such as 'red' is stored as red and is an optional
				// literal; a lone quote character is not treated as quoted.
				theDefault = stripQuotes( theDefault );
				isOptional = true;
				this.isLiteral = true;
			} else if ( hasMarkers( defaultValue ) ) {
				isOptional = false;
				if ( defaultValue.indexOf( CommonMarkIds.SUFFIX_MARK.getValue() ) >= 0 ) {
					isLiteral = isWrappedBy( defaultValue, CommonMarkIds.SUFFIX_MARK.getValue() );
				} else {
					if ( defaultValue.indexOf( CommonMarkIds.PREFIX_MARK.getValue() ) >= 0 ) {
						isLiteral = isWrappedBy( defaultValue, CommonMarkIds.PREFIX_MARK.getValue() );
					} else {
						isLiteral = true;
						}
				}
			} else if ( hasRegexMetachars( defaultValue ) ) {
				//it has some regex metachars
				isLiteral = false;
				isOptional = false;
			} else if ( isPlainLiteral( defaultValue ) ) {
				// property is not required, default if not present is literal
				isLiteral = true;
				isOptional = true;
			} else {
				isLiteral = false;
				isOptional = false;
			}
			// Holds the trimmed text, the quote-stripped text or the single enumeration literal,
			// depending on the branch taken above.
			this.defaultValue = theDefault;
		}

		this.isMultiValued = isMultiValued;
		this.isDerived = isDerived;
		this.sourceElement = ruleElem;
		// A blank label becomes null so that callers fall back to the mark name.
		if ( label == null ) {
			this.label = null;
		} else {
			String txt = TextUtil.trim( label );
			if ( "".equals( txt ) ) {
				this.label = null;
			} else {
				this.label = txt;
			}
		}
	}

	/**
	 * @return the item that owns this property definition
	 */
	public ItemValue getOwner2() {
		return owner2;
	}

	/**
	 * @return the defaultValue
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return the associated Mark Kind associated with this Property Definition
	 */
	public MarkKind getMarkKind() {
		return markKind;
	}

	/**
	 * This flag indicates whether the value is supposed to be a literal,
	 * instead of a rule or computation It is true if the rule definition is a
	 * constant that should appear in the mark
	 * 
	 * @return the isLiteral
	 */
	public boolean isLiteral() {
		return isLiteral;
	}

	/**
	 * @return the isOptional
	 */
	public boolean isOptional() {
		return isOptional;
	}

	/**
	 * Whether the number of values this property has can be multiple.
	 * 
	 * @return the isMultiValued
	 */
	public boolean isMultiValued() {
		return isMultiValued;
	}

	/**
	 * @return the isDerived
	 */
	public boolean isDerived() {
		return isDerived;
	}

	public MarkKind findMarkKind( CommonMarkIds mark ) {
		// Both marks are resolved together on the first call and cached; later calls never resolve
		// them again.
		if ( needsInit ) {
			prefixMark = resolveMarkKind( CommonMarkIds.PREFIX_MARK );
			suffixMark = resolveMarkKind( CommonMarkIds.SUFFIX_MARK );
			needsInit = false;
		}
		if ( CommonMarkIds.PREFIX_MARK.equals( mark ) ) {
			return prefixMark;
		} else if ( CommonMarkIds.SUFFIX_MARK.equals( mark ) ) {
			return suffixMark;
		} else {
			// Only PREFIX_MARK and SUFFIX_MARK have cached kinds; any other id gives null.
			return null;
		}
	}

	private static String stripQuotes( String val ) {
		if ( val == null ) {
			return null;
		}
		if ( val.startsWith( "\'" ) && val.endsWith( "\'" ) && val.length() > 1 ) {
			return val.substring( 1, val.length() - 1 );
		} else {
			return val;
		}
	}

	private static boolean isQuoted( String val ) {
		return ( val.startsWith( "\'" ) && val.endsWith( "\'" ) && val.length() > 1 );
	}

	private MarkKind resolveMarkKind( CommonMarkIds mark ) {

		String val = defaultValue;

		// A null default fails this test, so no mark kind is resolved.
		if ( val instanceof String ) {
			String str = val;

			// The default must start with the marker text, and its first "}" must be the last
			// character. For example, marker text followed by "Name}" looks up "Name"; a value
			// holding a second "}" resolves to nothing.
			if ( str.startsWith( mark.getValue() ) && ( str.indexOf( "}" ) + 1 == str.length() ) ) {
				String suffix = str.substring( mark.getValue().length(), str.length() - 1 );
				return getTarget().getPackage().lookup( null, suffix );
			}
		}
		return null;
	}

	/**
	 * Returns whether the default value of this property definition contains
	 * the value of the given Mark Id.
	 */
	public boolean containsValue( CommonMarkIds value ) {
		String val = defaultValue;
		boolean b = false;
		if ( val instanceof String ) {
			// This is a substring match anywhere in the default; a null default gives false.
			int index = val.indexOf( value.getValue() );
			if ( index > -1 ) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * @return whether the default value is of the given kind
	 */
	public boolean isDefaultKind( CommonMarkIds value ) {
		// Only defaults recognized through kindsByValue have a kind; literals and patterns never
		// match.
		if ( defaultKind != null && defaultKind.equals( value ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Allow property displays to know whether this property is built in or not
	 * 
	 * @return whether this property definition is built-in
	 */
	public boolean isBuiltIn() {
		// Enumeration and Metaclass owners are always built in. A content-type owner is built in
		// only if it is STANDARD or BUILT_IN, or if its mark type is boolean or enumeration.
		if ( getOwner2() instanceof Enumeration2 ) {
			return true;
		} else if ( getOwner2() instanceof ContentType ) {
			if ( ContentType.STANDARD.equals( ( ContentType )getOwner2() ) ) {
				return true;
			} else if ( ContentType.BUILT_IN.equals( ( ContentType )getOwner2() ) ) {
				return true;
			} else if ( MarkType.BOOLEAN.equals( getMarkKind().getType() ) ||
					MarkType.ENUMERATION.equals( getMarkKind().getType() ) ) {
				//TODO be more precise?
				return true;
			} else {
				//have a content type
				return false;
			}
		} else if ( getOwner2() instanceof Metaclass ) {
			return true;
		} else {
			//have a property
			return false;
		}
	}

	/**
	 * Determine the basic default literals owned by this property, for example
	 * a list of enumeration values
	 * 
	 * @return -
	 *         the literals of the owning enumeration, or an empty list
	 */
	public List getEnumValues() {
		// A new list on every call, so callers may change it.
		List list = new ArrayList();
		if ( this.owner2 instanceof Enumeration2 ) {
			list.addAll( ( ( Enumeration2 )getOwner2() ).getLiterals() );
		}
		return list;
	}


	/**
	 * @return the default value of this property
	 */
	public Object computeDefault( boolean prefer ) {
		// Precedence: the rule element wins, then the literal or standard-mark default by mark
		// type, then the default stored on the UML property.
		if ( sourceElement != null ) {
			if ( sourceElement instanceof EModelElement ) {
				ItemKind kind = ModelElementAccess.getItemKind( ( EModelElement )sourceElement );
				// Unhandled elements are reduced to their value string; any other element is
				// returned as is.
				if ( ItemKind.UNHANDLED_ITEM.equals( kind ) ) {
					return ElementAccess.getValueString( sourceElement );
				} else {
					return sourceElement;
					}
			} else {
				return sourceElement;
				}
		} else if ( markKind.isStandard() || isLiteral ) {
			// The result type depends on the mark type: String, Boolean, List or StringValue.
			// Types with no case here fall through to null.
			switch ( markKind.getType() ) {
				case INTEGER:
					if ( isLiteral ) {
						if ( CommonMarkIds.EMPTY.getValue().equals( defaultValue ) ) {
							return "";
						} else {
							return defaultValue;
						}
					} else {
						//Only return first in list of enumerated values                    	
						if ( prefer && owner2 instanceof Enumeration2 &&
								!CommonMarkIds.NO_VALUE.getValue().equals( defaultValue ) ) {
							List lits = ( ( Enumeration2 )owner2 ).getLiterals();
							// An empty enumeration gives "" here, null for the multi and string
							// cases, and an empty StringValue for text.
							if ( lits.size() == 0 ) {
								return "";
							} else {
								return ( String )lits.iterator().next();
							}
						}
					}
					return MarkKinds.getDefault( markKind );

				case BOOLEAN:
					//TODO Does prefer need to be used here??
					if ( defaultValue.equals( Boolean.toString( true ) ) ) {
						return Boolean.valueOf( true );
					} else if ( defaultValue.equals( Boolean.toString( false ) ) ) {
						return Boolean.valueOf( false );
					} else {
						return MarkKinds.getDefault( markKind );
						}
				case ENUMERATION:
					if ( isLiteral ) {
						return defaultValue;
					} else {
						//Only return first in list of enumerated values
						if ( prefer && owner2 instanceof Enumeration2 &&
								!CommonMarkIds.NO_VALUE.getValue().equals( defaultValue ) ) {
							List lits = ( ( Enumeration2 )owner2 ).getLiterals();
							if ( lits.size() == 0 ) {
								return "";
							} else {
								return ( String )lits.iterator().next();
							}
						}
					}
					// The fallback is the mark kind's first literal, or null when it has none.
					List<String> enums = markKind.getAllLiteralStrings();
					if ( enums == null || enums.isEmpty() ) {
						return null;
					} else {
						return markKind.getAllLiteralStrings().get( 0 );
					}

				case MULTIVALUE:
				case MULTISTRING:
					if ( isLiteral ) {
						if ( CommonMarkIds.EMPTY.getValue().equals( defaultValue ) ) {
							return new ArrayList(); //TODO check this
						} else {
							return defaultValue;
							}
					} else {
						// A default ending with the ALL text is split into a list with the ALL
						// token removed.
						if ( defaultValue.endsWith( CommonMarkIds.ALL.getValue() ) ) {
							List strings = TextUtil.split( defaultValue );
							strings.remove( CommonMarkIds.ALL.getValue() );
							return strings;
						} else {
							if ( prefer && owner2 instanceof Enumeration2 &&
									!CommonMarkIds.NO_VALUE.getValue().equals( defaultValue ) ) {
								Enumeration2 enum2 = ( Enumeration2 )owner2;
								List lits = enum2.getLiterals();
								if ( lits.size() == 0 ) {
									return null;
								} else {
									return ( String )lits.iterator().next();
								}
							}
						}
					}
					//TODO then how do you set the default value??
					return "";

				case STRING:
				case INSTANCE:
					if ( isLiteral ) {
						if ( CommonMarkIds.EMPTY.getValue().equals( defaultValue ) ) {
							return "";
						} else {
							return defaultValue;
							}
					} else {
						//Only return first in list of enumerated values                    	
						if ( prefer && owner2 instanceof Enumeration2 &&
								!CommonMarkIds.NO_VALUE.getValue().equals( defaultValue ) ) {
							List lits = ( ( Enumeration2 )owner2 ).getLiterals();
							if ( lits.size() == 0 ) {
								return null;
							} else {
								return ( String )lits.iterator().next();
							}
						}
					}
					return MarkKinds.getDefault( markKind );

				case TEXT:
					if ( isLiteral ) {
						if ( CommonMarkIds.EMPTY.getValue().equals( defaultValue ) ) {
							return new StringValue( "" );
						} else {
							return new StringValue( defaultValue );
							}
					} else {
						//Only return first in list of enumerated values                    	
						if ( prefer && owner2 instanceof Enumeration2 &&
								!CommonMarkIds.NO_VALUE.getValue().equals( defaultValue ) ) {
							List lits = ( ( Enumeration2 )owner2 ).getLiterals();
							if ( lits.size() == 0 ) {
								return new StringValue( "" );
							} else {
								return new StringValue( ( String )lits.iterator().next() );
								}
						}
					}
					return new StringValue( "" );
			}
		} else {
			//have a non-simple thing
			Property prop = PropertyLookup.findProperty( getTarget(), markKind );
			Object defElem = null;
			if ( prop != null ) {
				defElem = ElementAccess.getValue( prop, MarkKinds.DEFAULT_VALUE );
			}
			// When the UML property gives no default, an enumeration owner supplies its first
			// literal.
			if ( defElem == null && getOwner2() instanceof Enumeration2 ) {
				List list = getEnumValues();
				if ( list.isEmpty() ) {
					return null;
				} else {
					return list.get( 0 );
				}

			} else if ( defElem instanceof OpaqueExpression ) {
				// Only the first body of the expression is used.
				return ( ( OpaqueExpression )defElem ).getBodies().get( 0 );
			} else {
				return defElem;
			}
		}
		return null;
	}


	/**
	 * @return the values allowed by this property
	 *         Should not allow for inheritance stuff
	 */
	public List getAllowedValues() {
		List values = new ArrayList();

		MarkKind markKind = getMarkKind();
		MarkType markType = markKind.getType();

		Severity severity = getSeverity();

		//First get the default or owner related values      
		if ( isLiteral() ) {
			// if ruleKind is literal everything is pretty much defined
			//PART 1 FROM LITERALS
			if ( MarkType.MULTIVALUE.equals( markType ) || MarkType.MULTISTRING.equals( markType ) ) {
				Object defaultValue = getDefaultValue();
				if ( defaultValue instanceof String ) {
					values.add( ( String )defaultValue );
				}
			} else if ( MarkType.COMPOSITE.equals( markType ) ) {
				//Leave the list empty
			} else {
				String defValue = getDefaultValue();
				values.add( defValue );
			}
		} else if ( getOwner2() instanceof Enumeration2 ) {
			//PART 1 FROM Enumeration			
			Enumeration2 enumHolder = ( ( Enumeration2 )getOwner2() );

			if ( isDefaultKind( CommonMarkIds.NO_VALUE ) ) {
				// There is no possible value that is in the metamodel
				// so all values are possible.				
				// This is a special case so that everyone knows this has
				// been chosen intentionally
				if ( MarkType.ENUMERATION.equals( markType ) ) {
					// Every literal of the mark kind is allowed except those the owning
					// enumeration reserves.
					values.addAll( markKind.getAllLiteralStrings() );
					//Remove those reserved by the owning enumeration
					for ( String s : ( List<String> )enumHolder.getLiterals() ) {
						values.remove( s );
					}
				} else {
					//Its not all of them else it would be marked as optional
					values.add( placeholder );
				}
			} else if ( !getSeverity().isRequired() ) {
				// Optional - Could do with out it                
				//The other possible values are the ones from the enumeration				   
				if ( MarkType.ENUMERATION.equals( markType ) ) {
					//allow for all of the allowed enumerations				
					values.addAll( markKind.getAllLiteralStrings() );
				} else {
					values.addAll( enumHolder.getLiterals() );
					values.add( placeholder );
				}
			} else {
				// This property is required 
				// so there are as many possible
				// values as are in the enumeration 
				values.addAll( enumHolder.getLiterals() );
			}
		} else {
			//PART 1 FROM MARK
			if ( MarkType.ENUMERATION.equals( markType ) ) {
				//allow for all of the allowed enumerations
				values.addAll( markKind.getAllLiteralStrings() );
			} else {
				if ( isDefaultKind( CommonMarkIds.NO_VALUE ) ) {
					values.add( placeholder );
				} else {
					values.add( placeholder );
					}
			}
		}

		//Now work with that
		if ( Severity.ERROR.equals( severity ) || Severity.FATAL.equals( severity ) ) {
			//All others are not allowed.
			if ( MarkType.ENUMERATION.equals( markType ) ) {
				//Means that it will be one of the enumerations
				values.clear();
				values.addAll( markKind.getAllLiteralStrings() );
			} else {
				//Its not enumeration, so set it up
				if ( !values.contains( placeholder ) ) {
					values.add( placeholder );
				}
			}

			//Do not remove things since others may be in the component somehow.
		} else if ( isDefaultKind( CommonMarkIds.ALL ) ) {
			//All others are allowed.				
			values.add( placeholder );
		}

		return values;
	}

	/**
	 * @param o
	 * @return whether this property definition can be applied to the provided
	 *         item. It is always applicable unless the owner is an item, in
	 *         which case it depends on the owner's owned or inherited items
	 */
	public boolean appliesTo( Metaclass o ) {

		ItemValue owner = getOwner2();

		// Only a Metaclass owner restricts where the definition applies; every other owner applies
		// to any item.
		if ( owner instanceof Metaclass ) {

			Metaclass ownerItem = ( Metaclass )owner;

			if ( CommonMarkIds.SOME.equals( defaultKind ) ) {
				return ownerItem.getOwnedItems().contains( o );
			} else if ( CommonMarkIds.EXISTING.equals( defaultKind ) ) {
				return ownerItem.getOwnedItems().contains( o );
			} else if ( CommonMarkIds.NO_VALUE.equals( defaultKind ) ) {
				return !ownerItem.getOwnedItems().contains( o );
			} else if ( CommonMarkIds.ALL.equals( defaultKind ) ) {
				return true;
			} else {
				//Do it the more expensive way
				Collection items = ownerItem.getInheritedItems();
				return items.contains( o );
			}
		} else {
			return true;
		}
	}

	private boolean isDefaultValid() {
		// The check reads the rule element's value, not the stored default.
		String defVal = ElementAccess.getValueString( sourceElement );
		if ( defVal == null || "".equals( defVal ) ) {
			return true;
		}

		// only values holding neither marker are checked further
		if ( defVal.indexOf( CommonMarkIds.SUFFIX_MARK.getValue() ) != -1 || defVal.indexOf( CommonMarkIds.PREFIX_MARK.getValue() ) != -1 ) {
			return true;
		}

		// An EMPTY kind rules out a value that holds no marker.
		if ( isDefaultKind( CommonMarkIds.EMPTY ) ) {
			return false;
		}

		ItemValue owner = owner2;
		if ( owner instanceof Metaclass ) {
			// Its always valid if its a property that will be inherited
			return true;
		} else if ( owner instanceof Enumeration2 ) {
			Enumeration2 enumeration = ( Enumeration2 )owner;
			if ( isDefaultKind( CommonMarkIds.NO_VALUE ) ) {
				//If the definition enum does not contain it, its valid
				return !enumeration.getLiterals().contains( defVal );
			} else if ( isDefaultKind( CommonMarkIds.SOME ) ) {
				//If the definition enum contains it, its valid
				return enumeration.getLiterals().contains( defVal );
			} else if ( isDefaultKind( CommonMarkIds.EXISTING ) ) {
				//If the enumeration contains it, its valid				
				return enumeration.getLiterals().contains( defVal );
			}
			return true;
		} else if ( isDefaultKind( CommonMarkIds.SOME ) || isDefaultKind( CommonMarkIds.ALL ) ) {
			return true; //just allow it since it will need to match
		} else if ( isDefaultKind( CommonMarkIds.EXPRESSION ) ) {
			//Really can not determine, but should be fine			
			return true; //just allow it since it will need to match
		} else if ( isDefaultKind( CommonMarkIds.EXPRESSION ) ) {
			//Really can not determine, but should be fine			
			return true; //just allow it since it will need to match
		} else if ( isLiteral ) {
			// A literal must equal the stored default exactly.
			return defaultValue.equals( defVal ); //should match
		} else {
			if ( defaultValue.indexOf( CommonMarkIds.SUFFIX_MARK.getValue() ) != -1 && defaultValue.indexOf( CommonMarkIds.PREFIX_MARK.getValue() ) != -1 ) {
				//Try to parse it against regex (kills if invalid regex)
				return defVal.matches( defaultValue );
			} else {
				return true;
			}
		}
	}

	/**
	 * @param val
	 * @return whether the given value is a plain literal, or an empty
	 *         string
	 */
	private static boolean isPlainLiteral( String val ) {
		// Empty text and the EMPTY mark text count as plain literals; reserved ids and text ending
		// with the ALL text do not.
		if ( val == null ) {
			return false;
		} else if ( "".equals( val ) ) {
			return true;
		} else if ( CommonMarkIds.EMPTY.getValue().equals( val ) ) {
			return true;
		} else if ( val.indexOf( CommonMarkIds.SUFFIX_MARK.getValue() ) >= 0 ) {
			return isWrappedBy( val, CommonMarkIds.SUFFIX_MARK.getValue() );
		} else if ( val.indexOf( CommonMarkIds.PREFIX_MARK.getValue() ) >= 0 ) {
			return isWrappedBy( val, CommonMarkIds.PREFIX_MARK.getValue() );
		} else if ( CommonMarkIds.isReserved( val ) ) {
			return false;
		} else if ( val != null && val.trim().endsWith( CommonMarkIds.ALL.getValue() ) ) {
			return false;
		} else {
			return !hasRegexMetachars( val );
		}
	}

	private static boolean hasMarkers( String val ) {
		if ( val.indexOf( CommonMarkIds.SUFFIX_MARK.getValue() ) < 0 && val.indexOf( CommonMarkIds.PREFIX_MARK.getValue() ) < 0 ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @param pattern
	 * @return whether the given regex pattern has regex metacharacters that are
	 *         not escaped with a backslash.
	 */
	private static boolean hasRegexMetachars( String pattern ) {
		int length = pattern.length();
		for ( int i = 0; i < length; i++ ) {
			// A metacharacter counts only after index 0 and when the character before it is not a
			// backslash. For example, "a.b" has one, while "a\.b" and ".ab" do not.
			if ( "[]().+^*?|{}".indexOf( pattern.charAt( i ) ) != -1 ) {
				// a metachar at index 0 is not counted
				if ( i > 0 && pattern.charAt( i - 1 ) != '\\' ) {
					return true;
				}
			}
		}

		for ( int i = 0; i < length; i++ ) {
			if ( i < pattern.length() &&
					pattern.charAt( i ) == '\\' && "[]().+^*?|{}".indexOf( pattern.charAt( i ) ) != -1 ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return whether the owner is an enumeration and the default is not of
	 *         the no-value kind
	 */
	public boolean isEnumerated() {
		if ( this.getOwner2() instanceof Enumeration2 && !isDefaultKind( CommonMarkIds.NO_VALUE ) ) {
			return true;
		}
		return false;
	}

	/**
	 * @param def
	 * @param mark
	 * @return whether the text before the given mark and the text after the
	 *         first following "}" are both plain literals.
	 */
	private static boolean isWrappedBy( String def, String mark ) {
		// A missing marker means not wrapped.
		int index = def.indexOf( mark );

		if ( index < 0 ) {
			return false;
		}

		String before = def.substring( 0, index );
		// The marker stays at the start of "after", so the "}" searched for is the first one
		// following the marker. For example, "ab", the marker, then "X}cd" gives before "ab" and
		// last "cd".
		String after = def.substring( index, def.length() ); //Return + marker
		int close = after.indexOf( "}" );
		if ( close < 0 ) {
			return false;
		}
		String last = after.substring( close + 1, after.length() );

		if ( isPlainLiteral( before ) && isPlainLiteral( last ) ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shared marker placed in allowed-value lists to stand for values not listed.
	 */
	public static final Placeholder placeholder = new Placeholder();


	/**
	 * Evaluates the data found in the initialization to determine that it is
	 * valid
	 */
	@Override
	public void init() {
		// Checks run in this order, and the first one that fails throws ModelException: mark kind,
		// known mark, severity, owner.
		if ( markKind == null ) {
			throw new ModelException( this, "No name in the '" + getName() + "' property definition ",
					"The metaclass attribute does not have a name" );
		} else if ( MarkKind.UNKNOWN_MARK.equals( markKind ) ) {
			throw new ModelException( this, "Invalid name of the '" + getName() + "' property definition ",
					"The metaclass attribute does not have a name that represents a built-in UML property or follow the syntax for a stereotype-defined property" );
		} else if ( getSeverity() == null ) {
			throw new ModelException( this, "No severity specified for the '" + getName() + "' property definition ",
					"The metaclass attribute does not have a stereotype from the MMA-profile that indicates the severity of the corresponding rule" );
		} else if ( owner2 == null ) {
			throw new ModelException( this, "Invalid type specified for the '" + getName() + "' property definition",
					"The metaclass attribute does not have a type or has a type that is not a valid type within a metamodel" );
		}

		MarkType markType = markKind.getType();
		// Every mark type except item, multi-item and composite must have a non-empty default.
		if ( !MarkType.ITEM.equals( markType ) && !MarkType.MULTI_ITEM.equals( markType ) &&
				!MarkType.COMPOSITE.equals( markType ) ) {
			if ( defaultValue == null || "".equals( defaultValue ) ) {
				throw new ModelException( this, "No rule specified for the '" + getName() + "' property definition ",
						"The metaclass attribute has an invalid or empty default value" );
			}
		}

		// Runs last, so it can rely on markKind, severity and owner being set.
		if ( !isDefaultValid() ) {
			throw new ModelException( this, "Invalid property default value definition for the '" + getName() + "' property",
					"The provided property default value definition is not valid according to the property definition" );
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Covers the same fields that equals compares. Name, identifier and other superclass state
		// take no part in it.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ( ( sourceElement == null ) ? 0 : sourceElement.hashCode() );

		//cached boolean values
		result = PRIME * result + ( ( isOptional ) ? 1231 : 1237 );
		result = PRIME * result + ( ( isDerived ) ? 1231 : 1237 );
		result = PRIME * result + ( ( isLiteral ) ? 1231 : 1237 );
		result = PRIME * result + ( ( isMultiValued ) ? 1231 : 1237 );

		//other fields
		result = PRIME * result + ( ( defaultKind == null ) ? 0 : defaultKind.hashCode() );
		result = PRIME * result + ( ( markKind == null ) ? 0 : markKind.hashCode() );
		result = PRIME * result + ( ( defaultValue == null ) ? 0 : defaultValue.hashCode() );
		result = PRIME * result + ( ( label == null ) ? 0 : label.hashCode() );
		result = PRIME * result + ( ( owner2 == null ) ? 0 : owner2.hashCode() );
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object obj ) {
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( getClass() != obj.getClass() )
			return false;

		final PropertyDefinition other = ( PropertyDefinition )obj;
		// Compares the same fields that hashCode uses; keep the two in step.
		if ( sourceElement == null ) {
			if ( other.sourceElement != null )
				return false;
		} else if ( !sourceElement.equals( other.sourceElement ) )
			return false;

		//cached boolean values
		if ( this.isOptional != other.isOptional )
			return false;
		if ( this.isDerived != other.isDerived )
			return false;
		if ( this.isLiteral != other.isLiteral )
			return false;
		if ( this.isMultiValued != other.isMultiValued )
			return false;

		//Nullable object compares
		if ( defaultKind == null ) {
			if ( other.defaultKind != null )
				return false;
		} else if ( !defaultKind.equals( other.defaultKind ) ) {
			return false;
		}
		if ( markKind == null ) {
			if ( other.markKind != null )
				return false;
		} else if ( !markKind.equals( other.markKind ) ) {
			return false;
		}
		if ( defaultValue == null ) {
			if ( other.defaultValue != null )
				return false;
		} else if ( !defaultValue.equals( other.defaultValue ) ) {
			return false;
		}
		if ( label == null ) {
			if ( other.label != null )
				return false;
		} else if ( !label.equals( other.label ) ) {
			return false;
		}
		if ( owner2 == null ) {
			if ( other.owner2 != null )
				return false;
		} else if ( !owner2.equals( other.owner2 ) ) {
			return false;
		}
		return true;
	}
}
