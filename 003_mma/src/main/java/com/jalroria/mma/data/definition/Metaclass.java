package com.jalroria.mma.data.definition;

import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.Keyword;
import com.jalroria.mma.data.common.MarkKind;
import com.jalroria.mma.data.common.MarkType;
import com.jalroria.mma.data.common.RuleLevel;
import com.jalroria.mma.data.common.SimpleMarkKind;
import com.jalroria.mma.data.modelaccess.ItemProperties;
import com.jalroria.mma.data.modelaccess.UmlMarkRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Representation of an MMA metaclass as it is defined in the meta model.
 */
public class Metaclass extends ModelNode implements Comparable, Named
{
    /**
     * Platform line separator; buildDescription uses it between the parts of an expanded
     * description.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final boolean isInterface;
    private final boolean isAbstract;
    private final boolean isPublic;
    private final boolean isRealizingInterface;
    private final boolean isDerivedFromDiagram;
    private final boolean isTransient;
    private final MetaPackage metaPackage;
    private final boolean isReadOnly;
    private final boolean hasCustomName;
    private final boolean isRoot;
    private final String customName;
    private final StorageScope scope;

    private final Set superMetaclasses = new HashSet();
    private final Set subMetaclasses = new HashSet();
    private final Set allOwnedByInherited = new HashSet();
    private ItemKind itemKind;
    private Set compositors = new HashSet();
    private Set aggregators = new HashSet();
    /**
     * Starts with this metaclass unless it is an interface. addGeneralization appends each
     * non-interface general, and freeze() moves this metaclass to the end.
     */
    private List leafMetaclasses = new ArrayList();
    private Metaclass publicMetaclass;
    private List ownedParts = new ArrayList();
    private List sharedParts = new ArrayList();
    private List properties = new ArrayList();
    /**
     * Built on the first call of getReferrerList() and never rebuilt. Kinds defined after that
     * call do not appear in it.
     */
    private List unmodifiableReferrerList = null;
    /**
     * This cache, visibleProperties and allPropertiesSorted are filled on first use and never
     * cleared. Reading them before all properties and references are added leaves them incomplete
     * for good.
     */
    private SortedSet referenceProperties = null;
    private Set visibleProperties = null;
    private Set referenceSet = new HashSet();
    /**
     * Maps each mark kind to the set of LabelledPropertyDefinitions referring to this metaclass
     * under that kind.
     */
    private final Map referrers = new HashMap();
    /**
     * Holds properties and references together. checkKindUnique keeps each mark kind to a single
     * entry across both.
     */
    private final Map propertyByKind = new HashMap();
    private SortedSet allPropertiesSorted = null;
    private final Set definedKinds = new HashSet();
    private final Set stereotypes = new HashSet();
    private Set emfElements = new HashSet();

    /**
     * Shared by all metaclasses as the result of getReferrersOfKind for an unknown kind, so
     * callers must not add to it.
     */
    private static Set emptyReferrers = new HashSet();
    public static MarkKind METACLASS_KIND = new SimpleMarkKind("metaclass", MarkType.STRING);

    public Metaclass(
            MetaPackage metaPackage,
            ItemKind itemKind,
            String name,
            String fullDescription,
            boolean isInterface,
            boolean isPublic,
            boolean isReadOnly,
            boolean isAbstract,
            boolean isRealizingInterface,
            boolean hasCustomName,
            String customName,
            boolean isRoot,
            boolean isDerivedFromDiagram,
            boolean isTransient,
            StorageScope scope)
    {
        super(name, fullDescription);
        this.metaPackage = metaPackage;
        this.itemKind = itemKind;
        this.isInterface = isInterface;
        this.isPublic = isPublic;
        this.isReadOnly = isReadOnly;
        this.isAbstract = isAbstract;
        this.isRealizingInterface = isRealizingInterface;
        this.hasCustomName = hasCustomName;
        this.isRoot = isRoot;
        this.isDerivedFromDiagram = isDerivedFromDiagram;
        this.isTransient = isTransient;
        this.customName = customName;
        this.scope = scope;
        // A non-interface metaclass is its own first leaf. An interface is represented only by the
        // generals added later.
        if (!isInterface)
        {
            leafMetaclasses.add(this);
        }
    }

    /**
     * @see com.jalroria.mma.data.definition.ModelNode#getName()
     */
    @Override
    public String getName()
    {
        // Resolves through the public metaclass; without one (reset() reports that) the own name.
        Metaclass presenter = getPublicMetaclassOrSelf();
        return presenter != null ? presenter.name : name;
    }

