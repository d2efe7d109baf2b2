package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SimpleMarkKind;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EClass;

/**
 * Representation of an MMA meta model. It is the outermost {@link MetaPackage} and indexes the
 * mark kinds and metaclasses defined in it.
 */
public class MetaModel extends MetaPackage
{
    public static MarkKind METAMODEL_KIND = new SimpleMarkKind("metamodel", MarkType.STRING);

    /**
     * Shared result for item kinds without metaclasses, so callers must not add to it.
     */
    private static final SortedSet emptyKindSet = new TreeSet();
    private static final String PATH_SEPARATOR = "/";

    /**
     * Keyed by the full "owner/name" string that was passed to defineMarkKind.
     */
    private final Map kindsByName = new HashMap();
    private final Map metaclassesByItemKind = new HashMap();
    private final Map metaclassesByItemKindAndValue = new HashMap();
    private final Map metaclassByName = new HashMap();

    public MetaModel(String name, String description)
    {
        super(null, name, description);
    }

    public MarkKind defineMarkKind(String name, MarkType type, int order, EClass scope)
    {
        if (name == null) return null;
        // Exactly one separator is accepted: "a/b" gives owner "a" and name "b". Names such as "a"
        // or "a/b/c" return null and register nothing. Defining the same name again replaces the
        // earlier kind.
        String[] elements = name.split(PATH_SEPARATOR);
        if (elements.length == 2)
        {
            String owner = elements[0];
            String lowerName = elements[1];
            MarkKind markKind = new MarkKind(owner, lowerName, type, scope, false, order);
            kindsByName.put(name, markKind);
            return markKind;
        }
        return null;
    }

    /**
     * Retrieves a MarkKind by its full name (scope/name). Names starting with "UML standard/" are
     * looked up in {@link UmlMarkRegistry} without that prefix; other names are looked up there
     * first and then among the mark kinds defined in this meta model.
     * 
     * @param metaclassKind
     * @param name
     * @return the mark kind, or <code>null</code> if none was found
     */
    public MarkKind findMarkKind(ItemKind metaclassKind, String name)
    {
        // With the "UML standard/" prefix, only the registry is consulted, using the name without
        // the prefix.
        if (name != null && name.startsWith("UML standard/"))
            return UmlMarkRegistry.lookupMarkKind(metaclassKind, name
                            .replaceFirst("UML standard/", ""));
        // The registry is checked before this model's own kinds, so a registry kind wins when
        // names clash.
        MarkKind markKind = UmlMarkRegistry.lookupMarkKind(metaclassKind, name);
        if (markKind != null)
        {
            return markKind;
        }
        return (MarkKind) this.kindsByName.get(name);
    }

    private void indexMetaclasses()
    {
        for (Iterator iter = this.getAllMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            // Interfaces and realizing metaclasses are not indexed by item kind.
            if (!mc.isPrivate() && !mc.isRealizingFlag())
            {
                ItemKind itemKind = mc.getItemKind();
                SortedSet metaclasses = (SortedSet) metaclassesByItemKind.get(itemKind);
                if (metaclasses == null)
                {
                    // Ordered by priority. Metaclasses that compare as 0 keep only the first one
                    // added.
                    metaclasses = new TreeSet(new MetaclassPriorityComparator(this));
                    metaclassesByItemKind.put(itemKind, metaclasses);
                }
                metaclasses.add(mc);
            }
        }
        for (Iterator iter = metaclassesByItemKind.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // The per-value index is built only for item kinds shared by several metaclasses.
            // Every metaclass of such a kind must define the controlling property, because its
            // definition is read without a null check.
            if (((SortedSet) entry.getValue()).size() > 1)
            {
                for (Iterator iterator = ((SortedSet) entry.getValue()).iterator(); iterator.hasNext();)
                {
                    Metaclass metaclass = (Metaclass) iterator.next();
                    ItemKind metaclassKind = metaclass.getItemKind();
                    MarkKind controllingKind = metaclassKind.getControllingMarkKind();
                    if (controllingKind != null)
                    {
                        PropertyDefinition propertyDefinition = metaclass.getPropertyByKind(controllingKind);
                        // Only a KEY-level literal controlling property contributes its default
                        // value as an index key.
                        if (RuleLevel.KEY.equals(propertyDefinition.getHandle())
                                && propertyDefinition.isLiteral())
                        {
                            Map metaclassesByValue = (Map) metaclassesByItemKindAndValue.get(metaclassKind);
                            if (metaclassesByValue == null)
                            {
                                metaclassesByValue = new HashMap();
                                metaclassesByItemKindAndValue.put(metaclassKind, metaclassesByValue);
                            }
                            String value = propertyDefinition.getDefaultValue();
                            SortedSet metaclasses = (SortedSet) metaclassesByValue.get(value);
                            if (metaclasses == null)
                            {
                                metaclasses = new TreeSet(new MetaclassPriorityComparator(this));
                                metaclassesByValue.put(value, metaclasses);
                            }
                            metaclasses.add(metaclass);
                        }
                    }
                }
            }
        }
    }

    /**
     * Obtains all meta types that define a certain item kind and a given value for the
     * controlling mark kind; if there is no such entry, all meta types of the item kind. The
     * result is ordered by {@link MetaclassPriorityComparator}, that is, meta types with more
     * KEY properties precede the others.
     * 
     * @param itemKind
     * @return all meta types implementing a specified item kind
     */
    public SortedSet getMetaclassesByValue(ItemKind itemKind, String markValue)
    {
        // Falls back to all metaclasses of the item kind when the value is null, the kind has no
        // value index, or the value is not indexed. The returned sets are the live index sets.
        if (markValue == null) return getMetaclassesOfKind(itemKind);
        Map metaclassesByValue = (Map) metaclassesByItemKindAndValue.get(itemKind);
        if (metaclassesByValue == null) return getMetaclassesOfKind(itemKind);
        SortedSet metaclasses = (SortedSet) metaclassesByValue.get(markValue);
        return (metaclasses != null) ? metaclasses : getMetaclassesOfKind(itemKind);
    }

    public Set getAllItemKinds()
    {
        // A live view of the indexed item kinds, so it stays empty until freeze() has run.
        return this.metaclassesByItemKind.keySet();
    }

    /**
     * Obtains all meta types that define a certain item kind, ordered by
     * {@link MetaclassPriorityComparator}.
     * 
     * @param itemKind
     * @return all meta types implementing a specified item kind
     */
    private SortedSet getMetaclassesOfKind(ItemKind itemKind)
    {
        SortedSet metaclasses = (SortedSet) metaclassesByItemKind.get(itemKind);
        return (metaclasses != null) ? metaclasses : emptyKindSet;
    }

    public Metaclass findMetaclassByName(String name)
    {
        // Built lazily on the first lookup. If no metaclass yields a stereotype name, the index
        // stays empty and is rebuilt on every call.
        if (this.metaclassByName.isEmpty())
        {
            indexByName();
        }
        return (Metaclass) this.metaclassByName.get(name);
    }

    private void indexByName()
    {
        for (Iterator iter = getAllMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            String name = mc.getMetaclassNameFromStereotype();
            if (name != null)
            {
                // A later metaclass with the same stereotype name replaces the earlier one, in set
                // iteration order.
                this.metaclassByName.put(name, mc);
            }
        }
    }

    @Override
    public void freeze()
    {
        // Metaclasses must be frozen before indexing. The priority comparator reads
        // getAllPropertiesSorted(), which caches its result on the first call.
        super.freeze();
        indexMetaclasses();
    }
}
