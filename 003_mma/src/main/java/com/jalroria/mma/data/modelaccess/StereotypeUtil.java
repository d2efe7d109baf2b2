package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.ProfileApplication;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.VisibilityKind;

/**
 * Stereotype utilities.
 * <em>Client classes should not instantiate this class.</em>
 */
public class StereotypeUtil {
    /**
     * Finds the stereotype with the specified name in the profile.  The search
     * proceeds into nested packages contained by the profile.
     * Returns <code>null</code> if the stereotype cannot be found.
     * 
     * @param container the container's subtree to search
     * @param name the stereotype name
     * @return stereotype found
     */
    public static Stereotype findStereotype(Profile container, String name) {
        Stereotype result;
        try {
            // A null editing domain or a failure inside runExclusive is caught here, so the caller
            // just sees null.
            TransactionalEditingDomain editing = ModelElementAccess.getEditingDomain(container);
            result = (Stereotype) editing.runExclusive(
                    new FindStereotypeRunnable(container, name));
        } catch (Exception x) {
            result = null;
        }
        return result;
    }

    /**
     * Finds the stereotype with the specified name in the package.  The search
     * proceeds into nested packages contained by the search package.
     * Returns <code>null</code> if the stereotype cannot be found.
     * 
     * @param container the container's subtree to search
     * @param name the stereotype name
     * @return stereotype found
     */
    static Stereotype findStereotypeIn(org.eclipse.uml2.uml.Package container, String name) {
        Stereotype result = null;
        if (container == null) {
            return null;
        }
        // The search is depth-first in owned-element order and returns the first match. A nested
        // package listed before a directly owned stereotype with the same name therefore wins.
        Iterator i = container.getOwnedElements().iterator();
        while (i.hasNext()) {
            Element element = (Element) i.next();
            if (element instanceof Stereotype) {
                Stereotype child = (Stereotype) element;
                if (child.getName().equals(name)) {
                    result = child;
                    break;
                }
            }
            if (element instanceof org.eclipse.uml2.uml.Package) {
                result = findStereotypeIn((org.eclipse.uml2.uml.Package) element, name);
                if( result != null )
                	break;
            }
        }
        return result;
    }

    /**
     * Returns the normalized specified enumeration literal value if the
     * type of the property is an enumeration.
     * Returns <code>null</code> if the enumeration literal cannot be found.
     * Returns the value itself if the property type is not an enumeration.
     * 
     * @param property the property
     * @param enumValue the value to find in the property's type's enumeration.
     * @return enumValue
     */    
    public static Object findEnumLiteral(Property property, String enumValue) {
        Object propertyType = ModelElementAccess.getMarkValue(property, 
                UmlMarkRegistry.typeRelation);
        // If the type is an enumeration and no literal name matches, the result is null. Any other
        // type returns the string unchanged.
        if (propertyType instanceof Enumeration) {
            Iterator i = ((Enumeration) propertyType).getOwnedLiterals().iterator();
            while (i.hasNext()) {
                EnumerationLiteral lit = (EnumerationLiteral) i.next();
                if (lit.getName().equals(enumValue)) {
                    return lit;
                }
            }
        } else {
            return enumValue;
        }
        return null;
    }
    
    /**
     * Finds the first property on the stereotyped that has the specified type
     * (among all ancestors of the stereotype). Returns <code>null</code> if no 
     * such property
     * exists.  Note: private properties are included in the search.
     * 
     * @param stereotype the stereotyped
     * @param kind the mark kind of the property to find
     * @return the property, if found; otherwise <code>null</code> 
     */
    static Property findPropertyOfKind(Stereotype stereotype, MarkKind kind) {
        // The kind's name is used as the property name, and private properties are included.
        return findAttribute(stereotype, kind.getName(), true); 
    }

    /**
     * Finds the property on the stereotype with the specified name (among all
     * ancestors of the stereotype). Returns <code>null</code> if no such 
     * property exists.  Optionally ignores private properties of the 
     * stereotype itself; private properties on generalized stereotypes are
     * always searched.
     * 
     * @param stereotype the stereotyped
     * @param name the property name
     * @param includePrivate if <code>true</code>, can return a private property
     *          of the stereotype itself
     * @return the property, if found; otherwise <code>null</code>
     */
    private static Property findAttribute(
            Stereotype stereotype, String name, boolean includePrivate) {    	
        // Attributes returned by getAttributes are checked before any general, so they take
        // priority over same-named inherited ones.
        List allAttributes = stereotype.getAttributes();
        Iterator ia = allAttributes.iterator();
        while (ia.hasNext()) {
            Property attribute = (Property) ia.next();
            if (includePrivate 
                    || !VisibilityKind.PRIVATE_LITERAL.equals(attribute.getVisibility())) {
                if (attribute.getName().equals(name)) {
                    return attribute;
                }
            }
        }
        // Step through ancestors of stereotype and search for matching property
        Iterator ig = stereotype.getGenerals().iterator();
        while (ig.hasNext()) {
            Classifier generalized = (Classifier) ig.next();
            if (generalized instanceof Stereotype) {
                Property attr = 
                    findAttribute((Stereotype)generalized, name, true);
                if (attr != null) {
                    return attr;
                }
            }
        }        
        return null;
    }
    
    /**
     * Determines whether the element is a Profile Application.
     * 
     * @param element the model element
     * @return <code>true</code> if the element is a Profile Application;
     *          <code>false</code>
     */
    public static boolean isProfileApplication(EModelElement element) {
        return element instanceof ProfileApplication;
    }
    