    /**
     * Returns the name of the metaclass as it was given to this instance. <br>
     * This may differ from the name returned by {@link #getName()}.
     */
    public String getBareName()
    {
        return name;
    }

    /**
     * @see com.jalroria.mma.data.definition.ModelNode#getTypeName()
     */
    @Override
    public String getTypeName()
    {
        return getPublicMetaclassOrSelf().buildDescription();
    }

    /**
     * Returns the description of this metaclass itself. This differs from
     * {@link #getTypeName()} in that it does not use the description of the metaclass returned by
     * {@link #getPublicMetaclassOrSelf()}.
     * 
     * @return the full description of the metaclass
     */
    public String getFullDescription()
    {
        if (equals(getPublicMetaclassOrSelf()))
        {
            return buildDescription();
        }
        else
        {
            return buildDescription();
        }
    }

    private String buildDescription()
    {
        String typeName = super.getTypeName();
        StringBuilder builder;
        // Only the first occurrence of the SUPER keyword is expanded. Text without it is returned
        // unchanged.
        int indexOf = typeName.indexOf(Keyword.SUPER.getValue());
        if (indexOf >= 0)
        {
            String prefix = typeName.substring(0, indexOf);
            // An empty prefix would otherwise produce a leading blank line.
            if (!prefix.isEmpty())
            {
                builder = new StringBuilder(prefix + LINE_SEPARATOR);
            }
            else
            {
                builder = new StringBuilder();
            }
            // Each sub-metaclass's description goes on its own line, expanded recursively. The
            // order follows HashSet iteration, so it is not stable between runs. The recursion
            // ends only if the sub-metaclass graph has no cycle; addSubMetaclass rejects only a
            // direct self-link. For "A<SUPER>B" with subs S1 and S2, the result is "A", "S1", "S2"
            // and "B" on separate lines.
            for (Iterator iter = subMetaclasses.iterator(); iter.hasNext();)
            {
                Metaclass sub = (Metaclass) iter.next();
                builder.append(sub.buildDescription()).append(LINE_SEPARATOR);
            }
            builder.append(typeName.substring(indexOf + Keyword.SUPER.getValue().length()));
        }
        else
        {
            builder = new StringBuilder(typeName);
        }
        return builder.toString();
    }

    /**
     * Checks if the metaclass is private.
     */
    public boolean isPrivate()
    {
        return isInterface;
    }

    /**
     * Checks if the public flag of the metaclass is set.
     */
    public boolean isPublicFlag()
    {
        return isPublic;
    }

    /**
     * Returns the abstract flag of the metaclass.
     */
    public boolean isInterfaceFlag()
    {
        return isAbstract;
    }

    /**
     * Checks if the metaclass is transient.
     */
    public boolean isTransientFlag()
    {
        return isTransient;
    }

    /**
     * Checks if the metaclass is declared to realize an interface.
     */
    public boolean isRealizingFlag()
    {
        return isRealizingInterface;
    }

    /**
     * Checks if the metaclass is read-only.
     */
    public boolean isReadOnlyFlag()
    {
        return isReadOnly;
    }

    /**
     * Checks if the metaclass has a custom name specified.
     */
    public boolean hasCustomNameFlag()
    {
        return hasCustomName;
    }

    public boolean hasValidCustomName()
    {
        // Without the custom-name flag this is always true. With the flag it is false for a null
        // or empty name.
        if (hasCustomName && (customName == null || "".equals(customName)))
        {
            return false;
        }
        return true;
    }

    /**
     * Retrieves the custom name of the metaclass.
     * 
     * @return a custom name, or <code>null</code> if none was given
     */
    public String getCustomName()
    {
        return customName;
    }

    /**
     * Checks if the metaclass is a root metaclass.
     */
    public boolean isRootFlag()
    {
        return isRoot;
    }

    /**
     * Checks if the metaclass is derived from a diagram.
     */
    public boolean isDerivedFlag()
    {
        return isDerivedFromDiagram;
    }

