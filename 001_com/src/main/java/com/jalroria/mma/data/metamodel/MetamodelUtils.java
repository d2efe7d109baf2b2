/*
 * Stateless helpers that query a MarkKindRegistry metamodel and its MetaClass items. They collect
 * import and candidate packages, choose icon names, resolve stereotype properties, walk parent
 * chains to the owning registry, and test ownership and bounding rules over associations.
 * compareItems orders items by navigability and then aggregation ranks derived from property
 * rules. computeLicenseKey reduces structural counts of the metamodel to a ten-letter code.
 * Several methods treat a property as binding only when its severity is KEY and it is static, and
 * read its rule string or keyword to decide.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.activation.StereotypeCache;
import com.jalroria.mma.activation.ModelElementHelper;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.ReservedKeyword;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;
import com.jalroria.mma.data.modelaccess.StereotypeUtil;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;

public class MetamodelUtils {
  
  /**
   * For non-external items, each comma-separated entry of a String stereotypes rule adds the text
   * before its first "::": "Prof::Block, Other::Port" adds "Prof" and "Other", while "::Block" or
   * "Block" add nothing. Protocol items add "UMLRealTime" unless the metamodel is named "General
   * UML Guidelines".
   */
  public static Set collectImportedPackages(final MarkKindRegistry metamodel) {
    final Set importSet = new HashSet();
    final Set items = metamodel.getMetaClasses();
    for (final Iterator it = items.iterator(); it.hasNext();) {
      final MetaClass item = (MetaClass)it.next();
      if (!item.isExternal()) {
        
        // applied stereotypes
        final MetaProperty stereotypeMark = item.getProperty(UmlMarkRegistry.stereotypesProperty);
        if (stereotypeMark != null) {
          final Object rule = stereotypeMark.getRule();
          if (rule instanceof String) {
            final Collection stylesheets = toStringList(rule);
            for (final Iterator i = stylesheets.iterator(); i.hasNext();) {
              final String stylesheet = (String)i.next();
              final int index = stylesheet.indexOf("::");
                if (index > 0) { // does not start with "::"
                  final String packageName = stylesheet.substring(0, index);
                  importSet.add(packageName);
                }
            }
          }
        }
        
        // import UMLRealTime
        if (UmlItemKinds.PROTOCOL.equals(item.getItemKind()) && !"General UML Guidelines".equals(metamodel.getName())) {
          importSet.add("UMLRealTime");
        }
      }
    }
    return importSet;
  }
  
  /**
   * Non-String input gives an empty list; entries are trimmed but empty ones are kept, so "a,,b"
   * yields "a", "" and "b".
   */
  private static Collection toStringList(final Object list) {
    final Collection result = new ArrayList();
    if (list instanceof String) {
      final String[] stringList = ((String)list).split(",");
      for (int i = 0; i < stringList.length; i++) {
        result.add(stringList[i].trim());
      }
    }
    return result;
  }

  /**
   * Falls back to the kind's own icon unless the kind has a controlling mark: when that mark
   * represents the kind, the property's valid literal is the icon itself; when the property is a
   * static KEY rule, the literal is appended, e.g. icon "class" and literal "abstract" give
   * "class_abstract". A null kind gives an empty name.
   */
  public static String getIconFor(final MetaClass item) {
    if (item == null) {
      return null;
    }
    String iconName;
    final ItemKind itemKind = item.getItemKind();
    final MarkKind mark = UmlMarkRegistry.propertyForItemKind(itemKind);
    if (itemKind == null) {
      iconName = "";
    }
    else if (mark == null) {
      iconName = itemKind.getIconName();
    }
    else if (MarkKind.isMarkRepresentingItemKind(mark)) {    // use the value of the property as icon name
      final String iconStyleLiteral = readLiteral(item.getProperty(mark));
      if (iconStyleLiteral != null) {
        iconName = iconStyleLiteral;
      }
      else {
        iconName = itemKind.getIconName();
      }
    }
    else {
      final MetaProperty property = item.getProperty(mark);
      if (property == null) {
        iconName = itemKind.getIconName();
      }
      else if (Severity.KEY.equals(property.getSeverity()) && property.isStatic()) {
        final String literal = readLiteral(property);
        if (literal != null) {
          iconName = itemKind.getIconName() + "_" + literal;
        }
        else {
          iconName = itemKind.getIconName();
        }
      }
      else { 
        iconName = itemKind.getIconName();
      }
    }
    return iconName;
  }
  
  /**
   * The default value is returned only if it is one of the literal strings of the property's
   * metaclass, so a free-text default yields null.
   */
  private static String readLiteral(final MetaProperty property) {
    if (property == null) {
      return null;
    }
    final String defaultValue = (String)property.getDefaultValue(false);
    final Collection stereotypeLiterals = property.getMetaclass().getAllLiteralStrings();
    if (stereotypeLiterals.contains(defaultValue)) {
      return defaultValue;
    }
    return null;
  }
  
  /**
   * Tries the element's resolved profile stereotypes in iteration order and returns the first
   * property found, or null when none defines the mark.
   */
  public static EModelElement findProperty(final MetaClass element, final MarkKind markKind) {
    EModelElement result = null;
    final Collection profileStereotypes = ModelElementHelper.resolveStereotypes(element);
    for (final Iterator it = profileStereotypes.iterator(); it.hasNext();) {
      final Stereotype stereotype = (Stereotype) it.next();
      result = StereotypeUtil.findProperty(stereotype, markKind);
      if (result != null) {
        break;
      }
    }
    return result;
  }
  
  // always returns an empty list
  public static List getEmptyList(final MetaClass owner) {
    return Collections.emptyList();
  }
  
  /**
   * Finds the stereotype property for the property's parent and metaclass, then the enum literal
   * named by slot; null when there is no such stereotype property.
   */
  public static Object getStereotypeValue(final MetaProperty in, final String slot) {
    final Property stereotypeProperty = StereotypeCache.getProperty(in.getParent(), in.getMetaclass());
    if (stereotypeProperty == null) {
      return null;
    }
    return StereotypeUtil.findEnumLiteral(stereotypeProperty, slot);
  }
  
  /**
   * Matches by underlying Ecore element rather than object identity, so two MetaClass wrappers of
   * one element count as the same; a null member matches only a null reference.
   */
  public static boolean containsEquivalent(final Set metaclasses, final MetaClass reference) {
    for (final Iterator iterator = metaclasses.iterator(); iterator.hasNext();) {
      final MetaClass metaClass = (MetaClass) iterator.next();
      if (isSameIdentity(metaClass, reference)) {
        return true;
      }
    }
    return false;
  }
  
  private static boolean isSameIdentity(final MetaClass mine, final MetaClass other) {
    if (mine == null) {
      if (other == null) {
        return true;
      }
      else {
        return false;
      }
    }
    return mine.getEcoreElement().equals(other.getEcoreElement());
  }
  
  /**
   * Sorts a copy, so the caller's collection keeps its order.
   */
  public static List sortedByPriority(final Collection items) {
    final ArrayList result = new ArrayList(items);
    Collections.sort(result, new ItemKindComparator());
    return result;
  }
  
  public static List sortedByOrder(final Collection mcs) {
    final ArrayList result = new ArrayList(mcs);
    Collections.sort(result, new MetaClassNameComparator());
    return result;
  }
  
  /**
   * True as soon as one shared part's mark kind value is the SIBLINGS keyword; a null context
   * gives false.
   */
  public static boolean hasMarkedKind(final MetaClass context) {
    if (context != null) {
      final Collection ordered = context.getSharedParts();
      for (final Iterator o = ordered.iterator(); o.hasNext();) {
        final OrderedRelationship orderedAssociation = (OrderedRelationship)o.next();
        if (ReservedKeyword.SIBLINGS.equals(orderedAssociation.getMarkKindValue())) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * Recurses through parents with no null stop, so the item must sit below a MarkKindRegistry in
   * its parent chain.
   */
  public static MarkKindRegistry getRegistry(final NamedElement2 item) {
    if (item instanceof MarkKindRegistry) {
      return (MarkKindRegistry)item;
    }
    return getRegistry(item.getParent());
  }
  
  /**
   * Returns null when no ancestor package is a registry, since findRegistry stops at a null
   * parent.
   */
  public static MarkKindRegistry getRegistryOf(final MetaClass item) {
    final MetaPackage parent = item.getParent();
    return findRegistry(parent);
  }
  
  private static MarkKindRegistry findRegistry(final MetaPackage context) {
    if (context == null) {
      return null;
    }
    if (context instanceof MarkKindRegistry) {
      return (MarkKindRegistry)context;
    }
    return findRegistry(context.getParent());
  }
  
  public static boolean hasCompatibleItems(final MarkKindRegistry registry, final ItemKind sourceItemKind) {
    for (final Iterator i = registry.getMetaClasses().iterator(); i.hasNext();) {
      final MetaClass metaClass = (MetaClass)i.next();
      if (!metaClass.isExternal() && UmlItemKinds.isCompatible(metaClass.getItemKind(), sourceItemKind)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Scans associations referring to outer, remembering the last end whose target is inner or
   * inherits from it and likewise for bound; any exactly-one end that is neither end found so far
   * makes the answer false. Both ends must exist, and when one end serves both, its upper bound
   * must exceed 1: an upper bound of 3 passes, 1 fails.
   */
  public static boolean isBoundedBy(final MetaClass inner, final MetaClass outer, final MetaClass bound) {
    final Set ownedAssociations = outer.getReferrersByKind(UmlMarkRegistry.associationRelation);
    MarkedProperty innerEnd = null;
    MarkedProperty boundEnd = null;
    for (final Iterator i = ownedAssociations.iterator(); i.hasNext();) { 
      final MarkedProperty property = (MarkedProperty)i.next(); 
      if (usesItem(property, inner)) {
        innerEnd = property;
      }
      if (usesItem(property, bound)) {
        boundEnd = property;
      }
      if (property.isExactlyOne() && !property.equals(innerEnd) && !property.equals(boundEnd)) {
        return false;
      }
    }
    
    if (innerEnd == null || boundEnd == null) {
      return false;
    }
    
    if (innerEnd.equals(boundEnd)) {
      if (innerEnd.getUpperBound() > 1) {
        return true;
      }
      else {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * True when the property's target is the item itself or has it among its ancestors.
   */
  private static boolean usesItem(final MarkedProperty property, final MetaClass item) {
    return property.getTargetMetaclass().getAncestorsAndSelf().contains(item);
  }
  
  /**
   * Unions the non-private ancestors of each owned part's target; duplicates collapse in the set.
   */
  public static Set collectAssociatedItems(final MetaClass master) {
    final Set result = new HashSet();
    for (final Iterator o = master.getOwnedParts().iterator(); o.hasNext();) {
      final OrderedRelationship orderedAssociation = (OrderedRelationship)o.next();
      result.addAll(orderedAssociation.getTargetMetaclass().getNonPrivateAncestors());
    }
    return result;
  }
  
  // === stuff related to package dependencies ===================================================
  
  public static Set collectCandidatePackages(final MarkKindRegistry metamodel) {
    // Model items with model elements are skipped; Model items without them and Profile items are
    // kept unless abstract, external, private or interface. Of other kinds only Package items that
    // are concrete, non-external, non-private, non-interface and without compositors are kept.
    final Set result = new HashSet();
  
    final Set root = metamodel.getMetaClasses();
    for (final Iterator it = root.iterator(); it.hasNext();) {
      final MetaClass item = (MetaClass)it.next();
      final ItemKind kind = item.getItemKind();
      
      if (UmlItemKinds.MODEL.equals(kind) && !item.getModelElements().isEmpty()) {
        continue;
      }
      else if (!UmlItemKinds.MODEL.equals(kind) && !UmlItemKinds.PROFILE.equals(kind)) {
        if (UmlItemKinds.PACKAGE.equals(kind) && !item.isAbstract() && !item.isExternal() && !item.isPrivate() && 
            !item.isInterface() && item.getCompositors().isEmpty()) {
          result.add(item);
        }
        continue;
      }
      else if (item.isAbstract() || item.isExternal() || item.isPrivate() || item.isInterface()) {
        continue;
      }
      
      result.add(item);
    }
    
    return result;
  }
  
  /**
   * Packager-category kinds and external items are containers outright; any other item needs at
   * least one compositor or referrer.
   */
  public static boolean isContainer(final MetaClass pckg) {
    if (ItemKindCategory.PACKAGER.equals(pckg.getItemKind().getCategory())) {
      return true;
    }
    if (pckg.isExternal()) {
      return true;
    }
    if (pckg.getCompositors().size() == 0 && pckg.getReferrers().size() == 0) {
      return false;
    }
    return true;
  }
  
  /**
   * A missing property allows any owner. For a metaclass type the OTHER rule inverts the ancestor
   * test: an associate among the type's filtered ancestors is allowed unless the rule is OTHER,
   * one outside them only if it is. For a primitive type, NONE requires no associate, ANY allows
   * all, SOME requires one; anything else rejects.
   */
  public static boolean isAllowedOwner(final MetaProperty property, final MetaClass associate, final boolean inModel) {
    if (property == null) {
      return true;
    }
    
    final ReservedKeyword value = ReservedKeyword.findKeyword(property.getRule());
    if (property.getTypeElement() instanceof MetaClass) {
      if (((MetaClass)property.getTypeElement()).getAncestorsFiltered(inModel).contains(associate)) {
        if (!ReservedKeyword.OTHER.equals(value)) {
          return true;
        }
        else {
          return false;
        }
      }
      else if (ReservedKeyword.OTHER.equals(value)) {
        return true;
      }
      else {
        return false;
      }
    }
    else if (property.getTypeElement() instanceof PrimitiveType2) {
      if (ReservedKeyword.NONE.equals(value)) {
        if (associate == null) {
          return true;
        }
        else {
          return false;
        }
      }
      else if (ReservedKeyword.ANY.equals(value)) {
        return true;
      }
      else if (ReservedKeyword.SOME.equals(value)) {
        if (associate != null) {
          return true;
        }
        else {
          return false;
        }
      }
    }
    
    return false;
  }
  
  
  /**
   * Navigability decides first and aggregation only on a tie; a rank of 4 on either side makes
   * that level equal, so navigability 4 against 3 falls through to aggregation.
   */
  public static int compareItems(final MetaClass one, final MetaClass other) {
    final int aggregation = getAggregationRank(one);
    final int otherAggregation = getAggregationRank(other);  
    final int navigability = getBoolRank(one);
    final int otherNavigability = getBoolRank(other);
    
    int result = compareLevels(navigability, otherNavigability);
    if (result != 0) {
      return result;
    }
    
    result = compareLevels(aggregation, otherAggregation);
    return result;
  }
  
  private static int compareLevels(final int one, final int another) {
    int result = 0;
    
    if (one == 4 || another == 4) { // inconclusive case
      result = 0; 
    }
    else if (one < another) {
      result = -1;
    }
    else if (one == another) {
      result = 0;
    }
    else {
      result = 1;
    }
    
    return result;
  }
  
  /**
   * An absent property or one of INFO or RECOMMENDATION severity ranks 1; otherwise rule "true"
   * ranks 3, "false" 2, and any other rule 4, which compareLevels treats as inconclusive.
   */
  private static int getBoolRank(final MetaClass item) {
    int result;
    
    final MetaProperty navigable = item.getProperty(UmlMarkRegistry.navigableProperty);
    if (navigable == null || Severity.INFO.equals(navigable.getSeverity()) || Severity.RECOMMENDATION.equals(navigable.getSeverity())) {
      result = 1;
    }
    else {
      final String aggregationValue = navigable.getRule();
      if ("true".equalsIgnoreCase(aggregationValue)) {
        result = 3;
      }
      else if ("false".equalsIgnoreCase(aggregationValue)) {
        result = 2;
      }
      else {
        result = 4;
      }
    }
    
    return result;
  }
  
  /**
   * An absent property ranks 0, below none (1), shared (2) and composite (3). For a group-typed
   * rule, ANY ranks 4, SOME ranks the group's children and OTHER ranks the literals missing from
   * them; e.g. children {composite} with OTHER leave {shared, none}, which ranks 1.
   */
  private static int getAggregationRank(final MetaClass item) {
    int result = 0;
    
    final MetaProperty aggregation = item.getProperty(UmlMarkRegistry.aggregationProperty);
    if (aggregation == null) {
      return result;
    }
    
    final String aggregationValue = aggregation.getRule();
    if ("composite".equalsIgnoreCase(aggregationValue)) {
      result = 3;
    }
    else if ("shared".equalsIgnoreCase(aggregationValue)) {
      result = 2;
    }
    else if ("none".equalsIgnoreCase(aggregationValue)) {
      result = 1;
    }
    else if (aggregation.getTypeElement() instanceof GroupItem) {
      final List aggregations = ((GroupItem)aggregation.getTypeElement()).getChildren();
      if (ReservedKeyword.ANY.getValue().equals(aggregation.getRule())) {
        result = 4;
      }
      else if (ReservedKeyword.SOME.getValue().equals(aggregation.getRule())) {
        result = rankOfAggregation(aggregations);
      }
      else if (ReservedKeyword.OTHER.getValue().equals(aggregation.getRule())) {
        final List complement = new ArrayList();
        complement.add("composite");
        complement.add("shared");
        complement.add("none");
        complement.removeAll(aggregations);
        result = rankOfAggregation(complement);
      }
      else {
        result = 4;
      }
    }
    else {
      result = 4;
    }
    
    return result;
  }
  
  /**
   * The lowest rank present wins, so a list with both "none" and "composite" ranks 1; a list with
   * none of the three literals ranks 4.
   */
  private static int rankOfAggregation(final List aggregations) {
    int result;
    if (aggregations.contains("none")) {
      result = 1;
    }
    else if (aggregations.contains("shared")) {
      result = 2;
    }
    else if (aggregations.contains("composite")) {
      result = 3;
    }
    else {
      result = 4;
    }
    return result;
  }
  
  /**
   * Concatenates the item count with twice the features (compositors plus their compositors), four
   * times the relationships (owned parts plus their targets' owned parts) and sixteen times the
   * ancestor-and-self total; e.g. counts 3, 5, 2 and 4 give "3" "10" "8" "64", i.e. "310864",
   * which is then hashed with MD5.
   */
  public static String computeLicenseKey(final MarkKindRegistry mmr) {
    long features =0;
    long relationships =0;
    long generalizations =0;
    for (final Iterator it = mmr.getMetaClasses().iterator(); it.hasNext();) {
      final MetaClass metaClass = (MetaClass) it.next();
      features = features + metaClass.getCompositors().size();
      for (final Iterator iterator = metaClass.getCompositors().iterator(); iterator.hasNext();) {
        final MetaClass mClass = (MetaClass) iterator.next();
        features = features + mClass.getCompositors().size();
      }
      relationships = relationships + metaClass.getOwnedParts().size();
      for (final Iterator iterator2 = metaClass.getOwnedParts().iterator(); iterator2.hasNext();) {
        final OrderedRelationship rClass = (OrderedRelationship) iterator2.next();
        relationships = relationships + rClass.getTargetMetaclass().getOwnedParts().size();
      }
      generalizations = generalizations + metaClass.getAncestorsAndSelf().size();
    }
    final int items = mmr.getMetaClasses().size();
    final String code1 = Integer.toString(items) +
      Long.toString(2*features) + Long.toString(4*relationships) + Long.toString(16*generalizations);
    try {
      final MessageDigest md = MessageDigest.getInstance("MD5");
      final byte[] messageDigest = md.digest(code1.getBytes("ASCII")); 
      final int len = 10;
      String code2 = "";
      for (int i=0; i < len; i++) {
        // A byte is -128 to 127, so adding 255 gives 127 to 382; mod 26 then yields 0 to 25 and
        // adding 65 gives 'A' to 'Z'. Byte 0 gives 255 % 26 = 21, so 'V'.
        final char test = (char) (((int)messageDigest[i] + 255) % 26 + 65);
        code2 = code2+test;
      }
      return code2;
    }
    catch (NoSuchAlgorithmException ex1) {
      throw new RuntimeException("License key Encoding failure (1)", ex1);
    }
    catch (UnsupportedEncodingException ex2) {
      throw new RuntimeException("License key Encoding failure (2)", ex2);
    }
  }
  
  /**
   * A non-interface item contributes the metaclass of each of its properties; an interface keeps
   * only those common to all its private ancestors. PARENT is always added before sorting with
   * MarkKindComparator2.
   */
  public static List getFeatureKinds(final MetaClass context) {
    Set  pKinds;
    if (!context.isInterface()) {
      pKinds = new HashSet();
      for (final Iterator it = context.getAllProperties().iterator(); it.hasNext();) {
        final MetaProperty property = (MetaProperty) it.next();
        pKinds.add(property.getMetaclass());
      }
    }
    else {
      pKinds = intersectFeatureKinds(context);
    }
    pKinds.add(MarkKind.PARENT);
   
    final List result = new ArrayList(pKinds);
    Collections.sort(result, new MarkKindComparator2());
    return result;
  }
  
  /**
   * The first ancestor seeds the set and each later one intersects it, e.g. {a,b,c} then {b,c,d}
   * leave {b,c}; with no private ancestors the set stays empty.
   */
  private static Set intersectFeatureKinds(final MetaClass interfaceContext) {
    final Set ancestors = interfaceContext.getPrivateAncestors();
    boolean first = true;
    Set result = new HashSet();
    for (final Iterator j = ancestors.iterator(); j.hasNext();) {
      final MetaClass ancestor = (MetaClass)j.next();
      final Set pKinds = new HashSet();
      for (final Iterator it = ancestor.getAllProperties().iterator(); it.hasNext();) {
        final MetaProperty property = (MetaProperty) it.next();
        pKinds.add(property.getMetaclass());
      }
      if (first) {
        result.addAll(pKinds);
        first = false;
      }
      else {
        result.retainAll(pKinds);
      }
    }
    return result; 
  }
}
