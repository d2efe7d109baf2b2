package com.jalroria.mma.html;

import com.jalroria.mma.engine.binding.ActivationManager;
import com.jalroria.mma.data.common.ItemKind;
import com.jalroria.mma.data.common.ItemKindCategory;
import com.jalroria.mma.data.metamodel.MetaClass;
import com.jalroria.mma.data.metamodel.MarkKindRegistry;
import com.jalroria.mma.data.metamodel.NamedElement2;
import com.jalroria.mma.data.modelaccess.ModelLabels;
import com.jalroria.mma.data.modelaccess.ModelElementAccess;
import com.jalroria.mma.data.modelaccess.ModelQueries;
import com.jalroria.mma.data.modelaccess.UmlItemKinds;
import com.jalroria.mma.html2.HtmlUtil;
import com.jalroria.mma.html2.PublishHelper;
import com.jalroria.mma.util.HtmlUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EModelElement;

/**
 * Decides which elements enter the report. Accepted elements wait in pending until takeCollected
 * moves them to visited. Rejected elements are remembered so they are not checked again. Tooltips,
 * mark labels, names and visibility are cached per key and never refreshed.
 */
public class ElementTracker {

    public ElementTracker(Set filteredelements)
    {
        visited = new HashSet();
        pending = new HashSet();
        rejected = new HashSet();
        packagedModels = new HashSet();
        guidelines = new HashSet();
        collecting = true;
        labelCache = new HashMap(1000);
        markCache = new HashMap(1000);
        nameCache = new HashMap(1000);
        visibilityCache = new HashMap();
        boolean flag = false;
        // Seeds pending with each filtered element, its related elements, and those associated
        // elements whose kind is an association kind. Model roots are collected later only if at
        // least one filtered element is itself a model root.
        Iterator iterator = filteredelements.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            EModelElement infilteredelement = (EModelElement)iterator.next();
            pending.addAll(ModelElementAccess.getRelatedElements(infilteredelement, true));
            pending.add(infilteredelement);
            if(ModelElementAccess.getOwnerElement(infilteredelement) == null)
                flag = true;
            for(Iterator iterator1 = ModelElementAccess.getReferencingElements(infilteredelement).iterator(); iterator1.hasNext();)
            {
                EModelElement elementwithassociation = (EModelElement)iterator1.next();
                if(UmlItemKinds.isAssociationKind(ModelElementAccess.getItemKind(elementwithassociation)))
                    pending.add(elementwithassociation);
            }

        } while(true);
        includeModelRoots = flag;
    }

    public void stopCollecting()
    {
        collecting = false;
    }

    public void excludeModelRoots()
    {
        includeModelRoots = false;
    }

    /**
     * Unhandled kinds are always refused, and visited elements are always accepted. After
     * stopCollecting, every element not yet visited is refused, including pending ones that were
     * not yet taken.
     */
    public boolean accept(EModelElement emodelelement)
    {
        if(ItemKind.UNHANDLED_ITEM.equals(ModelElementAccess.getItemKind(emodelelement)))
            return false;
        if(visited.contains(emodelelement))
            return true;
        if(collecting)
        {
            if(rejected.contains(emodelelement))
                return false;
            if(shouldCollect(emodelelement))
            {
                pending.add(emodelelement);
                return true;
            } else
            {
                rejected.add(emodelelement);
                return false;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Model roots follow includeModelRoots, and other models are always collected. Non-model
     * elements are collected unless they are excluded.
     */
    private boolean shouldCollect(EModelElement emodelelement)
    {
        ItemKind itemkind = ModelElementAccess.getItemKind(emodelelement);
        if(UmlItemKinds.MODEL.equals(itemkind))
        {
            if(ModelElementAccess.getOwnerElement(emodelelement) == null)
                return includeModelRoots;
            else
                return true;
        }
        return !PublishHelper.isHidden(emodelelement);
    }

    /**
     * Returns a copy before pending is cleared, so the caller keeps this batch. A second call with
     * no new accepts returns an empty set. Active models that have a parent are also recorded as
     * packaged models.
     */
    public Set takeCollected()
    {
        Set set = new HashSet(pending);
        EModelElement emodelelement;
        for(Iterator iterator = pending.iterator(); iterator.hasNext(); visited.add(emodelelement))
        {
            emodelelement = (EModelElement)iterator.next();
            if(UmlItemKinds.MODEL.equals(ModelElementAccess.getItemKind(emodelelement)) && ActivationManager.getDefaultManager().isActive(emodelelement) && ModelQueries.getParentElement(emodelelement) != null)
                packagedModels.add(emodelelement);
        }

        pending.clear();
        return set;
    }

    public int pendingCount()
    {
        return pending.size();
    }

    /**
     * A null metaclass maps to the fixed key "emptyguidelines" and records nothing. Otherwise the
     * registry is added to the guidelines set.
     */
    public String guidelineKey(MetaClass metaclass)
    {
        if(metaclass == null)
        {
            return "emptyguidelines";
        } else
        {
            MarkKindRegistry markkindregistry = metaclass.getRootModel();
            guidelines.add(markkindregistry);
            return keyOf(markkindregistry);
        }
    }

    public Set getGuidelines()
    {
        return guidelines;
    }

    /**
     * The key is the sanitized registry name followed by the element key of its ecore element.
     */
    public String keyOf(MarkKindRegistry markkindregistry)
    {
        return new StringBuilder(String.valueOf(nameOf(markkindregistry))).append(HtmlUtil.elementKey(markkindregistry.getEcoreElement())).toString();
    }

    private static String nameOf(MarkKindRegistry markkindregistry)
    {
        return HtmlUtil.sanitizeName(markkindregistry.getName());
    }

    /**
     * Packagers count as top level when they have no parent or their parent was never visited.
     */
    public Set getTopLevelElements()
    {
        Set hashset = new HashSet();
        Iterator iterator = visited.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            EModelElement emodelelement = (EModelElement)iterator.next();
            if(ItemKindCategory.PACKAGER.equals(ModelElementAccess.getItemKind(emodelelement).getCategory()))
            {
                EModelElement parent = ModelQueries.getParentElement(emodelelement);
                if(parent == null)
                    hashset.add(emodelelement);
                else
                    if(!visited.contains(parent))
                        hashset.add(emodelelement);
            }
        } while(true);
        return hashset;
    }

    public Set getPackagedModels()
    {
        return packagedModels;
    }

    public String getTooltip(EModelElement element)
    {
        String s = (String)labelCache.get(element);
        if(s == null)
        {
            s = buildTooltip(element);
            labelCache.put(element, s);
        }
        return s;
    }

    /**
     * Builds the escaped full path, plus " [name]" when a metaclass exists. When the element has
     * documentation, it follows a dashed line set between two &#013; carriage returns.
     */
    private String buildTooltip(EModelElement element)
    {
        String kindname;
        MetaClass metaclass = ActivationManager.getDefaultManager().metaClassOf(element);
        if(metaclass == null)
            kindname = "";
        else
            kindname = new StringBuilder(" [").append(getMarkName(metaclass)).append("]").toString();
        String s = new StringBuilder(String.valueOf(HtmlUtils.escapeText(ModelLabels.getFullPath(element)))).append(kindname).toString();
        String s1 = PublishHelper.getDocumentation(element);
        if("".equals(s1))
            return s;
        else
            return new StringBuilder(String.valueOf(s)).append("&#013;-------------------------------&#013;").append(s1).toString();
    }

    public String getMarkLabel(NamedElement2 namedelement)
    {
        String s = (String)markCache.get(namedelement);
        if(s == null)
        {
            s = PublishHelper.toHtmlSnippet(namedelement.getDescription());
            markCache.put(namedelement, s);
        }
        return s;
    }

    public String getMarkName(NamedElement2 namedelement)
    {
        String s = (String)nameCache.get(namedelement);
        if(s == null)
        {
            s = HtmlUtils.escapeText(namedelement.getName());
            nameCache.put(namedelement, s);
        }
        return s;
    }

    public int visitedCount()
    {
        return visited.size();
    }

    boolean isVisible(EModelElement emodelelement)
    {
        Boolean boolean1 = (Boolean)visibilityCache.get(emodelelement);
        if(boolean1 == null)
        {
            boolean flag = !PublishHelper.isHidden(emodelelement);
            visibilityCache.put(emodelelement, Boolean.valueOf(flag));
            return flag;
        } else
        {
            return boolean1.booleanValue();
        }
    }

    private Set visited;
    private Set pending;
    private Set rejected;
    private Set packagedModels;
    private Set guidelines;
    private boolean collecting;
    private boolean includeModelRoots;
    private Map labelCache;
    private Map markCache;
    private Map nameCache;
    private final Map visibilityCache;
}