    public boolean isDiagramRoot()
    {
        // DIAGRAM_ROOT_OR_TARGET counts as a diagram root here and as a target in isTarget().
        if (StorageScope.DIAGRAM_ROOT.equals(this.scope) || StorageScope.DIAGRAM_ROOT_OR_TARGET.equals(this.scope))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isTarget()
    {
        if (StorageScope.TARGET.equals(this.scope) || StorageScope.DIAGRAM_ROOT_OR_TARGET.equals(this.scope))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns the kind of item that this metaclass defines.
     */
    public ItemKind getItemKind()
    {
        return itemKind;
    }

    /**
     * The sub-metaclasses added through addSubMetaclass (written from its callers).
     */
    public Set getSubclasses()
    {
        return subMetaclasses;
    }

    /**
     * Retrieves the property definition registered for a given mark kind, either as property or as
     * reference. Each mark kind can be registered only once per metaclass.
     * 
     * @param kind
     *            a mark kind
     * @return a PropertyDefinition, or <code>null</code> if no fitting property definition was
     *         found
     * @see MarkKind
     */
    public PropertyDefinition getPropertyByKind(MarkKind kind)
    {
        return (PropertyDefinition) propertyByKind.get(kind);
    }

    /**
     * Returns the list of {@link ItemLink}s added as owned parts of this metaclass. The list
     * becomes unmodifiable when the metaclass is frozen.
     */
    public List getOwnedParts()
    {
        return ownedParts;
    }

    /**
     * Returns the same list as {@link #getOwnedParts()}.
     */
    public List getOwnedPartsView()
    {
        return ownedParts;
    }

    /**
     * Returns the list of {@link ItemLink}s added as shared parts of this metaclass. The list
     * becomes unmodifiable when the metaclass is frozen.
     */
    public List getSharedParts()
    {
        return sharedParts;
    }

    /**
     * Returns the same list as {@link #getSharedParts()}.
     */
    public List getSharedPartsView()
    {
        return sharedParts;
    }

    /**
     * Returns the list of {@link PropertyDefinition}s added with {@link #addProperty}. References
     * are not included in this list. The list becomes unmodifiable when the metaclass is frozen.
     */
    public List getProperties()
    {
        return properties;
    }

    /**
     * Returns an unmodifiable list of the {@link MarkKind}s of all properties and references
     * defined on this metaclass.
     */
    public List getReferrerList()
    {
        if (unmodifiableReferrerList == null)
        {
            // Copies definedKinds at the time of the first call. The order follows HashSet
            // iteration.
            unmodifiableReferrerList = Collections.unmodifiableList(new ArrayList(definedKinds));
        }
        return unmodifiableReferrerList;
    }

    /**
     * Returns a set of {@link PropertyDefinition}s taken from {@link #getAllPropertiesSorted()},
     * except those with rule level KEY and those marked with {@link Keyword#ANY}.
     */
    public Set getVisibleProperties()
    {
        if (visibleProperties == null)
        {
            visibleProperties = new HashSet();
            // Excludes KEY-level properties and those marked ANY, so it is the complement of the
            // KEY entries that getReferenceProperties() reports.
            for (Iterator iter = getAllPropertiesSorted().iterator(); iter.hasNext();)
            {
                PropertyDefinition prop = (PropertyDefinition) iter.next();
                if (!RuleLevel.KEY.equals(prop.getHandle()) && !prop.hasKind(Keyword.ANY))
                {
                    visibleProperties.add(prop);
                }
            }
            visibleProperties = Collections.unmodifiableSet(visibleProperties);
        }
        return visibleProperties;
    }

    public MetaPackage getMetaPackage()
    {
        return metaPackage;
    }

    /**
     * Adds an entry to the set of metaclasses that this metaclass defines a generalization
     * relationship to.
     */
    public void addSuperMetaclass(Metaclass superMetaclass)
    {
        if (superMetaclass == null) throw new ModelException(this, "Invalid metaclass inherited",
                "The metaclass has a generalization relationship to something that is not a metaclass");
        // A self-generalization is ignored silently here, whereas addGeneralization throws for it.
        // The set collapses repeated supers.
        if (!equals(superMetaclass))
        {
            this.superMetaclasses.add(superMetaclass);
        }
    }

    /**
     * Adds an entry to the set of sub-metaclasses of this metaclass.
     */
    public void addSubMetaclass(Metaclass subMetaclass)
    {
        if (subMetaclass == null) throw new ModelException(this, "Invalid metaclass inherited",
                "The metaclass has a generalization relationship to something that is not a metaclass");
        if (!equals(subMetaclass))
        {
            this.subMetaclasses.add(subMetaclass);
        }
    }

    /**
     * Adds a definition of an owned part. The owned part is represented by an {@link ItemLink}.
     */
    public void addOwnedPart(ItemLink part)
    {
        if (part == null) throw new ModelException(this, "Unavailable metaclass owned part",
                "The metaclass has a composite aggregation to some element that is not a metaclass or interface");
        this.ownedParts.add(part);
    }

    /**
     * Adds a definition of a shared part. The shared part is represented by an {@link ItemLink}.
     */
    public void addSharedPart(ItemLink part)
    {
        if (part == null) throw new ModelException(this, "Unavailable metaclass shared part",
                "The metaclass has a shared aggregation to some element that is not a metaclass or interface");
        this.sharedParts.add(part);
    }

    /**
     * Adds a definition of a referral to the metaclass
     */
    public void addReferrer(LabelledPropertyDefinition referrer)
    {
        if (referrer == null) throw new ModelException(this, "Unavailable metaclass referrer",
                "The metaclass is referred from a property that is not available");
        MarkKind key = referrer.getMarkKind();
        // Referrers are grouped by mark kind. Adding the same referrer twice keeps one entry.
        if(referrers.containsKey(key))
        {
            ((Set)referrers.get(key)).add(referrer);
        }
        else
        {
            Set<LabelledPropertyDefinition> val = new HashSet<LabelledPropertyDefinition>();
            val.add(referrer);
            referrers.put(key, val);
        }
    }

    /**
     * Returns all referrers of the metaclass, regardless of their mark kind.
     */
    public Set getAllReferrers()
    {
        // A fresh set on every call, so changes to it do not affect this metaclass.
        Set allReferrers = new HashSet();
        for (Iterator itr = this.referrers.values().iterator(); itr.hasNext();)
        {
            allReferrers.addAll((Set) itr.next());
        }
        return allReferrers;
    }
    
    /**
     * Returns the referrers of the metaclass that have the given mark kind.
     */
    Set getReferrersOfKind(MarkKind kind)
    {
        Set referrersOfKind = (Set)this.referrers.get(kind);
        if(referrersOfKind == null)
            return emptyReferrers;
        // The live per-kind set: changes to it alter this metaclass's referrers.
        return referrersOfKind;
    }

    /**
     * Adds a definition of a property. The property is represented by a
     * {@link PropertyDefinition}.
     */
    public void addProperty(PropertyDefinition property)
    {
        if (property == null) throw new ModelException(this, "Unavailable metaclass property specified",
                "The metaclass contains an anuvailable property");
        // The property is appended and replaces any earlier entry in propertyByKind before
        // checkKindUnique runs. On a duplicate kind the exception is thrown with both changes
        // already made.
        this.properties.add(property);
        this.propertyByKind.put(property.getMarkKind(), property);
        checkKindUnique(property.getMarkKind());
    }

    /**
     * Returns the list containing this metaclass (unless it is private) and the non-private
     * metaclasses added with {@link #addGeneralization(Metaclass)}. When the metaclass is frozen,
     * the metaclass itself is moved to the end of the list and the list becomes unmodifiable.
     */
    public List getLeafMetaclasses()
    {
        return leafMetaclasses;
    }

    /**
     * Returns a set of metaclasses similar as {@see #getLeafMetaclasses()}.
     * @param includeInterfaces Specifies whether interfaces should be included 
     * in the set.
     */
    public List getMetaclassesOf(boolean includeInterfaces)
    {
        if (includeInterfaces)
        {
            return getLeafMetaclasses();
        }
        else
        {
            // A new filtered list, whereas the true branch returns the live leaf list.
            List mcs = new ArrayList();
            for (Iterator iter = getLeafMetaclasses().iterator(); iter.hasNext();)
            {
                Metaclass mc = (Metaclass) iter.next();
                if (!mc.isInterfaceFlag())
                {
                    mcs.add(mc);
                }
            }
            return mcs;
        }
    }

    /**
     * Returns the leaf metaclasses that have the public flag set.
     * @see Metaclass#getLeafMetaclasses()
     */
    public Set getPublicMetaclasses()
    {
        // Together with getPrivateMetaclasses this splits the leaf list by the public flag. Every
        // leaf lands in exactly one of the two sets.
        Set<Metaclass> publicMcs = new HashSet<Metaclass>();
        for (Iterator iter = getLeafMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            if (mc.isPublic)
            {
                publicMcs.add(mc);
            }
        }
        return publicMcs;
    }

    /**
     * Returns the leaf metaclasses that do not have the public flag set.
     */
    public Set getPrivateMetaclasses()
    {
        Set<Metaclass> privateMcs = new HashSet<Metaclass>();
        for (Iterator iter = getLeafMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            if (!mc.isPublic)
            {
                privateMcs.add(mc);
            }
        }
        return privateMcs;
    }

    public Set getReferenceSet()
    {
        return referenceSet;
    }

    /**
     * Returns a sorted set of the {@link PropertyDefinition}s added as properties or references of
     * this metaclass. The sort order is given by {@link MarkKind#order}.
     */
    public SortedSet getAllPropertiesSorted()
    {
        if (allPropertiesSorted == null)
        {
            // The TreeSet treats definitions whose mark kinds compare equal as duplicates.
            // Properties are added before references, so on such a tie the property is kept and
            // the reference is dropped.
            allPropertiesSorted = new TreeSet(new PropertyOrderComparator());
            allPropertiesSorted.addAll(this.properties);
            allPropertiesSorted.addAll(this.referenceSet);
            allPropertiesSorted = Collections.unmodifiableSortedSet(allPropertiesSorted);
        }
        return allPropertiesSorted;
    }

    /**
     * Returns a sorted set of {@link PropertyDefinition}s that are marked as reference property,
     * that is, the rule level is KEY.
     */
    public SortedSet getReferenceProperties()
    {
        if (referenceProperties == null)
        {
            referenceProperties = new TreeSet(new PropertyOrderComparator());
            for (Iterator iter = properties.iterator(); iter.hasNext();)
            {
                PropertyDefinition prop = (PropertyDefinition) iter.next();
                // Properties marked ANY are left out, but the loop over references below applies
                // no such filter.
                if (RuleLevel.KEY.equals(prop.getHandle()) && !prop.hasKind(Keyword.ANY))
                {
                    referenceProperties.add(prop);
                }
            }
            for (Iterator iter = referenceSet.iterator(); iter.hasNext();)
            {
                PropertyDefinition prop = (PropertyDefinition) iter.next();
                if (RuleLevel.KEY.equals(prop.getHandle()))
                {
                    referenceProperties.add(prop);
                }
            }
            referenceProperties = Collections.unmodifiableSortedSet(referenceProperties);
        }
        return referenceProperties;
    }

    /**
     * Adds a definition of a reference. The reference is represented by a
     * {@link PropertyDefinition} and is registered by its mark kind.
     */
    public void addReference(PropertyDefinition reference)
    {
        if (reference == null) throw new ModelException(this, "Unavailable metaclass reference",
                "The metaclass has a reference to an unavailable property");
        // Same order as addProperty: the reference is stored before a duplicate kind is detected.
        this.referenceSet.add(reference);
        this.propertyByKind.put(reference.getMarkKind(), reference);
        checkKindUnique(reference.getMarkKind());
    }

    /**
     * Adds a generalization relationship. If this metaclass has no item kind yet, it takes the
     * item kind of the general metaclass. A general metaclass that is not private is added to the
     * leaf metaclasses.
     */
    public void addGeneralization(Metaclass general)
    {
        // A null general is ignored rather than rejected. Only a direct self-generalization is
        // detected as circular.
        if (general != null)
        {
            if (this.equals(general))
            {
                throw new ModelException(general, "Circular generalization",
                        "The metaclass participates in a circular generalization chain");
            }
            // Once an item kind is set it is kept, so the first general that has one supplies it.
            if (this.itemKind == null)
            {
                this.itemKind = general.itemKind;
            }
            if (!general.isInterface)
            {
                // The leaf list is a List, so adding the same general twice lists it twice.
                leafMetaclasses.add(general);
            }
        }
    }

    /**
     * Retrieves the metaclass that this metaclass is presented by. If the public flag is not set,
     * this is the metaclass itself; otherwise the super-metaclasses are searched recursively for
     * the first metaclass that has neither the public flag set nor is private.
     * 
     * @return the metaclass found, or <code>null</code> if none was found
     */
    public Metaclass getPublicMetaclassOrSelf()
    {
        if (publicMetaclass == null)
        {
            // A metaclass without the public flag presents itself. Otherwise the search starts at
            // its supers, never at itself.
            if (!isPublic)
            {
                publicMetaclass = this;
            }
            else
            {
                // When several supers qualify, the first one in HashSet iteration order wins.
                for (Iterator iter = superMetaclasses.iterator(); iter.hasNext();)
                {
                    Metaclass nextSuper = (Metaclass) iter.next();
                    Metaclass found = nextSuper.findPublicMetaclass();
                    if (found != null)
                    {
                        // Only a found metaclass is cached. A null result is searched again on
                        // every call.
                        publicMetaclass = found;
                        return publicMetaclass;
                    }
                }
                return null;
            }
        }
        return publicMetaclass;
    }

    private Metaclass findPublicMetaclass()
    {
        // Depth-first search through supers. It ends only if the super-metaclass graph has no
        // cycle.
        if (!isPublic && !isInterface)
        {
            return this;
        }
        else
        {
            for (Iterator iter = superMetaclasses.iterator(); iter.hasNext();)
            {
                Metaclass nextSuper = (Metaclass) iter.next();
                Metaclass found = nextSuper.findPublicMetaclass();
                if (found != null)
                {
                    return found;
                }
            }
            return null;
        }
    }

    /**
     * Returns the set of direct super-metaclasses of the metaclass.
     */
    public Set getSuperMetaclasses()
    {
        return superMetaclasses;
    }

    /**
     * Retrieves a comma-separated list of names of all meta types that are part of a meta type set,
     * excluding private metatypes, that is, interfaces.
     */
    public static String describeMetaclasses(Collection metaclasses)
    {
        List mcList = new LinkedList();
        for (Iterator iter = metaclasses.iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            if (!mc.isPrivate())
            {
                mcList.add(mc);
            }
        }
        // No remaining metaclass yields "<No metaclasses>", and exactly one yields its bare name.
        // Otherwise the names are joined by ", " in the collection's iteration order.
        if (mcList.size() == 0)
        {
            return "<No metaclasses>";
        }
        if (mcList.size() == 1)
        {
            return mcList.get(0).toString();
        }
        String separator = "";
        StringBuilder buffer = new StringBuilder();
        for (Iterator iter = mcList.iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            if (!mc.isPrivate())
            {
                buffer.append(separator + mc.toString());
            }
            separator = ", ";
        }
        return buffer.toString();
    }

    /**
     * Returns a string representation of the metaclass. This is the name of the metaclass.
     */
    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Retrieves an {@link ItemProperties} holding the item kind of this metaclass and, for each
     * property returned by {@link #getProperties()}, the property's resolved value under its mark
     * kind.
     */
    public ItemProperties toItemValues()
    {
        // Only entries of getProperties() are written, so references are not included.
        ItemProperties props = new ItemProperties(itemKind);
        for (Iterator iter = getProperties().iterator(); iter.hasNext();)
        {
            PropertyDefinition prop = (PropertyDefinition) iter.next();
            props.setValue(prop.getMarkKind(), prop.resolveValue(true));
        }
        return props;
    }

    /**
     * Adds a definition of a compositor. The compositor is a metaclass for which the current
     * metaclass is owned part.
     */
    public void addCompositor(Metaclass compositor)
    {
        if (compositor == null) throw new ModelException(this, "Unavailable metaclass compositor",
                "The metaclass is composited by an element that is not a metaclass");
        compositors.add(compositor);

    }

    public Set getCompositors()
    {
        return compositors;
    }

    /**
     * Adds a definition of an aggregator. The aggregator is a metaclass for which the current
     * metaclass is an aggregated part.
     */
    public void addAggregator(Metaclass aggregator)
    {
        if (aggregator == null) throw new ModelException(this, "Unavailable metaclass aggregator",
                "The metaclass is aggregated by an element that is not a metaclass");
        aggregators.add(aggregator);

    }

    public Set getAggregators()
    {
        return aggregators;
    }

    /**
     * Adds the leaf metaclasses of the source to the collected set of this metaclass and,
     * recursively, of its other leaf metaclasses.
     */
    public void collectInheritedProperties(Metaclass source)
    {
        // Adds the source's leaves to this set and to every other leaf of this metaclass,
        // recursively. For example, if A has leaves [A, B] and B has leaves [B, C], a call on A
        // updates A, B and C. The recursion ends only if the leaf lists form no cycle.
        allOwnedByInherited.addAll(source.getLeafMetaclasses());
        for (Iterator iter = getLeafMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            if (!mc.equals(this))
            {
                mc.collectInheritedProperties(source);
            }
        }
    }

    /**
     * Retrieves the metaclasses collected by {@link #collectInheritedProperties(Metaclass)}.
     */
    public Set getInheritedProperties()
    {
        return allOwnedByInherited;
    }

    /**
     * @see com.jalroria.mma.data.definition.ModelNode#reset()
     */
    @Override
    public void reset()
    {
        // For a realizing metaclass, every leaf other than itself must have the public flag set,
        // or reset fails naming that leaf.
        if (isRealizingInterface)
        {
            for (Iterator iter = this.getLeafMetaclasses().iterator(); iter.hasNext();)
            {
                Metaclass realizer = (Metaclass) iter.next();
                if (!this.equals(realizer) && !realizer.isPublicFlag())
                {
                    throw new ModelException(realizer, "Public metaclass invalidately realizes interface "
                            + getName(), "The public metaclass realizes an interface. "
                            + "Only private metaclasses are allowed to realize an interface");

                }
            }
        }
        else
        {
            if (itemKind == null)
            {
                throw new ModelException(
                                                this,
                                                "No item type specified",
                                                "There is no stereotype from the MMA profile applied on the class indicating which kind of UML-element or diagram it represents");
            }
            if (ItemKind.UNHANDLED_ITEM.equals(itemKind))
            {
                throw new ModelException(
                                                this,
                                                "Invalid item type specified",
                                                "There is no stereotype from the MMA profile or to many stereotypes applied on the metaclass. A metaclass must have exactly one stereotype from the MMA-profile applied that indicates which kind of UML-element or diagram it represents");
            }
            else
            {
                // Only reached with a valid item kind. It requires a super chain that leads to a
                // metaclass getPublicMetaclassOrSelf() can find.
                if (getPublicMetaclassOrSelf() == null)
                {
                    throw new ModelException(this, "Missing public non-abstract metaclass",
                            "This private metaclass must have a generalization relationship "
                                    + "to a public non-abstract metaclass or realization relationship to an interface");
                }
            }
            MarkKind controllingMarkKind = itemKind.getControllingMarkKind();
            // The controlling property is required only for concrete, non-interface metaclasses.
            if (controllingMarkKind != null
                    && !isAbstract
                    && !isInterface
                    && getPropertyByKind(controllingMarkKind) == null)
            {
                throw new ModelException(this, "Missing mandatory property definition",
                        "This metaclass does not have a " + controllingMarkKind.getLabel()
                                + " property definition");
            }
        }
    }

    /**
     * Compares the metaclass with another metaclass instance. Metaclasses with identical bare
     * names are compared by the name of their meta-package; all others by {@link #getName()}.
     */
    public int compareMetaclass(Metaclass another)
    {
        if (equals(another))
        {
            return 0;
        }
        else if (name.equals(another.name))
        {
            return getMetaPackage().getName().compareTo(another.getMetaPackage().getName());
        }
        else
        {
            return getName().compareTo(another.getName());
        }
    }

    public void removeCompositor(Metaclass mc)
    {
        // Removes from every leaf, including this one unless it is an interface. After freeze()
        // the compositor sets are unmodifiable, so this must run before freezing.
        for (Iterator iter = getLeafMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass leaf = (Metaclass) iter.next();
            leaf.compositors.remove(mc);
        }
    }

    public void removeAggregator(Metaclass mc)
    {
        // Must run before freeze() for the same reason as removeCompositor.
        for (Iterator iter = getLeafMetaclasses().iterator(); iter.hasNext();)
        {
            Metaclass leaf = (Metaclass) iter.next();
            leaf.aggregators.remove(mc);
        }
    }

    public void removeReferrer(Metaclass mc)
    {
        // Removes at most one matching referrer per mark kind. The referrers map stays modifiable
        // after freeze().
        for (Iterator iter = referrers.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry element = (Map.Entry) iter.next();
            LabelledPropertyDefinition toRemove = null;
            for (Iterator itr= ((Set)element.getValue()).iterator(); itr.hasNext();)
            {
                LabelledPropertyDefinition cur = (LabelledPropertyDefinition) itr.next();
                if(mc.equals(cur.getChild()))
                {
                    toRemove = cur;
                    break;
                }
            }
            if(toRemove != null)
                ((Set)element.getValue()).remove(toRemove);
        }
    }

    public Set getReferencedMetaclasses()
    {
        Set referenced = new HashSet();
        SortedSet allPropertiesSorted = getAllPropertiesSorted();
        for (Iterator iter = allPropertiesSorted.iterator(); iter.hasNext();)
        {
            PropertyDefinition prop = (PropertyDefinition) iter.next();
            Metaclass linked = prop.getChild();
            if(linked != null)
                referenced.addAll(linked.getLeafMetaclasses());
        }
        // Walking referenceSet directly also reaches references that the sorted view dropped on a
        // tie in mark-kind order.
        for (Iterator iterator = referenceSet.iterator(); iterator.hasNext();)
        {
            PropertyDefinition element = (PropertyDefinition) iterator.next();
            Metaclass linked = element.getChild();
            if(linked != null)
                referenced.addAll(linked.getLeafMetaclasses());
        }
        return referenced;        
    }

    private void checkKindUnique(MarkKind markKind)
    {
        // A mark kind may be defined once per metaclass, across properties and references
        // together.
        if (definedKinds.contains(markKind))
        {
            throw new ModelException(this, "Ambiguous property definitions",
                    "There are several overlapping definitions of the " + markKind.getLabel() + " property");
        }
        definedKinds.add(markKind);
    }

    public void addEmfElement(EModelElement emfElement)
    {
        emfElements.add(emfElement);
    }

    public Set getEmfElements()
    {
        return emfElements;
    }

    /**
     * Returns the part before the first comma of the default value of the stereotypes property,
     * if that property has rule level KEY and its value ends with {@link Keyword#ANY}; otherwise
     * <code>null</code>.
     */
    String getMetaclassNameFromStereotype()
    {
        PropertyDefinition propertyDefinition = getPropertyByKind(UmlMarkRegistry.stereotypesProperty);
        // Only a KEY-level stereotypes property whose trimmed default value ends with the ANY
        // keyword yields a name. The name is the text before the first comma; without a comma
        // there is no name.
        if(propertyDefinition != null && RuleLevel.KEY.equals(propertyDefinition.getHandle()))
        {
            String defaultValue = propertyDefinition.getDefaultValue();
            if(defaultValue.trim().endsWith(Keyword.ANY.getValue()) && defaultValue.indexOf(",") >= 0)
                return defaultValue.substring(0, defaultValue.indexOf(","));
        }
        return null;
    }

    /**
     * Returns the meta model that owns the meta class.
     */
    @Override
    public MetaModel getOwnerModel()
    {
        return getMetaPackage().getOwnerModel();
    }

    void freeze()
    {
        // After this, adding owned parts, shared parts, properties, references, compositors or
        // aggregators throws UnsupportedOperationException. The sets of supers, subs, referrers,
        // stereotypes and EMF elements stay modifiable.
        ownedParts = Collections.unmodifiableList(ownedParts);
        sharedParts = Collections.unmodifiableList(sharedParts);
        properties = Collections.unmodifiableList(properties);
        referenceSet = Collections.unmodifiableSet(referenceSet);
        compositors = Collections.unmodifiableSet(compositors);
        aggregators = Collections.unmodifiableSet(aggregators);
        // Moves this metaclass behind its generals. For example, [A, G1, G2] becomes [G1, G2, A].
        // The list is left as it is when this metaclass is not in it.
        if (leafMetaclasses.remove(this))
        {
            leafMetaclasses.add(this);
        }
        leafMetaclasses = Collections.unmodifiableList(leafMetaclasses);
    }

    public Set getStereotypeSet()
    {
        return stereotypes;
    }

    public void addStereotype(DefaultItem stereotype)
    {
        stereotypes.add(stereotype);
    }

    public Set getStereotypeNames()
    {
        // Collects the default values of each stereotype's stereotypes property. Equal values
        // collapse to one entry.
        Set stereotypeNames = new HashSet();
        for (Iterator iter = stereotypes.iterator(); iter.hasNext();)
        {
            DefaultItem nextStereotype = (DefaultItem) iter.next();
            for (Iterator iterator = nextStereotype.getProperties().iterator(); iterator.hasNext();)
            {
                PropertyDefinition nextProp = (PropertyDefinition) iterator.next();
                if (UmlMarkRegistry.stereotypesProperty.equals(nextProp.getMarkKind()))
                {
                    stereotypeNames.add(nextProp.getDefaultValue());
                }
            }
        }
        return stereotypeNames;
    }

    @Override
    public int compareTo(Object o) 
    {    
        // Throws ClassCastException for anything that is not a Metaclass.
        return compareMetaclass((Metaclass)o);    
    }

    @Override
    public ModelNode getParent()
    {
       return getMetaPackage();
    }
}
