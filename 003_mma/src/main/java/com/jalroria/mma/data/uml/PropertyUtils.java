package com.jalroria.mma.data.uml;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.definition.MetaModel;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.Iterator;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.uml2.uml.Association;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;

/**
 * PropertyUtils.java
 * <p>
 * Utilities for UML Property.
 */
public class PropertyUtils {

    /**
     * Get property description, documentation.
     *
     * @return property description, documentation
     */
    public static String getDescription(Property attribute ) {
        return ModelQueries.toDisplayString(ModelQueries.getMarkValue(attribute, UmlMarkRegistry.documentationProperty) );
    }

    /**
     * Gets mark kind of property.
     *
     * @param property UML attribute/property
     *
     * @return mark kind of property
     */
    static MarkKind getMarkKind( MetaModel metaModel, Property property ) {

        // Find mark kind
        MarkKind kind = resolveMarkKind(metaModel, property);

        // Use unknown mark if no kind was resolved
        if ( kind == null ) {
            // Callers therefore never receive null from getMarkKind.
            return MarkKind.UNKNOWN_MARK;
        }
        return kind;
    }

    /**
     * Resolves mark kind for property. If no mark kind is found for the owning
     * class and property, a new one is created in the meta-model.
     *
     * @param metaModel meta-model to find kind in
     * @param attribute property
     *
     * @return kind of property
     */
    private static MarkKind resolveMarkKind(MetaModel metaModel, Property attribute ) {

        // Resolve item kind of owning class
        ItemKind ownerKind = null;
        // Properties owned by anything other than a Class, such as an association, are looked up
        // with a null owner kind.
        if ( attribute.getOwner() instanceof org.eclipse.uml2.uml.Class) {
            ownerKind = ClassModel.getItemKind(( org.eclipse.uml2.uml.Class ) attribute.getOwner() );
        }

        // Find by owning class and property
        MarkKind kind = metaModel.findMarkKind(
            ownerKind,
            getNameOrEmpty( attribute ));

        // If no kind was found, create new in current meta-model
        if ( kind == null ) {

            // Get property information
            Object type =
                    getPropertyType( attribute );
            // When the lookup misses, a new mark kind is created, so resolving can add kinds to
            // the meta-model as a side effect.
            int upper =
                    getUpperBoundOrLimit( attribute );

            // Get data type information
            if ( type instanceof PrimitiveType ) {
                // Enumeration-typed properties, handled further down, are also stored as STRING
                // marks.
                String name = (( PrimitiveType ) type ).getName();
                // Primitive types are matched by name suffix, so both "String" and "EString" give
                // STRING. Unlisted suffixes fall through to UNDEFINED.
                if ( name.endsWith( "String" )) {
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.STRING, upper, null );
                }
                else if ( name.endsWith( "Boolean" )) {
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.BOOLEAN, upper, null );
                }
                else if ( name.endsWith( "Integer" )) {
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.INTEGER, upper, null );
                }
                else if ( name.endsWith( "UnlimitedNatural" )) {
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.UNLIMITED_NATURAL, upper, null );
                }
                else {
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.UNDEFINED, upper, null );
                }
            }
            else if ( type instanceof Enumeration ) {

                // Create enumeration mark
                kind = metaModel.defineMarkKind(
                        attribute.getName(), MarkType.STRING, upper, null );
            }
            else if ( type instanceof org.eclipse.uml2.uml.Class) {

                // Check if class is composite
                if ( UmlClassHelper.isCompositeClass(
                        ( org.eclipse.uml2.uml.Class ) type )) {

                    // Composite classes become COMPOSITE marks with no referenced EClass.
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.COMPOSITE, upper, null );
                }
                else {

                    // Create reference mark
                    ItemKind itemKind = ClassModel.getItemKind(( org.eclipse.uml2.uml.Class ) type );
                    // ClassModel must yield an item kind for the type class. Its EClass becomes
                    // the referenced type of the ITEM mark.
                    EClass typeKind = itemKind.getEClass();
                    kind = metaModel.defineMarkKind(
                            attribute.getName(), MarkType.ITEM, upper, typeKind );
                }
            }
            else {

                // Other type, set property type to undefined
                kind = metaModel.defineMarkKind(
                        attribute.getName(), MarkType.UNDEFINED, upper, null );
            }
        }

        // Init attribute kind
        return kind;
    }

    /**
     * Convert property to rule level descriptor.
     *
     * @param property property to convert
     *
     * @return rule level
     */
    static RuleLevel toDescriptor( Property property ) {
        return RuleLevel.fromStereotype( property );
    }

    /**
     * Gets name or empty string of a property.
     *
     * @param property property
     *
     * @return name of property or empty string
     */
    private static String getNameOrEmpty( Property property ) {
        // A null property gives an empty name, so the lookup still runs.
        if ( property == null ) {
            return "";
        }
        else {
            return property.getName();
        }
    }

    /**
     * Gets property type information.
     *
     * @param property the property
     *
     * @return type of property or null if property is null
     */
    public static Object getPropertyType( Property property ) {
        return property == null ? null : property.getType();
    }

    /**
     * Gets upper bound of property.
     *
     * @param property UML property to get upper bound for
     *
     * @return upper bound
     */
    public static int getUpperBound( Property property ) {
        // An unlimited '*' upper bound comes back as -1 here. getUpperBoundOrLimit maps that to
        // 100000 instead.
        return property.getUpper();
    }

    /**
     * Get default value for property as string.
     *
     * @param property property to get default value for
     *
     * @return default value or null if no default is defined
     */
    public static String getDefaultValueString( Property property ) {
        return property == null ? null : property.getDefault();
    }

    /**
     * Get default value for property as static name.
     *
     * @param property property to get default value for
     *
     * @return default value or null if no default is defined
     */
    public static String getDefaultValueName(Property property ) {

        // Check if default is defined
        if ( property.getDefaultValue() == null ) {
            return null;
        }

        // Use default as name (if set)
        final String name = property.getDefaultValue().getName();
        // An empty name on the default value counts as no default, so callers get null rather than
        // "".
        return "".equals( name ) ? null : name;
    }

    /**
     * Get owning class of property.
     *
     * @param property property to get owner for
     *
     * @return owning class
     */
    public static org.eclipse.uml2.uml.Class getOwnerClass( Property property ) {
        // The parent element must be a Class; any other owner throws ClassCastException here.
        return ( org.eclipse.uml2.uml.Class ) ModelQueries.getParentElement(
                property );
    }

    /**
     * Get opposite association end for property.
     *
     * @param property property to get opposite for
     *
     * @return property opposite for this property or null if not an association
     *      end
     */
    public static Property getOppositeEnd( Property property ) {

        // Get association for property
        Association association = property.getAssociation();
        if ( association != null ) {
            // All member ends are searched, whether owned by the association or by a class. The
            // first member end that is not this property is returned.
            for ( Iterator i = association.getMemberEnds().iterator(); i.hasNext(); ) {
                Property o = ( Property ) i.next();
                if ( !o.equals( property )) {
                    return o;
                }
            }
        }

        // Property is not part of association
        return null;
    }

    /**
     * Get lower bound of property.
     *
     * @param property UML property to get lower bound for
     *
     * @return lower bound
     */
    public static int getLowerBound( Property property ) {

        // Return lower bound
        return property.getLower();
    }

    /**
     * Get upper bound or limit for property.
     *
     * @param property UML property to get upper bound or limit for
     *
     * @return upper bound or if bound is unlimited, value 100000
     */
    static int getUpperBoundOrLimit( Property property ) {

        // Return upper bound or value 100000 meaning cardinality is unlimited
        return property.getUpper() < 0 ? 100000 : property.getUpper();
    }

    /**
     * Checks if a property has unique value internally in owning class.
     *
     * @param property property to check
     *
     * @return boolean indicating if property is unique internally
     */
    public static boolean isUnique(Property property) {

        // Return property uniqueness information
        return property.isUnique();
    }

    /**
     * Checks if a property has ordered values (only necessary if upper > 1).
     *
     * @param property property to check
     *
     * @return boolean indicating if property has ordered values
     */
    public static boolean isOrdered(Property property) {

        // Return order information for property
        return property.isOrdered();
    }

}
