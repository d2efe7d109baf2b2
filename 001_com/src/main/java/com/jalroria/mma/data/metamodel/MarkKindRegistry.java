/*
 * A metamodel package that records modeler-defined mark kinds by "prefix/name" and lazily indexes
 * its own metaclasses for lookup. defineMarkKind fills markKindsByName, which findMarkKind
 * consults after the UML registry and getAllMarkKinds merges with the predefined kinds. findItems
 * builds two indexes on first use: concrete items by kind, and, for kinds with several items,
 * those items grouped by the static key rule of the kind's controlling mark. findItem uses a
 * separate index by qualified prefix. Nothing in this class clears the indexes, so they reflect
 * the metaclasses present when first built.
 */
package com.jalroria.mma.data.metamodel;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.Severity;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EClass;

public class MarkKindRegistry extends MetaPackage {
  
  /**
   * Shared instance that getItemsOfKind returns for every kind with no concrete items.
   */
  private static final SortedSet emptySet = new TreeSet();
  private final Map markKindsByName = new HashMap();
  private final String namespace;
  
  private final Map itemsByKind = new HashMap(); // kind -> set of MetaClasses
  private final Map staticItemsByKind = new HashMap(); // kind -> (rule -> set of MetaClasses)
  private final Map itemsByKey = new HashMap(); // qualified prefix -> MetaClass
  
  private final static String separator = "/"; // separator between modelerPrefix and name, (see defineMarkKind)
  
  // read-only string mark kind named "metamodel"
  public static MarkKind metamodel = new MarkKind(MarkKind.STANDARD_CATEGORY, "metamodel", MarkType.STRING, null, Boolean.TRUE, 1);
    
  public MarkKindRegistry(final String id, final String label, final String namespace) {
    super(null, id, label);
    this.namespace = namespace;
  }
  
  /**
   * Requires exactly one separator: "Tool/color" gives prefix "Tool" and local name "color",
   * stored under the full name, while "a/b/c" or "color" return null and store nothing. Redefining
   * the same name replaces the earlier entry.
   */
  public MarkKind defineMarkKind(final String name, final MarkType markType, final int rank, final EClass metaclassKind) {
    MarkKind markKind = null;
    if (name != null) {
      final String [] nameParts = name.split(separator);
      if (nameParts.length == 2) {
        final String modelerPrefix = nameParts[0];
        final String localName = nameParts[1];
        markKind = new MarkKind(modelerPrefix, localName, markType, metaclassKind, false, rank);
        markKindsByName.put(name, markKind);
      }
    }  
    return markKind;
  }
  
  /**
   * Names starting with "Standard/" are resolved only by the UML registry after the prefix is
   * stripped; other names go to the UML registry first, so a local kind with the same name is
   * shadowed.
   */
  public MarkKind findMarkKind(final ItemKind itemKind, final String name) {
    if (name != null && name.startsWith("Standard/")) 
      return UmlMarkRegistry.lookupMarkKind(itemKind, name.replaceFirst("Standard/", ""));
    final MarkKind markKind = UmlMarkRegistry.lookupMarkKind(itemKind, name);
    if (markKind != null) 
      return markKind;
    return (MarkKind) markKindsByName.get(name);
  }

  public Set getAllMarkKinds() {
    Set allMarkKinds = new HashSet(MarkKind.getAllPredefinedMarkKinds());
    allMarkKinds.addAll(markKindsByName.values());
    return allMarkKinds;
  }
  
  /**
   * An empty namespace is reported as null; any other value, including null, is returned as given.
   */
  public String getNamespace() {
    if ("".equals(namespace)) {
      return null;
    }
    return namespace;
  }
  
  /**
   * Only kinds holding more than one concrete (non-abstract, non-interface) item get a rule map,
   * and only items whose controlling-mark property is a static KEY rule are grouped under that
   * rule string; both levels sort with ItemCountComparator.
   */
  private void buildIndexes() {
    
    // items by kind
    for (final MetaClass item: (Set<MetaClass>) getMetaClasses()) {
      if (!item.isAbstract() && !item.isInterface()) {
        final ItemKind kind = item.getItemKind();
        SortedSet items = (SortedSet)itemsByKind.get(kind);
        if (items == null) {
          items = new TreeSet(new ItemCountComparator(this));
          itemsByKind.put(kind, items);
        }
        items.add(item);
      }
    }
    
    // item by static rule levels
    for (final Iterator i = itemsByKind.entrySet().iterator(); i.hasNext();) {
      final Map.Entry entry = (Map.Entry)i.next();
      if (((SortedSet)entry.getValue()).size() > 1) {
        for (final Iterator j = ((SortedSet)entry.getValue()).iterator(); j.hasNext();) {
          final MetaClass item = (MetaClass)j.next();
          final ItemKind kind = item.getItemKind();
          final MarkKind kindMark = kind.getControllingMarkKind();
          if (kindMark != null) {
            final MetaProperty ruleProperty = item.getProperty(kindMark);
            if (Severity.KEY.equals(ruleProperty.getSeverity()) && ruleProperty.isStatic()) { // only static rules matter
              Map rules = (Map)staticItemsByKind.get(kind);
              if (rules == null) {
                rules = new HashMap();
                staticItemsByKind.put(kind, rules);
              }
              final String rule = ruleProperty.getRule();
              SortedSet items = (SortedSet)rules.get(rule);
              if (items == null) {
                items = new TreeSet(new ItemCountComparator(this));
                rules.put(rule, items);
              }
              items.add(item);
            }
          }
        }
      }
    }
  }
  
  /**
   * Indexes are built when either map is empty. A null rule, a kind without a rule map, or an
   * unknown rule all fall back to every item of the kind; e.g. a kind with a single concrete item
   * never gets a rule map, so any rule returns that one-item set.
   */
  public SortedSet findItems(final ItemKind kind, final String rule) {
    
    if (itemsByKind.isEmpty() || staticItemsByKind.isEmpty()) {
      buildIndexes();
    }
    
    if (rule == null) {
      return getItemsOfKind(kind);
    }
    
    Map rules = (Map)staticItemsByKind.get(kind);
    if (rules == null) {
      return getItemsOfKind(kind);
    }
    
    SortedSet items = (SortedSet)rules.get(rule);
    if (items == null) {
      return getItemsOfKind(kind);
    }
    
    return items;
  }
  
  private SortedSet getItemsOfKind(final ItemKind kind) {
    final SortedSet items = (SortedSet)itemsByKind.get(kind);
    if (items == null) {
      return emptySet;
    }
    return items;
  }
    
  /**
   * Metaclasses without a qualified prefix are left out of the index, and when two share a prefix
   * the one iterated later wins.
   */
  public MetaClass findItem(final String qualifiedPrefix) {
    if (itemsByKey.isEmpty()) {
      buildNameIndex();
    }
    return (MetaClass)itemsByKey.get(qualifiedPrefix);
  }
  
  private void buildNameIndex() {
    for (final MetaClass item: (Set<MetaClass>) getMetaClasses()) {
      final String qualifiedPrefix = item.getQualifiedPrefix();
      if (qualifiedPrefix != null) {
        itemsByKey.put(qualifiedPrefix, item);
      }
    }
  }
  
}
