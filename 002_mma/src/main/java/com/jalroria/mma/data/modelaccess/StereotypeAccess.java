package com.jalroria.mma.data.modelaccess;

import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.tooladapters.ToolAccessRegistry;
import com.jalroria.mma.ui.common.MetaModelAgentPlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.util.EcoreUtil;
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
 * StereotypeAccess is a facade for accessing stereotypes, their properties
 * and enumeration literals.
 * <p>
 * Most accesses run exclusively within the editing domain of the element;
 * failures are reported as null or empty results.
 */
public class StereotypeAccess {
  /**
   * Returns the property of this stereotype to which the given mark kind is mapped.
   *
   * @param kind The mark kind.
   * @return The property or null.
   */
  public static Property getProperty(final Stereotype stereotype, final MarkKind kind) {
    // Runs the lookup as a read-only exclusive task in the stereotype's editing domain. Any
    // exception, including a failed domain lookup or an interrupted wait, yields null instead of
    // propagating.
    try {
      return (Property) ModelElementAccess.getEditingDomain(stereotype).runExclusive(new StereotypePropertyTask(stereotype, kind));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the list of possible values for a Mark Kind with Property Type Enumeration.
   *
   * @param stereotype   The stereotype of the Mark Kind.
   * @param markKind The Mark Kind.
   * @return A list of possible values for this Mark Kind.
   */
  public static List getPropertyLiterals(final Stereotype stereotype, final MarkKind markKind) {
    // Follows the same exclusive-read pattern as getProperty: any failure, including a missing
    // domain, yields null rather than an exception.
    try {
      return (List) ModelElementAccess.getEditingDomain(stereotype).runExclusive(new FindEnumLiteralNamesRunnable(stereotype, markKind));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Returns the list of possible values for a Mark Kind with Property Type Enumeration.
   *
   * @param stereo   The stereotype of the Mark Kind.
   * @param markKind The Mark Kind.
   * @return A list of possible values for this Mark Kind.
   */
  static List getLiteralNames(final Stereotype stereo, final MarkKind markKind) {
    // Null and empty mean different things. Null means the mark kind has no property or its type
    // is no enumeration; an empty list means the enumeration has no literals.
    final List result = new ArrayList();

    final Property kindProperty = getKindProperty(stereo, markKind);

    if (kindProperty != null) {
      // The type is taken from the property's TYPE mark value, so only what that mark resolves to
      // is tested for being an enumeration.
      final Object type = ModelElementAccess.getMarkValue((EModelElement) kindProperty, UmlMarkRegistry.typeRelation);
      if (type instanceof Enumeration) {
        for (Iterator j = ((Enumeration) type).getOwnedLiterals().iterator(); j.hasNext();) {
          final EnumerationLiteral literal = (EnumerationLiteral) j.next();

          // Names keep the owned-literal order, so the list follows the order in which the
          // enumeration defines them.
          result.add(literal.getName());
        }
      } else {
        return null;
      }
    } else {
      return null;
    }
    return result;
  }

  /**
   * Returns the stereotype of the given name that is defined in the profile.
   *
   * @param profile The parent profile.
   * @param name    The name of the stereotype.
   * @return The stereotype or null.
   */
  public static Stereotype findStereotype(final Profile profile, final String name) {
    try {
      return (Stereotype) ModelElementAccess.getEditingDomain(profile).runExclusive(new FindStereotypeRunnable(profile, name));
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Depth-first search through owned elements and nested packages. The first stereotype with an
   * equal name wins, so one met earlier hides a same-named one found later or deeper. A null
   * package yields null.
   */
  private static Stereotype findStereotypeIn(final org.eclipse.uml2.uml.Package pPackage, final String name) {
    if (pPackage != null) {
      for (Iterator i = pPackage.getOwnedElements().iterator(); i.hasNext();) {
        final Element element = (Element) i.next();

        if (element instanceof Stereotype && ((Stereotype) element).getName().equals(name)) {
          return (Stereotype) element;
        } else if (element instanceof org.eclipse.uml2.uml.Package) {
          final Stereotype result = findStereotypeIn((org.eclipse.uml2.uml.Package) element, name);

          if (result != null) {
            return result;
          }
        }
      }
    }
    return null;
  }

  /**
   * Finds the enumeration literal with the given name in the property type.
   *
   * @param property The property of type enumeration.
   * @param name     The name of a literal.
   * @return The literal or null, or the name itself if the type is no enumeration.
   */
  public static Object findLiteral(final Property property, final String name) {
    final Object type = ModelElementAccess.getMarkValue((EModelElement) property, UmlMarkRegistry.typeRelation);

    // If the type is not an enumeration, the name passes through unchanged, so callers must accept
    // either an EnumerationLiteral or a String. Null comes only from an enumeration without a
    // literal of that name.
    if (type instanceof Enumeration) {
      EnumerationLiteral literal;

      for (Iterator i = ((Enumeration) type).getOwnedLiterals().iterator(); i.hasNext();) {
        literal = (EnumerationLiteral) i.next();

        if (literal.getName().equals(name)) {
          return literal;
        }
      }
    } else {
      return name;
    }
    return null;
  }

  /**
   * Returns the property of the stereotype that is mapped to this mark kind.
   *
   * @param stereotype The parent stereotype.
   * @param kind       The mark kind.
   */
  static Property getKindProperty(final Stereotype stereotype, final MarkKind kind) {
    // Matches on the mark kind's name and always includes supertypes, e.g. a kind named "priority"
    // maps to an attribute named "priority".
    return findAttribute(stereotype, kind.getName(), true);
  }

  /**
   * Own attributes are searched before any general, so a redeclared attribute hides the inherited
   * one. Private attributes are skipped only when checkForSuper is false; recursive calls always
   * pass true.
   */
  private static Property findAttribute(final Stereotype stereotype, final String propertyName, final boolean checkForSuper) {
    for (Iterator i = stereotype.getAttributes().iterator(); i.hasNext();) {
      final Property property = (Property) i.next();

      if ((checkForSuper || !VisibilityKind.PRIVATE_LITERAL.equals(property.getVisibility())) && property.getName().equals(propertyName)) {
        return property;
      }
    }

    // Generals that are not stereotypes are ignored. The first general that yields a match wins,
    // in the order getGenerals returns them.
    for (Iterator i = stereotype.getGenerals().iterator(); i.hasNext();) {
      final Classifier superClass = (Classifier) i.next();

      if (superClass instanceof Stereotype) {
        final Property result = findAttribute((Stereotype) superClass, propertyName, true);

        if (result != null) {
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Returns whether the given EModelElement is a ProfileApplication or not.
   *
   * @param element The EModelElement to be checked.
   * @return True iff the element is a profile application.
   */
  public static boolean isProfileApplication(final EModelElement element) {
    return element instanceof ProfileApplication;
  }

  /**
   * Returns whether the given EModelElement is a Stereotype or not.
   *
   * @param element The EModelElement to be checked.
   * @return True iff the element is a stereotype.
   */
  public static boolean isStereotype(final EModelElement element) {
    return element instanceof Stereotype;
  }

  /**
   * Returns the qualified name of the given stereotype.
   *
   * @param element The EModelElement to be checked.
   * @return The qualified name of the stereotype, or an empty string.
   */
  public static String getQualifiedName(final EModelElement element) {
    if (element instanceof Stereotype) {
      final Stereotype stereotype = (Stereotype) element;
      final TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(stereotype);

      // Without an editing domain the name is built directly, e.g. profile "P" and stereotype "S"
      // give "P::S". This is the form resolveStereotype splits again.
      if (domain == null) {
        return stereotype.getProfile().getName() + "::" + stereotype.getName();
      } else {
        try {
          return (String) domain.runExclusive(new StereotypeQualifiedName(stereotype));
        } catch (Exception e) {
          // A failure inside the domain yields an empty string, the same answer as for an element
          // that is no stereotype.
          return "";
        }
      }
    } else {
      return "";
    }
  }

  /**
   * Returns a key for a stereotype.
   *
   * @param element The EModelElement to be checked.
   * @return The key of the stereotype, or an empty string.
   */
  public static String getStereotypeKey(final EModelElement element) {
    if (element instanceof Stereotype) {
      final Stereotype stereotype = (Stereotype) element;
      final TransactionalEditingDomain domain = ModelElementAccess.getEditingDomain(stereotype);

      if (domain == null) {
        // Example: profile "P" and stereotype "S" give "stereotype_P_S".
        return "stereotype_" + stereotype.getProfile().getName() + "_" + stereotype.getName();
      } else {
        try {
          return (String) domain.runExclusive(new StereotypeKeyName(stereotype));
        } catch (Exception e) {
          return "";
        }
      }
    } else {
      return "";
    }
  }

  /**
   * Resolves a qualified stereotype name into a stereotype.
   *
   * @param domain The transactional domain.
   * @param stereotypeName The qualified name.
   * @return The resolved stereotype, null otherwise.
   */
  public static Stereotype resolveStereotype(final TransactionalEditingDomain domain, final String stereotypeName) {
    // Splits at the first "::" only, e.g. "P::A::B" gives profile "P" and stereotype name "A::B".
    // A name without "::" yields null without logging.
    final int profileDelim = stereotypeName.indexOf("::");

    if (profileDelim > -1) {
      final String profileName = stereotypeName.substring(0, profileDelim);
      final String markName = stereotypeName.substring(profileDelim + 2);
      final Profile profile = ToolAccessRegistry.getModelAccess().getProfile(domain, profileName);

      if (profile == null) {
        MetaModelAgentPlugin.logError("Could not find the '" + profileName + "' profile");
        return null;
      }
      // findStereotype searches nested packages too, so the stereotype need not be owned directly
      // by the profile.
      final Stereotype stereotype = findStereotype(profile, markName);
      if (stereotype == null) {
        MetaModelAgentPlugin.logError("Could not find the '" + profileName + "::" + markName + "' stereotype");
        return null;
      }
      return stereotype;
    }
    return null;
  }

  /**
   * Finds the inherited property of the stereotype.
   *
   * @param domain The transactional domain.
   * @param stereotypes The names of the stereotypes.
   * @param stereotype The mark kind's stereotype, i.e. the type.
   * @param propertyName The property name.
   * @return The property, null otherwise.
   */
  public static Property findInheritedProperty(final TransactionalEditingDomain domain, final Set stereotypes, final String stereotype, final String propertyName) {
    for (Iterator i = stereotypes.iterator(); i.hasNext();) {
      final String stereotypeName = (String) i.next();

      // Only names with exactly one "::" are resolved; other names are skipped and the loop goes
      // on.
      if (stereotypeName.split("::").length == 2) {
        // Resolve the base stereotype
        final Stereotype baseStereotype = resolveStereotype(domain, stereotypeName.trim());

        // An unresolvable name is skipped and the search goes on with the next name.
        if (baseStereotype == null) {
          continue;
        } else {
          // getSuperStereotypes returns a fresh set, so adding the base here changes nothing else.
          // The order of candidates is unspecified.
          final Set classes = getSuperStereotypes(baseStereotype);
          classes.add(baseStereotype);

          for (Iterator j = classes.iterator(); j.hasNext();) {
            final Stereotype clazz = (Stereotype) j.next();
            // The stereotype argument may match either the class name or its UUID (its URI fragment, the xmi:id).
            // Generals of the matching class are not searched here, because the set above already
            // holds every supertype.
            final String uuid = EcoreUtil.getURI(clazz).fragment();

            if (clazz.getName().equals(stereotype) || uuid.equals(stereotype)) {
              for (Iterator k = clazz.getAttributes().iterator(); k.hasNext();) {
                final Property property = (Property) k.next();

                if (property.getName().equals(propertyName)) {
                  return property;
                }
              }
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Collects all transitive super stereotypes, without the start itself. The set absorbs
   * duplicates from diamond inheritance, and superclasses that are no stereotypes end that branch.
   * The walk assumes an acyclic generalization graph.
   */
  private static Set getSuperStereotypes(final Stereotype stereotype) {
    final Set result = new HashSet();

    for (Iterator i = stereotype.getSuperClasses().iterator(); i.hasNext();) {
      final org.eclipse.uml2.uml.Class superClass = (org.eclipse.uml2.uml.Class) i.next();

      if (superClass instanceof Stereotype) {
        final Stereotype superStereotype = (Stereotype) superClass;
        result.add(superStereotype);
        result.addAll(getSuperStereotypes(superStereotype));
      }
    }

    return result;
  }
}
