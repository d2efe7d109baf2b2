/*
 * Builds a tree of metaclass containers: each package holds its own metaclasses, public types,
 * reference types and sub-packages, and points to its parent, which is null for the root
 * MetaModel. The getAll methods gather results recursively down the sub-package tree, and
 * getOwnerModel walks up the parent links to the MetaModel. freeze recurses the same way, freezing
 * sub-packages and owned metaclasses before locking this package's sets; MetaModel.freeze calls it
 * before building its indexes.
 */
package com.jalroria.mma.data.definition;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A grouping element for metaclasses. Packages can be nested; the outermost package is a
 * {@link MetaModel}.
 */
public class MetaPackage extends ModelNode implements Comparable
{

    private final Set ownedMetaclasses = new HashSet();
    /**
     * Filled on the first getAllMetaclasses call and never rebuilt, so metaclasses added or
     * removed anywhere in the tree after that call are not reflected.
     */
    private Set allMetaclasses = null;
    private Set publicTypes = new HashSet();
    private Set subPackages = new HashSet();
    private Set referenceTypes = new HashSet();
    private final MetaPackage metaPackage;

    public MetaPackage(MetaPackage metaPackage, String name, String description)
    {
        super(name, description);
        this.metaPackage = metaPackage;
    }

    public Set getOwnedMetaclasses()
    {
        return this.ownedMetaclasses;
    }

    public Set getAllMetaclasses()
    {
        if (allMetaclasses == null)
        {
            allMetaclasses = new HashSet();
            // Sub-package results are added before the owned metaclasses; because this is a set, a
            // metaclass reached twice is kept once.
            for (Iterator iter = getSubPackages().iterator(); iter.hasNext();)
            {
                allMetaclasses.addAll(((MetaPackage) iter.next()).getAllMetaclasses());
            }
            allMetaclasses.addAll(ownedMetaclasses);
        }
        return allMetaclasses;
    }

    public Set getAllPublicReferrers()
    {
        // A new set is built on every call, so callers may change it without touching this
        // package's own sets.
        Set publics = new HashSet(getPublicTypes());
        for (Iterator iter = getSubPackages().iterator(); iter.hasNext();)
        {
            publics.addAll(((MetaPackage) iter.next()).getAllPublicReferrers());
        }
        return publics;
    }

    public Set getAllReferenceTypes()
    {
        Set refs = new HashSet(getReferenceTypes());
        for (Iterator iter = getSubPackages().iterator(); iter.hasNext();)
        {
            refs.addAll(((MetaPackage) iter.next()).getAllReferenceTypes());
        }
        return refs;
    }

    public MetaPackage getMetaPackage()
    {
        return metaPackage;
    }

    public Set getSubPackages()
    {
        return subPackages;
    }

    public void addMetaclass(Metaclass mc)
    {
        // Null is ignored here, while addSubPackage stores whatever it is given.
        if (mc != null)
        {
            this.ownedMetaclasses.add(mc);
        }
    }

    public void addSubPackage(MetaPackage pkg)
    {
        this.subPackages.add(pkg);
    }

    public Set getPublicTypes()
    {
        return publicTypes;
    }

    public Set getReferenceTypes()
    {
        return referenceTypes;
    }

    public void addPublicType(MemberGroup metaclassGroup)
    {
        publicTypes.add(metaclassGroup);
    }

    public int compareByName(MetaPackage that)
    {
        // Packages with equal names compare as 0, so a sorted set of packages keeps only one of
        // them.
        if (this.equals(that))
        {
            return 0;
        }
        else if (this.name.equals(that.name))
        {
            return 0;
        }
        else
        {
            return this.getName().compareTo(that.getName());
        }
    }

    public void removeMetaclass(Metaclass mc)
    {
        this.ownedMetaclasses.remove(mc);
    }

    public void addReferenceType(EntryGroup group)
    {
        referenceTypes.add(group);
    }

    @Override
    public MetaModel getOwnerModel()
    {
        // Climbs the parent links; the root MetaModel has a null parent, so a package must sit
        // under a MetaModel for this walk to end.
        if (this instanceof MetaModel)
        {
            return (MetaModel) this;
        }
        return getMetaPackage().getOwnerModel();
    }

    public void freeze()
    {
        // Children are frozen first, so the whole subtree is locked before this package is.
        for (Iterator iter = subPackages.iterator(); iter.hasNext();)
        {
            MetaPackage pkg = (MetaPackage) iter.next();
            pkg.freeze();
        }
        for (Iterator iter = ownedMetaclasses.iterator(); iter.hasNext();)
        {
            Metaclass mc = (Metaclass) iter.next();
            mc.freeze();
        }
        // After this, addSubPackage, addPublicType and addReferenceType throw
        // UnsupportedOperationException; ownedMetaclasses is not wrapped, so addMetaclass and
        // removeMetaclass still work.
        subPackages = Collections.unmodifiableSet(subPackages);
        publicTypes = Collections.unmodifiableSet(publicTypes);
        referenceTypes = Collections.unmodifiableSet(referenceTypes);
    }
    
    @Override
    public int compareTo(Object o) 
    {    
        return compareByName((MetaPackage)o);    
    }

    @Override
    public ModelNode getParent()
    {
       return getMetaPackage();
    }
}