    /**
     * Determines whether the element is a Stereotype.
     * 
     * @param element the model element
     * @return <code>true</code> if the element is a Stereotype;
     *          <code>false</code>
     */
    public static boolean isStereotype(EModelElement element) {
        return element instanceof Stereotype;        
    }

    /**
     * Determines the qualified name of a Stereotype.
     * 
     * @param element the model element
     * @return a Stereotype's qualified name; returns an empty string if the
     *         element is not a Stereotype.
     */
    public static String getQualifiedName(EModelElement element) {
        String name = "";
        if (element instanceof Stereotype) {
            Stereotype stereotype = (Stereotype) element;
            TransactionalEditingDomain editing = ModelElementAccess.getEditingDomain(stereotype);
            // Without an editing domain the name is built directly, without a transaction, for
            // example "P::S" for stereotype S in profile P.
            if (editing == null) {
                return stereotype.getProfile().getName() + "::" + stereotype.getName();
            }
            try {
                name = (String) editing.runExclusive(new StereotypeQualifiedName(stereotype));
            } catch (Exception x) {
                // fall back to the empty name
            }
        }
        return name;
    }

    /**
     * Determines the ID for a Stereotype. The ID is the key name that MMA
     * uses when it registers the Stereotype.
     *     
     * @param element the model element
     * @return a Stereotype's ID name; returns an empty string if the element
     *         is not a Stereotype.
     */
    public static String getStereotypeId(EModelElement element) {
        String id = "";
        if (element instanceof Stereotype) {
            Stereotype stereotype = (Stereotype)element;
            TransactionalEditingDomain editing = ModelElementAccess.getEditingDomain(stereotype);
            // Without an editing domain the id is built directly, for example "stereotype_P_S" for
            // stereotype S in profile P.
            if (editing == null) {
                return "stereotype_" + stereotype.getProfile().getName() + "_" + stereotype.getName();
            }
            try {
                id = (String) editing.runExclusive(new StereotypeKeyName(stereotype));
            } catch (Exception x) {
                // fall back to the empty id
            }
        }
        return id;
    }
    
    /**
     * Finds the property generalized by the stereotype
     * that has the specified mark kind (among all ancestors of the stereotype).
     * Returns <code>null</code> if no such 
     * property exists.  Searches private properties on generalized stereotypes.
     * Database transaction operation.
     * 
     * @param stereotype the stereotyped
     * @param kind the mark kind of the property to find
     * @return the property, if found; otherwise <code>null</code>
     */
    public static Property findProperty(Stereotype stereotype, MarkKind kind) {
        Property result;
        // A null editing domain or any failure inside the transaction results in null, the same as
        // when no property is found.
        try {
            TransactionalEditingDomain editing = ModelElementAccess.getEditingDomain(stereotype);
            result = (Property) editing.runExclusive(
                    new FindPropertyRunnable(stereotype, kind));
        } catch (Exception x) {
            result = null;
        }
        return result;
    }
    
    /**
     * Finds the names of the enumeration literals of the type of the
     * stereotype's property that has the specified mark kind (among all
     * ancestors of the stereotype).
     * Returns <code>null</code> if no such property exists or its type is not
     * an enumeration.  Searches private properties on generalized stereotypes.
     * Database transaction operation.
     * 
     * @param stereotype the stereotyped
     * @param kind the mark kind of the property to find
     * @return the literal names, if found; otherwise <code>null</code>
     */
    public static List findProperties(Stereotype stereotype, MarkKind kind) {
        List enumLiterals;
        try {
            TransactionalEditingDomain editing = ModelElementAccess.getEditingDomain(stereotype);
            // Null here covers both a failed transaction and a property that is missing or not of
            // enumeration type.
            enumLiterals = (List)editing.runExclusive(new FindEnumLiteralNamesRunnable(stereotype, kind));
        } catch (Exception x) {
            enumLiterals = null;
        }
        return enumLiterals;
    }
    
    /**
     * Finds the names of all the enumeration literals of the type of the
     * stereotype's property that has the specified mark kind (among all
     * ancestors of the stereotype).
     * Returns <code>null</code> if such a property does not exist or its type
     * is not an enumeration.  Searches private properties on generalized
     * stereotypes.
     * <p>
     * <em>Client classes should not access this class.</em> </p>
     * 
     * @param stereotype the stereotyped
     * @param kind the mark kind of the property to find
     * @return the literal names, if found; otherwise <code>null</code>
     */
    static List getEnumLiteralNames(Stereotype stereotype, MarkKind kind) {
        List enumLiterals = new ArrayList();
        Property property = findPropertyOfKind(stereotype, kind);
        // A missing property gives null rather than an empty list.
        if (property == null) {
            return null;
        }
        // Look for the property type
        Object type = ModelElementAccess.getMarkValue(property, UmlMarkRegistry.typeRelation);
        if (type instanceof Enumeration) {
            Iterator iterator = ((Enumeration) type).getOwnedLiterals().iterator();
            while (iterator.hasNext()) {
                EnumerationLiteral lit = (EnumerationLiteral) iterator.next();
                enumLiterals.add( lit.getName());
                }            
            // An enumeration with no literals yields an empty list, not null.
            return enumLiterals;
        }
        else {
            return null;
        }
    }

}
